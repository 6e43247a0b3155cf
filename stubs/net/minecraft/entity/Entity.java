// Stand-in for the game's Entity, written from the mod's calls: a thing of some type in a world, at a
// position, that can play sounds there.
package net.minecraft.entity;

import net.minecraft.block.BlockState;
import net.minecraft.network.IPacket;
import net.minecraft.tags.ITag;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;

public abstract class Entity {
	public World field_70170_p;
	private final EntityType<?> type;
	private double x;
	private double y;
	private double z;

	public Entity(EntityType<?> type, World world) {
		this.type = type;
		this.field_70170_p = world;
	}

	/** The type, or null for the game's own entities (items, arrows, potions), whose types the stand-in does not keep. */
	public EntityType<?> getType() {
		return type;
	}

	public void setPosition(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** The block position the entity is in. */
	public BlockPos func_233580_cy_() {
		return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
	}

	/** Plays a sound from this entity: volume, pitch. */
	public void func_184185_a(SoundEvent sound, float volume, float pitch) {
		// Volume and pitch are ignored here. The game plays the sound with both.
		field_70170_p.playSound(this, sound);
	}

	/** The step sound on the given block; the stand-in's blocks have none. */
	protected void func_180429_a(BlockPos pos, BlockState state) {
	}

	/** The packet that makes clients spawn this entity. */
	public abstract IPacket<?> func_213297_N();

	// Movement (swimmers, flyers):
	/** Yaw, in degrees. */
	public float field_70177_z;
	/** The fluid the host says the entity's eyes are in, or null. */
	public ITag fluidAtEyes;
	/** The motion; no physics applies it. */
	private Vector3d motion = new Vector3d(0, 0, 0);
	private boolean noGravity;

	public double func_226277_ct_() {
		return x;
	}

	public double func_226278_cu_() {
		return y;
	}

	public double func_226281_cx_() {
		return z;
	}

	public Vector3d func_213322_ci() {
		return motion;
	}

	public void func_213317_d(Vector3d motion) {
		this.motion = motion;
	}

	/** Whether the entity's eyes are in the given fluid. */
	public boolean func_208600_a(ITag fluid) {
		// An identity check against the one tag the host sets. The game tests the fluid at eye
		// height against the tag.
		return fluid == fluidAtEyes;
	}

	/** Whether flowing water pushes the entity. */
	public boolean func_96092_aw() {
		return true;
	}

	/** The space the entity takes up: its type's size, standing on its position; an entity without a kept type takes up its point. */
	public AxisAlignedBB func_174813_aQ() {
		double half = type == null ? 0 : type.getWidth() / 2;
		return new AxisAlignedBB(x - half, y, z - half, x + half, y + (type == null ? 0 : type.getHeight()), z + half);
	}

	public void func_189654_d(boolean noGravity) {
		this.noGravity = noGravity;
	}

	public boolean isNoGravity() {
		return noGravity;
	}
}
