// Stand-in for the game's BlockState, written from the mod's calls: only named as a parameter type.
package net.minecraft.block;

public class BlockState {
}
