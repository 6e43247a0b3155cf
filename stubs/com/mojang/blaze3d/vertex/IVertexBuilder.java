// Stand-in for the game's IVertexBuilder, written from the mod's calls.
package com.mojang.blaze3d.vertex;

public interface IVertexBuilder {
}
