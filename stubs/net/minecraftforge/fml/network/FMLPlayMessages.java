// Stand-in for the loader's FMLPlayMessages, written from the mod's calls.
package net.minecraftforge.fml.network;

public class FMLPlayMessages {
	public static class SpawnEntity {
	}
}
