/*
 * Declares the "tabblocklings_mods" creative tab: initElements builds the group with a seared
 * stone icon and a search bar, and stores it in the static tab for other code to use.
 */
package b.itemgroup;

import b.BlocklingsCollectionModElements;
import b.item.BlocklingsSearedStoneItem;

import net.minecraft.item.ItemGroup;
import net.minecraft.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@BlocklingsCollectionModElements.ModElement.Tag
public class BlocklingsModsItemGroup extends BlocklingsCollectionModElements.ModElement {
	public static ItemGroup tab;

	public BlocklingsModsItemGroup(BlocklingsCollectionModElements instance) {
		super(instance, 412);
	}

	@Override
	public void initElements() {
		tab = (new ItemGroup("tabblocklings_mods") {
			// The client-only annotation keeps the icon method out of dedicated servers, which
			// never draw creative tabs.
			@OnlyIn(Dist.CLIENT)
			@Override
			public ItemStack func_78016_d() {
				return new ItemStack(BlocklingsSearedStoneItem.block, 1);
			}

			@OnlyIn(Dist.CLIENT)
			public boolean hasSearchBar() {
				return true;
			}
		}).func_78025_a("item_search.png");
	}
}
