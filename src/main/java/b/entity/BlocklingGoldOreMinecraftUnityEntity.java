/*
 * Defines a passive, breedable creature as a mod element and, on the client, binds a seven-cuboid
 * model and one fixed texture to it. The constructor hooks model registration onto the mod event
 * bus. initElements builds the EntityType and stores it in the static entity field. Common setup
 * later puts the attribute map for that type. The spawn-packet constructor, breeding, attribute
 * setup and renderer registration all read that shared field, so they depend on initElements
 * having filled it first.
 */
package b.entity;

import b.BlocklingsCollectionModElements;

import com.google.common.collect.ImmutableList;
import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import java.util.function.Supplier;

import net.minecraft.client.renderer.entity.EntityRendererManager;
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
public class BlocklingGoldOreMinecraftUnityEntity extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Stays null until initElements runs; every later reader gets the same instance.
	 */
	public static EntityType entity = null;

	public BlocklingGoldOreMinecraftUnityEntity(BlocklingsCollectionModElements instance) {
		super(instance, 1044);
		// The handler instance must be on the mod bus for registerModels to receive
		// ModelRegistryEvent.
		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		// The packet constructor is given as client factory so the client can build the entity
		// from Forge's spawn message. The hitbox is 0.5 wide and 0.9 tall, and one id string
		// serves as both the build id and the registry name.
		entity = EntityType.Builder.<BlocklingGoldOreMinecraftUnityEntity.CustomEntity>func_220322_a(BlocklingGoldOreMinecraftUnityEntity.CustomEntity::new, EntityClassification.CREATURE)
				.setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3)
				.setCustomClientFactory(BlocklingGoldOreMinecraftUnityEntity.CustomEntity::new).func_220321_a(0.5f, 0.9f)
				.func_206830_a("blockling_gold_ore_minecraft_unity").setRegistryName("blockling_gold_ore_minecraft_unity");
		// The lambda reads the field when called, so it yields the built type rather than the null
		// it held at construction.
		elements.entities.add(() -> entity);
	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// runLater defers the global attribute put to the main thread after the parallel setup
		// stage.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}

	private static class ModelRegisterHandler {
		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			// The factory runs per render manager; 0.5 is the shadow radius.
			RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
				return new MobRenderer(renderManager, new BlocklingGoldOreMinecraftUnityEntity.ModelBlockling(), 0.5f) {
					@Override
					public ResourceLocation func_110775_a(Entity entity) {
						// Every instance gets the same texture; the entity argument is ignored.
						return new ResourceLocation("blocklings_collection:textures/320_blockling_gold_ore_minecraft_unity.png");
					}
				};
			});
		}
	}

	private void setupAttributes() {
		// Each call returns the builder, so the chain starts from MobEntity's defaults and
		// overrides four values: 0.4, 30, 0 and 0.
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);
		// The built map is stored globally, keyed by the shared type.
		GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
	}
	public static class CustomEntity extends AnimalEntity {
		/**
		 * Used as the client factory; it ignores the packet contents and takes the type from the
		 * shared field.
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
			// Forge's spawning packet lets the client side use the custom factory registered on
			// the builder.
			return NetworkHooks.getEntitySpawningPacket(this);
		}

		@Override
		protected void func_184651_r() {
			// super runs first so inherited goals are kept; the added goals get distinct
			// priorities 1 to 8, and lower numbers are preferred by the goal selector.
			super.func_184651_r();
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(3,
					new TemptGoal(this, 1.0,
							Ingredient.func_199804_a(new IItemProvider[] { new ItemStack(Items.field_151034_e, 1).func_77973_b() }), false));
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
			// Returning false for every distance means the distance-based despawn check never
			// allows removal.
			return false;
		}

		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
			super.func_213333_a(source, looting, recentlyHitIn);
			// Inherited drops come first, then exactly one extra stack of count 1, whatever the
			// looting level.
			this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}

		@Override
		public SoundEvent func_184639_G() {
			// Each call looks the sound up in the Forge registry by id; the damage and death
			// sounds work the same way.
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
			// The mate argument is unused; the child is a fresh instance of the shared type,
			// initialised as a BREEDING spawn with the difficulty at the child's own position and
			// no prior spawn data or NBT.
			BlocklingGoldOreMinecraftUnityEntity.CustomEntity retval = (BlocklingGoldOreMinecraftUnityEntity.CustomEntity) entity.func_200721_a(serverWorld);
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null,
					(CompoundNBT) null);
			return retval;
		}

		@Override
		public boolean func_70877_b(ItemStack stack) {
			// A null stack is rejected. Otherwise only the item is compared, so any count or tag
			// of the tempt item counts as food.
			if (stack == null)
				return false;
			if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
				return true;
			return false;
		}
	}

	// Cube body with two feet, two arms and two front pieces; feet and arms swing while walking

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
			// Texture sheet is 64 by 32 pixels; each part below takes its texture offset, then a
			// rotation point, then a box size.
			field_78090_t = 64;
			field_78089_u = 32;

			part4_1 = new ModelRenderer(this, 40, 6);
			part4_1.func_78793_a(1.5f, 15F, -8f);
			part4_1.func_228302_a_(0F, 0F, 0F, 2.5f, 5f, 2f, 0F, 0F, 0F);
			part2_1 = new ModelRenderer(this, 40, 0);
			part2_1.func_78793_a(-4F, 22F, -2F);
			part2_1.func_228302_a_(0F, 0F, 0F, 3f, 2f, 3f, 0F, 0F, 0F);
			part3 = new ModelRenderer(this, 53, 2);
			part3.func_78793_a(6.5f, 13F, -2F);
			part3.func_228302_a_(0F, 0F, 0F, 2f, 7f, 3f, 0F, 0F, 0F);
			part1 = new ModelRenderer(this, 0, 2);
			part1.func_78793_a(-6F, 9F, -7F);
			// The 13 by 13 by 13 body; the feet sit near y 22 and the arms at x 6.5 and -7.5.
			part1.func_228302_a_(0F, 0F, 0F, 13f, 13f, 13f, 0F, 0F, 0F);
			part3_1 = new ModelRenderer(this, 53, 14);
			part3_1.func_78793_a(-7.5f, 13F, -2F);
			part3_1.func_228302_a_(0F, 0F, 0F, 2f, 7f, 3f, 0F, 0F, 0F);
			part2 = new ModelRenderer(this, 0, 0);
			part2.func_78793_a(2F, 22F, -2F);
			part2.func_228302_a_(0F, 0F, 0F, 3f, 2f, 3f, 0F, 0F, 0F);
			part4 = new ModelRenderer(this, 1, 6);
			part4.func_78793_a(-3f, 15F, -8F);
			part4.func_228302_a_(0F, 0F, 0F, 2.5f, 5f, 2f, 0F, 0F, 0F);
		}

		@Override
		public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue,
				float alpha) {
			// Each render builds a new list and draws the parts in this order with the same light,
			// overlay and colour.
			ImmutableList.of(part4_1, part2_1, part3, part1, part3_1, part2, part4).forEach((modelRenderer) -> {
				modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha);
			});
		}

		/**
		 * Sets all three rotation angles, replacing any earlier values.
		 */
		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}

		@Override
		public void func_225597_a_(Entity e, float f, float f1, float f2, float f3, float f4) {
			// f is the walk cycle and f1 the swing amount. The feet use frequency 1 with opposite
			// signs and the arms use 0.6662 with a half-turn phase offset. At f 0 and f1 1, part2
			// gets -1 and part2_1 gets 1 radian; part3 gets 1 and part3_1 gets -1.
			this.part2.field_78795_f = MathHelper.func_76134_b(f * 1f) * -1f * f1;
			this.part3.field_78795_f = MathHelper.func_76134_b(f * 0.6662f) * f1;
			this.part3_1.field_78795_f = MathHelper.func_76134_b(f * 0.6662f + (float) Math.PI) * f1;
			this.part2_1.field_78795_f = MathHelper.func_76134_b(f * 1f) * 1f * f1;
		}
	}

}
