/*
 * Registers a cactus-themed creature with the mod's element system: `initElements` builds the
 * entity type into the static `entity` field, `init` queues attribute setup, and a client-only
 * handler attaches the renderer and model. `entity` is the state every part shares: the
 * spawn-packet constructor, breeding, renderer registration and attribute registration all read
 * it, so each of them needs `initElements` to have run first. `CustomEntity` supplies behaviour
 * such as goals, sounds, drops, damage filtering and breeding. `ModelBlockling_Cactus` builds the
 * body from fixed boxes and swings four of them while walking.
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
public class BlocklingCactusEntity extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Starts as null and is assigned only in `initElements`; anything that reads it earlier sees
	 * null.
	 */
	public static EntityType entity = null;
	public BlocklingCactusEntity(BlocklingsCollectionModElements instance) {
		super(instance, 176);
		// The handler goes on the mod event bus at construction, so it is subscribed before the
		// model registry event fires.
		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		// `CustomEntity::new` is passed twice: once as the normal factory and once as the client
		// factory, which resolves to the packet constructor.
		entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true)
				.setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new).func_220321_a(0.5f, 0.9f)
				.func_206830_a("blockling_cactus").setRegistryName("blockling_cactus");
		// The supplier reads the static field when it is called, not when it is added, so it
		// returns whatever `initElements` stored.
		elements.entities.add(() -> entity);
	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// Attribute registration runs through the deferred queue rather than directly inside the
		// setup event.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}

	private static class ModelRegisterHandler {
		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			// The factory is called once per render manager and returns an anonymous renderer that
			// pairs a fresh model with a fixed texture and a 0.5 shadow size.
			RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
				return new MobRenderer(renderManager, new ModelBlockling_Cactus(), 0.5f) {
					@Override
					public ResourceLocation func_110775_a(Entity entity) {
						return new ResourceLocation("blocklings_collection:textures/49_blockling_cactus.png");
					}
				};
			});
		}
	}

	/**
	 * Starts from the default `MobEntity` attribute map and sets four base values on it. Each
	 * setter returns the builder, which is reassigned before the finished map is stored under
	 * `entity`.
	 */
	private void setupAttributes() {
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30f);
		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0f);
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0f);
		GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
	}

	public static class CustomEntity extends AnimalEntity {
		/**
		 * Delegates to the type constructor using the static `entity` rather than anything read
		 * from the packet.
		 */
		public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
			this(entity, world);
		}

		/**
		 * Every instance, whether built on the server or from a spawn packet, starts with these
		 * same three fixed settings.
		 */
		public CustomEntity(EntityType<CustomEntity> type, World world) {
			super(type, world);
			this.field_70728_aV = 0;
			this.func_94061_f(false);
			this.func_110163_bv();
		}

		@Override
		public IPacket<?> func_213297_N() {
			return NetworkHooks.getEntitySpawningPacket(this);
		}

		@Override
		protected void func_184651_r() {
			super.func_184651_r();
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			// The tempt item is the same item that `func_70877_b` accepts for breeding, so
			// changing one without the other splits tempting from breeding.
			this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1, Ingredient.func_199804_a(new IItemProvider[] { new ItemStack(Items.field_151034_e, 1).func_77973_b() }),
					false));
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
		 * The distance argument is ignored, so this returns false for every distance.
		 */
		@Override
		public boolean func_213397_c(double distanceToClosestPlayer) {
			return false;
		}

		/**
		 * The inherited handling runs first; afterwards one extra single stack of
		 * `Items.field_151016_H` is passed to `func_199701_a_`.
		 */
		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
			super.func_213333_a(source, looting, recentlyHitIn);
			func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}

		/**
		 * Each call builds a new `ResourceLocation` and looks the sound up in the Forge registry
		 * by name.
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
		 * Exactly one damage source, `DamageSource.field_76367_g`, is refused with false before
		 * the superclass sees it. All other sources, with any amount, go through the inherited
		 * logic.
		 */
		@Override
		public boolean func_70097_a(DamageSource source, float amount) {
			if (source == DamageSource.field_76367_g)
				return false;
			return super.func_70097_a(source, amount);
		}

		/**
		 * The partner argument is ignored. The offspring is always a new instance of the static
		 * `entity` type, so the cast holds only while that type's factory builds `CustomEntity`.
		 */
		@Override
		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
			CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
			// Initialises the child with `SpawnReason.BREEDING`, no spawn data and no NBT, using
			// the difficulty at the child's own current position.
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
			return retval;
		}

		/**
		 * A null stack gives false rather than an exception. Otherwise the result depends only on
		 * the stack's item, never on its count.
		 */
		@Override
		public boolean func_70877_b(ItemStack stack) {
			if (stack == null)
				return false;
			// A temporary one-count stack is created just to read its item, which is then compared
			// by reference with the given stack's item.
			if ((new ItemStack(Items.field_151034_e, 1)).func_77973_b() == stack.func_77973_b())
				return true;
			return false;
		}
	}

	/**
	 * Exists only on the client. It declares 19 boxes and no parent-child links, so each part is
	 * positioned in model space by itself.
	 */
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
			// The texture is 64 by 32; the texture offsets below must fall inside these bounds.
			field_78090_t = 64;
			field_78089_u = 32;

			part2 = new ModelRenderer(this, 0, 0);
			part2.func_78793_a(2.0F, 22.0F, -2.0F);
			part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
			part5_11 = new ModelRenderer(this, 20, 31);
			part5_11.func_78793_a(-7.0F, 18.0F, 2.5F);
			part5_11.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F);
			part5_1 = new ModelRenderer(this, 0, 29);
			part5_1.field_78809_i = true;
			part5_1.func_78793_a(7.0F, 12.0F, 3.5F);
			part5_1.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F);
			part5_7 = new ModelRenderer(this, 8, 29);
			part5_7.func_78793_a(-2.5F, 11.0F, 7.0F);
			part5_7.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F);
			// 1.5707964 radians is a quarter turn (90 degrees) about Y. It is applied to the flat
			// 1 by 1 by 0 boxes placed at z = 7, which turns them edge-on relative to their
			// unrotated siblings.
			setRotateAngle(part5_7, 0.0F, 1.5707964F, 0.0F);
			part3_1 = new ModelRenderer(this, 53, 14);
			part3_1.func_78793_a(-7.5F, 13.0F, -2.0F);
			part3_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);
			part1 = new ModelRenderer(this, 0, 2);
			part1.func_78793_a(-6.0F, 9.0F, -7.0F);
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
		public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
			// All 19 fields are listed, each drawn with the same matrix, light, overlay and
			// colour. A part added to the constructor but not to this list is never drawn.
			ImmutableList.of(this.part2, this.part5_11, this.part5_1, this.part5_7, this.part3_1, this.part1, this.part5_5, this.part5_6, this.part5_9, this.part3, this.part4_1,
					this.part5_10, this.part5_3, this.part5_4, this.part5, this.part5_2, this.part5_8, this.part2_1, this.part4)
					.forEach(modelRenderer -> modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha));
		}

		/**
		 * Writes the same three rotation fields that the walk animation later overwrites for X on
		 * four parts.
		 */
		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}

		/**
		 * Sets only the X rotation of `part2`, `part2_1`, `part3` and `part3_1`, recomputing it
		 * every call from `limbSwing`. Every other part keeps its constructor rotation.
		 */
		@Override
		public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
			// `part2` and `part2_1` use the same expression with multipliers −1 and +1, so they
			// always get equal and opposite angles. With `limbSwingAmount` at 0 both become 0.
			this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0f) * -1.0f * limbSwingAmount;
			// `part3_1` uses the same 0.6662 rate as `part3` but adds π to its phase.
			// `limbSwingAmount` scales both, so with an amount of 0.5 each angle is half of what
			// it is at 1.
			this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f + (float) Math.PI) * limbSwingAmount;
			this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0f) * 1f * limbSwingAmount;
			this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f) * limbSwingAmount;
		}
	}
}
