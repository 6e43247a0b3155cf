/*
 * Checks the mod's start against the loader's own scan. Every tagged class must appear exactly
 * once among the constructed elements, in non-decreasing sort key order. Every supplied entity
 * type must sit under this mod's namespace in the entity registry, and each of the four sound
 * names must be registered.
 */
package b;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

import net.minecraft.entity.EntityType;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.ModFileScanData;
import net.minecraftforge.registries.ForgeRegistries;

class ModStartTest {
	private static BlocklingsCollection mod() {
		return (BlocklingsCollection) host.Launcher.load();
	}

	@Test
	void startFindsConstructsSortsAndRegistersEveryElement() {
		List<BlocklingsCollectionModElements.ModElement> elements = mod().elements.getElements();
		Set<String> tagged = new HashSet<>();
		for (ModFileScanData.AnnotationData annotation : ModList.get().getModFileById(BlocklingsCollection.MODID).getFile().getScanResult().getAnnotations())
			if (annotation.getAnnotationType().getClassName().equals(BlocklingsCollectionModElements.ModElement.Tag.class.getName()))
				tagged.add(annotation.getClassType().getClassName());
		Set<String> constructed = new HashSet<>();
		// Set.add returns false on a repeat, so a class constructed twice fails here.
		for (BlocklingsCollectionModElements.ModElement element : elements)
			assertTrue(constructed.add(element.getClass().getName()), "constructed twice: " + element.getClass());
		// Equal sets mean no tagged class was skipped and no untagged one was built.
		assertEquals(tagged, constructed);
		// Comparing neighbours from index 1 checks the whole order; equal keys pass.
		for (int i = 1; i < elements.size(); i++)
			assertTrue(elements.get(i - 1).sortid <= elements.get(i).sortid, "out of sort order at " + elements.get(i).getClass());
		// Without at least one entity, the loop below would pass without checking anything.
		assertTrue(mod().elements.entities.size() > 0);
		for (Supplier<EntityType<?>> entity : mod().elements.entities) {
			ResourceLocation name = entity.get().getRegistryName();
			assertEquals(BlocklingsCollection.MODID, name.getNamespace());
			assertEquals(entity.get(), ForgeRegistries.ENTITIES.getValue(name));
		}
	}

	@Test
	void soundEventsAreRegistered() {
		mod();
		// The names are literals rather than SOUNDS, so this check does not follow edits to that
		// array.
		for (String sound : new String[] { "blockling_step", "blockling_damage", "blockling_death", "blockling_live" })
			assertNotNull(ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:" + sound)), sound);
	}
}
