// Stand-in for the game's RenderType, written from the mod's calls: a kind of drawing with a texture; two
// equal kinds share one buffer.
package net.minecraft.client.renderer;

import net.minecraft.util.ResourceLocation;

public final class RenderType {
	private final String name;
	private final ResourceLocation texture;

	private RenderType(String name, ResourceLocation texture) {
		this.name = name;
		this.texture = texture;
	}

	/** Eyes: drawn over the entity, lit by the light the caller gives. */
	public static RenderType func_228652_i_(ResourceLocation texture) {
		return new RenderType("eyes", texture);
	}

	/** The kind a living renderer draws its entity's model with. */
	public static RenderType entity(ResourceLocation texture) {
		return new RenderType("entity", texture);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof RenderType && name.equals(((RenderType) other).name) && texture.equals(((RenderType) other).texture);
	}

	@Override
	public int hashCode() {
		return name.hashCode() * 31 + texture.hashCode();
	}

	@Override
	public String toString() {
		return name + "(" + texture + ")";
	}
}
