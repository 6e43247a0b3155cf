// Stand-in for the game's Item, written from the mod's calls.
package net.minecraft.item;

import net.minecraft.util.IItemProvider;
import net.minecraftforge.registries.ForgeRegistryEntry;

public class Item extends ForgeRegistryEntry<Item> implements IItemProvider {
	@Override
	public Item func_199767_j() {
		return this;
	}
}
