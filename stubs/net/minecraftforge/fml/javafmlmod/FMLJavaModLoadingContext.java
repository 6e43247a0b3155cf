// Stand-in for the loader's FMLJavaModLoadingContext, written from the mod's calls: live while the host
// constructs a mod, it hands out that mod's event bus and namespace.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
	private static FMLJavaModLoadingContext active;
	private final String modId;
	private final IEventBus modEventBus;

	public FMLJavaModLoadingContext(String modId, IEventBus modEventBus) {
		this.modId = modId;
		this.modEventBus = modEventBus;
	}

	public static FMLJavaModLoadingContext get() {
		if (active == null)
			throw new IllegalStateException("no mod is being loaded");
		return active;
	}

	/** The host's side: sets (or with null clears) the context of the mod being constructed. */
	public static void setActive(FMLJavaModLoadingContext context) {
		active = context;
	}

	/** The namespace of the mod being loaded, or "minecraft" outside a mod's loading. */
	public static String activeNamespace() {
		return active == null ? "minecraft" : active.modId;
	}

	public IEventBus getModEventBus() {
		return modEventBus;
	}
}
