// Stand-in for the game's Ingredient, written from the mod's calls: the items a recipe or goal accepts.
package net.minecraft.item.crafting;

import net.minecraft.item.Item;
import net.minecraft.util.IItemProvider;

import java.util.HashSet;
import java.util.Set;

public class Ingredient {
	private final Set<Item> items = new HashSet<>();

	public static Ingredient func_199804_a(IItemProvider... items) {
		Ingredient ingredient = new Ingredient();
		for (IItemProvider item : items)
			ingredient.items.add(item.func_199767_j());
		return ingredient;
	}
}
