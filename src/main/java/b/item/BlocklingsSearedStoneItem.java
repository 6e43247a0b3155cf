package b.item;

import b.BlocklingsCollectionModElements;
import b.itemgroup.BlocklingsModsItemGroup;

import net.minecraft.item.Item;

/**
 * Plain item element; block holds the item once initElements has run, and the mod's start registers it.
 */
@BlocklingsCollectionModElements.ModElement.Tag
public class BlocklingsSearedStoneItem extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Null until initElements runs; the mod's start reads this field only through the supplier.
	 */
	public static Item block = null;

	public BlocklingsSearedStoneItem(BlocklingsCollectionModElements instance) {
		// Sort key 414: after its tab's (412), so the tab exists when the item is built.
		super(instance, 414);
	}

	@Override
	public void initElements() {
		block = new Item(new Item.Properties().func_200916_a(BlocklingsModsItemGroup.tab)).setRegistryName("blocklings_seared_stone");
		// The supplier returns whatever block holds when it is called, here the item just built.
		elements.items.add(() -> block);
	}
}
