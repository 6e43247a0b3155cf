// Stand-in for the game's BlockPos, written from the mod's calls.
package net.minecraft.util.math;

public class BlockPos {
	public BlockPos(int x, int y, int z) {
	}

	public BlockPos(BlockPos other) {
	}
}
