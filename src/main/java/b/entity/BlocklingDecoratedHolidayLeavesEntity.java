/*
 * Defines a creature entity type, gives it base attribute values, and on the client draws it with
 * a seven-box model followed by a second full-bright pass of the same texture. The constructor
 * subscribes a model handler to the mod event bus. initElements builds the EntityType into the
 * static entity field and queues it for registration. Common setup then defers attribute
 * registration against that same field. The renderer, the attributes, CustomEntity's packet
 * constructor and offspring creation all read entity, so each of them relies on initElements
 * having assigned it first.
 */
package b.entity;

import b.BlocklingsCollectionModElements;

import com.google.common.collect.ImmutableList;
import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.IEntityRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.client.renderer.model.ModelRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.entity.AgeableEntity;
import net.minecraft.entity.CreatureAttribute;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityClassification;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.ILivingEntityData;
import net.minecraft.entity.MobEntity;
import net.minecraft.entity.SpawnReason;
import net.minecraft.entity.ai.attributes.AttributeModifierMap;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.entity.ai.attributes.GlobalEntityTypeAttributes;
import net.minecraft.entity.ai.goal.BreedGoal;
import net.minecraft.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.entity.ai.goal.LookRandomlyGoal;
import net.minecraft.entity.ai.goal.PanicGoal;
import net.minecraft.entity.ai.goal.RandomWalkingGoal;
import net.minecraft.entity.ai.goal.SwimGoal;
import net.minecraft.entity.ai.goal.TemptGoal;
import net.minecraft.entity.ai.goal.WaterAvoidingRandomWalkingGoal;
import net.minecraft.entity.passive.AnimalEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.network.IPacket;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DeferredWorkQueue;
import net.minecraftforge.fml.client.registry.RenderingRegistry;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.network.FMLPlayMessages;
import net.minecraftforge.fml.network.NetworkHooks;

@BlocklingsCollectionModElements.ModElement.Tag
public class BlocklingDecoratedHolidayLeavesEntity extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Stays null until initElements runs, and is then shared by renderer registration, attribute
	 * setup, the packet constructor and breeding.
	 */
	public static EntityType entity = null;

	public BlocklingDecoratedHolidayLeavesEntity(BlocklingsCollectionModElements instance) {
		super(instance, 693);
		// Subscribes a new handler instance so that its @SubscribeEvent method receives
		// ModelRegistryEvent from the mod bus.
		FMLJavaModLoadingContext.get().getModEventBus().register(new BlocklingDecoratedHolidayLeavesEntity.ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		// Both the normal factory and the custom client factory build CustomEntity; the client
		// factory goes through the packet constructor, which reads the static entity field. The
		// same string serves as the builder id and the registry name.
		entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE)
				.setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new)
				.func_220321_a(0.5f, 0.9f).func_206830_a("blockling_decorated_holiday_leaves").setRegistryName("blockling_decorated_holiday_leaves");
		// The supplier reads the static field each time it is called, so the registry sees
		// whatever value entity holds at that moment.
		elements.entities.add(() -> entity);
	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// Attribute setup is queued to run later instead of running inside the setup event, and it
		// needs entity to have been built by initElements.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}

	private static class ModelRegisterHandler {
		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			// Uses an anonymous MobRenderer with a new ModelBlockling and a 0.5 shadow size; its
			// instance initializer attaches GlowingLayer to this renderer.
			RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> new MobRenderer(renderManager, new ModelBlockling(), 0.5f) {
				{
					this.func_177094_a(new BlocklingDecoratedHolidayLeavesEntity.GlowingLayer<>(this));
				}
				@Override
				public ResourceLocation func_110775_a(Entity entity) {
					// This path must match the one in GlowingLayer, or the glow pass would be
					// drawn with a different texture from the base model.
					return new ResourceLocation("blocklings_collection:textures/218_blockling_decorated_holiday_leaves.png");
				}
			});
		}
	}

	/**
	 * Starts from the MobEntity default map and overrides four attributes with 0.4, 30, 0 and 0.
	 * Each call returns the builder, which is reassigned before the finished map is stored against
	 * entity.
	 */
	private void setupAttributes() {
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);

		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, (double) 30);

		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, (double) 0);

		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, (double) 0);

		GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
	}

	@OnlyIn(Dist.CLIENT)
	private static class GlowingLayer<T extends Entity, M extends EntityModel<T>> extends LayerRenderer<T, M> {

		public GlowingLayer(IEntityRenderer<T, M> renderer) {
			super(renderer);
		}

		/**
		 * Draws the parent renderer's whole model a second time with white tint and alpha 1. It
		 * ignores packedLightIn and every animation argument, so it uses whatever pose the model
		 * already holds.
		 */
		@Override
		public void func_225628_a_(MatrixStack matrixStackIn, IRenderTypeBuffer bufferIn, int packedLightIn, T entitylivingbaseIn, float limbSwing,
				float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {

			IVertexBuilder ivertexbuilder = bufferIn.getBuffer(RenderType.func_228652_i_(new ResourceLocation("blocklings_collection:textures/218_blockling_decorated_holiday_leaves.png")));

			// Render the model again with full-bright light
			func_215332_c().func_225598_a_(matrixStackIn, ivertexbuilder, 15728640, OverlayTexture.field_229196_a_, 1.0F, 1.0F, 1.0F, 1.0F);
		}

	}

	public static class CustomEntity extends AnimalEntity {

		/**
		 * Used by the client factory; it builds the entity from the static type and the world, and
		 * reads nothing from the packet.
		 */
		public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
			this(entity, world);
		}

		public CustomEntity(EntityType<CustomEntity> type, World world) {
			super(type, world);
			field_70728_aV = 0;
			func_94061_f(false);
			this.func_110163_bv();

		}

		@Override
		public IPacket<?> func_213297_N() {
			// Sends Forge's spawn packet, which the client turns into a CustomEntity through the
			// custom client factory.
			return NetworkHooks.getEntitySpawningPacket(this);
		}

		@Override
		protected void func_184651_r() {
			// Inherited goals are registered first, and then eight goals are added at priorities 1
			// through 8 in the order listed. Walking, tempt, panic and breed use speeds of 0.8,
			// 1.0, 1.2 and 1.0.
			super.func_184651_r();
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8D));
			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8D));
			// The tempting item is the same one func_70877_b accepts, so the two must change
			// together.
			this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1.0D, Ingredient.func_199804_a(

					new ItemStack(Items.field_151034_e, 1).func_77973_b()),

					false));

			this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
			this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
			this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, (float) 0.5));
			this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));
			this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1.0));

		}

		@Override
		public CreatureAttribute func_70668_bt() {
			return CreatureAttribute.field_223222_a_;
		}

		@Override
		public boolean func_213397_c(double distanceToClosestPlayer) {
			// Returns false whatever the distance to the closest player.
			return false;
		}

		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
			// The parent drops come first, then one extra single-item stack is added each time,
			// whatever the looting level or the recent-hit flag.
			super.func_213333_a(source, looting, recentlyHitIn);
			this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));

		}

		@Override
		public SoundEvent func_184639_G() {
			// The sound is looked up by its resource name on every call.
			return net.minecraftforge.registries.ForgeRegistries.SOUND_EVENTS
					.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
		}

		@Override
		public SoundEvent func_184601_bQ(DamageSource ds) {
			// Returns the same sound whatever the damage source.
			return net.minecraftforge.registries.ForgeRegistries.SOUND_EVENTS
					.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
		}

		@Override
		public SoundEvent func_184615_bR() {
			return net.minecraftforge.registries.ForgeRegistries.SOUND_EVENTS
					.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
		}

		@Override
		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
			// Creates a new instance of the static type, ignoring the partner argument. It is then
			// initialized with the local difficulty at its own position, the BREEDING reason, and
			// no spawn data or NBT. The cast holds because initElements builds entity with the
			// CustomEntity factory.
			CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
			retval.func_213386_a(serverWorld,
					serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING,
					(ILivingEntityData) null, (CompoundNBT) null);
			return retval;
		}

		@Override
		public boolean func_70877_b(ItemStack stack) {
			// A null stack gives false. Otherwise the result is true only when the stack's item
			// matches the fixed item; the count is ignored, and the one-item stack is built only
			// to obtain that item.
			if (stack == null) {
				return false;
			} else if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
				return true;
			return false;
		}

	}

	/**
	 * Uses a 64 by 32 texture sheet. Each part gets a texture offset, a pivot point and box
	 * dimensions; part1 is the 13 by 13 by 13 body pivoted at (-6, 9, -7).
	 */
	@OnlyIn(Dist.CLIENT)
	public static class ModelBlockling<T extends Entity> extends EntityModel<T> {
		public ModelRenderer part1;
		public ModelRenderer part2;
		public ModelRenderer part2_1;
		public ModelRenderer part3;
		public ModelRenderer part3_1;
		public ModelRenderer part4;
		public ModelRenderer part4_1;

		public ModelBlockling() {
			field_78090_t = 64;
			field_78089_u = 32;

			part4_1 = new ModelRenderer(this, 40, 6);
			part4_1.func_78793_a(1.5f, 15f, -8f);
			part4_1.func_228302_a_(0f, 0f, 0f, 2.5f, 5f, 2f, 0.0f, 0.0f, 0.0f);

			part2_1 = new ModelRenderer(this, 40, 0);
			part2_1.func_78793_a(-4f, 22f, -2f);
			part2_1.func_228302_a_(0f, 0f, 0f, 3f, 2f, 3f, 0.0f, 0.0f, 0.0f);

			part3 = new ModelRenderer(this, 53, 2);
			part3.func_78793_a(6.5f, 13f, -2f);
			part3.func_228302_a_(0f, 0f, 0f, 2f, 7f, 3f, 0.0f, 0.0f, 0.0f);

			part1 = new ModelRenderer(this, 0, 2);
			part1.func_78793_a(-6f, 9f, -7f);
			part1.func_228302_a_(0f, 0f, 0f, 13f, 13f, 13f, 0.0f, 0.0f, 0.0f);

			part3_1 = new ModelRenderer(this, 53, 14);
			part3_1.func_78793_a(-7.5f, 13f, -2f);
			part3_1.func_228302_a_(0f, 0f, 0f, 2f, 7f, 3f, 0.0f, 0.0f, 0.0f);

			part2 = new ModelRenderer(this, 0, 0);
			part2.func_78793_a(2f, 22f, -2f);
			part2.func_228302_a_(0f, 0f, 0f, 3f, 2f, 3f, 0.0f, 0.0f, 0.0f);

			part4 = new ModelRenderer(this, 1, 6);
			part4.func_78793_a(-3f, 15f, -8f);
			part4.func_228302_a_(0f, 0f, 0f, 2.5f, 5f, 2f, 0.0f, 0.0f, 0.0f);
		}

		@Override
		public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green,
				float blue, float alpha) {

			// All seven parts are drawn flat, in the order listed, with the same light, overlay
			// and tint.
			ImmutableList.of(part4_1, part2_1, part3, part1, part3_1, part2, part4).forEach((modelRenderer) -> {
				modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha);
			});
		}

		/**
		 * Overwrites all three rotation angles of the given part with x, y and z.
		 */
		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}

		@Override
		public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
			// Only the x rotation of four parts is set; part1, part4 and part4_1 are never rotated
			// here. Standing still, with limbSwingAmount 0, all four angles are 0. part2 is always
			// the negative of part2_1 for the same input. part3_1 runs half a cycle behind part3,
			// so with limbSwing 0 and an amount of 1 the results are part2 -1, part2_1 1, part3 1
			// and part3_1 -1.
			this.part2.field_78795_f = (MathHelper.func_76134_b(limbSwing * 1) * -1) * limbSwingAmount;
			this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f) * limbSwingAmount;
			this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f + (float) Math.PI) * limbSwingAmount;
			this.part2_1.field_78795_f = (MathHelper.func_76134_b(limbSwing * 1)) * 1 * limbSwingAmount;

		}
	}
}
