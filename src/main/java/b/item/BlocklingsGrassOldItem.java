package b.item;

import b.BlocklingsCollectionModElements;
import b.itemgroup.BlocklingOldTexturesItemGroup;

import net.minecraft.item.Item;

/**
 * Plain item element; block holds the item once initElements has run, and the mod's start registers it.
 */
@BlocklingsCollectionModElements.ModElement.Tag
public class BlocklingsGrassOldItem extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Stays null until initElements has run, and registration only sees what is here then.
	 */
	public static Item block = null;

	public BlocklingsGrassOldItem(BlocklingsCollectionModElements instance) {
		// Sort key 1356: after its tab's (1354), so the tab exists when the item is built.
		super(instance, 1356);
	}

	@Override
	public void initElements() {
		block = new Item(new Item.Properties().func_200916_a(BlocklingOldTexturesItemGroup.tab)).setRegistryName("blocklings_grass_old");
		// This lambda returns the field's current value each time, not a copy taken here.
		elements.items.add(() -> block);
	}
}
