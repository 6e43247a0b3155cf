// Stand-in for the event bus interface, written from the mod's calls; post is the host's side.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
	/** Subscribes the object's @SubscribeEvent methods; a Class subscribes its static ones. */
	void register(Object target);

	/** Hands the event to every subscriber whose parameter (and type argument) it fits. */
	void post(Event event);
}
