// Stand-in for the game's LeapAtTargetGoal, written from the mod's calls: leaping at the target with an
// upward motion.
package net.minecraft.entity.ai.goal;

import net.minecraft.entity.MobEntity;

public class LeapAtTargetGoal extends Goal {
	protected final MobEntity mob;
	protected final float motionY;

	public LeapAtTargetGoal(MobEntity mob, float motionY) {
		this.mob = mob;
		this.motionY = motionY;
	}
}
