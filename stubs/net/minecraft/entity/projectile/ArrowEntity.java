// Stand-in for the game's ArrowEntity, written from the mod's calls: only tested for as a damage source's
// immediate source.
package net.minecraft.entity.projectile;

import net.minecraft.entity.Entity;
import net.minecraft.network.IPacket;
import net.minecraft.world.World;

public class ArrowEntity extends Entity {
	public ArrowEntity(World world) {
		super(null, world);
	}

	/**
	 * Throws here; the game's arrow returns its spawn packet.
	 */
	@Override
	public IPacket<?> func_213297_N() {
		throw new UnsupportedOperationException("the stand-in sends no spawn packet for the game's own entities");
	}
}
