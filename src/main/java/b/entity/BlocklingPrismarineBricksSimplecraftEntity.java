/*
 * Defines a creature entity type for the mod, gives it attribute values after common setup, and on
 * the client binds a renderer that draws a seven-box model with one fixed texture. initElements
 * builds the type into the static entity field. The attribute setup queued from init and the
 * renderer registration both read that field later, so both depend on initElements having filled
 * it first. CustomEntity carries the runtime behaviour: a replacement movement controller paired
 * with a swimmer path navigator, its goals, drops, sounds, damage and breeding hooks.
 * ModelBlockling builds its boxes once in its constructor and swings four of them from limb-swing
 * values each frame.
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
import net.minecraft.entity.ai.attributes.Attribute;
import net.minecraft.entity.ai.attributes.AttributeModifierMap;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.entity.ai.attributes.GlobalEntityTypeAttributes;
import net.minecraft.entity.ai.controller.MovementController;
import net.minecraft.entity.ai.goal.BreedGoal;
import net.minecraft.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.entity.ai.goal.LookRandomlyGoal;
import net.minecraft.entity.ai.goal.PanicGoal;
import net.minecraft.entity.ai.goal.RandomWalkingGoal;
import net.minecraft.entity.ai.goal.TemptGoal;
import net.minecraft.entity.ai.goal.WaterAvoidingRandomWalkingGoal;
import net.minecraft.entity.passive.AnimalEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.network.IPacket;
import net.minecraft.pathfinding.SwimmerPathNavigator;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.DamageSource;
import net.minecraft.util.IItemProvider;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.world.IWorldReader;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DeferredWorkQueue;
import net.minecraftforge.fml.client.registry.RenderingRegistry;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.network.FMLPlayMessages;
import net.minecraftforge.fml.network.NetworkHooks;
import net.minecraftforge.registries.ForgeRegistries;

@BlocklingsCollectionModElements.ModElement.Tag
public class BlocklingPrismarineBricksSimplecraftEntity extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Stays null until initElements runs. Renderer registration, attribute setup, the packet
	 * constructor and child creation in breeding all read it from here.
	 */
	public static EntityType entity = null;

	public BlocklingPrismarineBricksSimplecraftEntity(BlocklingsCollectionModElements instance) {
		super(instance, 1098);

		// The handler is registered on the mod event bus during construction, so its subscribed
		// method receives ModelRegistryEvent when that event fires.
		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		// CustomEntity::new serves as both the normal factory and the client factory, and the
		// client path enters through the packet constructor. Velocity updates are on, tracking
		// range is 10000 and update interval is 3. The same string goes to the final builder call
		// and to setRegistryName.
		entity = EntityType.Builder.<BlocklingPrismarineBricksSimplecraftEntity.CustomEntity>func_220322_a(BlocklingPrismarineBricksSimplecraftEntity.CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true)

				.setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(BlocklingPrismarineBricksSimplecraftEntity.CustomEntity::new).func_220321_a(0.5f, 0.9f)

				.func_206830_a("blockling_prismarine_bricks_simplecraft").setRegistryName("blockling_prismarine_bricks_simplecraft");
		// A supplier is added instead of the value, so whoever calls it gets whatever entity holds
		// at that moment.
		elements.entities.add(() -> entity);

	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// The attribute work is deferred through DeferredWorkQueue instead of running directly
		// inside the setup event handler.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}

	private static class ModelRegisterHandler {

		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			// Each renderer gets its own new ModelBlockling instance.
			RenderingRegistry.registerEntityRenderingHandler(BlocklingPrismarineBricksSimplecraftEntity.entity,
					renderManager -> new MobRenderer(renderManager, new b.entity.BlocklingPrismarineBricksSimplecraftEntity.ModelBlockling(), 0.5f) {

						// The argument is ignored, so every instance of this type uses the same
						// texture location.
						public ResourceLocation func_110775_a(Entity entity) {
							return new ResourceLocation("blocklings_collection:textures/338_blockling_prismarine_bricks_simplecraft.png");
						}
					});
		}
	}

	private void setupAttributes() {
		// Each builder call returns the builder, which is reassigned step by step. The attribute
		// set to 0.4 first is also read by the movement controller below to scale speed, so
		// changing it changes both walking and swimming movement.
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);
		ammma = ammma.func_233815_a_((Attribute) (Object) ForgeMod.SWIM_SPEED.get(), 0.4);
		// The finished map is stored under the static entity type, which must already have been
		// built by initElements.
		GlobalEntityTypeAttributes.put(b.entity.BlocklingPrismarineBricksSimplecraftEntity.entity, ammma.func_233813_a_());
	}

	public static class CustomEntity extends AnimalEntity {

		/**
		 * The packet contents are not read; the constructor only delegates with the static type
		 * and the world.
		 */
		public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
			this(b.entity.BlocklingPrismarineBricksSimplecraftEntity.entity, world);
		}

		public CustomEntity(EntityType<BlocklingPrismarineBricksSimplecraftEntity.CustomEntity> type, World world) {
			super(type, world);
			this.field_70728_aV = 0;

			func_94061_f(false);
			func_110163_bv();
			// The replacement controller runs each tick. After the upward nudge it steers only
			// while the action is MOVE_TO and the navigator's func_75500_f check is false.
			// Otherwise it sets the value used as speed to zero.
			this.field_70765_h = new MovementController(this) {

				@Override
				public void func_75641_c() {
					// rise slowly while in water
					if (CustomEntity.this.func_208600_a(FluidTags.field_206959_a))
						CustomEntity.this.func_213317_d(CustomEntity.this.func_213322_ci().func_72441_c(0, 0.005, 0));
					if (this.field_188491_h == MovementController.Action.MOVE_TO && !CustomEntity.this.func_70661_as().func_75500_f()) {
						double dx = this.field_75646_b - BlocklingPrismarineBricksSimplecraftEntity.CustomEntity.this.func_226277_ct_();
						double dy = this.field_75647_c - BlocklingPrismarineBricksSimplecraftEntity.CustomEntity.this.func_226278_cu_();
						double dz = this.field_75644_d - BlocklingPrismarineBricksSimplecraftEntity.CustomEntity.this.func_226281_cx_();
						// Dividing by the straight-line distance leaves dy as the vertical share
						// of the direction, between -1 and 1. For example, a target 3 blocks away
						// horizontally and 4 blocks up gives dy = 4 / 5 = 0.8.
						dy = dy / MathHelper.func_76133_a(dx * dx + dy * dy + dz * dz);
						// The target yaw is atan2(dz, dx) in degrees minus 90, passed with a limit
						// of 90 to func_75639_a. For example, dx = 0 and dz = 1 gives 90 - 90 = 0.
						BlocklingPrismarineBricksSimplecraftEntity.CustomEntity.this.field_70177_z = this.func_75639_a(BlocklingPrismarineBricksSimplecraftEntity.CustomEntity.this.field_70177_z,
								(float) (MathHelper.func_181159_b(dz, dx) * (double) (180F / (float) Math.PI)) - 90, 90);
						// The copy into field_70761_aq keeps it equal to the yaw that was just
						// set.
						BlocklingPrismarineBricksSimplecraftEntity.CustomEntity.this.field_70761_aq = BlocklingPrismarineBricksSimplecraftEntity.CustomEntity.this.field_70177_z;
						// The target is the requested speed times the attribute set to 0.4 in
						// setupAttributes, so a requested speed of 1.0 gives 0.4. The current
						// value is blended toward that target with factor 0.125.
						BlocklingPrismarineBricksSimplecraftEntity.CustomEntity.this.func_70659_e(MathHelper.func_219799_g(0.125f, BlocklingPrismarineBricksSimplecraftEntity.CustomEntity.this.func_70689_ay(),
								(float) (this.field_75645_e * BlocklingPrismarineBricksSimplecraftEntity.CustomEntity.this.func_233637_b_(Attributes.field_233821_d_))));
						// Vertical velocity grows by speed × dy × 0.1. With speed 0.4 and dy 0.8
						// that adds 0.032 per tick, so the entity climbs or dives toward the
						// target's height.
						BlocklingPrismarineBricksSimplecraftEntity.CustomEntity.this.func_213317_d(
								BlocklingPrismarineBricksSimplecraftEntity.CustomEntity.this.func_213322_ci().func_72441_c(0, BlocklingPrismarineBricksSimplecraftEntity.CustomEntity.this.func_70689_ay() * dy * 0.1, 0));
					} else {
						BlocklingPrismarineBricksSimplecraftEntity.CustomEntity.this.func_70659_e(0);
					}
				}
			};
			// A swimmer navigator is used instead of the default one, and it pairs with the
			// controller above.
			this.field_70699_by = new SwimmerPathNavigator(this, this.field_70170_p);
		}

		@Override
		public IPacket<?> func_213297_N() {
			// NetworkHooks builds a Forge spawn packet, so the client creates the entity through
			// the custom client factory and the packet constructor.
			return NetworkHooks.getEntitySpawningPacket(this);
		}

		@Override
		protected void func_184651_r() {
			super.func_184651_r();
			// Goals get priorities 1 to 7, and GoalSelector treats lower numbers as higher
			// priority.
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			// The tempt ingredient is the same item that func_70877_b accepts, so what lures the
			// entity and what that check matches agree.
			this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1, Ingredient.func_199804_a(new IItemProvider[] { new ItemStack(Items.field_151034_e, 1).func_77973_b() }), false));
			this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
			this.field_70714_bg.func_75776_a(5, new LeapAtTargetGoal(this, 0.5f));
			this.field_70714_bg.func_75776_a(6, new PanicGoal(this, 1.2));
			this.field_70714_bg.func_75776_a(7, new BreedGoal(this, 1));
		}

		@Override
		public CreatureAttribute func_70668_bt() {
			return CreatureAttribute.field_223222_a_;
		}

		@Override
		public boolean func_213397_c(double dist) {

			// Returns false for every distance.
			return false;
		}

		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean wasRecentlyHit) {
			// The parent's drops run first, then exactly one stack of Items.field_151016_H is
			// added on every call.
			super.func_213333_a(source, looting, wasRecentlyHit);

			func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}

		@Override
		public SoundEvent func_184639_G() {
			// All three sound methods look the sound up by registry name on each call, not once.
			return (SoundEvent) (Object) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));

		}

		@Override
		public SoundEvent func_184601_bQ(DamageSource ds) {
			return (SoundEvent) (Object) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));

		}

		@Override
		public SoundEvent func_184615_bR() {
			return (SoundEvent) (Object) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_death"));

		}

		@Override
		public boolean func_70097_a(DamageSource source, float amount) {
			// This one source is matched by identity and refused with false before the parent sees
			// it. Every other source goes to the parent unchanged.
			if (source == DamageSource.field_76369_e)
				return false;
			return super.func_70097_a(source, amount);
		}

		@Override
		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
			// The child is created from the static type and not from the parent's own type. It is
			// then initialized with SpawnReason.BREEDING, null data and null NBT, using the value
			// serverWorld.func_175649_E gives for its block position.
			CustomEntity retval = (CustomEntity) b.entity.BlocklingPrismarineBricksSimplecraftEntity.entity.func_200721_a(serverWorld);
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
			return retval;
		}

		public boolean func_70877_b(ItemStack stack) {
			// Null input returns false. The match compares only the item, so stack count and NBT
			// do not matter.
			if (stack == null)
				return false;
			if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
				return true;
			return false;
		}

		@Override
		public boolean func_70648_aU() {
			// Returns true unconditionally.
			return true;
		}

		@Override
		public boolean func_205019_a(IWorldReader worldreader) {
			// The result comes directly from the world reader's check for this entity against the
			// shape built from its bounding box.
			return worldreader.func_195585_a(this, VoxelShapes.func_197881_a(this.func_174813_aQ()));
		}

		@Override
		public boolean func_96092_aw() {
			// Returns false unconditionally.
			return false;
		}

	}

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

			// Every part follows the same three steps: it is created against this model with
			// texture offsets, then given two calls with its numbers. Adding a part means adding a
			// field, these steps, and an entry in the render list.
			part4_1 = new ModelRenderer(this, 40, 6);
			part4_1.func_78793_a(1.5F, 15.0F, -8.0F);
			part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);

			part2_1 = new ModelRenderer(this, 40, 0);
			part2_1.func_78793_a(-4.0F, 22.0F, -2.0F);
			part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			part3 = new ModelRenderer(this, 53, 2);
			part3.func_78793_a(6.5F, 13.0F, -2.0F);
			part3.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			part1 = new ModelRenderer(this, 0, 2);
			part1.func_78793_a(-6.0F, 9.0F, -7.0F);
			part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 13.0F, 0.0F, 0.0F, 0.0F);

			part3_1 = new ModelRenderer(this, 53, 14);
			part3_1.func_78793_a(-7.5F, 13.0F, -2.0F);
			part3_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			part2 = new ModelRenderer(this, 0, 0);
			part2.func_78793_a(2.0F, 22.0F, -2.0F);
			part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			part4 = new ModelRenderer(this, 1, 6);
			part4.func_78793_a(-3.0F, 15.0F, -8.0F);
			part4.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);
		}

		@Override
		public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
			// Parts are drawn in this fixed list order, with light, overlay and colour passed
			// through unchanged. A part missing from this list is never drawn.
			ImmutableList.of(part4_1, part2_1, part3, part1, part3_1, part2, part4).forEach(modelRenderer -> modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha));
		}

		/**
		 * Writes all three rotation fields of the given part in one call.
		 */
		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}

		@Override
		public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
			// part2 and part2_1 get the same function value with opposite signs, so they always
			// mirror each other. part3 and part3_1 use frequency 0.6662 with a 3.1415927 phase
			// gap, so they alternate. Every swing scales with limbSwingAmount, so at zero the four
			// parts stay at rest. part1, part4 and part4_1 are never rotated here.
			this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F * limbSwingAmount;
			this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * limbSwingAmount;
			this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + 3.1415927F) * limbSwingAmount;
			this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;
		}
	}
}
