/*
 * Defines one mod element for a creature: it builds and registers an EntityType, attaches
 * attribute values after common setup, registers a client renderer, and supplies the entity's
 * behaviour and its block model. The static entity field links these steps. initElements assigns
 * it, and the renderer registration, setupAttributes, the packet constructor and the breeding
 * method all read it, so each of them needs initElements to have run first. On the client,
 * ModelBlockling_grass_Snow is drawn with a fixed texture. CustomEntity holds goals, sounds, drops
 * and breeding rules, while the model class builds thirteen parts and swings four of them.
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
public class BlocklingGrassSnowEntity extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Stays null until initElements assigns it; every other use in this file reads it without
	 * checking for null.
	 */
	public static EntityType entity = null;

	public BlocklingGrassSnowEntity(BlocklingsCollectionModElements instance) {
		super(instance, 170);
		// Registering here, during construction, lets registerModels receive ModelRegistryEvent
		// from the mod event bus.
		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		// The CustomEntity constructors serve both normal spawning and the custom client factory;
		// the built type is named and registered as blockling_grass_snow.
		entity = (EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3)
				.setCustomClientFactory(CustomEntity::new).func_220321_a(0.5f, 0.9f)).func_206830_a("blockling_grass_snow").setRegistryName("blockling_grass_snow");
		// A supplier is stored rather than the value, so readers of elements.entities get the
		// field's value at the time they call it.
		elements.entities.add(() -> entity);
	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// setupAttributes is queued through DeferredWorkQueue instead of being called inside this
		// handler; entity must already be set when it runs.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}

	private static class ModelRegisterHandler {
		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			// Each call to this factory builds a new MobRenderer around a fresh model; 0.5f is the
			// renderer's shadow size.
			RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
				return new MobRenderer(renderManager, new ModelBlockling_grass_Snow(), 0.5f) {
					@Override
					public ResourceLocation func_110775_a(Entity entity) {
						return new ResourceLocation("blocklings_collection:textures/47_blockling_grass_ice.png");
					}
				};
			});
		}
	}

	private void setupAttributes() {
		// Starts from the set that MobEntity.func_233666_p_ returns and overrides four attributes
		// in order with 0.4, 30, 0 and 0; each func_233815_a_ call returns the builder, which is
		// reassigned.
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);
		// The built map is stored against entity, so this breaks if it runs before initElements.
		GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
	}

	public static class CustomEntity extends AnimalEntity {
		public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
			// The packet is ignored; the type comes from the static field, which must already be
			// set.
			this(entity, world);
		}

		public CustomEntity(EntityType<CustomEntity> type, World world) {
			super(type, world);
			// Both constructors end here, so every instance gets this zeroed field and the two
			// calls below.
			field_70728_aV = 0;
			func_94061_f(false);
			func_110163_bv();
		}

		@Override
		public IPacket<?> func_213297_N() {
			// Forge's spawn packet makes the client build the entity through the custom client
			// factory set in initElements.
			return NetworkHooks.getEntitySpawningPacket(this);
		}

		@Override
		protected void func_184651_r() {
			// The parent's goals are kept, and the eight below are added after them with
			// priorities 1 to 8.
			super.func_184651_r();
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			// The tempting item is the same one that func_70877_b accepts, so a change to one must
			// be made to the other.
			this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1, Ingredient.func_199804_a(new ItemStack(Items.field_151034_e, 1).func_77973_b()), false));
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
		public boolean func_213397_c(double distanceToClosestPlayer) {
			// Returns false for every distance, so the closest player's distance never changes the
			// outcome.
			return false;
		}

		@Override
		protected void func_213333_a(DamageSource cause, int looting, boolean recentlyHitIn) {
			super.func_213333_a(cause, looting, recentlyHitIn);
			// After the parent's drops, one Items.field_151016_H stack is always added, whatever
			// the cause, looting level or recentlyHitIn.
			this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}

		@Override
		public SoundEvent func_184639_G() {
			// Each call looks the sound up by name in the Forge registry, as the damage and death
			// sounds below also do.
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
		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
			// The other parent is ignored; the child is always a new instance of the static type,
			// cast to CustomEntity.
			CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
			// The child is initialised with the BREEDING reason and the difficulty at its own
			// position, and both remaining arguments are null.
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, null, null);
			return retval;
		}

		@Override
		public boolean func_70877_b(ItemStack stack) {
			// A null stack is refused before its item is read.
			if (stack == null) {
				return false;
			}
			// Only the item is compared, so a stack of any size matches.
			if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
				return true;
			return false;
		}
	}

	@OnlyIn(Dist.CLIENT)
	public static class ModelBlockling_grass_Snow<T extends Entity> extends EntityModel<T> {
		public ModelRenderer part1;
		public ModelRenderer part2;
		public ModelRenderer part2_1;
		public ModelRenderer part3;
		public ModelRenderer part3_1;
		public ModelRenderer part4;
		public ModelRenderer part4_1;
		public ModelRenderer part5;
		public ModelRenderer part6;
		public ModelRenderer part7;
		public ModelRenderer part7_1;
		public ModelRenderer part8;
		public ModelRenderer part9;

		public ModelBlockling_grass_Snow() {
			// Both values are 64, and every texture offset given to a ModelRenderer below, up to
			// 53, fits inside them.
			field_78090_t = 64;
			field_78089_u = 64;
			// Parts come in pairs with equal box sizes: part4/part4_1, part2/part2_1,
			// part3/part3_1 and part7/part7_1. Within each pair only x and the texture offset
			// differ, and part7 and part7_1 also differ in rotation.
			part4_1 = new ModelRenderer(this, 40, 6);
			part4_1.func_78793_a(1.5f, 15.0F, -8.0F);

			part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5f, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);
			part5 = new ModelRenderer(this, 0, 40);
			part5.func_78793_a(-2.0F, 2.0F, -3.0F);

			part5.func_228302_a_(0.0F, 0.0F, 0.0F, 5.0F, 7.0F, 5.0F, 0.0F, 0.0F, 0.0F);
			part9 = new ModelRenderer(this, 7, 30);
			part9.func_78793_a(0.0F, 6.1F, -3.5F);

			part9.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F);
			part8 = new ModelRenderer(this, 0, 30);
			part8.func_78793_a(0.0F, 4.1F, -3.5F);

			part8.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F);
			part2_1 = new ModelRenderer(this, 40, 0);
			part2_1.func_78793_a(-4.0F, 22.0F, -2.0F);

			part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
			part4 = new ModelRenderer(this, 1, 6);
			part4.func_78793_a(-3.0F, 15.0F, -8.0F);

			part4.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5f, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);
			part2 = new ModelRenderer(this, 0, 0);
			part2.func_78793_a(2.0F, 22.0F, -2.0F);

			part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
			part3_1 = new ModelRenderer(this, 53, 14);
			part3_1.func_78793_a(-7.5F, 13.0F, -2.0F);

			part3_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);
			part1 = new ModelRenderer(this, 0, 2);
			part1.func_78793_a(-6.0F, 9.0F, -7.0F);

			part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 13.0F, 0.0F, 0.0F, 0.0F);
			part3 = new ModelRenderer(this, 53, 2);
			part3.func_78793_a(6.5F, 13.0F, -2.0F);

			part3.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);
			part6 = new ModelRenderer(this, 24, 40);
			part6.func_78793_a(-3.0F, -4.0F, -4.0F);

			part6.func_228302_a_(0.0F, 0.0F, 0.0F, 7.0F, 6.0F, 7.0F, 0.0F, 0.0F, 0.0F);
			part7 = new ModelRenderer(this, 15, 31);
			part7.func_78793_a(2.2F, 4.0F, -1.1F);

			part7.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 4.0F, 1.0F, 0.0F, 0.0F, 0.0F);
			// part7 and part7_1 get equal and opposite third angles, -0.50823987 and 0.50823987,
			// so they lean as mirror images.
			setRotateAngle(part7, 0.0F, 0.0F, -0.50823987f);
			part7_1 = new ModelRenderer(this, 22, 31);
			part7_1.func_78793_a(-2.2F, 4.0F, -1.1F);

			part7_1.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 4.0F, 1.0F, 0.0F, 0.0F, 0.0F);
			setRotateAngle(part7_1, 0.0F, 0.0F, 0.50823987f);
		}

		@Override
		public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
			// All thirteen parts are drawn with the same light, overlay and colour; a new part
			// must be added both in the constructor and to this list, or it will never be drawn.
			ImmutableList.of(part4_1, part5, part9, part8, part2_1, part4, part2, part3_1, part1, part3, part6, part7, part7_1).forEach((modelRenderer) -> {
				modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha);
			});
		}

		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
			// The angle fields are written directly. part7 and part7_1 keep these values because
			// func_225597_a_ never changes them.
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}

		@Override
		public void func_225597_a_(Entity entityIn, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
			// part2 and part2_1 share one argument, with factors -1 and 1, so their angles are
			// always opposite: if func_76134_b returns 0.5 and limbSwingAmount is 1, part2 gets
			// -0.5 and part2_1 gets 0.5. A limbSwingAmount of 0 sets all four parts to 0.
			this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0f) * -1.0f * limbSwingAmount;
			// part3_1 uses the same 0.6662 rate as part3 but adds 3.1415927 to the argument, which
			// offsets its swing from part3's.
			this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f + 3.1415927f) * limbSwingAmount;
			this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0f) * 1.0f * limbSwingAmount;
			this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f) * limbSwingAmount;
		}
	}
}
