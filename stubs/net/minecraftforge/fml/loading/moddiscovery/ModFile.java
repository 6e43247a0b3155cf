// Stand-in for the loader's ModFile, written from the mod's calls: a folder or jar holding META-INF/mods.toml,
// with the scan of its class files.
package net.minecraftforge.fml.loading.moddiscovery;

import net.minecraftforge.forgespi.language.ModFileScanData;

import java.nio.file.Path;

public class ModFile {
	private final Path root;
	private ModFileScanData scanResult;

	public ModFile(Path root) {
		this.root = root;
	}

	public Path getFilePath() {
		return root;
	}

	public ModFileScanData getScanResult() {
		if (scanResult == null)
			scanResult = ModFileScanData.scan(root);
		return scanResult;
	}
}
