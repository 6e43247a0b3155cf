// Stand-in for the game's FlyingMovementController, written from the mod's calls: the movement of a mob
// that flies. Turning limits and hovering are not modelled; its tick is the plain controller's.
package net.minecraft.entity.ai.controller;

import net.minecraft.entity.MobEntity;

public class FlyingMovementController extends MovementController {
	public FlyingMovementController(MobEntity mob, int maxTurn, boolean hoversInPlace) {
		super(mob);
	}
}
