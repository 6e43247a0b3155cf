// Stand-in for the game's Entity, written from the mod's calls.
package net.minecraft.entity;

import net.minecraft.network.IPacket;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public abstract class Entity {
	public World field_70170_p;

	public Entity(EntityType<?> type, World world) {
		this.field_70170_p = world;
	}

	public BlockPos func_233580_cy_() {
		return new BlockPos(0, 0, 0);
	}

	public abstract IPacket<?> func_213297_N();
}
