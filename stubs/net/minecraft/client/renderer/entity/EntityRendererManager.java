// Stand-in for the game's EntityRendererManager, written from the mod's calls.
package net.minecraft.client.renderer.entity;

public class EntityRendererManager {
}
