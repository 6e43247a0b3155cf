/*
 * Creates the "tabblocklings_textures_packs" creative tab when initElements runs, using
 * BlocklingsGrassQuadralItem.block as its icon and turning its search bar on, and exposes the
 * result through the static tab field.
 */
package b.itemgroup;

import b.BlocklingsCollectionModElements;
import b.item.BlocklingsGrassQuadralItem;

import net.minecraft.item.ItemGroup;
import net.minecraft.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@BlocklingsCollectionModElements.ModElement.Tag
public class BlocklingsTexturesPacksItemGroup extends BlocklingsCollectionModElements.ModElement {
	public static ItemGroup tab;

	public BlocklingsTexturesPacksItemGroup(BlocklingsCollectionModElements instance) {
		super(instance, 227);
	}

	@Override
	public void initElements() {
		tab = (new ItemGroup("tabblocklings_textures_packs") {
			@OnlyIn(Dist.CLIENT)
			@Override
			public ItemStack func_78016_d() {
				// A fresh stack of one is built on each call rather than cached in a field.
				return new ItemStack(BlocklingsGrassQuadralItem.block, 1);
			}

			@OnlyIn(Dist.CLIENT)
			public boolean hasSearchBar() {
				return true;
			}
		}).func_78025_a("item_search.png");
	}
}
