// Stand-in for the game's Items, written from the mod's calls.
package net.minecraft.item;

public class Items {
	public static final Item field_151034_e = new Item();
	public static final Item field_151016_H = new Item();
}
