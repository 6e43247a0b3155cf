// Stand-in for the game's Ingredient, written from the mod's calls.
package net.minecraft.item.crafting;

import net.minecraft.util.IItemProvider;

public class Ingredient {
	public static Ingredient func_199804_a(IItemProvider... items) {
		return new Ingredient();
	}
}
