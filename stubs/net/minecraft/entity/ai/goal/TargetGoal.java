// Stand-in for the game's TargetGoal, written from the mod's calls: a goal that picks the mob's target.
package net.minecraft.entity.ai.goal;

import net.minecraft.entity.MobEntity;

public abstract class TargetGoal extends Goal {
	public final MobEntity mob;

	public TargetGoal(MobEntity mob) {
		this.mob = mob;
	}
}
