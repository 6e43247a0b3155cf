/*
 * Ties the mod to the loader: construction builds the element registry, which finds, constructs
 * and initialises every tagged element, and only then subscribes this object to the mod event bus.
 * Each registry event is answered from what the elements collected, with items and entity types
 * taken through their suppliers. Sound events are built here from SOUNDS under MODID, and common
 * setup is forwarded to each element in sort order.
 */
package b;

import net.minecraft.entity.EntityType;
import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/** The mod's start: the loader constructs it; it hands the elements' registrations and setup to the loader. */
@Mod(BlocklingsCollection.MODID)
public class BlocklingsCollection {
	public static final String MODID = "blocklings_collection";
	/** The sound events the entities look up by name. */
	public static final String[] SOUNDS = { "blockling_step", "blockling_damage", "blockling_death", "blockling_live" };

	public final BlocklingsCollectionModElements elements;

	public BlocklingsCollection() {
		// Built before the bus registration, so no handler can run while elements is still null.
		elements = new BlocklingsCollectionModElements();
		FMLJavaModLoadingContext.get().getModEventBus().register(this);
	}

	@SubscribeEvent
	public void init(FMLCommonSetupEvent event) {
		elements.getElements().forEach(element -> element.init(event));
	}

	@SubscribeEvent
	public void registerItems(RegistryEvent.Register<Item> event) {
		elements.items.forEach(item -> event.getRegistry().register(item.get()));
	}

	@SubscribeEvent
	public void registerEntities(RegistryEvent.Register<EntityType<?>> event) {
		elements.entities.forEach(entity -> event.getRegistry().register(entity.get()));
	}

	@SubscribeEvent
	public void registerSounds(RegistryEvent.Register<SoundEvent> event) {
		for (String sound : SOUNDS) {
			ResourceLocation name = new ResourceLocation(MODID, sound);
			event.getRegistry().register(new SoundEvent(name).setRegistryName(name));
		}
	}
}
