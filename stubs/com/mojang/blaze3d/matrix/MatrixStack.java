// Stand-in for the game's MatrixStack, written from the mod's calls.
package com.mojang.blaze3d.matrix;

public class MatrixStack {
}
