// Stand-in for the game's MovementController, written from the mod's calls: keeps the move target and
// speed the host sets and, each tick, turns them into the mob's AI speed.
package net.minecraft.entity.ai.controller;

import net.minecraft.entity.MobEntity;
import net.minecraft.entity.ai.attributes.Attributes;

public class MovementController {
	protected final MobEntity mob;
	/** Target x, y, z. */
	protected double field_75646_b;
	protected double field_75647_c;
	protected double field_75644_d;
	/** Speed, a factor of the movement-speed attribute. */
	protected double field_75645_e;
	protected MovementController.Action field_188491_h = Action.WAIT;

	public MovementController(MobEntity mob) {
		this.mob = mob;
	}

	/** The host (its AI) asks the mob to move to x, y, z at the given speed. */
	public void setMoveTo(double x, double y, double z, double speed) {
		field_75646_b = x;
		field_75647_c = y;
		field_75644_d = z;
		field_75645_e = speed;
		field_188491_h = Action.MOVE_TO;
	}

	/** Tick: a mob with a target gets its speed; one without stops. */
	public void func_75641_c() {
		// The action stays MOVE_TO here; the game's tick resets it to WAIT.
		if (field_188491_h == Action.MOVE_TO)
			mob.func_70659_e((float) (field_75645_e * mob.func_233637_b_(Attributes.field_233821_d_)));
		else
			mob.func_70659_e(0);
	}

	/** The angle from current toward target, turned by at most maxChange degrees either way. */
	protected float func_75639_a(float current, float target, float maxChange) {
		float change = (target - current) % 360;
		if (change >= 180)
			change -= 360;
		if (change < -180)
			change += 360;
		return current + Math.max(-maxChange, Math.min(maxChange, change));
	}

	public enum Action {
		WAIT, MOVE_TO
	}
}
