/*
 * Defines a creature entity for the mod: its entity type, default attribute values, AI goals,
 * sounds and breeding, plus a client-only block-shaped model and renderer. initElements builds the
 * type and stores it in the static entity field, which the constructors, setupAttributes, the
 * renderer registration and the offspring factory all read. For that reason initElements has to
 * run before any of them, and entity stays null until it does. Attributes are registered later
 * through the common setup event, and models are registered through a handler placed on the mod
 * event bus at construction.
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
public class BlocklingPurpurBlockEntity extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Single shared type for this entity, set once by initElements and read everywhere else in the
	 * file.
	 */
	public static EntityType entity = null;
	/**
	 * Registers the model handler on the mod event bus during construction, so it is listening
	 * before the client model registration event fires.
	 */
	public BlocklingPurpurBlockEntity(BlocklingsCollectionModElements instance) {
		super(instance, 306);
		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
	}

	/**
	 * Builds the type with CustomEntity::new as both the normal and the client factory, velocity
	 * updates on, tracking range 10000 and update interval 3, then names and registers it.
	 */
	@Override
	public void initElements() {
		entity = (EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3)
					.setCustomClientFactory(CustomEntity::new)
					.func_220321_a(0.5f, 0.9f)).func_206830_a("blockling_purpur_block")
						.setRegistryName("blockling_purpur_block");
		// The supplier reads the static field when it is called, so it hands back the type built
		// above, not a value captured earlier.
		elements.entities.add(() -> entity);
	}

	/**
	 * Queues setupAttributes through DeferredWorkQueue rather than calling it directly inside the
	 * setup handler.
	 */
	@Override
	public void init(FMLCommonSetupEvent event) {
		DeferredWorkQueue.runLater(this::setupAttributes);
	}

	/**
	 * Client-only link from the entity type to a MobRenderer that uses ModelBlockling with a 0.5f
	 * argument.
	 */
	private static class ModelRegisterHandler {
		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			RenderingRegistry.registerEntityRenderingHandler(entity, 
				manager -> new MobRenderer(manager, new ModelBlockling(), 0.5f) {
					// Returns the same fixed texture path for every entity, whatever argument is
					// passed.
					@Override
					public ResourceLocation func_110775_a(Entity entity) {
						return new ResourceLocation("blocklings_collection:textures/87_blockling_purpur_block.png");
					}
				}
			);
		}
	}

	/**
	 * Starts from the MobEntity base builder and overrides four attribute values (0.4, 30, 0, 0);
	 * each call returns the builder, which is why it is reassigned each time.
	 */
	private void setupAttributes() {
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);
		// Builds the map and stores it under entity, so entity must already be set here.
		GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
	}
	public static class CustomEntity extends AnimalEntity {
		/**
		 * Client-side path: spawn packets are built with NetworkHooks below, and the client
		 * factory set in initElements routes them here, ignoring the packet and using the shared
		 * type.
		 */
		public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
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

		/**
		 * Adds eight goals at priorities 1 to 8 on top of the base goals; in a goal selector a
		 * lower number takes precedence when goals compete.
		 */
		@Override
		protected void func_184651_r() {
			super.func_184651_r();
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			// The tempt item is Items.field_151034_e, the same item that func_70877_b accepts.
			this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1, Ingredient.func_199804_a(new ItemStack(Items.field_151034_e, 1).func_77973_b()), false));
			this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
			this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
			this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, 0.5f));
			this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));
			this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1));
		}

		@Override
		public CreatureAttribute func_70668_bt() {
			return CreatureAttribute.field_223222_a_;
		}

		/**
		 * Returns false for every distance, so the answer never depends on how near a player is.
		 */
		@Override
		public boolean func_213397_c(double distanceToClosestPlayer) {
			return false;
		}

		/**
		 * After the base handling, passes one extra stack of Items.field_151016_H to
		 * func_199701_a_.
		 */
		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
			super.func_213333_a(source, looting, recentlyHitIn);
			this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}

		/**
		 * Each sound getter builds a new ResourceLocation and looks it up in the sound registry on
		 * every call; the damage source argument of the next getter is ignored.
		 */
		public SoundEvent func_184639_G() {
			return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
		}

		public SoundEvent func_184601_bQ(DamageSource ds) {
			return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
		}

		public SoundEvent func_184615_bR() {
			return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
		}

		/**
		 * One damage source is rejected by identity and returns false before the base class sees
		 * it; every other source goes to super.
		 */
		@Override
		public boolean func_70097_a(DamageSource source, float amount) {
			if (source == DamageSource.field_188407_q)
				return false;
			return super.func_70097_a(source, amount);
		}

		/**
		 * Ignores the partner argument and creates a fresh CustomEntity from the shared type, then
		 * calls func_213386_a with SpawnReason.BREEDING, the difficulty at the new entity's
		 * position and null data and NBT.
		 */
		@Override
		public AgeableEntity func_241840_a(ServerWorld serverWorld , AgeableEntity ageable) {
			CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld); 
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
			return retval;
		}

		/**
		 * Null gives false; otherwise only a stack whose item is Items.field_151034_e gives true,
		 * regardless of count.
		 */
		@Override
		public boolean func_70877_b(ItemStack stack) {
			if (stack == null) {
				return false;
			}
			if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b()) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Seven boxes; all the geometry is set in the constructor, and only four parts are moved by
	 * func_225597_a_.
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

			part4_1 = new ModelRenderer(this);
			part4_1.func_78793_a(1.5F, 15.0F, -8.0F);
			part4_1.func_78784_a(40, 6).func_228303_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, false);

			part2_1 = new ModelRenderer(this);
			part2_1.func_78793_a(-4.0F, 22.0F, -2.0F);
			part2_1.func_78784_a(40, 0).func_228303_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, false);

			part3 = new ModelRenderer(this);
			part3.func_78793_a(6.5F, 13.0F, -2.0F);
			part3.func_78784_a(53, 2).func_228303_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, false);

			part1 = new ModelRenderer(this);
			part1.func_78793_a(-6.0F, 9.0F, -7.0F);
			part1.func_78784_a(0, 2).func_228303_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 13.0F, 0.0F, false);

			part3_1 = new ModelRenderer(this);
			part3_1.func_78793_a(-7.5F, 13.0F, -2.0F);
			part3_1.func_78784_a(53, 14).func_228303_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, false);

			part2 = new ModelRenderer(this);
			part2.func_78793_a(2.0F, 22.0F, -2.0F);
			part2.func_78784_a(0, 0).func_228303_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, false);

			part4 = new ModelRenderer(this);
			part4.func_78793_a(-3.0F, 15.0F, -8.0F);
			part4.func_78784_a(1, 6).func_228303_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, false);
		}

		@Override
		public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
			// Draws every part in this fixed order with the same light, overlay and colour
			// arguments; a part left out of this list would not be drawn.
			ImmutableList.of(part4_1, part2_1, part3, part1, part3_1, part2, part4).forEach((modelRenderer) -> {
				modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha);
			});
		}
		/**
		 * Writes the three rotation fields of the given part directly.
		 */
		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}
		/**
		 * part2 and part2_1 get the same term with opposite signs, and part3_1 uses part3's input
		 * shifted by PI, so each pair swings in opposition; all four are scaled by f1, so with f1
		 * = 0 every value is 0.
		 */
		@Override
		public void func_225597_a_(Entity e, float f, float f1, float f2, float f3, float f4) {
			this.part2.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * -1.0F * f1;
			this.part3.field_78795_f = MathHelper.func_76134_b(f * 0.6662F) * 1.0F * f1;
			// Example at f = 0 with f1 = 1: func_76134_b(0) times 1 for part3, and
			// func_76134_b(PI) for part3_1.
			this.part3_1.field_78795_f = MathHelper.func_76134_b(f * 0.6662F + (float) Math.PI) * 1.0F * f1;
			this.part2_1.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * 1.0F * f1;
		}
	}
}
