// Stand-in for the game's MathHelper, written from the mod's calls.
package net.minecraft.util.math;

public class MathHelper {
	/** Cosine. */
	public static float func_76134_b(float value) {
		// Exact here; the game's cos reads a sine table.
		return (float) Math.cos(value);
	}

	/** Square root. */
	public static float func_76133_a(double value) {
		return (float) Math.sqrt(value);
	}

	/** The angle of (x, y) from the x axis: atan2(y, x). */
	public static double func_181159_b(double y, double x) {
		return Math.atan2(y, x);
	}

	/** Linear interpolation: start + fraction * (end - start). */
	public static float func_219799_g(float fraction, float start, float end) {
		return start + fraction * (end - start);
	}
}
