// Stand-in for the game's Item, written from the mod's calls: an item and the creative tab its properties
// name.
package net.minecraft.item;

import net.minecraft.util.IItemProvider;
import net.minecraftforge.registries.ForgeRegistryEntry;

public class Item extends ForgeRegistryEntry<Item> implements IItemProvider {
	private final ItemGroup group;

	public Item() {
		this(new Properties());
	}

	public Item(Properties properties) {
		this.group = properties.group;
	}

	/** The creative tab the item is listed in, or null. */
	public ItemGroup func_77640_w() {
		return group;
	}

	@Override
	public Item func_199767_j() {
		return this;
	}

	public static class Properties {
		private ItemGroup group;

		/** Names the creative tab the item is listed in. */
		public Properties func_200916_a(ItemGroup group) {
			this.group = group;
			return this;
		}
	}
}
