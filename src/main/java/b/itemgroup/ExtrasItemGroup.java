/*
 * Sets up the "tabextras" creative tab as a mod element: initElements builds an ItemGroup whose
 * icon is a music disc item and whose search bar is on, keeping it in tab.
 */
package b.itemgroup;

import b.BlocklingsCollectionModElements;
import b.item.MusicdisckfluorescentforestItem;

import net.minecraft.item.ItemGroup;
import net.minecraft.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@BlocklingsCollectionModElements.ModElement.Tag
public class ExtrasItemGroup extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Null before initElements runs, so items assigned to this group must be created afterwards.
	 */
	public static ItemGroup tab;

	public ExtrasItemGroup(BlocklingsCollectionModElements instance) {
		super(instance, 98);
	}

	@Override
	public void initElements() {
		tab = (new ItemGroup("tabextras") {
			@OnlyIn(Dist.CLIENT)
			@Override
			public ItemStack func_78016_d() {
				return new ItemStack(MusicdisckfluorescentforestItem.block, 1);
			}

			@OnlyIn(Dist.CLIENT)
			public boolean hasSearchBar() {
				return true;
			}
		}).func_78025_a("item_search.png");
	}
}
