/*
 * Registers one mob type with the mod's element collection, gives it base attribute values after
 * common setup, and on the client binds a renderer that draws a fixed box model with one texture.
 * The static entity field links the parts: initElements fills it, and the attribute setup, the
 * renderer factory, the packet constructor and the breeding method all read it, so initElements
 * has to run before any of them. CustomEntity holds the in-game behaviour: ordered AI goals, an
 * extra drop, sounds, a damage filter and breeding on one item. ModelBlockling_Cactus builds its
 * boxes once, renders all of them each frame and swings four of them from limb movement.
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
public class BlocklingCactusSimplecraftEntity extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Stays null until initElements runs, and every other reader in this file dereferences it, so
	 * reading it earlier yields a null type.
	 */
	public static EntityType entity = null;
	public BlocklingCactusSimplecraftEntity(BlocklingsCollectionModElements instance) {
		super(instance, 339);
		// The handler goes on the mod event bus at construction, so its model-registry
		// subscription exists before that event fires.
		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		// Builds a creature type with velocity updates, tracking range 10000 and update interval
		// 3, sized 0.5 by 0.9. The client factory routes spawn packets to the packet constructor,
		// and one id serves as both the build key and the registry name.
		entity = (EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true)
				.setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new).func_220321_a((float) 0.5, (float) 0.9)
				.func_206830_a("blockling_cactus_simplecraft").setRegistryName("blockling_cactus_simplecraft"));
		// Adds a supplier rather than the value, so the collection reads the field whenever it
		// resolves the entry.
		elements.entities.add(() -> entity);
	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// Attribute registration is queued to run later on the main thread rather than inside the
		// parallel setup event.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}

	private static class ModelRegisterHandler {
		@SubscribeEvent

		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			// The factory runs per render manager; each call builds a fresh model and passes 0.5
			// as the shadow size.
			RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
				return new MobRenderer(renderManager, new ModelBlockling_Cactus(), (float) 0.5) {
					@Override
					public ResourceLocation func_110775_a(Entity entity) {
						// Every entity of this type uses the same texture, and the entity argument
						// is not read.
						return new ResourceLocation("blocklings_collection:textures/98_blockling_cactus_simplecraft.png");
					}
				};
			});
		}
	}

	/**
	 * Starts from the generic mob attribute builder, overrides four base values (0.4, 30, 0 and
	 * 0), and stores the built map under the type; because it reads entity, it must run after
	 * initElements.
	 */
	private void setupAttributes() {
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, (double) 30);
		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, (double) 0);
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, (double) 0);
		GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
	}
	/**
	 * Animal subclass whose behaviour is set entirely through the overrides below.
	 */
	public static class CustomEntity extends AnimalEntity {
		/**
		 * Client-side construction path used by the custom client factory; the packet is ignored
		 * and the static type is used.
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
			// Uses the Forge spawning packet so the client builds the entity through the custom
			// client factory.
			return NetworkHooks.getEntitySpawningPacket(this);
		}

		@Override
		protected void func_184651_r() {
			// The superclass goals are registered first, then eight more at priorities 1 to 8;
			// lower numbers take precedence when goals compete for the same controls.
			super.func_184651_r();
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			// Tempting accepts the same single item that the breeding check accepts, so the food
			// that lures it is also the food that breeds it.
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
			// Returns false whatever the distance to the nearest player, so this distance-based
			// check never passes for this type.
			return false;
		}
		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
			super.func_213333_a(source, looting, recentlyHitIn);
			// After the superclass drops, one extra single-item stack is dropped on every death,
			// regardless of the looting level and of whether the hit was recent.
			this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}
		@Override

		public SoundEvent func_184639_G() {
			// Each sound method looks up the sound registry by id on every call rather than
			// caching the result.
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
			// This is a reference comparison against one fixed damage source. That source returns
			// false without reaching the superclass, and every other source goes through normal
			// handling.
			if (source == DamageSource.field_76367_g)
				return false;
			return super.func_70097_a(source, amount);
		}
		@Override
		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
			// The child is built from the static type, not from either parent. The cast holds
			// because the builder's factory creates CustomEntity.
			CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
			// The child is initialised with breeding as the spawn reason, the difficulty at its
			// own position, and null spawn data and NBT; the partner argument is not read.
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(retval.func_233580_cy_()), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
			return retval;
		}
		@Override
		public boolean func_70877_b(ItemStack stack) {
			if (stack == null) {
				return false;
			} else if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b()) {
				return true;
			}
			return false;
		}
	}
	@OnlyIn(Dist.CLIENT)
	public static class ModelBlockling_Cactus<T extends Entity> extends EntityModel<T> {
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
		public ModelRenderer part5_4;
		public ModelRenderer part5_5;
		public ModelRenderer part5_6;
		public ModelRenderer part5_7;
		public ModelRenderer part5_8;
		public ModelRenderer part5_9;
		public ModelRenderer part5_10;
		public ModelRenderer part5_11;
		public ModelBlockling_Cactus() {
			// Texture offsets below index into this 64 by 32 sheet.
			field_78090_t = 64;
			field_78089_u = 32;
			// Each part follows the same steps: a renderer with its texture offset, a pivot point,
			// then a box starting at the pivot with width, height and depth and zero growth on all
			// three axes.
			part2 = new ModelRenderer(this, 0, 0);
			part2.func_78793_a(2.0F, 22.0F, -2.0F);
			part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
			part5_11 = new ModelRenderer(this, 20, 31);
			part5_11.func_78793_a(-7.0F, 18.0F, 2.5F);
			// A zero depth makes these 1 by 1 parts flat squares.
			part5_11.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F);
			part5_1 = new ModelRenderer(this, 0, 29);
			part5_1.field_78809_i = true;
			part5_1.func_78793_a(7.0F, 12.0F, 3.5F);
			part5_1.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F);
			part5_7 = new ModelRenderer(this, 8, 29);
			part5_7.func_78793_a(-2.5F, 11.0F, 7.0F);
			part5_7.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F);
			// 1.5707964 is π/2 as a float, a quarter turn on the y angle only; the four squares
			// pivoted at z 7 get it so they face sideways.
			setRotateAngle(part5_7, 0.0F, 1.5707964F, 0.0F);
			part3_1 = new ModelRenderer(this, 53, 14);
			part3_1.func_78793_a(-7.5F, 13.0F, -2.0F);
			part3_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);
			part1 = new ModelRenderer(this, 0, 2);
			part1.func_78793_a(-6.0F, 9.0F, -7.0F);
			// The 13 by 13 by 13 box is by far the largest part.
			part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 13.0F, 0.0F, 0.0F, 0.0F);
			part5_5 = new ModelRenderer(this, 16, 31);
			part5_5.func_78793_a(-7.0F, 12.0F, 3.5F);
			part5_5.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F);
			part5_6 = new ModelRenderer(this, 20, 29);
			part5_6.func_78793_a(-7.0F, 20.0F, -4.5F);
			part5_6.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F);
			part5_9 = new ModelRenderer(this, 12, 31);
			part5_9.func_78793_a(-0.7F, 16.0F, 7.0F);
			part5_9.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F);
			setRotateAngle(part5_9, 0.0F, 1.5707964F, 0.0F);
			part3 = new ModelRenderer(this, 53, 2);
			part3.func_78793_a(6.5F, 13.0F, -2.0F);
			part3.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);
			part4_1 = new ModelRenderer(this, 40, 6);
			part4_1.func_78793_a(1.5F, 15.0F, -8.0F);
			part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);
			part5_10 = new ModelRenderer(this, 12, 29);
			part5_10.func_78793_a(4.5F, 19.0F, 7.0F);
			part5_10.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F);
			setRotateAngle(part5_10, 0.0F, 1.5707964F, 0.0F);
			part5_3 = new ModelRenderer(this, 4, 31);
			part5_3.func_78793_a(7.0F, 18.0F, 2.4F);
			part5_3.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F);
			part5_4 = new ModelRenderer(this, 16, 29);
			part5_4.func_78793_a(-7.0F, 11.0F, -4.0F);
			part5_4.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F);
			part5 = new ModelRenderer(this, 4, 29);
			part5.func_78793_a(7.0F, 11.0F, -4.0F);
			part5.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F);
			part5_2 = new ModelRenderer(this, 0, 31);
			part5_2.func_78793_a(7.0F, 20.0F, -4.5F);
			part5_2.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F);
			part5_8 = new ModelRenderer(this, 8, 31);
			part5_8.func_78793_a(3.6F, 13.0F, 7.0F);
			part5_8.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F);
			setRotateAngle(part5_8, 0.0F, 1.5707964F, 0.0F);
			part2_1 = new ModelRenderer(this, 40, 0);
			part2_1.func_78793_a(-4.0F, 22.0F, -2.0F);
			part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
			part4 = new ModelRenderer(this, 1, 6);
			part4.func_78793_a(-3.0F, 15.0F, -8.0F);
			part4.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);
		}

		@Override
		public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue,
				float alpha) {
			// A new list of all nineteen parts is built on every render call, and each part is
			// drawn with the same matrix, light, overlay and colour; a field left out of this list
			// would never appear.
			ImmutableList.of(part2, part5_11, part5_1, part5_7, part3_1, part1, part5_5, part5_6, part5_9, part3, part4_1, part5_10, part5_3, part5_4, part5,
					part5_2, part5_8, part2_1, part4).forEach(modelRenderer -> modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn,
							red, green, blue, alpha));
		}
		/**
		 * Writes the three angle fields directly; in this file it is called only from the
		 * constructor.
		 */
		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}
		@Override
		public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {

			// part2 and part2_1 share frequency 1 with opposite signs, and part3 and part3_1 share
			// 0.6662 with a π offset, so each pair swings in opposite phase. With limbSwing 0 and
			// amount 1, part2 gets -1, part2_1 +1, part3 +1 and part3_1 cos(π) = -1. An amount of
			// 0 returns all four to 0, and the other parts never move.
			part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F * limbSwingAmount;
			part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + (float) Math.PI) * 1.0F * limbSwingAmount;
			part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;
			part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * 1.0F * limbSwingAmount;
		}
	}
}
