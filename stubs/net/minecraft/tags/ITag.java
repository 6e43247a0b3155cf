// Stand-in for the game's ITag, written from the mod's calls: a named group (here, of fluids).
package net.minecraft.tags;

public class ITag {
	public final String name;

	public ITag(String name) {
		this.name = name;
	}
}
