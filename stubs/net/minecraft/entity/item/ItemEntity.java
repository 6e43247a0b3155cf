// Stand-in for the game's ItemEntity, written from the mod's calls: a stack of items lying in a world.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.network.IPacket;
import net.minecraft.world.World;

public class ItemEntity extends Entity {
	private final ItemStack stack;

	public ItemEntity(World world, ItemStack stack) {
		super(null, world);
		this.stack = stack;
	}

	public ItemStack getItem() {
		return stack;
	}

	/**
	 * Throws here; the game's item entity returns its spawn packet.
	 */
	@Override
	public IPacket<?> func_213297_N() {
		throw new UnsupportedOperationException("the stand-in sends no spawn packet for the game's own entities");
	}
}
