/*
 * Builds a creature entity type, gives it fixed attribute values, and on the client binds a
 * renderer that draws a seven-part model with one texture. The constructor hooks the renderer
 * handler onto the mod event bus. initElements builds the type into the static field entity and
 * queues a supplier for it, and init defers attribute setup. Attribute setup, renderer
 * registration, the packet constructor and breeding all read that static field, so initElements
 * must run before any of them. CustomEntity supplies goals, sounds, drops and breeding, while
 * ModelBlockling supplies geometry and leg-swing animation.
 */
package b.entity;

import b.BlocklingsCollectionModElements;

import com.google.common.collect.ImmutableList;
import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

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

/**
 * Gravel blockling entity element.
 */
@BlocklingsCollectionModElements.ModElement.Tag
public class BlocklingGravelOldEntity extends BlocklingsCollectionModElements.ModElement {

	/** Entity type. */
	public static EntityType entity = null;

	/**
	 * Constructor.
	 * @param instance Instance.
	 */
	public BlocklingGravelOldEntity(final BlocklingsCollectionModElements instance) {
		super(instance, 1451);
		// A fresh handler object is registered, so its non-static @SubscribeEvent method is found
		// as an instance listener; it reads entity only when the event fires, since entity is
		// still null here.
		FMLJavaModLoadingContext.get().getModEventBus().register(new BlocklingGravelOldEntity.ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		// The server factory is CustomEntity's two-argument constructor and the client factory is
		// the packet constructor, which also resolves to the type stored here; tracking range
		// 10000 and update interval 3 set how far away and how often the entity is synced, with
		// velocity updates on.
		entity = EntityType.Builder.<BlocklingGravelOldEntity.CustomEntity>func_220322_a(BlocklingGravelOldEntity.CustomEntity::new, EntityClassification.CREATURE)
				.setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3)
				.setCustomClientFactory(BlocklingGravelOldEntity.CustomEntity::new)
				.func_220321_a(0.5f, 0.9f)
				.func_206830_a("blockling_gravel_old")
				.setRegistryName("blockling_gravel_old");
		// A supplier rather than the value is queued, so whoever reads the list gets whatever
		// entity holds at that moment.
		elements.entities.add(() -> entity);
	}

	@Override
	public void init(final FMLCommonSetupEvent event) {
		// Attribute registration is pushed to DeferredWorkQueue so it runs later on the main
		// thread instead of inside the setup event, by which time initElements has set entity.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}

	/** Model register. */
	private static class ModelRegisterHandler {

		/**
		 * <code>net.minecraftforge.client.event.ModelRegistryEvent</code> listener.
		 * @param event Event.
		 */
		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(final ModelRegistryEvent event) {
			// The factory runs per render manager, building a new model each time, with 0.5 passed
			// to MobRenderer as the shadow size.
			RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
				return new MobRenderer(renderManager, new BlocklingGravelOldEntity.ModelBlockling(), (float) 0.5) {
					@Override
					public ResourceLocation func_110775_a(final Entity entity) {
						// The entity argument is ignored; every instance gets the same texture
						// path.
						return new ResourceLocation("blocklings_collection:textures/454_blockling_gravel_old.png");
					}
				};
			});
		}
	}

	/**
	 * Setup attributes.
	 */
	private void setupAttributes() {
		// Each call's result is reassigned to ammma so the chain carries on; the values 0.4, 30,
		// 0.0 and 0.0 are layered over the MobEntity base map, and the result is stored in
		// GlobalEntityTypeAttributes keyed by entity.
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0.0);
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0.0);
		GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
	}

	/** Custom entity. */
	public static class CustomEntity extends AnimalEntity {

		/**
		 * Constructor.
		 * @param packet Packet.
		 * @param world World.
		 */
		public CustomEntity(final FMLPlayMessages.SpawnEntity packet, final World world) {
			// The packet contents are not read; the type always comes from the static field, so
			// this constructor must not run before initElements.
			this(entity, world);
		}

		/**
		 * Constructor for a given type.
		 * @param type Type.
		 * @param world World.
		 */
		public CustomEntity(final EntityType<BlocklingGravelOldEntity.CustomEntity> type, final World world) {
			super(type, world);
			this.field_70728_aV = 0;
			this.func_94061_f(false);
			func_110163_bv();
		}

		@Override
		public IPacket<?> func_213297_N() {
			// The Forge spawn packet makes the client build the entity through the custom client
			// factory set in initElements.
			return NetworkHooks.getEntitySpawningPacket(this);
		}

		@Override
		protected void func_184651_r() {
			// The superclass goals are added first, then eight goals on field_70714_bg at
			// priorities 1 to 8, where a lower number is considered first.
			super.func_184651_r();
			field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8D));
			field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8D));
			// The lure is the same Items.field_151034_e item that func_70877_b returns true for,
			// so the item that tempts the creature is also the item it breeds with.
			field_70714_bg.func_75776_a(3, new TemptGoal(this, 1D,
					Ingredient.func_199804_a(new IItemProvider[] { new ItemStack(Items.field_151034_e, 1).func_77973_b() }),
					(false)));
			field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
			field_70714_bg.func_75776_a(5, new SwimGoal(this));
			field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, (float) 0.5));
			field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2D));
			field_70714_bg.func_75776_a(8, new BreedGoal(this, 1D));
		}

		@Override
		public CreatureAttribute func_70668_bt() {
			return CreatureAttribute.field_223222_a_;
		}

		@Override
		public boolean func_213397_c(final double distanceToClosestPlayer) {
			return false;
		}

		@Override
		protected void func_213333_a(final DamageSource source, final int looting, final boolean recentlyHitIn) {
			super.func_213333_a(source, looting, recentlyHitIn);
			// One Items.field_151016_H is dropped after the superclass drops, on every call,
			// whatever the looting level or hit state.
			func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}

		@Override
		public SoundEvent func_184639_G() {
			// Each call looks the sound up in the Forge registry by id; nothing is cached.
			return ForgeRegistries.SOUND_EVENTS
					.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
		}

		@Override
		public SoundEvent func_184601_bQ(final DamageSource ds) {
			// The damage source is ignored, so every kind of damage plays the same sound.
			return ForgeRegistries.SOUND_EVENTS
					.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
		}

		@Override
		public SoundEvent func_184615_bR() {
			return ForgeRegistries.SOUND_EVENTS
					.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
		}

		@Override
		public AgeableEntity func_241840_a(final ServerWorld serverWorld, final AgeableEntity ageable) {
			// The child is a new instance of the static entity type, not a copy of either parent,
			// and the partner argument is ignored; it is then set up with SpawnReason.BREEDING,
			// null spawn data, null NBT and the value serverWorld.func_175649_E gives for the
			// child's current block position.
			final BlocklingGravelOldEntity.CustomEntity retval = (BlocklingGravelOldEntity.CustomEntity) entity.func_200721_a(serverWorld);
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())),
					SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
			return retval;
		}

		@Override
		public boolean func_70877_b(final ItemStack stack) {
			// A null stack gives false instead of throwing; otherwise a one-item stack is built
			// only to compare its func_77973_b result with the given stack's, so count and other
			// stack data play no part.
			if (stack == null) {
				return false;
			} else if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b()) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Blockling model.
	 * @param <T> Entity.
	 */
	@OnlyIn(Dist.CLIENT)
	public static class ModelBlockling<T extends Entity> extends EntityModel<T> {

		/**
		 * The seven parts are drawn in the fixed order listed in func_225598_a_, and only part2,
		 * part2_1, part3 and part3_1 are animated.
		 */
		public ModelRenderer part1;
		public ModelRenderer part2;
		public ModelRenderer part2_1;
		public ModelRenderer part3;
		public ModelRenderer part3_1;
		public ModelRenderer part4;
		public ModelRenderer part4_1;

		public ModelBlockling() {

			this.field_78090_t = 64;
			this.field_78089_u = 32;

			// Each part follows the same three steps: construct with two integer offsets, call
			// func_78793_a with a position, then func_228302_a_ with nine floats; the pairs
			// part2/part2_1, part3/part3_1 and part4/part4_1 share the nine floats and differ in
			// position, for example part3 sits at x 6.5 and part3_1 at -7.5.
			this.part4_1 = new ModelRenderer(this, 40, 6);
			this.part4_1.func_78793_a(1.5F, 15.0F, -8.0F);
			this.part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);

			this.part2_1 = new ModelRenderer(this, 40, 0);
			this.part2_1.func_78793_a(-4.0F, 22.0F, -2.0F);
			this.part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			this.part3 = new ModelRenderer(this, 53, 2);
			this.part3.func_78793_a(6.5F, 13.0F, -2.0F);
			this.part3.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			this.part1 = new ModelRenderer(this, 0, 2);
			this.part1.func_78793_a(-6.0F, 9.0F, -7.0F);
			this.part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 13.0F, 0.0F, 0.0F, 0.0F);

			this.part3_1 = new ModelRenderer(this, 53, 14);
			this.part3_1.func_78793_a(-7.5F, 13.0F, -2.0F);
			this.part3_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			this.part2 = new ModelRenderer(this, 0, 0);
			this.part2.func_78793_a(2.0F, 22.0F, -2.0F);
			this.part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			this.part4 = new ModelRenderer(this, 1, 6);
			this.part4.func_78793_a(-3.0F, 15.0F, -8.0F);
			this.part4.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);
		}

		@Override
		public void func_225598_a_(final MatrixStack matrixStackIn, final IVertexBuilder bufferIn, final int packedLightIn, final int packedOverlayIn,
				final float red, final float green, final float blue, final float alpha) {
			// A new immutable list is built on every render call, and all seven parts get the same
			// matrix, light, overlay and colour values.
			ImmutableList.of(this.part4_1, this.part2_1, this.part3, this.part1, this.part3_1, this.part2, this.part4)
					.forEach(modelRenderer -> modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green,
							blue, alpha));
		}

		/**
		 * Overwrites all three angle fields of the given part at once and leaves its position
		 * alone.
		 */
		public void setRotateAngle(final ModelRenderer modelRenderer, final float x, final float y, final float z) {
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}

		@Override
		public void func_225597_a_(final Entity entity, final float limbSwing, final float limbSwingAmount, final float ageInTicks,
				final float netHeadYaw, final float headPitch) {
			// Only field_78795_f of four parts changes, and the others keep their angles. part2
			// and part2_1 take the same func_76134_b value at rate 1.0 with opposite signs: if it
			// gives 0.8 and limbSwingAmount is 0.5, part2 gets -0.4 and part2_1 gets 0.4. part3_1
			// adds a phase of pi to part3's rate-0.6662 argument, so it mirrors part3. When
			// limbSwingAmount is 0, all four angles become 0.
			this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * (-1 * limbSwingAmount);
			this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * limbSwingAmount;
			this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + (float) Math.PI) * limbSwingAmount;
			this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * (1 * limbSwingAmount);
		}
	}
}
