package b.item;

import b.BlocklingsCollectionModElements;
import b.itemgroup.BlocklingsTexturesPacksItemGroup;

import net.minecraft.item.Item;

/**
 * Plain item element; block holds the item once initElements has run, and the mod's start registers it.
 */
@BlocklingsCollectionModElements.ModElement.Tag
public class BlocklingsAcaciaLogMinecraftUnityItem extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Null until initElements runs; if the element is built again, the field is overwritten.
	 */
	public static Item block = null;

	public BlocklingsAcaciaLogMinecraftUnityItem(BlocklingsCollectionModElements instance) {
		// Sort key 230: after its tab's (227), so the tab exists when the item is built.
		super(instance, 230);
	}

	@Override
	public void initElements() {
		block = new Item(new Item.Properties().func_200916_a(BlocklingsTexturesPacksItemGroup.tab)).setRegistryName("blocklings_acacia_log_minecraft_unity");
		// The lambda reads the field when it is called, not when it is added.
		elements.items.add(() -> block);
	}
}
