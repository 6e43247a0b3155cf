// Stand-in for the game's TemptGoal, written from the mod's calls: following a player who holds one of the
// items.
package net.minecraft.entity.ai.goal;

import net.minecraft.entity.CreatureEntity;
import net.minecraft.item.crafting.Ingredient;

public class TemptGoal extends Goal {
	protected final CreatureEntity creature;
	protected final double speed;
	protected final Ingredient items;
	protected final boolean scaredByMovement;

	public TemptGoal(CreatureEntity creature, double speed, Ingredient items, boolean scaredByMovement) {
		this.creature = creature;
		this.speed = speed;
		this.items = items;
		this.scaredByMovement = scaredByMovement;
	}
}
