// Stand-in for the game's World, written from the mod's calls.
package net.minecraft.world;

public class World {
}
