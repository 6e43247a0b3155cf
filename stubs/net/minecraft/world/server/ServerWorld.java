// Stand-in for the game's ServerWorld, written from the mod's calls: the server's world.
package net.minecraft.world.server;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.World;

public class ServerWorld extends World {
	public ServerWorld() {
	}

	/** The difficulty at the position; the stand-in's difficulty is the same everywhere. */
	public DifficultyInstance func_175649_E(BlockPos pos) {
		// Fixed here; the game's varies by place and time.
		return new DifficultyInstance();
	}
}
