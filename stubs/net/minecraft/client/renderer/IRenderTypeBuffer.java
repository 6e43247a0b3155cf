// Stand-in for the game's IRenderTypeBuffer, written from the mod's calls: the buffer to draw into for a
// render type. The host's (Impl) keeps one recording buffer per render type, in the order first asked for.
package net.minecraft.client.renderer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.IVertexBuilder;

public interface IRenderTypeBuffer {
	IVertexBuilder getBuffer(RenderType type);

	final class Impl implements IRenderTypeBuffer {
		private final Map<RenderType, IVertexBuilder.Recording> buffers = new LinkedHashMap<>();

		@Override
		public IVertexBuilder.Recording getBuffer(RenderType type) {
			return buffers.computeIfAbsent(type, t -> new IVertexBuilder.Recording());
		}

		public Map<RenderType, IVertexBuilder.Recording> buffers() {
			return Collections.unmodifiableMap(buffers);
		}
	}
}
