// Stand-in for the game's GoalSelector, written from the mod's calls.
package net.minecraft.entity.ai.goal;

public class GoalSelector {
	public void func_75776_a(int priority, Goal goal) {
	}
}
