/*
 * Checks the client side of every registered entity type through one renderer manager built after
 * the mod loads. Each renderer's texture must be a resource whose PNG size matches its model's
 * texture size, and rendering must record the model's boxes at the given light. Only the files in
 * GLOWING may add an eyes-type pass at full light, and the common model sets its limb angles from
 * swing and amount. Each render creates a new entity in a new world but reuses the manager's
 * shared renderer and model.
 */
package b.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.client.renderer.entity.IEntityRenderer;
import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.client.renderer.model.ModelRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraftforge.registries.ForgeRegistries;

class RenderingTest {
	/** The files whose renderer adds a layer drawing the model again, lit in full, in the eyes render type. */
	private static final List<String> GLOWING = Arrays.asList("AetherPortal", "DecoratedHolidayLeaves", "DwarfLantern", "EnchantingTable",
			"EnchantingTableFrendens", "EndPortalFrame", "EnderChest", "Firewood", "Glowstone", "GlowstoneJolicraft", "GlowstoneOld",
			"GlowstoneSimplecraft", "JackOLantern", "Lava", "LavaOld", "Lavawood", "LightAngelicStone", "LightHelfire", "MagmaBlock", "MagmaGolem",
			"NetherPortal", "Redstone", "RedstoneGolem", "RedstoneLampOn", "RedstoneOre", "RespawnAnchor", "SentryStone", "SlimeMagma",
			"SlimyMudMagma", "RedstoneOld");
	private static final int FULL_LIGHT = 15728640;
	private static EntityRendererManager manager;

	@BeforeAll
	static void load() {
		host.Launcher.load();
		// Built once after the mod loads and shared by all tests; its renderers and models are
		// reused between renders.
		manager = new EntityRendererManager();
	}

	@Test
	void everyTypeHasARendererWhoseTextureIsAModResourceOfItsModelsSize() throws IOException {
		// An empty registry would let every loop below pass without checking.
		assertFalse(ForgeRegistries.ENTITIES.getValues().isEmpty());
		for (EntityType<?> type : ForgeRegistries.ENTITIES.getValues()) {
			EntityRenderer<?> renderer = manager.getRenderer(type);
			assertNotNull(renderer, type.getRegistryName().toString());
			ResourceLocation texture = texture(type);
			// A texture a:b is looked up as the classpath resource assets/a/b.
			String resource = "assets/" + texture.getNamespace() + "/" + texture.getPath();
			EntityModel<?> model = ((IEntityRenderer<?, ?>) renderer).getModel();
			try (InputStream in = RenderingTest.class.getClassLoader().getResourceAsStream(resource)) {
				assertNotNull(in, type.getRegistryName() + " names " + resource);
				DataInputStream png = new DataInputStream(in);
				// A PNG starts with an 8-byte signature, then the IHDR chunk's 4-byte length and
				// 4-byte type, so the next two big-endian ints are width and height.
				png.skipBytes(16);
				assertEquals(Arrays.asList(model.field_78090_t, model.field_78089_u), Arrays.asList(png.readInt(), png.readInt()), resource);
			}
		}
	}

	@Test
	void renderingDrawsTheModelsPartsInOrderIntoItsTextureAtTheLightGiven() {
		for (EntityType<?> type : ForgeRegistries.ENTITIES.getValues()) {
			// Swing 0.5, amount 1, light 42. Only the buffer for the entity render type of the
			// type's own texture is checked, and every box drawn in it must carry 42.
			List<IVertexBuilder.Drawn> drawn = render(type, 0.5f, 1, 42).buffers().get(RenderType.entity(texture(type))).drawn();
			assertFalse(drawn.isEmpty(), type.getRegistryName().toString());
			drawn.forEach(box -> assertEquals(42, box.packedLight, type.getRegistryName().toString()));
		}
		EntityType<?> grass = BlocklingGrassEntity.entity;
		BlocklingGrassEntity.ModelBlockling<?> model = (BlocklingGrassEntity.ModelBlockling<?>) ((IEntityRenderer<?, ?>) manager.getRenderer(grass)).getModel();
		IRenderTypeBuffer.Impl buffers = render(grass, 0.5f, 1, 42);
		// Grass writes to one buffer only, so it has no glow layer.
		assertEquals(Collections.singleton(RenderType.entity(new ResourceLocation("blocklings_collection:textures/1_blockling_grass.png"))), buffers.buffers().keySet());
		List<IVertexBuilder.Drawn> drawn = buffers.buffers().values().iterator().next().drawn();
		// This is the draw order of the parts. Index 5 is part2, whose angle is checked next:
		// cos(0.5) × −1 ≈ −0.8776.
		assertEquals(Arrays.asList(model.part4_1, model.part2_1, model.part3, model.part1, model.part3_1, model.part2, model.part4),
				drawn.stream().map(box -> box.part).collect(Collectors.toList()));
		// The angles are set before the parts are drawn.
		assertEquals((float) Math.cos(0.5f) * -1, drawn.get(5).angleX, 1e-6);
	}

	@Test
	void glowingFilesDrawTheModelAgainInTheEyesTypeOfTheirTextureAtFullLight() {
		List<String> glowing = new ArrayList<>();
		for (EntityType<?> type : ForgeRegistries.ENTITIES.getValues()) {
			Map<RenderType, IVertexBuilder.Recording> buffers = render(type, 0.5f, 1, 42).buffers();
			RenderType eyes = RenderType.func_228652_i_(texture(type));
			// Strips a renderer class name to its middle part, e.g. b.entity.BlocklingLavaEntity$X
			// gives Lava; a name that does not match is left whole.
			String file = manager.getRenderer(type).getClass().getName().replaceAll("^b\\.entity\\.Blockling(.*)Entity\\$.*", "$1");
			if (!buffers.containsKey(eyes))
				continue;
			glowing.add(file);
			// Exactly two buffers: the body and the eyes pass.
			assertEquals(2, buffers.size(), file);
			List<IVertexBuilder.Drawn> body = buffers.get(RenderType.entity(texture(type))).drawn();
			List<IVertexBuilder.Drawn> glow = buffers.get(eyes).drawn();
			// The glow pass must draw the same boxes in the same order as the body.
			assertEquals(body.stream().map(box -> box.box).collect(Collectors.toList()), glow.stream().map(box -> box.box).collect(Collectors.toList()), file);
			glow.forEach(box -> assertEquals(FULL_LIGHT, box.packedLight, file));
		}
		// Expected are the renderers whose stripped name is in GLOWING, so a listed name with no
		// registered renderer is not expected.
		List<String> expected = manager.getRenderers().values().stream().map(renderer -> renderer.getClass().getName().replaceAll("^b\\.entity\\.Blockling(.*)Entity\\$.*", "$1"))
				.filter(GLOWING::contains).sorted().collect(Collectors.toList());
		Collections.sort(glowing);
		// Both lists are sorted, so only membership and counts matter.
		assertEquals(expected, glowing);
	}

	@Test
	void theCommonModelSwingsItsFeetAndArmsInOppositePairsScaledBySwingAmount() throws ReflectiveOperationException {
		for (EntityType<?> type : ForgeRegistries.ENTITIES.getValues()) {
			EntityModel<?> model = ((IEntityRenderer<?, ?>) manager.getRenderer(type)).getModel();
			// Only types using the common ModelBlockling are checked.
			if (!model.getClass().getSimpleName().equals("ModelBlockling"))
				continue;
			String name = type.getRegistryName().toString();
			// The model is shared with the renderer, so angles read right after render are the
			// ones just set.
			render(type, 0, 1, 0);
			// At zero swing the feet stand at -1 and 1, the arms at 1 and -1 (half a turn apart).
			assertEquals(Arrays.asList(-1f, 1f, 1f, -1f), angles(model, "part2", "part2_1", "part3", "part3_1"), name);
			// Amount 0 gives 0 on every limb whatever the swing, here 2.
			render(type, 2, 0, 0);
			assertEquals(Arrays.asList(0f, 0f, 0f, 0f), angles(model, "part2", "part2_1", "part3", "part3_1"), name);
		}
	}

	private static List<Float> angles(EntityModel<?> model, String... parts) throws ReflectiveOperationException {
		List<Float> angles = new ArrayList<>();
		for (String part : parts)
			angles.add(Math.round(((ModelRenderer) model.getClass().getField(part).get(model)).field_78795_f * 1e5f) / 1e5f + 0f);
		return angles;
	}

	private static <T extends Entity> ResourceLocation texture(EntityType<T> type) {
		return manager.getRenderer(type).func_110775_a(type.func_200721_a(new World()));
	}

	private static <T extends Entity> IRenderTypeBuffer.Impl render(EntityType<T> type, float limbSwing, float limbSwingAmount, int light) {
		IRenderTypeBuffer.Impl buffers = new IRenderTypeBuffer.Impl();
		manager.getRenderer(type).render(type.func_200721_a(new World()), limbSwing, limbSwingAmount, new MatrixStack(), buffers, light);
		return buffers;
	}
}
