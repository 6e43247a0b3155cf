// Stand-in for the game's DifficultyInstance, written from the mod's calls.
package net.minecraft.world;

public class DifficultyInstance {
}
