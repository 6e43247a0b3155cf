// Stand-in for the game's MeleeAttackGoal, written from the mod's calls: the mob runs at its target at
// the given speed and hits it.
package net.minecraft.entity.ai.goal;

import net.minecraft.entity.CreatureEntity;

public class MeleeAttackGoal extends Goal {
	public final CreatureEntity attacker;
	public final double speed;

	/**
	 * useLongMemory is ignored here; the game's goal uses it to keep chasing.
	 */
	public MeleeAttackGoal(CreatureEntity creature, double speed, boolean useLongMemory) {
		this.attacker = creature;
		this.speed = speed;
	}
}
