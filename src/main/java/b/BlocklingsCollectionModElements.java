/*
 * Builds the shared lists that registration reads, in two passes inside one constructor: first
 * every tagged class is instantiated with this registry, then, after sorting, each element's
 * initElements runs. So initElements may rely on all elements already existing and on every lower
 * sort key having already set its statics. init runs much later, once per element at common setup.
 */
package b;

import net.minecraft.entity.EntityType;
import net.minecraft.item.Item;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.forgespi.language.ModFileScanData;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

/**
 * Finds every element class of the mod (those tagged with {@link ModElement.Tag}) in the loader's scan
 * of the mod file, constructs each once with this instance, sorts them by sort key and lets each add
 * what it supplies to the lists below.
 */
public class BlocklingsCollectionModElements {
	public final List<Supplier<EntityType<?>>> entities = new ArrayList<>();
	public final List<Supplier<Item>> items = new ArrayList<>();
	private final List<ModElement> elements = new ArrayList<>();

	public BlocklingsCollectionModElements() {
		ModFileScanData scan = ModList.get().getModFileById(BlocklingsCollection.MODID).getFile().getScanResult();
		for (ModFileScanData.AnnotationData annotation : scan.getAnnotations()) {
			// Scan data holds class names, not classes, so the tag is matched by name.
			if (!annotation.getAnnotationType().getClassName().equals(ModElement.Tag.class.getName()))
				continue;
			try {
				Class<?> type = Class.forName(annotation.getClassType().getClassName());
				// A tagged class must have a public constructor taking exactly this type;
				// otherwise getConstructor fails and the error below stops the mod from loading.
				elements.add((ModElement) type.getConstructor(BlocklingsCollectionModElements.class).newInstance(this));
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("cannot construct the element " + annotation.getClassType().getClassName(), e);
			}
		}
		// Sorting first makes initElements run by ascending key, e.g. a tab at 227 before items at
		// 229 and 230; equal keys keep scan order, since this sort is stable.
		Collections.sort(elements);
		elements.forEach(ModElement::initElements);
	}

	public List<ModElement> getElements() {
		return Collections.unmodifiableList(elements);
	}

	public static class ModElement implements Comparable<ModElement> {
		@Retention(RetentionPolicy.RUNTIME)
		@Target(ElementType.TYPE)
		public @interface Tag {
		}

		protected final BlocklingsCollectionModElements elements;
		protected final int sortid;

		public ModElement(BlocklingsCollectionModElements elements, int sortid) {
			this.elements = elements;
			this.sortid = sortid;
		}

		public void initElements() {
		}

		public void init(FMLCommonSetupEvent event) {
		}

		@Override
		public int compareTo(ModElement other) {
			return Integer.compare(sortid, other.sortid);
		}
	}
}
