// Stand-in for the game's GoalSelector, written from the mod's calls: the goals a mob was given, each with
// its priority (lower first). The stand-in runs no goals.
package net.minecraft.entity.ai.goal;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class GoalSelector {
	private final Map<Goal, Integer> goals = new LinkedHashMap<>();

	/** Adds a goal with its priority. */
	public void func_75776_a(int priority, Goal goal) {
		goals.put(goal, priority);
	}

	/** The goals in the order they were added, each with its priority. */
	public Map<Goal, Integer> getGoals() {
		return Collections.unmodifiableMap(goals);
	}
}
