/*
 * Registers a small passive creature: it builds the entity type, stores its attributes after
 * common setup, and on the client ties a seven-box model and a fixed texture to that type. The
 * static entity field is set once in initElements and then read by the attribute setup, the
 * renderer factory, the packet constructor and breeding, so all of those depend on initElements
 * having run first. CustomEntity gives the behaviour: wandering, being tempted by and breeding
 * with apples, ignoring cactus damage, dropping gunpowder and never despawning. ModelBlockling
 * draws the boxes and swings four of them as the creature walks.
 */
package b.entity;

import b.BlocklingsCollectionModElements;

import com.google.common.collect.ImmutableList;
import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import java.util.function.Supplier;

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

@BlocklingsCollectionModElements.ModElement.Tag
public class BlocklingSearedCreeperEntity extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Raw type, null until initElements builds it; every other member reads the type from here.
	 */
	public static EntityType entity = null;

	public BlocklingSearedCreeperEntity(BlocklingsCollectionModElements instance) {
		super(instance, 573);
		// Registered on the mod event bus at construction, so the handler is listening before the
		// client's model registry event fires.
		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		// Creature classification with a 0.5 by 0.9 hitbox; the custom client factory lets the
		// client rebuild instances through the packet constructor below.
		entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE)
				.setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3)
				.setCustomClientFactory(CustomEntity::new).func_220321_a(0.5f, 0.9f)
				.func_206830_a("blockling_seared_creeper").setRegistryName("blockling_seared_creeper");
		// A supplier is stored rather than the value, so it yields whatever entity holds when the
		// list is read.
		elements.entities.add(() -> entity);
	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// Deferred to run after parallel setup; it reads entity, so initElements must already have
		// set it.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}

	private static class ModelRegisterHandler {

		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			// The anonymous renderer returns the same texture for every entity it draws; 0.5 is
			// the shadow radius.
			RenderingRegistry.registerEntityRenderingHandler(
					entity,
					renderManager -> new MobRenderer(
							renderManager,
							new ModelBlockling<>(),
							0.5f
					) {
						@Override
						public ResourceLocation func_110775_a(Entity entity) {
							return new ResourceLocation("blocklings_collection:textures/165_blockling_seared_creeper.png");
						}
					}
			);
		}
	}

	/**
	 * Define blockling entity attributes.
	 */
	private void setupAttributes() {
		// Starts from the mob defaults and overrides four values; each call returns the builder,
		// so the reassignment keeps the chain going.
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();

		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4D); // Movement speed

		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30D); // Health amount

		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0D); // Armor

		// Attack damage is set to 0.
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0D);

		// Stored per entity type, so every instance of this type shares these values.
		GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
	}

	/**
	 * Defines a blockling entity.
	 */
	public static class CustomEntity extends AnimalEntity {

		/**
		 * Ignores the packet contents and builds the entity from the static type.
		 */
		public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
			this(entity, world);
		}

		public CustomEntity(EntityType<CustomEntity> type, World world) {
			super(type, world);

			// Gives no experience, keeps the AI enabled and marks the entity persistent.
			this.field_70728_aV = 0;
			func_94061_f(false);
			func_110163_bv();
		}

		@Override
		public IPacket<?> func_213297_N() {
			// Forge's spawning packet names the type, so the client factory registered above can
			// rebuild the entity.
			return NetworkHooks.getEntitySpawningPacket(this);
		}

		@Override
		protected void func_184651_r() {
			super.func_184651_r();

			// Lower numbers take precedence when two goals need the same control flags.
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			// Tempted by an apple at speed 1; false means a player's sudden movement does not
			// scare it off.
			this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1, Ingredient.func_199804_a(new IItemProvider[]{new ItemStack(Items.field_151034_e, 1).func_77973_b()}), false));
			this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
			this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
			this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, (float) 0.5));
			this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));
			this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1));
		}

		@Override
		public CreatureAttribute func_70668_bt() {
			// Default creature attribute, so no undead- or arthropod-specific bonuses apply.
			return CreatureAttribute.field_223222_a_;
		}

		/**
		 * Never despawns.
		 */
		@Override
		public boolean func_213397_c(double distanceToClosestPlayer) {
			return false;
		}

		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
			// The normal drops come first, then one gunpowder is always added, whatever the
			// looting level or the cause of death.
			super.func_213333_a(source, looting, recentlyHitIn);

			func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}

		@Override
		public SoundEvent func_184639_G() {
			// Looked up by id in Forge's sound registry on every call.
			return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
		}

		@Override
		public SoundEvent func_184601_bQ(DamageSource damageSource) {
			return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
		}

		@Override
		public SoundEvent func_184615_bR() {
			return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
		}

		/**
		 * Ignore cactus damage.
		 */
		@Override
		public boolean func_70097_a(DamageSource source, float amount) {
			// Identity check against the shared cactus source; returning false reports that no
			// damage was taken, and every other source goes through normal handling.
			if (source == DamageSource.field_76367_g) {
				return false;
			}

			return super.func_70097_a(source, amount);
		}

		/**
		 * Create the child of a breeding pair.
		 */
		@Override
		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
			// The child is built from the static type, not from either parent.
			CustomEntity retval = (CustomEntity)entity.func_200721_a(serverWorld);

			// Runs the initial-spawn setup with the breeding reason, no spawn data and no NBT,
			// using the regional difficulty at the child's current position.
			retval.func_213386_a(
					serverWorld,
					serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())),
					SpawnReason.BREEDING,
					(ILivingEntityData)null, (CompoundNBT)null
			);

			return retval;
		}

		/**
		 * Breed with apples.
		 */
		@Override
		public boolean func_70877_b(ItemStack stack) {
			// A null stack counts as not being breeding food.
			if (stack == null) {
				return false;
			}

			// Only the item is compared, so a stack of 16 apples returns true and any other item
			// returns false.
			if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b()) {
				return true;
			}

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
			super();

			// A 64 by 32 texture; the two numbers given to each ModelRenderer are that part's u, v
			// offset within it.
			field_78090_t = 64;
			field_78089_u = 32;

			// Each part gets a pivot point and then a box drawn from that pivot with no inflation;
			// for example, part1 is a 13-unit cube whose pivot is at (-6, 9, -7), so it spans x
			// from -6 to 7.
			part4_1 = new ModelRenderer(this, 40, 6);
			part4_1.func_78793_a(1.5f, 15f, -8f);
			part4_1.func_228302_a_(0f, 0f, 0f, 2.5f, 5f, 2f, 0f, 0f, 0f);

			part2_1 = new ModelRenderer(this, 40, 0);
			part2_1.func_78793_a(-4f, 22f, -2f);
			part2_1.func_228302_a_(0f, 0f, 0f, 3f, 2f, 3f, 0f, 0f, 0f);

			part3 = new ModelRenderer(this, 53, 2);
			part3.func_78793_a(6.5f, 13f, -2f);
			part3.func_228302_a_(0f, 0f, 0f, 2f, 7f, 3f, 0f, 0f, 0f);

			part1 = new ModelRenderer(this, 0, 2);
			part1.func_78793_a(-6f, 9f, -7f);
			part1.func_228302_a_(0f, 0f, 0f, 13f, 13f, 13f, 0f, 0f, 0f);

			part3_1 = new ModelRenderer(this, 53, 14);
			part3_1.func_78793_a(-7.5f, 13f, -2f);
			part3_1.func_228302_a_(0f, 0f, 0f, 2f, 7f, 3f, 0f, 0f, 0f);

			part2 = new ModelRenderer(this, 0, 0);
			part2.func_78793_a(2f, 22f, -2f);
			part2.func_228302_a_(0f, 0f, 0f, 3f, 2f, 3f, 0f, 0f, 0f);

			part4 = new ModelRenderer(this, 1, 6);
			part4.func_78793_a(-3f, 15f, -8f);
			part4.func_228302_a_(0f, 0f, 0f, 2.5f, 5f, 2f, 0f, 0f, 0f);
		}

		@Override
		public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
			// All seven parts are drawn with the same light, overlay and colour; each part carries
			// the angles set in func_225597_a_.
			ImmutableList.of(part4_1, part2_1, part3, part1, part3_1, part2, part4).forEach((modelRenderer) -> {
				modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha);
			});
		}

		/**
		 * Helper to set the rotation of model parts.
		 */
		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y,
			float z) {
			// Angles are in radians about the X, Y and Z axes.
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}

		/**
		 * Sets rotation of limbs.
		 */
		@Override
		public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount,
			float ageInTicks, float netHeadYaw, float headPitch) {
			// part2 and part2_1 swing at the full limbSwing rate in opposite directions: with
			// limbSwing 0 and limbSwingAmount 0.5 they get -0.5 and 0.5 radians.
			part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0f)
				* -1.0f * limbSwingAmount;

			// part3 and part3_1 use the slower 0.6662 rate and are half a cycle apart, since cos(x
			// + π) = -cos(x); at limbSwing 0 and amount 1 they sit at 1 and -1 radians. An amount
			// of 0 leaves all four parts at 0.
			part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f)
				* 1.0f * limbSwingAmount;

			part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f
				+ (float) Math.PI)
				* 1.0f
				* limbSwingAmount;

			part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0f)
				* 1.0f * limbSwingAmount;
		}
	}
}
