/*
 * Defines a creature entity type, its attribute values, its behaviour and its client-side look.
 * The constructor hooks a renderer handler onto the mod event bus. initElements builds the
 * EntityType into the static entity field, and the deferred attribute setup, the renderer
 * registration, the spawn-packet constructor and breeding all read that field later, so
 * initElements must run before any of them. CustomEntity holds the server-side behaviour. On the
 * client, an anonymous MobRenderer draws ModelBlockling_enchanting_table and adds GlowingLayer,
 * which draws the same texture again.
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
import net.minecraft.entity.projectile.PotionEntity;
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
public class BlocklingEnchantingTableEntity extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Shared handle to the built type; it stays null until initElements assigns it, and every
	 * later reader depends on that assignment having happened.
	 */
	public static EntityType entity = null;
	public BlocklingEnchantingTableEntity(BlocklingsCollectionModElements instance) {
		super(instance, 279);
		// Without this registration, registerModels would never receive ModelRegistryEvent and the
		// entity would have no renderer.
		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		// CustomEntity::new is used twice: the server factory resolves to the (EntityType, World)
		// constructor, and the client factory resolves to the packet constructor, which in turn
		// reads the static entity field.
		entity = (EntityType.Builder.<BlocklingEnchantingTableEntity.CustomEntity>func_220322_a(BlocklingEnchantingTableEntity.CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true)
				.setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(BlocklingEnchantingTableEntity.CustomEntity::new).func_220320_c()
				.func_220321_a(0.5f, 0.9f)).func_206830_a("blockling_enchanting_table").setRegistryName("blockling_enchanting_table");
		// The lambda reads entity when the supplier is called rather than capturing it now, so it
		// yields the type assigned on the line above.
		elements.entities.add(() -> entity);
	}

	private static class ModelRegisterHandler {
		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			// The renderer passes 0.5f as its shadow size; its instance initializer adds the glow
			// layer once, when the renderer is built.
			RenderingRegistry.registerEntityRenderingHandler(BlocklingEnchantingTableEntity.entity,
					renderManager -> new MobRenderer(renderManager, new ModelBlockling_enchanting_table(), 0.5f) {
						{
							this.func_177094_a(new BlocklingEnchantingTableEntity.GlowingLayer<>(this));
						}
						@Override
						public ResourceLocation func_110775_a(Entity entity) {
							// The glow layer loads this same path, so both must be changed
							// together or the two passes will draw different images.
							return new ResourceLocation("blocklings_collection:textures/78_blockling_enchanting_table.png");
						}
					});
		}
	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// Deferring the call means GlobalEntityTypeAttributes.put runs after initElements has set
		// entity, instead of being keyed on null.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}

	@SuppressWarnings("resource")
	private void setupAttributes() {
		// Each builder call returns the builder and is reassigned, starting from the MobEntity
		// defaults and overriding four attributes with 0.4, 30, 0 and 0.
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);
		GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
	}

	public static class CustomEntity extends AnimalEntity {

		public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
			// The packet contents are ignored; the type always comes from the static field, so a
			// client spawn before initElements would pass null.
			this(entity, world);
		}

		public CustomEntity(EntityType<CustomEntity> type, World world) {
			super(type, world);
			field_70728_aV = 0;
			func_94061_f(false);
			func_110163_bv();
		}

		@Override
		public IPacket<?> func_213297_N() {
			return NetworkHooks.getEntitySpawningPacket(this);
		}

		@Override
		protected void func_184651_r() {
			// The super call keeps the inherited goals; the lower the priority number, the earlier
			// the goal runs, so random walking (1) ranks above panic (7) and breeding (8).
			super.func_184651_r();
			field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			// The tempt item is built from a one-item stack; func_70877_b checks the same item, so
			// the two checks need to change together.
			field_70714_bg
					.func_75776_a(3, new TemptGoal(this, 1, Ingredient.func_199804_a(new ItemStack(Items.field_151034_e, 1).func_77973_b()), false));
			field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
			field_70714_bg.func_75776_a(5, new SwimGoal(this));
			field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, (float) 0.5));
			field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));
			field_70714_bg.func_75776_a(8, new BreedGoal(this, 1.0));
		}

		@Override
		public CreatureAttribute func_70668_bt() {
			return CreatureAttribute.field_223222_a_;
		}

		@Override
		public boolean func_213397_c(double distanceToClosestPlayer) {
			// The distance argument is ignored and false is returned in every case.
			return false;
		}

		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
			// The inherited drops run first, and one extra stack of a fixed item is then added on
			// every call, whatever the looting level.
			super.func_213333_a(source, looting, recentlyHitIn);
			func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}

		@Override
		public SoundEvent func_184639_G() {
			// Each call looks the sound up again by name in the Forge registry, and the name must
			// match a sound the mod registers.
			return (net.minecraftforge.registries.ForgeRegistries.SOUND_EVENTS
					.getValue(new ResourceLocation("blocklings_collection:blockling_step")));
		}

		@Override
		public SoundEvent func_184601_bQ(DamageSource ds) {
			return (net.minecraftforge.registries.ForgeRegistries.SOUND_EVENTS
					.getValue(new ResourceLocation("blocklings_collection:blockling_damage")));
		}

		@Override
		public SoundEvent func_184615_bR() {
			return (net.minecraftforge.registries.ForgeRegistries.SOUND_EVENTS
					.getValue(new ResourceLocation("blocklings_collection:blockling_death")));
		}

		@Override
		public boolean func_70097_a(DamageSource source, float amount) {
			// Damage whose source entity is a thrown potion, or which is the one DamageSource
			// constant checked next, returns false before super runs, so it is never processed;
			// all other damage goes through super unchanged.
			if (source.func_76364_f() instanceof PotionEntity)
				return false;
			if (source == DamageSource.field_180137_b)
				return false;
			return super.func_70097_a(source, amount);
		}

		@Override
		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
			// The child is made from the static type and cast to CustomEntity, which holds because
			// initElements built the type with CustomEntity::new.
			CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
			// The child is initialized for BREEDING, using the local difficulty at its own
			// position, with no spawn data and no NBT.
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
			return retval;
		}

		@Override
		public boolean func_70877_b(ItemStack stack) {
			// A null stack is rejected up front; otherwise the stack's item is compared with the
			// item of a fresh one-item stack, so the count and NBT play no part.
			if (stack == null)
				return false;
			if ((new ItemStack(Items.field_151034_e, 1)).func_77973_b() == stack.func_77973_b())
				return true;
			return false;
		}
	}

	// Renders the entity texture a second time at full brightness
	@OnlyIn(Dist.CLIENT)
	private static class GlowingLayer<T extends Entity, M extends EntityModel<T>> extends LayerRenderer<T, M> {
		public GlowingLayer(IEntityRenderer<T, M> er) {
			super(er);
		}
		@Override
		public void func_225628_a_(MatrixStack matrixStackIn, IRenderTypeBuffer bufferIn, int packedLightIn, T entitylivingbaseIn,
				float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
			// The render type is built from the same texture path the renderer returns, and the
			// pass adds a second draw on top of the normal one.
			IVertexBuilder ivertexbuilder = bufferIn
					.getBuffer(RenderType.func_228652_i_(new ResourceLocation("blocklings_collection:textures/78_blockling_enchanting_table.png")));
			// The packedLightIn passed in is replaced by a fixed constant, and all four colour
			// factors are 1.0, so the texture is drawn untinted and opaque.
			this.func_215332_c().func_225598_a_(matrixStackIn, ivertexbuilder, 15728640, OverlayTexture.field_229196_a_, 1.0F, 1.0F, 1.0F, 1.0F);
		}
	}

	@OnlyIn(Dist.CLIENT)
	public static class ModelBlockling_enchanting_table<T extends Entity> extends EntityModel<T> {
		/**
		 * These eleven pieces are fields only so that the constructor, render and animation code
		 * can share them; a piece is drawn only if render lists it.
		 */
		public ModelRenderer part1;
		public ModelRenderer part2;
		public ModelRenderer part2_1;
		public ModelRenderer part3;
		public ModelRenderer part3_1;
		public ModelRenderer part4;
		public ModelRenderer part4_1;
		public ModelRenderer part5;
		public ModelRenderer part5_1;
		public ModelRenderer part5_2;
		public ModelRenderer part5_3;
		public ModelBlockling_enchanting_table() {
			field_78090_t = 64;
			// The 64 by 65 values set here must match the texture image's layout, because every
			// piece's two ints index into that image.
			field_78089_u = 65;
			part5 = new ModelRenderer(this, 0, 30);
			part5.func_78793_a(-4.0F, 5.0F, -6.0F);
			part5.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 6.0F, 11.0F, 0.0F, 0.0F, 0.0F);
			// The four side pieces are tilted only about z, by about ±0.665 radians; part5_1 uses
			// 0.6649704 while the other three use 0.6646214.
			setRotateAngle(part5, 0.0F, 0.0F, -0.6646214F);
			part1 = new ModelRenderer(this, 0, 2);
			part1.func_78793_a(-6.0F, 9.0F, -7.0F);
			part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 13.0F, 0.0F, 0.0F, 0.0F);
			part3_1 = new ModelRenderer(this, 53, 14);
			part3_1.func_78793_a(-7.5F, 13.0F, -2.0F);
			part3_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);
			part5_3 = new ModelRenderer(this, 25, 49);
			part5_3.func_78793_a(2.8F, 4.2F, -5.0F);
			part5_3.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 5.0F, 9.0F, 0.0F, 0.0F, 0.0F);
			setRotateAngle(part5_3, 0.0F, 0.0F, 0.6646214F);
			part2 = new ModelRenderer(this, 0, 0);
			part2.func_78793_a(2.0F, 22.0F, -2.0F);
			part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
			part4 = new ModelRenderer(this, 1, 6);
			part4.func_78793_a(-3.0F, 15.0F, -8.0F);
			part4.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);
			part2_1 = new ModelRenderer(this, 40, 0);
			part2_1.func_78793_a(-4.0F, 22.0F, -2.0F);
			part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
			part3 = new ModelRenderer(this, 53, 2);
			part3.func_78793_a(6.5F, 13.0F, -2.0F);
			part3.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);
			part4_1 = new ModelRenderer(this, 40, 6);
			part4_1.func_78793_a(1.5F, 15.0F, -8.0F);
			part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);
			part5_1 = new ModelRenderer(this, 28, 30);
			part5_1.func_78793_a(4.0F, 4.2F, -6.0F);
			part5_1.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 6.0F, 11.0F, 0.0F, 0.0F, 0.0F);
			setRotateAngle(part5_1, 0.0F, 0.0F, 0.6649704F);
			part5_2 = new ModelRenderer(this, 0, 49);
			part5_2.func_78793_a(-2.8F, 5.1F, -5.0F);
			part5_2.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 5.0F, 9.0F, 0.0F, 0.0F, 0.0F);
			setRotateAngle(part5_2, 0.0F, 0.0F, -0.6646214F);
		}
		@Override
		public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
			// The list is rebuilt on every frame and is the only draw path, so a new piece must be
			// added here as well as in the constructor.
			ImmutableList.of(this.part5, this.part1, this.part3_1, this.part5_3, this.part2, this.part4, this.part2_1, this.part3, this.part4_1, this.part5_1,
					this.part5_2).forEach((modelRenderer) -> {
						modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha);
					});
		}
		/**
		 * All three rotation fields are overwritten, so passing 0 for x or y also clears any
		 * earlier value.
		 */
		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}
		@Override
		public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
			// Only the x rotation of four pieces changes here; the tilts set in the constructor
			// remain as they are. With limbSwingAmount 0 all four values are 0, so the pieces come
			// to rest; at a nonzero amount, part2 and part2_1 get equal values of opposite sign.
			this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * -1F * limbSwingAmount;
			this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * 1F * limbSwingAmount;
			// Adding Math.PI puts part3_1 half a cycle out of step with part3, and 0.6662 makes
			// this pair swing at a different rate from the part2 pair, which uses 1.0.
			this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + (float) Math.PI) * 1F * limbSwingAmount;
			this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1F * limbSwingAmount;
		}
	}
}
