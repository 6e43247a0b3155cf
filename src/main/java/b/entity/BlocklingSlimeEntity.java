/*
 * Registers a mod entity type named blockling_slime with its attributes, client renderer, model
 * and animal behaviour. The constructor subscribes a client-only handler that pairs the type with
 * a MobRenderer over ModelBlockling_slime and one fixed texture. initElements builds the
 * EntityType and hands a supplier to the shared element list; init defers setupAttributes until
 * common setup. Everything reads the static entity field, so initElements has to run before
 * renderer registration, attribute setup, client spawning or breeding.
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

@BlocklingsCollectionModElements.ModElement.Tag
public class BlocklingSlimeEntity extends BlocklingsCollectionModElements.ModElement {

	/**
	 * Null until initElements assigns it; every later user in this file reads it directly with no
	 * null check.
	 */
	public static EntityType entity = null;

	public BlocklingSlimeEntity(BlocklingsCollectionModElements instance) {

		// The fixed number goes straight to the base class; nothing else here uses it.
		super(instance, 527);

		// Registers a separate handler instance so that only its @SubscribeEvent method is found
		// on the mod event bus.
		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());

	}

	@Override
	public void initElements() {

		// One factory reference serves both normal creation and client spawn packets; the packet
		// constructor reads this same field, so spawning depends on this assignment. The string id
		// equals the registry name.
		entity = EntityType.Builder.<BlocklingSlimeEntity.CustomEntity>func_220322_a(BlocklingSlimeEntity.CustomEntity::new, EntityClassification.CREATURE)
				.setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(BlocklingSlimeEntity.CustomEntity::new)
				.func_220321_a(0.5F, 0.9F).func_206830_a("blockling_slime").setRegistryName("blockling_slime");

		// Storing a supplier means the field is read when the list's consumer calls get, not now.
		elements.entities.add(() -> entity);

	}

	@Override
	public void init(FMLCommonSetupEvent event) {

		// Deferred through Forge's queue so the global attribute write runs on the main thread
		// instead of during parallel setup.
		DeferredWorkQueue.runLater(this::setupAttributes);

	}

	private static class ModelRegisterHandler {

		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {

			// Every renderer built by this factory gets its own ModelBlockling_slime and shadow
			// size 0.5, and returns one texture path for every instance.
			RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> new MobRenderer(renderManager, new ModelBlockling_slime(), 0.5f) {

				@Override
				public ResourceLocation func_110775_a(Entity entity) {
					return new ResourceLocation("blocklings_collection:textures/259_blockling_slime.png");
				}

			});

		}

	}

	private void setupAttributes() {

		// The base mob builder gets four overrides, 0.2, 30, 0 and 0; each call returns the
		// builder, which is reassigned to keep the chain.
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.2);
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);

		// Must run after initElements because it reads the static type; the built map is stored
		// globally under it.
		GlobalEntityTypeAttributes.put(BlocklingSlimeEntity.entity, ammma.func_233813_a_());

	}

	/**
	 * A six-box model; the constructor places each box, the render method draws all six in a fixed
	 * order, and only part2 and part2_1 are animated.
	 */
	@OnlyIn(value = Dist.CLIENT)
	public static class ModelBlockling_slime<T extends Entity> extends EntityModel<T> {

		public ModelRenderer part1;
		public ModelRenderer part2;
		public ModelRenderer part2_1;
		public ModelRenderer part3;
		public ModelRenderer part4;
		public ModelRenderer part4_1;

		public ModelBlockling_slime() {

			field_78090_t = 64;
			field_78089_u = 32;

			// part1, the 13 by 13 by 13 box, spans x -6 to 7, and the paired boxes mirror about
			// its middle x = 0.5: part4 covers -4.5 to -1.5 and part4_1 covers 2.5 to 5.5; part3
			// is a single 2 by 2 by 2 box with no partner.
			part2 = new ModelRenderer(this, 0, 0);
			part2.func_78793_a(2.0F, 22.0F, -2.0F);
			part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			part3 = new ModelRenderer(this, 53, 14);
			part3.func_78793_a(1.0F, 17.5F, -7.5F);
			part3.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 2.0F, 2.0F, 0.0F, 0.0F, 0.0F);

			part4_1 = new ModelRenderer(this, 40, 6);
			part4_1.func_78793_a(2.5F, 13.5F, -8.5F);
			part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 3.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			part2_1 = new ModelRenderer(this, 40, 0);
			part2_1.func_78793_a(-4.0F, 22.0F, -2.0F);
			part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			part4 = new ModelRenderer(this, 0, 6);
			part4.func_78793_a(-4.5F, 13.5F, -8.5F);
			part4.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 3.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			part1 = new ModelRenderer(this, 0, 2);
			part1.func_78793_a(-6.0F, 9.0F, -7.0F);
			part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 13.0F, 0.0F, 0.0F, 0.0F);

		}

		@Override
		public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {

			// Draw order follows this list, with identical light, overlay and colour for each box;
			// a box missing from the list would not be rendered.
			ImmutableList.of(part2, part3, part4_1, part2_1, part4, part1)
					.forEach(modelRenderer -> modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha));

		}

		/**
		 * Sets all three angles of the given part in one call; the x value shares the field that
		 * the animation method overwrites each frame.
		 */
		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {

			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
			
		}

		@Override
		public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {

			// Both lines use the same argument with factors -1 and 1, so part2's angle is always
			// the negation of part2_1's; a limbSwingAmount of 0 leaves both at 0.
			part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F * limbSwingAmount;
			part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;
			
		}

	}

	/**
	 * Both constructors end in the two-argument one, and the game calls the overrides below for
	 * goals, sounds, drops, damage and breeding.
	 */
	public static class CustomEntity extends AnimalEntity {

		public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {

			// The packet's contents are ignored; the type comes from the static field, which must
			// be set before the packet arrives.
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

			// Using Forge's spawn packet makes the client construct the entity through the custom
			// client factory registered in initElements.
			return NetworkHooks.getEntitySpawningPacket(this);

		}

		@Override
		protected void func_184651_r() {

			// super's goals come first; the eight added here use priorities 1 to 8, and a lower
			// number wins when goals compete, so walking at 1 beats panic at 7.
			super.func_184651_r();
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			// Built from the same item func_70877_b checks, so the luring item and the accepted
			// item stay the same.
			this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1, Ingredient.func_199804_a(new IItemProvider[] {new ItemStack(Items.field_151034_e, 1).func_77973_b()}), false));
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

			// false is returned for any distance.
			return false;
			
		}

		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {

			// super's drops are produced first; one extra one-count stack follows on every call.
			super.func_213333_a(source, looting, recentlyHitIn);
			this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
			
		}

		@Override
		public SoundEvent func_184639_G() {

			// Each call builds a fresh ResourceLocation and looks it up in the sound registry;
			// these ids match those of the blue variant.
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

		@Override
		public boolean func_70097_a(DamageSource source, float amount) {

			// A reference comparison against one shared DamageSource constant; only that source is
			// refused with false, all others go to super.
			if (source == DamageSource.field_76379_h)
				return false;
			
			return super.func_70097_a(source, amount);
			
		}

		@Override
		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {

			// The child is created from the static type and initialized with SpawnReason.BREEDING
			// and null data and NBT; the partner argument is unused.
			CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
			
			return retval;
			
		}

		@Override
		public boolean func_70877_b(ItemStack stack) {

			// Guards func_77973_b against a null stack; after that, true only when the item is the
			// same object as that of a fresh one-count stack of Items.field_151034_e.
			if (stack == null)
				return false;
			
			if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
				return true;
			
			return false;
			
		}

	}

}
