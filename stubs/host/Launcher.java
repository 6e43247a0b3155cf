// The host's part of the example, beside the stand-in: loads the mod as the loader would and prints what it
// registered. Tests load the mod through load() as well.
package host;

import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.item.ItemGroup;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.DeferredWorkQueue;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.moddiscovery.ModFile;
import net.minecraftforge.fml.loading.moddiscovery.ModFileInfo;
import net.minecraftforge.forgespi.language.ModFileScanData;
import net.minecraftforge.registries.ForgeRegistries;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Launcher {
	private static Object mod;

	private Launcher() {
	}

	public static void main(String[] args) {
		load();
		System.out.println("entity types: " + ForgeRegistries.ENTITIES.getKeys().size());
		EntityRendererManager renderers = new EntityRendererManager();
		for (EntityType<?> type : ForgeRegistries.ENTITIES.getValues())
			System.out.println("  entity " + type.getRegistryName() + " " + type.func_220339_d() + " texture " + texture(renderers, type));
		System.out.println("items: " + ForgeRegistries.ITEMS.getKeys().size());
		ForgeRegistries.ITEMS.getKeys().forEach(name -> System.out.println("  item " + name));
		System.out.println("sound events: " + ForgeRegistries.SOUND_EVENTS.getKeys().size());
		ForgeRegistries.SOUND_EVENTS.getKeys().forEach(name -> System.out.println("  sound " + name));
		System.out.println("tabs: " + ItemGroup.all().size());
		for (ItemGroup tab : ItemGroup.all()) {
			System.out.println("  tab " + tab.getLabel() + " icon " + tab.func_78016_d().func_77973_b().getRegistryName());
			tab.items().forEach(item -> System.out.println("    item " + item.getRegistryName()));
		}
	}

	private static <T extends Entity> ResourceLocation texture(EntityRendererManager renderers, EntityType<T> type) {
		return renderers.getRenderer(type).func_110775_a(type.func_200721_a(new World()));
	}

	/** Loads the mod of the mods.toml on the class path, on the client, once; returns its @Mod instance. */
	public static synchronized Object load() {
		if (mod == null)
			mod = load(Dist.CLIENT);
		return mod;
	}

	private static Object load(Dist dist) {
		ModFile file = new ModFile(modRoot());
		String modId = modId(file.getFilePath().resolve("META-INF/mods.toml"));
		ModList.get().add(modId, new ModFileInfo(file));
		EventBus bus = new EventBus();
		FMLJavaModLoadingContext.setActive(new FMLJavaModLoadingContext(modId, bus));
		try {
			Object instance = modClass(file.getScanResult(), modId).getConstructor().newInstance();
			bus.post(new RegistryEvent.Register<>(ForgeRegistries.ITEMS));
			bus.post(new RegistryEvent.Register<>(ForgeRegistries.ENTITIES));
			bus.post(new RegistryEvent.Register<>(ForgeRegistries.SOUND_EVENTS));
			bus.post(new FMLCommonSetupEvent());
			DeferredWorkQueue.runAll();
			if (dist == Dist.CLIENT)
				bus.post(new ModelRegistryEvent());
			return instance;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot construct the mod " + modId, e);
		} finally {
			FMLJavaModLoadingContext.setActive(null);
		}
	}

	private static Path modRoot() {
		URL toml = Launcher.class.getClassLoader().getResource("META-INF/mods.toml");
		if (toml == null)
			throw new IllegalStateException("no META-INF/mods.toml on the class path");
		try {
			return Paths.get(toml.toURI()).getParent().getParent();
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String modId(Path toml) {
		try {
			Matcher matcher = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(Files.readAllBytes(toml), StandardCharsets.UTF_8));
			if (!matcher.find())
				throw new IllegalStateException("no modId in " + toml);
			return matcher.group(1);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Class<?> modClass(ModFileScanData scan, String modId) throws ClassNotFoundException {
		for (ModFileScanData.AnnotationData annotation : scan.getAnnotations())
			if (annotation.getAnnotationType().getClassName().equals(Mod.class.getName()) && modId.equals(annotation.getAnnotationData().get("value")))
				return Class.forName(annotation.getClassType().getClassName());
		throw new IllegalStateException("no @Mod(\"" + modId + "\") class in " + scan);
	}
}
