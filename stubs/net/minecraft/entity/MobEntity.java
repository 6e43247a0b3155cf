// Stand-in for the game's MobEntity, written from the mod's calls: a living entity with goal selectors,
// which its class fills when it is constructed, an experience value, and spawn settings.
package net.minecraft.entity;

import net.minecraft.entity.ai.attributes.AttributeModifierMap;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.entity.ai.controller.MovementController;
import net.minecraft.entity.ai.goal.GoalSelector;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.pathfinding.PathNavigator;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.IWorldReader;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;

public abstract class MobEntity extends LivingEntity {
	public final GoalSelector field_70714_bg = new GoalSelector();
	public final GoalSelector field_70715_bh = new GoalSelector();
	/** The goal selector field_70714_bg under its other name, which some of the mod's files use. */
	public final GoalSelector goalSelector = field_70714_bg;
	/** The experience the mob gives when killed, unless its class sets another. */
	protected int field_70728_aV = 5;
	private boolean canPickUpLoot;
	private boolean persistent;
	private SpawnReason spawnReason;

	protected MobEntity(EntityType<? extends MobEntity> type, World world) {
		super(type, world);
		func_184651_r();
	}

	/** The attributes every mob starts from: max health, movement speed and armour. */
	public static AttributeModifierMap.MutableAttribute func_233666_p_() {
		// The game's map also has follow range and attack knockback; asking this one for them
		// throws.
		return AttributeModifierMap.func_233803_a_().func_233815_a_(Attributes.field_233818_a_, 20).func_233815_a_(Attributes.field_233821_d_, 0.7)
				.func_233815_a_(Attributes.field_233826_i_, 0);
	}

	/** Adds the mob's goals; called once, when the mob is constructed. */
	protected void func_184651_r() {
	}

	public int getExperienceValue() {
		return field_70728_aV;
	}

	public void func_94061_f(boolean canPickUpLoot) {
		this.canPickUpLoot = canPickUpLoot;
	}

	public boolean canPickUpLoot() {
		return canPickUpLoot;
	}

	/** Makes the mob persistent. */
	public void func_110163_bv() {
		persistent = true;
	}

	public boolean isPersistent() {
		return persistent;
	}

	/** Whether the mob may despawn at that distance from the closest player. */
	public boolean func_213397_c(double distanceToClosestPlayer) {
		return true;
	}

	/** The sound played now and then while the mob lives. */
	protected SoundEvent func_184639_G() {
		return null;
	}

	public void playAmbientSound() {
		func_184185_a(func_184639_G(), 1, 1);
	}

	/** The initial spawn: the mob is set up for the reason given. */
	public ILivingEntityData func_213386_a(ServerWorld world, DifficultyInstance difficulty, SpawnReason reason, ILivingEntityData data, CompoundNBT nbt) {
		spawnReason = reason;
		return data;
	}

	/** The reason of the mob's initial spawn, or null before it. */
	public SpawnReason getSpawnReason() {
		return spawnReason;
	}

	// Movement (swimmers, flyers):
	public MovementController field_70765_h = new MovementController(this);
	public PathNavigator field_70699_by = new PathNavigator(this, field_70170_p);

	public PathNavigator func_70661_as() {
		return field_70699_by;
	}

	/** The living tick runs the movement controller. */
	@Override
	public void func_70636_d() {
		super.func_70636_d();
		field_70765_h.func_75641_c();
	}

	/** Whether the mob may spawn where it stands: its eyes out of water and no other entity in its space. */
	public boolean func_205019_a(IWorldReader world) {
		// Only water at the eyes blocks here; the game's check refuses any liquid in the box.
		return !func_208600_a(FluidTags.field_206959_a) && world.func_195585_a(this, VoxelShapes.func_197881_a(func_174813_aQ()));
	}
}
