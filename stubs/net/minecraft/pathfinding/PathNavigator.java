// Stand-in for the game's PathNavigator, written from the mod's calls: no path finding; the host says
// whether the mob has a path.
package net.minecraft.pathfinding;

import net.minecraft.entity.MobEntity;
import net.minecraft.world.World;

public class PathNavigator {
	protected final MobEntity mob;
	protected final World world;
	private boolean hasPath;

	public PathNavigator(MobEntity mob, World world) {
		this.mob = mob;
		this.world = world;
	}

	public void setHasPath(boolean hasPath) {
		this.hasPath = hasPath;
	}

	/** True when there is no path to follow. */
	public boolean func_75500_f() {
		return !hasPath;
	}
}
