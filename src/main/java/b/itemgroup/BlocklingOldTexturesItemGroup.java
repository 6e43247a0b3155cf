/*
 * Same pattern for the "tabblockling_old_textures" group: initElements creates the tab with an
 * icon from BlocklingsGrassOldItem.block and an enabled search bar, then publishes it through the
 * static tab field.
 */
package b.itemgroup;

import b.BlocklingsCollectionModElements;
import b.item.BlocklingsGrassOldItem;

import net.minecraft.item.ItemGroup;
import net.minecraft.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@BlocklingsCollectionModElements.ModElement.Tag
public class BlocklingOldTexturesItemGroup extends BlocklingsCollectionModElements.ModElement {
	public static ItemGroup tab;

	public BlocklingOldTexturesItemGroup(BlocklingsCollectionModElements instance) {
		super(instance, 1354);
	}

	@Override
	public void initElements() {
		// The chained call with item_search.png returns the group itself, which is what ends up in
		// tab.
		tab = (new ItemGroup("tabblockling_old_textures") {
			@OnlyIn(Dist.CLIENT)
			@Override
			public ItemStack func_78016_d() {
				return new ItemStack(BlocklingsGrassOldItem.block, 1);
			}

			@OnlyIn(Dist.CLIENT)
			public boolean hasSearchBar() {
				return true;
			}
		}).func_78025_a("item_search.png");
	}
}
