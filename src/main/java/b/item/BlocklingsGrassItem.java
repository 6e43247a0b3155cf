package b.item;

import b.BlocklingsCollectionModElements;
import b.itemgroup.BlocklingItemGroup;

import net.minecraft.item.Item;

/**
 * Plain item element; block holds the item once initElements has run, and the mod's start registers it.
 */
@BlocklingsCollectionModElements.ModElement.Tag
public class BlocklingsGrassItem extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Null until initElements runs; this static field is what registration reads through the
	 * supplier.
	 */
	public static Item block = null;

	public BlocklingsGrassItem(BlocklingsCollectionModElements instance) {
		// Sort key 4: after its tab's (2), so the tab exists when the item is built.
		super(instance, 4);
	}

	@Override
	public void initElements() {
		block = new Item(new Item.Properties().func_200916_a(BlocklingItemGroup.tab)).setRegistryName("blocklings_grass");
		// The supplier reads block at call time, so registration gets the item built above.
		elements.items.add(() -> block);
	}
}
