// Stand-in for the loader's DeferredWorkQueue, written from the mod's calls: work handed in during
// setup is held and run by the host, in order, once the setup event is done.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

public class DeferredWorkQueue {
	private static final List<Runnable> work = new ArrayList<>();

	public static void runLater(Runnable task) {
		work.add(task);
	}

	/** The host's side: runs and empties the held work. */
	public static void runAll() {
		List<Runnable> tasks = new ArrayList<>(work);
		work.clear();
		tasks.forEach(Runnable::run);
	}
}
