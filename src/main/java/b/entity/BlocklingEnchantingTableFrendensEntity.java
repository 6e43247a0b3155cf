/*
 * Defines a mod element that registers one creature entity type together with its attributes,
 * client renderer and block-built model. The constructor puts a model handler on the mod event
 * bus. initElements builds the EntityType into the static entity field and queues it for
 * registration. init defers attribute setup to a later pass. The renderer factory, the packet
 * constructor, the attribute map and the breeding child all read the static entity field, so they
 * rely on initElements having filled it first. On the client, the renderer draws the model with
 * the entity texture and adds a layer that redraws the same texture at a fixed light value.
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
import net.minecraft.util.IItemProvider;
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
import net.minecraftforge.registries.ForgeRegistries;

@BlocklingsCollectionModElements.ModElement.Tag
public class BlocklingEnchantingTableFrendensEntity extends BlocklingsCollectionModElements.ModElement {

	/**
	 * Holds the single EntityType built in initElements. It stays null until then, and the members
	 * that read it do not check for null.
	 */
	public static EntityType entity = null;

	/**
	 * Client-only listener that the constructor registers on the mod event bus.
	 */
	private static class ModelRegisterHandler {

		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			// Binds the entity type to a renderer factory. Each call of the factory builds a
			// MobRenderer around a fresh model instance with a shadow size of 0.5.
			RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
				return new MobRenderer(renderManager, new ModelBlockling_enchanting_table(), 0.5f) {

					{
						// The instance initializer passes a GlowingLayer built on this renderer to
						// func_177094_a, so each renderer instance gets its own layer.
						func_177094_a(new GlowingLayer(this));
					}

					@Override
					public ResourceLocation func_110775_a(Entity entity) {
						// Returns the same texture path that GlowingLayer hardcodes, so the base
						// pass and the layer draw one image. Changing one path without the other
						// splits them.
						return new ResourceLocation("blocklings_collection:textures/155_blockling_enchanting_table_frendens.png");
					}
				};
			});
		}

	}

	@Override
	public void initElements() {
		// Uses the CustomEntity constructors both for normal creation and as the custom client
		// factory, with a tracking range of 10000, an update interval of 3, and 0.5 and 0.9 passed
		// to func_220321_a. The same id string goes to func_206830_a and to setRegistryName.
		entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true)
				.setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new).func_220320_c().func_220321_a(0.5f, 0.9f)
				.func_206830_a("blockling_enchanting_table_frendens")
				.setRegistryName("blockling_enchanting_table_frendens");
		// Adds a supplier rather than the value, so whatever drains the list reads entity at that
		// time, not at this line.
		elements.entities.add(() -> entity);
	}

	public BlocklingEnchantingTableFrendensEntity(BlocklingsCollectionModElements instance) {
		// Passes 545 to the element base. The handler is registered here so that it is already
		// listening when ModelRegistryEvent is posted.
		super(instance, 545);
		FMLJavaModLoadingContext.get().getModEventBus().register(new BlocklingEnchantingTableFrendensEntity.ModelRegisterHandler());
	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// Queues setup with DeferredWorkQueue.runLater instead of running it inline, so
		// GlobalEntityTypeAttributes.put happens on the deferred pass after common setup.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}

	private void setupAttributes() {
		// Starts from the MobEntity attribute builder and sets four values in turn: 0.4, 30, 0 and
		// 0. Each call returns the builder, which is reassigned before the next call.
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, (double) 30);
		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, (double) 0);
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, (double) 0);
		GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
	}

	/**
	 * The live creature: an AnimalEntity whose goals, sounds, drops, damage rules and breeding
	 * item are fixed below.
	 */
	public static class CustomEntity extends AnimalEntity {

		public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
			// Client spawn path. It ignores the packet contents and delegates with the shared
			// static type.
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
			// Uses the Forge spawn packet, so the client builds its copy through the custom client
			// factory, which resolves to the packet constructor above.
			return NetworkHooks.getEntitySpawningPacket(this);
		}

		@Override
		protected void func_184651_r() {
			// Keeps the parent's goals, then adds eight goals at priorities 1 through 8. Lower
			// numbers are preferred when goals compete for the same controls.
			super.func_184651_r();
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			// The tempt ingredient is the same single item that func_70877_b accepts for breeding.
			// Changing one without the other lets the item lure the creature without breeding it,
			// or the reverse.
			this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1,
					Ingredient.func_199804_a(new IItemProvider[]{new ItemStack(Items.field_151034_e, 1).func_77973_b()}), false));
			this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
			this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
			this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, (float) 0.5));
			this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));
			this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1));
		}

		@Override
		public CreatureAttribute func_70668_bt() {
			return CreatureAttribute.field_223222_a_;
		}

		@Override
		public boolean func_213397_c(double d0) {
			return false;
		}

		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
			// Drops the parent's loot first, then always adds one stack of a single item, whatever
			// the source, looting level or recent-hit flag.
			super.func_213333_a(source, looting, recentlyHitIn);
			this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}

		@Override
		public SoundEvent func_184639_G() {
			// Looks the sound up by id on every call rather than caching it. The registry's result
			// is returned as is.
			return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
		}

		@Override
		public SoundEvent func_184601_bQ(DamageSource ds) {
			return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
		}

		@Override
		public SoundEvent func_184615_bR() {
			return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
		}

		@Override
		public boolean func_70097_a(DamageSource source, float amount) {
			// Refuses damage in two cases before the parent runs: when func_76364_f yields a
			// PotionEntity, and when the source is the very DamageSource.field_180137_b instance.
			// The second check compares identity, so an equal but separate source still goes
			// through to the parent.
			if (source.func_76364_f() instanceof PotionEntity)
				return false;
			if (source == DamageSource.field_180137_b)
				return false;
			return super.func_70097_a(source, amount);
		}

		@Override
		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
			// Creates the child from the shared static type, not from the partner's type, then
			// runs func_213386_a with SpawnReason.BREEDING and null data and tag. The cast holds
			// because the type was built with CustomEntity::new.
			CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())),
					SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
			return retval;
		}

		@Override
		public boolean func_70877_b(ItemStack stack) {
			// Matches on item identity only, so the stack's count and extra data are ignored. A
			// null stack is rejected before the comparison.
			if (stack == null)
				return false;
			if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
				return true;
			return false;
		}
	}

	@OnlyIn(Dist.CLIENT)
	private static class GlowingLayer<T extends Entity, M extends EntityModel<T>> extends LayerRenderer<T, M> {

		public GlowingLayer(IEntityRenderer<T, M> er) {
			super(er);
		}

		@Override
		public void func_225628_a_(MatrixStack matrixStackIn, IRenderTypeBuffer bufferIn, int packedLightIn, T entitylivingbaseIn, float limbSwing, float limbSwingAmount,
				float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
			IVertexBuilder ivertexbuilder = bufferIn
					.getBuffer(RenderType.func_228652_i_(new ResourceLocation("blocklings_collection:textures/155_blockling_enchanting_table_frendens.png")));
			// fixed light value so the layer is drawn independent of world lighting
			this.func_215332_c().func_225598_a_(matrixStackIn, ivertexbuilder, 15728640, OverlayTexture.field_229196_a_, 1f, 1f, 1f, 1f);
		}

	}

	@OnlyIn(Dist.CLIENT)
	public static class ModelBlockling_enchanting_table<T extends Entity> extends EntityModel<T> {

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
			field_78089_u = 65;

			// Each part follows the same steps: a texture offset pair, func_78793_a with a pivot,
			// func_228302_a_ with a box origin and size, and for the four angled parts a z angle
			// of about plus or minus 0.665 set through setRotateAngle.
			part5 = new ModelRenderer(this, 0, 30);
			part5.func_78793_a(-4.0F, 5.0F, -6.0F);
			part5.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 6.0F, 11.0F, 0.0F, 0.0F, 0.0F);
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
		public void func_225598_a_(MatrixStack matrixStack, IVertexBuilder buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
			// Renders the parts in a fixed list order. A part created in the constructor but left
			// out of this list is never drawn, so a new part must be added here as well.
			ImmutableList.of(part5, part1, part3_1, part5_3, part2, part4, part2_1, part3, part4_1, part5_1, part5_2).forEach((modelRenderer) -> {
				modelRenderer.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
			});
		}

		/**
		 * Overwrites all three angles at once. In this code it is called only from the
		 * constructor.
		 */
		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}

		@Override
		public void func_225597_a_(Entity e, float f, float f1, float f2, float f3, float f4) {
			// part2 and part2_1 take the same func_76134_b(f) value times f1 with opposite signs.
			// part3 and part3_1 use f * 0.6662, with 3.1415927 added for part3_1. When f1 is 0,
			// all four x angles are 0, and the other parts keep their constructor angles.
			this.part2.field_78795_f = MathHelper.func_76134_b(f * 1F) * -1F * f1;
			this.part3.field_78795_f = MathHelper.func_76134_b(f * 0.6662F) * f1;
			this.part3_1.field_78795_f = MathHelper.func_76134_b(f * 0.6662F + 3.1415927F) * f1;
			this.part2_1.field_78795_f = MathHelper.func_76134_b(f * 1F) * 1F * f1;
		}
	}
}
