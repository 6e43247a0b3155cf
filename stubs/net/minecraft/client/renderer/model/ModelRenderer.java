// Stand-in for the game's ModelRenderer, written from the mod's calls: one part of a model, with its pivot,
// angles, boxes and child parts. Drawing hands its boxes, then its children's, to the buffer.
package net.minecraft.client.renderer.model;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;
import net.minecraft.client.renderer.entity.model.EntityModel;

public class ModelRenderer {
	public float field_78795_f;
	public float field_78796_g;
	public float field_78808_h;
	/** Mirrors the texture of the boxes added after it is set. */
	public boolean field_78809_i;
	private final int textureWidth;
	private final int textureHeight;
	private int textureOffsetX;
	private int textureOffsetY;
	private float pivotX;
	private float pivotY;
	private float pivotZ;
	private final List<ModelBox> boxes = new ArrayList<>();
	private final List<ModelRenderer> children = new ArrayList<>();

	public ModelRenderer(EntityModel<?> model, int textureOffsetX, int textureOffsetY) {
		this(model);
		func_78784_a(textureOffsetX, textureOffsetY);
	}

	public ModelRenderer(EntityModel<?> model) {
		this.textureWidth = model.field_78090_t;
		this.textureHeight = model.field_78089_u;
	}

	public ModelRenderer func_78784_a(int textureOffsetX, int textureOffsetY) {
		this.textureOffsetX = textureOffsetX;
		this.textureOffsetY = textureOffsetY;
		return this;
	}

	public void func_78793_a(float x, float y, float z) {
		this.pivotX = x;
		this.pivotY = y;
		this.pivotZ = z;
	}

	public void func_228302_a_(float x, float y, float z, float width, float height, float depth, float growX, float growY, float growZ) {
		addBox(x, y, z, width, height, depth, growX, growY, growZ, field_78809_i);
	}

	public void func_228303_a_(float x, float y, float z, float width, float height, float depth, float grow, boolean mirror) {
		addBox(x, y, z, width, height, depth, grow, grow, grow, mirror);
	}

	private void addBox(float x, float y, float z, float width, float height, float depth, float growX, float growY, float growZ, boolean mirror) {
		boxes.add(new ModelBox(textureOffsetX, textureOffsetY, textureWidth, textureHeight, new float[] { x, y, z }, new float[] { width, height, depth },
				new float[] { growX, growY, growZ }, mirror));
	}

	public float[] getPivot() {
		return new float[] { pivotX, pivotY, pivotZ };
	}

	public void func_78792_a(ModelRenderer child) {
		children.add(child);
	}

	/**
	 * The matrix stack is ignored. No pivot or angle is applied, and children keep their own
	 * pivots rather than combining them with their parent's. The game transforms by both and skips
	 * hidden parts.
	 */
	public void func_228309_a_(MatrixStack matrixStack, IVertexBuilder buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		for (ModelBox box : boxes)
			buffer.addBox(this, box, packedLight, packedOverlay, red, green, blue, alpha);
		for (ModelRenderer child : children)
			child.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
	}

	/** A box: its corner and size from the part's pivot, how far it grows each way, and where its texture starts in a texture of the model's size. */
	public static final class ModelBox {
		public final int textureOffsetX;
		public final int textureOffsetY;
		public final int textureWidth;
		public final int textureHeight;
		public final float[] corner;
		public final float[] size;
		public final float[] grow;
		public final boolean mirror;

		ModelBox(int textureOffsetX, int textureOffsetY, int textureWidth, int textureHeight, float[] corner, float[] size, float[] grow, boolean mirror) {
			this.textureOffsetX = textureOffsetX;
			this.textureOffsetY = textureOffsetY;
			this.textureWidth = textureWidth;
			this.textureHeight = textureHeight;
			this.corner = corner;
			this.size = size;
			this.grow = grow;
			this.mirror = mirror;
		}
	}
}
