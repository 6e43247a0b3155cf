package b.item;

import b.BlocklingsCollectionModElements;
import b.itemgroup.BlocklingsModsItemGroup;

import net.minecraft.item.Item;

/**
 * Plain item element; block holds the item once initElements has run, and the mod's start registers it.
 */
@BlocklingsCollectionModElements.ModElement.Tag
public class BlocklingsHolystoneItem extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Null until initElements runs; the mod's start reads this field only through the supplier.
	 */
	public static Item block = null;

	public BlocklingsHolystoneItem(BlocklingsCollectionModElements instance) {
		// Sort key 415: after its tab's (412), so the tab exists when the item is built.
		super(instance, 415);
	}

	@Override
	public void initElements() {
		block = new Item(new Item.Properties().func_200916_a(BlocklingsModsItemGroup.tab)).setRegistryName("blocklings_holystone");
		// The supplier returns whatever block holds when it is called, here the item just built.
		elements.items.add(() -> block);
	}
}
