/*
 * Registers a creature entity type, its attribute values, a client renderer and a box model with
 * the mod loader. The constructor hooks the model handler onto the mod event bus. initElements
 * builds the type into the static entity field, and init later queues setupAttributes. The
 * renderer, the attribute setup, the packet constructor and breeding all read that field, so they
 * rely on initElements having run first. CustomEntity is the live animal, moving with flying
 * movement and navigation, and ModelBlockling_phyg draws its twelve boxes and swings four of them.
 */
package b.entity;

import b.BlocklingsCollectionModElements;

import com.google.common.collect.ImmutableList;
import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.block.BlockState;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.client.renderer.model.ModelRenderer;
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
import net.minecraft.entity.ai.controller.FlyingMovementController;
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
import net.minecraft.pathfinding.FlyingPathNavigator;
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
public class BlocklingphygEntity extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Stays null until initElements runs; every reader in this file dereferences it without a
	 * check, so registration order matters.
	 */
	public static EntityType entity = null;

	public BlocklingphygEntity(BlocklingsCollectionModElements instance) {
		// Registering the handler here, before any model event fires, is what lets registerModels
		// receive the client model registration event.
		super(instance, 695);
		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		// Builds the type with CustomEntity::new as both the normal and the client factory, so
		// packet spawns on the client go through the packet constructor; the same id string is
		// used for the built type and its registry name.
		entity = (EntityType.Builder.<BlocklingphygEntity.CustomEntity>func_220322_a(BlocklingphygEntity.CustomEntity::new, EntityClassification.CREATURE)
				.setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3)
				.setCustomClientFactory(BlocklingphygEntity.CustomEntity::new)
				.func_220321_a(0.5f, 0.9f)).func_206830_a("blocklingphyg").setRegistryName("blocklingphyg");
		// A supplier is stored rather than the value, so whoever drains the list reads the field
		// at that moment.
		elements.entities.add(() -> entity);
	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// Queues setupAttributes to run later instead of inside this setup callback; by then
		// initElements has already filled the entity field.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}

	/**
	 * Only registerModels is client-only, so this handler can be built on both sides, but its
	 * method only runs where the client event fires.
	 */
	private static class ModelRegisterHandler {
		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			// The anonymous MobRenderer overrides the texture lookup to return one fixed texture
			// whatever entity is passed in.
			RenderingRegistry.registerEntityRenderingHandler(BlocklingphygEntity.entity,
					renderManager -> new MobRenderer(renderManager,
							new ModelBlockling_phyg<BlocklingphygEntity.CustomEntity>(), 0.5f) {
						@Override
						public ResourceLocation func_110775_a(Entity entity) {
							return new ResourceLocation("blocklings_collection:textures/219_blockling_phyg.png");
						}
					});
		}
	}

	/**
	 * Starts from MobEntity's base attribute builder, chains five values (0.4, 30, 0.0, 0, 0.4)
	 * and publishes the built map keyed by the static entity type, which must be non-null here.
	 */
	private void setupAttributes() {
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0.0);
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);
		ammma = ammma.func_233815_a_(Attributes.field_233822_e_, 0.4);
		GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
	}

	// Custom entity class
	public static class CustomEntity extends AnimalEntity {
		/**
		 * Ignores the packet contents and delegates to the main constructor with the registered
		 * type, so client copies match the server-side type.
		 */
		public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
			this(BlocklingphygEntity.entity, world);
		}

		/**
		 * After the superclass is built, the movement controller and path navigator are replaced
		 * with flying versions, so any pathing set up by the superclass constructor is discarded.
		 */
		public CustomEntity(EntityType<CustomEntity> type, World world) {
			super(type, world);
			field_70728_aV = 0;
			func_94061_f(false);
			func_110163_bv();
			this.field_70765_h = new FlyingMovementController(this, 10, true);
			this.field_70699_by = new FlyingPathNavigator(this, this.field_70170_p);
		}

		/**
		 * Sends the Forge spawning packet, which is what makes the custom client factory and
		 * packet constructor get used.
		 */
		@Override
		public IPacket<?> func_213297_N() {
			return NetworkHooks.getEntitySpawningPacket(this);
		}

		/**
		 * Goals are added after the superclass's own goals, with priorities 1 to 8; the tempt goal
		 * uses the same single item that func_70877_b accepts for breeding.
		 */
		@Override
		protected void func_184651_r() {
			super.func_184651_r();
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1, Ingredient.func_199804_a(new IItemProvider[]{new ItemStack(Items.field_151034_e, 1).func_77973_b()}), false));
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

		/**
		 * Answers false for every distance, without consulting the superclass.
		 */
		@Override
		public boolean func_213397_c(double distanceToClosestPlayer) {
			return false;
		}

		/**
		 * Keeps the superclass drops and then adds one extra stack of a fixed item on every call.
		 */
		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
			super.func_213333_a(source, looting, recentlyHitIn);
			this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}

		/**
		 * Each sound is looked up in the Forge sound registry by id on every call rather than
		 * cached.
		 */
		@Override
		public SoundEvent func_184639_G() {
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

		/**
		 * Returns false for any distance and multiplier without calling the superclass, so its
		 * handling never runs.
		 */
		@Override
		public boolean func_225503_b_(float fallDistance, float multiplier) {
			return false;
		}

		/**
		 * Rejects one damage source by identity comparison before any other processing; every
		 * other source goes to the superclass unchanged.
		 */
		@Override
		public boolean func_70097_a(DamageSource source, float amount) {
			if (source == DamageSource.field_76379_h) {
				return false;
			}
			return super.func_70097_a(source, amount);
		}

		/**
		 * The partner argument is unused: the child is always a fresh CustomEntity from the static
		 * type, finalized with BREEDING as reason, the difficulty at its own position, and null
		 * data and tag.
		 */
		@Override
		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
			BlocklingphygEntity.CustomEntity retval = (BlocklingphygEntity.CustomEntity) entity.func_200721_a(serverWorld);
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())),
					SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
			return retval;
		}

		/**
		 * A null stack is rejected first; otherwise a one-item stack is built only to compare its
		 * item with the stack's item by reference.
		 */
		@Override
		public boolean func_70877_b(ItemStack stack) {
			if (stack == null)
				return false;
			if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
				return true;
			return false;
		}

		/**
		 * An empty body means the superclass logic for this call never runs.
		 */
		@Override
		protected void func_184231_a(double y, boolean onGroundIn, BlockState state, BlockPos pos) {
		}

		/**
		 * Whatever value callers pass is replaced by true.
		 */
		@Override
		public void func_189654_d(boolean ignored) {
			super.func_189654_d(true);
		}

		/**
		 * Reapplies true after the superclass tick, so the flag is true again even if the
		 * superclass changed it.
		 */
		@Override
		public void func_70636_d() {
			super.func_70636_d();
			this.func_189654_d(true);
		}
	}

	/**
	 * Each part gets texture offsets, a position point and a box size in the constructor; none is
	 * parented to another, so each renders from its own point.
	 */
	@OnlyIn(Dist.CLIENT)
	public static class ModelBlockling_phyg<T extends Entity> extends EntityModel<T> {
		public ModelRenderer part1;
		public ModelRenderer part2;
		public ModelRenderer part2_1;
		public ModelRenderer part4;
		public ModelRenderer part4_1;
		public ModelRenderer part2_2;
		public ModelRenderer part2_3;
		public ModelRenderer part5;
		public ModelRenderer part7;
		public ModelRenderer part7_1;
		public ModelRenderer part7_2;
		public ModelRenderer part7_3;

		public ModelBlockling_phyg() {
			// The texture is 64 wide and 50 high; the offsets given below must fit inside it.
			field_78090_t = 64;
			field_78089_u = 50;

			this.part2 = new ModelRenderer(this, 0, 0);
			this.part2.func_78793_a(2.0F, 22.0F, -5.0F);

			this.part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
			this.part4 = new ModelRenderer(this, 52, 0);
			this.part4.func_78793_a(-5.9F, 13.0F, -8.0F);

			this.part4.func_228302_a_(0.0F, 0.0F, 0.0F, 4.0F, 2.0F, 2.0F, 0.0F, 0.0F, 0.0F);
			this.part2_2 = new ModelRenderer(this, 39, 5);
			this.part2_2.func_78793_a(2.0F, 22.0F, 1.0F);

			this.part2_2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
			this.part4_1 = new ModelRenderer(this, 0, 7);
			this.part4_1.func_78793_a(2.9F, 13.0F, -8.0F);

			this.part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 4.0F, 2.0F, 2.0F, 0.0F, 0.0F, 0.0F);
			this.part7_1 = new ModelRenderer(this, 16, 27);
			this.part7_1.func_78793_a(7.0F, 0.0F, -3.0F);

			this.part7_1.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 9.0F, 6.0F, 0.0F, 0.0F, 0.0F);
			// part7_1 and part7_3 get equal and opposite z-rotations, tilting the two outer side
			// boxes in mirror image.
			setRotateAngle(part7_1, 0.0F, 0.0F, -0.19442968F);
			this.part7_2 = new ModelRenderer(this, 31, 27);
			this.part7_2.func_78793_a(-6.0F, 0.0F, -3.0F);

			this.part7_2.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 9.0F, 6.0F, 0.0F, 0.0F, 0.0F);
			this.part5 = new ModelRenderer(this, 46, 44);
			this.part5.func_78793_a(-2.5F, 15.0F, -8.0F);

			this.part5.func_228302_a_(0.0F, 0.0F, 0.0F, 6.0F, 2.9F, 2.0F, 0.0F, 0.0F, 0.0F);
			this.part7_3 = new ModelRenderer(this, 47, 27);
			this.part7_3.func_78793_a(-6.8F, -0.2F, -3.0F);

			this.part7_3.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 9.0F, 6.0F, 0.0F, 0.0F, 0.0F);
			setRotateAngle(part7_3, 0.0F, 0.0F, 0.19442968F);
			this.part7 = new ModelRenderer(this, 0, 27);
			this.part7.func_78793_a(6.0F, 0.0F, -3.0F);

			this.part7.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 9.0F, 6.0F, 0.0F, 0.0F, 0.0F);
			this.part2_1 = new ModelRenderer(this, 39, 0);
			this.part2_1.func_78793_a(-4.0F, 22.0F, -5.0F);

			this.part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
			this.part2_3 = new ModelRenderer(this, 52, 5);
			this.part2_3.func_78793_a(-4.0F, 22.0F, 1.0F);

			this.part2_3.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
			this.part1 = new ModelRenderer(this, 0, 0);
			this.part1.func_78793_a(-6.0F, 9.0F, -7.0F);

			this.part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 13.0F, 0.0F, 0.0F, 0.0F);
		}

		@Override
		public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn,
							 float red, float green, float blue, float alpha) {
			// The list is rebuilt on each render call and passes the same light, overlay and
			// colour to all twelve parts.
			ImmutableList.of(part2, part4, part2_2, part4_1, part7_1, part7_2, part5, part7_3, part7, part2_1, part2_3, part1).forEach((modelRenderer) -> {
				modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha);
			});
		}

		/**
		 * Sets rotation values directly, replacing any earlier angle instead of adding to it.
		 */
		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}

		/**
		 * Only f and f1 are read. If the helper returns v, part2 and part2_3 get -v*f1 while
		 * part2_2 and part2_1 get +v*f1; with v=1 and f1=0.5 that is -0.5 and 0.5. Diagonally
		 * placed boxes (2,-5 with -4,1, and 2,1 with -4,-5) therefore swing together, and the two
		 * pairs swing opposite each other.
		 */
		@Override
		public void func_225597_a_(Entity e, float f, float f1, float f2, float f3, float f4) {
			this.part2.field_78795_f = MathHelper.func_76134_b(f * 1f) * -1f * f1;
			this.part2_3.field_78795_f = MathHelper.func_76134_b(f * 1f) * -1f * f1;
			this.part2_2.field_78795_f = MathHelper.func_76134_b(f * 1f) * 1f * f1;
			this.part2_1.field_78795_f = MathHelper.func_76134_b(f * 1f) * 1f * f1;
		}
	}
}
