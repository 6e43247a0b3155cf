package b.item;

import b.BlocklingsCollectionModElements;
import b.itemgroup.ExtrasItemGroup;

import net.minecraft.item.Item;

/**
 * Plain item element; block holds the item once initElements has run, and the mod's start registers it.
 */
@BlocklingsCollectionModElements.ModElement.Tag
public class MusicdisckfluorescentforestItem extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Null until initElements runs; the mod's start reads this field only through the supplier.
	 */
	public static Item block = null;

	public MusicdisckfluorescentforestItem(BlocklingsCollectionModElements instance) {
		// Sort key 99: after its tab's (98), so the tab exists when the item is built.
		super(instance, 99);
	}

	@Override
	public void initElements() {
		block = new Item(new Item.Properties().func_200916_a(ExtrasItemGroup.tab)).setRegistryName("musicdisckfluorescentforest");
		// The supplier returns whatever block holds when it is called, here the item just built.
		elements.items.add(() -> block);
	}
}
