/*
 * Defines a creature entity type registered as "blockling_spawner_old", with its goals, sounds,
 * damage rules, breeding and a seven-part client model. initElements builds the EntityType into
 * the static field entity, and every later step reads that field: the common-setup callback queues
 * setupAttributes, the model event binds the renderer, and CustomEntity's packet constructor takes
 * its type from it. CustomEntity holds behaviour, while ModelBlockling holds the geometry and limb
 * swing, drawn by an anonymous MobRenderer with a fixed texture.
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
import net.minecraftforge.registries.ForgeRegistries;

@BlocklingsCollectionModElements.ModElement.Tag
public class BlocklingSpawnerOldEntity extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Null until initElements runs. The registry supplier, setupAttributes, the renderer binding
	 * and CustomEntity's packet constructor all read it, so each depends on initElements having
	 * run first.
	 */
	public static EntityType entity = null;
	public BlocklingSpawnerOldEntity(BlocklingsCollectionModElements instance) {
		super(instance, 1394);
		// Registered on the mod event bus at construction so that registerModels receives
		// ModelRegistryEvent from that bus.
		FMLJavaModLoadingContext.get().getModEventBus().register(new BlocklingSpawnerOldEntity.ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		// CustomEntity::new fills both factory roles: the builder's factory matches the
		// (EntityType, World) constructor and the custom client factory matches the (SpawnEntity,
		// World) one. Tracking range 10000 and update interval 3 are passed straight to the Forge
		// builder.
		entity = (EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE)
				.setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3)
				.setCustomClientFactory(CustomEntity::new).func_220320_c().func_220321_a(0.5f, 0.9f)).func_206830_a("blockling_spawner_old")
				.setRegistryName("blockling_spawner_old");
		// Adds a supplier rather than the value, so the field is read only when the supplier is
		// called.
		elements.entities.add(() -> entity);
	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// Queued rather than run here; setupAttributes writes into the shared
		// GlobalEntityTypeAttributes map and needs entity to be built already.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}

	private static class ModelRegisterHandler {
		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			// Each render manager gets a fresh MobRenderer with a new ModelBlockling and 0.5 as
			// its third argument; the texture override ignores its entity argument and always
			// returns the same file.
			RenderingRegistry.registerEntityRenderingHandler(entity,
					renderManager -> new MobRenderer(renderManager, new ModelBlockling(), 0.5f) {
						@Override
						public ResourceLocation func_110775_a(Entity entity) {
							return new ResourceLocation(
									"blocklings_collection:textures/435_blockling_spawner_old.png");
						}
					});
		}
	}

	private void setupAttributes() {
		// Starts from MobEntity's base attribute builder and overrides four attributes,
		// reassigning each call's return value so the chain stays on the returned builder; the
		// built map is stored under the static entity type.
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);
		GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
	}
	public static class CustomEntity extends AnimalEntity {

		public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
			// Uses the static entity type and nothing from the packet, so a client-side spawn only
			// works once initElements has set entity.
			this(entity, world);
		}

		public CustomEntity(EntityType<CustomEntity> type, World world) {
			super(type, world);
			// Runs for both constructors, since the packet constructor delegates here.
			field_70728_aV = 0;
			func_94061_f(false);
			func_110163_bv();
		}

		@Override
		public IPacket<?> func_213297_N() {
			// Uses Forge's spawn packet, which lets the client build the entity through the custom
			// client factory set in initElements.
			return NetworkHooks.getEntitySpawningPacket(this);
		}

		@Override
		protected void func_184651_r() {
			// Superclass goals are added first, then eight more numbered 1 to 8 in listing order.
			// The tempt goal and func_70877_b both build a one-item stack of Items.field_151034_e
			// and take its item, so they react to the same item.
			super.func_184651_r();
			 this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8D));
			 this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8D));
			 this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1.0D, Ingredient.func_199804_a(new ItemStack(Items.field_151034_e, 1).func_77973_b()), false));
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
			// Always false, whatever distance is passed in.
			return false;
		}

		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
			// After the superclass handling, hands a new one-item stack of Items.field_151016_H to
			// func_199701_a_ on every call, regardless of the looting and recentlyHitIn values.
			super.func_213333_a(source, looting, recentlyHitIn);
			 this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));


		}

		@Override
		public SoundEvent func_184639_G() {
			// Each sound is looked up by name in the Forge sound registry on every call, so the
			// three names must match registered sound events.
			return ForgeRegistries.SOUND_EVENTS
					.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
		}

		@Override
		public SoundEvent func_184601_bQ(DamageSource ds) {
			return ForgeRegistries.SOUND_EVENTS
					.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
		}

		@Override
		public SoundEvent func_184615_bR() {
			return ForgeRegistries.SOUND_EVENTS
					.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
		}
		@Override
		public boolean func_70097_a(DamageSource source, float amount) {
			// Returns false without calling the superclass when the source's func_76364_f is a
			// PotionEntity or when the source is the DamageSource.field_180137_b constant; every
			// other source goes to the superclass, which decides the result.
			if(source.func_76364_f() instanceof PotionEntity)
				return false;
			if(source==DamageSource.field_180137_b)
				return false;
			return super.func_70097_a(source, amount);
		}
		@Override
		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
			// Builds the offspring from the static entity type, so the cast to CustomEntity holds
			// because that type was built with CustomEntity::new. It then calls func_213386_a with
			// SpawnReason.BREEDING, the value serverWorld.func_175649_E gives for the new entity's
			// block position, and null data and NBT.
			CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData)null, (CompoundNBT)null);
			return retval;
		}
		public boolean func_70877_b(ItemStack stack)
	      {
			// A null stack is rejected before any method is called on it. Otherwise only the items
			// are compared, so stack size and any other stack data do not affect the answer.
			if (stack == null) {
				return false;
			}
	         if(new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
	         return true;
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
	        field_78090_t = 64;
	        field_78089_u = 32;

	        // Every part follows the same pattern: a ModelRenderer with two texture offsets, a
	        // position from func_78793_a, then a single box from func_228302_a_.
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
	        // Draws all seven parts in a fixed order, passing each the same light, overlay and
	        // colour arguments; a new list is built on every call.
	        ImmutableList.of(part4_1, part2_1, part3, part1, part3_1, part2, part4).forEach(modelRenderer -> modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha));
	    }
	    /**
	     * Writes the three rotation fields of the given part directly, overwriting whatever values
	     * they held.
	     */
	    public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
	        modelRenderer.field_78795_f = x;
	        modelRenderer.field_78796_g = y;
	        modelRenderer.field_78808_h = z;
	    }
		@Override
		public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
				float netHeadYaw, float headPitch) {
			// Only four parts move; the other three keep their current rotation. part2 and part2_1
			// use the same expression with factors -1 and 1, so they are always exact opposites.
			// For example, limbSwingAmount 0.5 and a func_76134_b value of 0.8 give part2 -0.4 and
			// part2_1 0.4. part3_1 shifts part3's argument by π. With limbSwingAmount 0, all four
			// results are 0.
			this.part2.field_78795_f = -1.0F * MathHelper.func_76134_b(limbSwing * 1.0F * 1.0F) * limbSwingAmount;
			this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * 1.0F * limbSwingAmount;
			this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + (float)Math.PI) * 1.0F* limbSwingAmount;
			this.part2_1.field_78795_f = 1.0F * MathHelper.func_76134_b(limbSwing * 1.0F * 1.0F) * limbSwingAmount;
		}
	}

}
