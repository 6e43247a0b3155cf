// Stand-in for the game's MatrixStack, written from the mod's calls: the models and layers only hand it on to
// the parts they draw, and the host draws no real graphics, so it holds nothing.
package com.mojang.blaze3d.matrix;

/**
 * Keeps no transforms, unlike the game's.
 */
public class MatrixStack {
}
