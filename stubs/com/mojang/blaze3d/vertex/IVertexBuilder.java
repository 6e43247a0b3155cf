// Stand-in for the game's IVertexBuilder, written from the mod's calls: a model part hands it each of its
// boxes. The host's buffer (Recording) keeps what it was handed, in order, as no real graphics are drawn.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.renderer.model.ModelRenderer;

public interface IVertexBuilder {
	/**
	 * The game's builder takes single vertices. Here a part hands over whole boxes, and no vertex
	 * is ever computed.
	 */
	void addBox(ModelRenderer part, ModelRenderer.ModelBox box, int packedLight, int packedOverlay, float red, float green, float blue, float alpha);

	/** The host's buffer: every box handed to it, with its part's pivot and angles at that moment and the light given. */
	final class Recording implements IVertexBuilder {
		private final List<Drawn> drawn = new ArrayList<>();

		@Override
		public void addBox(ModelRenderer part, ModelRenderer.ModelBox box, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
			drawn.add(new Drawn(part, box, packedLight, part.getPivot(), part.field_78795_f, part.field_78796_g, part.field_78808_h));
		}

		public List<Drawn> drawn() {
			return Collections.unmodifiableList(drawn);
		}
	}

	final class Drawn {
		public final ModelRenderer part;
		public final ModelRenderer.ModelBox box;
		public final int packedLight;
		public final float[] pivot;
		public final float angleX;
		public final float angleY;
		public final float angleZ;

		Drawn(ModelRenderer part, ModelRenderer.ModelBox box, int packedLight, float[] pivot, float angleX, float angleY, float angleZ) {
			this.part = part;
			this.box = box;
			this.packedLight = packedLight;
			this.pivot = pivot;
			this.angleX = angleX;
			this.angleY = angleY;
			this.angleZ = angleZ;
		}
	}
}
