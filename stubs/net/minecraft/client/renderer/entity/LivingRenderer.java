// Stand-in for the game's LivingRenderer, written from the mod's calls: draws its model with the entity's
// texture, then its layers.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.matrix.MatrixStack;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.entity.LivingEntity;

public abstract class LivingRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements IEntityRenderer<T, M> {
	protected M field_77045_g;
	private final List<LayerRenderer<T, M>> layers = new ArrayList<>();

	public LivingRenderer(EntityRendererManager manager, M model, float shadowSize) {
		super(manager);
		this.field_77045_g = model;
	}

	protected boolean func_177094_a(LayerRenderer<T, M> layer) {
		return layers.add(layer);
	}

	@Override
	public M getModel() {
		return field_77045_g;
	}

	/** The host keeps no age or head turn for an entity: those are drawn at 0, as is the frame's part tick. */
	@Override
	public void render(T entity, float limbSwing, float limbSwingAmount, MatrixStack matrixStack, IRenderTypeBuffer buffers, int packedLight) {
		field_77045_g.func_225597_a_(entity, limbSwing, limbSwingAmount, 0, 0, 0);
		// Always the entity render type with no overlay. The game picks both per entity, taking
		// the overlay from its hurt time.
		field_77045_g.func_225598_a_(matrixStack, buffers.getBuffer(RenderType.entity(func_110775_a(entity))), packedLight, OverlayTexture.field_229196_a_, 1, 1, 1, 1);
		for (LayerRenderer<T, M> layer : layers)
			layer.func_225628_a_(matrixStack, buffers, packedLight, entity, limbSwing, limbSwingAmount, 0, 0, 0, 0);
	}
}
