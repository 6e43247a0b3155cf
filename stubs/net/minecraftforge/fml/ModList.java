// Stand-in for the loader's ModList, written from the mod's calls: the mod files the host found, by mod id.
package net.minecraftforge.fml;

import net.minecraftforge.fml.loading.moddiscovery.ModFileInfo;

import java.util.HashMap;
import java.util.Map;

public class ModList {
	private static final ModList INSTANCE = new ModList();
	private final Map<String, ModFileInfo> files = new HashMap<>();

	public static ModList get() {
		return INSTANCE;
	}

	public ModFileInfo getModFileById(String modId) {
		return files.get(modId);
	}

	/** The host's side: records the file that holds the mod. */
	public void add(String modId, ModFileInfo file) {
		files.put(modId, file);
	}
}
