/*
 * Registers a creative-menu item group as a mod element: initElements builds an anonymous
 * ItemGroup labelled "tabblockling", with a grass item as its icon and a search bar, and stores it
 * in the static tab.
 */
package b.itemgroup;

import b.BlocklingsCollectionModElements;
import b.item.BlocklingsGrassItem;

import net.minecraft.item.ItemGroup;
import net.minecraft.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@BlocklingsCollectionModElements.ModElement.Tag
public class BlocklingItemGroup extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Stays null until initElements runs, so anything reading tab must run after it.
	 */
	public static ItemGroup tab;

	public BlocklingItemGroup(BlocklingsCollectionModElements instance) {
		super(instance, 2);
	}

	@Override
	public void initElements() {
		tab = (new ItemGroup("tabblockling") {
			@OnlyIn(Dist.CLIENT)
			@Override
			public ItemStack func_78016_d() {
				return new ItemStack(BlocklingsGrassItem.block, 1);
			}

			@OnlyIn(Dist.CLIENT)
			public boolean hasSearchBar() {
				return true;
			}
		}).func_78025_a("item_search.png");
	}
}
