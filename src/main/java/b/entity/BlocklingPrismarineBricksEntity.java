/*
 * Builds and registers one creature entity type, along with its attributes, its client renderer
 * and its model. The constructor hooks a model-registration handler onto the mod event bus.
 * initElements builds the EntityType into the static field entity and adds a supplier for it. init
 * queues setupAttributes, which stores an attribute map for that same type. CustomEntity holds the
 * creature's goals, drops, sounds and a swimming controller, and ModelBlockling draws seven parts
 * and swings four of them. The renderer, the attribute step and the packet constructor all read
 * entity, so initElements must have run before any of them.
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
public class BlocklingPrismarineBricksEntity extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Stays null until initElements runs; each later reader depends on that order.
	 */
	public static EntityType entity = null;
	public BlocklingPrismarineBricksEntity(BlocklingsCollectionModElements instance) {
		super(instance, 303);
		// The handler is an instance, so its non-static registerModels is the method the bus
		// calls.
		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		// Tracking range 10000 and update interval 3 are passed to the builder, along with the
		// floats 0.5 and 0.9 and the id "blockling_prismarine_bricks", which is used both as the
		// builder string and as the registry name.
		entity = (EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE)
				.setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3)
				.setCustomClientFactory(CustomEntity::new).func_220321_a(0.5f, 0.9f)
				.func_206830_a("blockling_prismarine_bricks").setRegistryName("blockling_prismarine_bricks"));
		// The supplier reads entity when called, not when added, so it yields whatever the field
		// holds at that time.
		elements.entities.add(() -> entity);
	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// Deferred to run later, after common setup, because GlobalEntityTypeAttributes.put needs
		// the entity type built earlier by initElements.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}

	private static class ModelRegisterHandler {
		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			RenderingRegistry.registerEntityRenderingHandler(entity,
					renderManager -> new MobRenderer(renderManager, new ModelBlockling(), 0.5f) {
						public ResourceLocation func_110775_a(Entity entity) {
							return new ResourceLocation("blocklings_collection:textures/86_blockling_prismarine_bricks.png");
						}
					});
		}
	}

	private void setupAttributes() {
		// Starts from the MobEntity base map, then overrides four attributes with 0.4, 30, 0 and
		// 0, and sets the Forge swim speed to 0.4 before building and storing the map.
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);
		ammma = ammma.func_233815_a_(ForgeMod.SWIM_SPEED.get(), 0.4);
		GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
	}
	public static class CustomEntity extends AnimalEntity {
		public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
			// Used by the client spawn factory; it ignores the packet and relies on the static
			// entity type already being set.
			this(entity, world);
		}

		public CustomEntity(EntityType<CustomEntity> type, World world) {
			super(type, world);
			field_70728_aV = 0;
			func_94061_f(false);
			func_110163_bv();
			// Swimming movement: drifts slightly upward in water and steers towards the move target
			this.field_70765_h = new MovementController(this) {
				@Override
				public void func_75641_c() {
					// In the tagged fluid, it adds 0.005 to the vertical motion on every tick,
					// whether or not a move is in progress.
					if (CustomEntity.this.func_208600_a(FluidTags.field_206959_a)) {
						CustomEntity.this.func_213317_d(CustomEntity.this.func_213322_ci().func_72441_c(0.0D, 0.005D, 0.0D));
					}

					// Steering happens only while a move target is set and the navigator check
					// passes; otherwise the else branch sets the value passed to func_70659_e to
					// 0.
					if (this.field_188491_h == MovementController.Action.MOVE_TO
							&& !CustomEntity.this.func_70661_as().func_75500_f()) {
						double dx = this.field_75646_b - CustomEntity.this.func_226277_ct_();
						double dy = this.field_75647_c - CustomEntity.this.func_226278_cu_();
						double dz = this.field_75644_d - CustomEntity.this.func_226281_cx_();

						// Turns dy into its share of the straight-line distance; for dx=3, dy=4,
						// dz=0 the distance is 5, so dy becomes 0.8.
						dy = dy / (double) MathHelper.func_76133_a(dx * dx + dy * dy + dz * dz);
						// The target yaw is the func_181159_b(dz, dx) angle converted from radians
						// to degrees by 180/PI, less 90; func_75639_a receives the current yaw,
						// that target and 90.
						CustomEntity.this.field_70177_z = this.func_75639_a(CustomEntity.this.field_70177_z,
								(float) (MathHelper.func_181159_b(dz, dx) * (double) (180F / (float) Math.PI)) - 90.0F, 90.0F);
						// Keeps field_70761_aq equal to the new yaw.
						CustomEntity.this.field_70761_aq = CustomEntity.this.field_70177_z;
						CustomEntity.this.func_70659_e(MathHelper.func_219799_g(0.125F, CustomEntity.this.func_70689_ay(),
								(float) (this.field_75645_e * CustomEntity.this.func_233637_b_(Attributes.field_233821_d_))));
						// The vertical push scales with the current speed and the normalized dy;
						// with a speed of 0.4 and dy 0.8, it adds 0.032 to upward motion.
						CustomEntity.this.func_213317_d(
								CustomEntity.this.func_213322_ci().func_72441_c(0.0D,
										CustomEntity.this.func_70689_ay() * dy * 0.1D, 0.0D));
					} else {
						CustomEntity.this.func_70659_e(0.0F);
					}
				}
			};
			// A swimmer navigator is paired with the custom controller. Its paths run through
			// water.
			this.field_70699_by = new SwimmerPathNavigator(this, this.field_70170_p);
		}

		/**
		 * Uses the Forge spawning packet so the custom client factory registered in initElements
		 * can build the entity on the client.
		 */
		public IPacket<?> func_213297_N() {
			return NetworkHooks.getEntitySpawningPacket(this);
		}

		@Override
		protected void func_184651_r() {
			super.func_184651_r();
			// Lower priority numbers are preferred by the goal selector, so random walking at 1
			// comes ahead of the water-avoiding walk at 2.
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			// The tempt item is the same item that func_70877_b accepts, so the item that lures
			// the creature is also the one it accepts.
			this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1, Ingredient.func_199804_a(
					new IItemProvider[] { new ItemStack(Items.field_151034_e, 1).func_77973_b() }),
					false));
			this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
			this.field_70714_bg.func_75776_a(5, new LeapAtTargetGoal(this, (float) 0.5));
			this.field_70714_bg.func_75776_a(6, new PanicGoal(this, 1.2));
			this.field_70714_bg.func_75776_a(7, new BreedGoal(this, 1));
		}
		@Override
		public CreatureAttribute func_70668_bt() {
			return CreatureAttribute.field_223222_a_;
		}
		
		@Override
		public boolean func_213397_c(double distanceToClosestPlayer) {
			return false;
		}
	
		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
			super.func_213333_a(source, looting, recentlyHitIn);
			// Adds exactly one stack of this item after the inherited drops; the looting level
			// does not change it.
			this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}
		
	
		public SoundEvent func_184639_G() {
			// Each call looks the sound up again in the Forge registry by its fixed location.
			return ForgeRegistries.SOUND_EVENTS
					.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
		}
	
		public SoundEvent func_184601_bQ(DamageSource ds) {
			return ForgeRegistries.SOUND_EVENTS
					.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
		}
	
		public SoundEvent func_184615_bR() {
			return ForgeRegistries.SOUND_EVENTS
					.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
		}
	
		@Override
		public boolean func_70097_a(DamageSource source, float amount) {
			// Only this one damage source is refused; every other source goes to the inherited
			// handling.
			if (source == DamageSource.field_76369_e)
				return false;
			return super.func_70097_a(source, amount);
		}
	
		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
			// The offspring is created from the static entity type and initialized with
			// SpawnReason.BREEDING, using the local difficulty at its own position and no extra
			// data or NBT.
			CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())),
					SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
			return retval;
		}
	
		public boolean func_70877_b(ItemStack stack) {
			// A null stack returns false; otherwise only the item is compared, so a stack of any
			// size matches.
			if (stack == null)
				return false;
			if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
				return true;
			return false;
		}
		public boolean func_70648_aU() {
			return true;
		}
	
		public boolean func_205019_a(IWorldReader worldreader) {
			// Passes this entity and a shape built from its func_174813_aQ box to the reader's
			// func_195585_a check.
			return worldreader.func_195585_a(this, VoxelShapes.func_197881_a(func_174813_aQ()));
		}
	
		public boolean func_96092_aw() {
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
	        // The two texture dimensions are set to 64 and 32 before any part is created, since
	        // each part's offsets are given within that texture.
	        field_78090_t = 64;
	        field_78089_u = 32;

	        // The two ints in each ModelRenderer constructor are texture offsets; the three calls
	        // per part then set its offset, its position and its box size, with part1 being the
	        // 13-unit body.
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
	    	// Draws all seven parts in this fixed order, each with the same light, overlay and
	    	// color values.
	    	ImmutableList.of(part4_1, part2_1, part3, part1, part3_1, part2, part4)
			        .forEach(modelRenderer -> modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn,
			                packedOverlayIn, red, green, blue, alpha));
	    }
	    public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
	        // Writes x, y and z straight into the part's three rotation fields.
	        modelRenderer.field_78795_f = x;
	        modelRenderer.field_78796_g = y;
	        modelRenderer.field_78808_h = z;
	    }
	    @Override
	    public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
	        // part2 and part2_1 use the same input with opposite signs, so they mirror each other:
	        // if func_76134_b returns 0.5 and limbSwingAmount is 0.8, part2 gets -0.4 and part2_1
	        // gets 0.4.
	        this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * (1.0F)) * -1.0F * limbSwingAmount;
	        this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * limbSwingAmount;
	        // part3_1 adds PI to the same 0.6662 input used by part3, putting it half a cycle from
	        // part3.
	        this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + (float)Math.PI) * limbSwingAmount;
	        this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * (1.0F)) * (1.0F) * limbSwingAmount;
	    }
	}
}
