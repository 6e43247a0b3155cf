// Stand-in for the game's EntityRenderer, written from the mod's calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.matrix.MatrixStack;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

public abstract class EntityRenderer<T extends Entity> {
	protected final EntityRendererManager field_76990_c;

	protected EntityRenderer(EntityRendererManager manager) {
		this.field_76990_c = manager;
	}

	public abstract ResourceLocation func_110775_a(T entity);

	/** Draws the entity, at the limb swing given, into the buffers' render types with the light given. */
	public abstract void render(T entity, float limbSwing, float limbSwingAmount, MatrixStack matrixStack, IRenderTypeBuffer buffers, int packedLight);
}
