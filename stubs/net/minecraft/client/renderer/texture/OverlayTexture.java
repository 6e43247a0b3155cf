// Stand-in for the game's OverlayTexture, written from the mod's calls: the value for "no overlay".
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
	/**
	 * The game's no-overlay value is packed, not 0.
	 */
	public static final int field_229196_a_ = 0;
}
