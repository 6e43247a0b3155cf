// Stand-in for the game's FluidTags, written from the mod's calls.
package net.minecraft.tags;

public class FluidTags {
	/** Water. */
	public static final ITag field_206959_a = new ITag("water");
}
