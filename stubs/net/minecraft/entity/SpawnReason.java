// Stand-in for the game's SpawnReason, written from the mod's calls.
package net.minecraft.entity;

public enum SpawnReason {
	NATURAL, BREEDING, SPAWN_EGG, COMMAND
}
