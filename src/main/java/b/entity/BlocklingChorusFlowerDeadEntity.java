/*
 * Defines and registers a passive creature entity, together with its client renderer and box
 * model. The constructor hooks model registration onto the mod event bus. initElements builds the
 * EntityType into the static entity field, and init later attaches its attribute map. Attribute
 * setup, renderer registration and every CustomEntity constructor read that field, so they depend
 * on initElements having run first. CustomEntity holds the gameplay behaviour (goals, drops,
 * sounds, breeding, potion immunity), while the nested model supplies the cuboid parts the
 * renderer draws and swings as the creature walks.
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
import net.minecraft.entity.projectile.PotionEntity;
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
public class BlocklingChorusFlowerDeadEntity extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Set only by initElements and null until then. It is read by the packet constructor,
	 * breeding, renderer registration and attribute setup.
	 */
	public static EntityType entity = null;

	public BlocklingChorusFlowerDeadEntity(BlocklingsCollectionModElements instance) {
		super(instance, 923);
		// The handler is registered on the mod bus because model registration is delivered there
		// as a client event.
		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		// Builds a creature-class type with a hitbox 0.5 wide and 0.9 tall that sends velocity
		// updates every 3 ticks over a very large tracking range. The custom client factory lets
		// the client build the entity from a spawn packet through the packet constructor.
		entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE)
				.setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new)
				.func_220321_a(0.5F, 0.9F).func_206830_a("blockling_chorus_flower_dead").setRegistryName("blockling_chorus_flower_dead");
		// The supplier reads the static field when it is invoked, so the registry receives the
		// built type rather than the null the field held earlier.
		elements.entities.add((Supplier<EntityType<?>>) () -> entity);
	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// Attribute registration is queued on DeferredWorkQueue instead of running directly inside
		// the common setup event.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}

	private static class ModelRegisterHandler {
		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			// Every instance is drawn with the same texture and a shadow radius of 0.5, whatever
			// its state.
			RenderingRegistry.registerEntityRenderingHandler(entity,
					renderManager -> new MobRenderer(renderManager, new ModelBlockling_chorus_flower_dead(), 0.5f) {
						@Override
						public ResourceLocation func_110775_a(Entity entity) {
							return new ResourceLocation("blocklings_collection:textures/280_blockling_chorus_flower_dead.png");
						}
					});
		}
	}

	private void setupAttributes() {
		// Starts from the base mob attribute set and overrides movement speed to 0.4, max health
		// to 30, and armor and attack damage to 0. Each call returns the builder, which is
		// reassigned.
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);
		// Needs entity to be non-null, so this must run after initElements.
		GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
	}

	public static class CustomEntity extends AnimalEntity {
		/**
		 * Client path: the packet contents are not used, and construction is delegated with the
		 * registered type.
		 */
		public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
			this(entity, world);
		}

		public CustomEntity(EntityType<CustomEntity> type, World world) {
			super(type, world);
			// Gives no experience on death, keeps AI enabled, and marks the entity persistent. The
			// canDespawn override below also returns false.
			field_70728_aV = 0;
			func_94061_f(false);
			func_110163_bv();
		}

		@Override
		public IPacket<?> func_213297_N() {
			// A Forge spawn packet is required so the client builds the entity through the custom
			// client factory.
			return NetworkHooks.getEntitySpawningPacket(this);
		}

		@Override
		protected void func_184651_r() {
			// These goals are added after the parent's. A lower number means higher priority, so
			// wandering (1, 2) and tempting (3) outrank panic (7) and breeding (8). The tempt item
			// is the same one isBreedingItem accepts, and the final false means sudden player
			// movement does not scare it off.
			super.func_184651_r();
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1.0, Ingredient.func_199804_a(new IItemProvider[] { new ItemStack(Items.field_151034_e, 1).func_77973_b() }), false));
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

		@Override
		public boolean func_213397_c(double distanceToClosestPlayer) {
			return false;
		}

		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
			super.func_213333_a(source, looting, recentlyHitIn);
			// Always adds one extra item stack on top of the parent's drops, whatever the looting
			// level or damage source.
			func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}

		@Override
		public SoundEvent func_184639_G() {
			// Sounds are looked up by registry name on every call, and the ambient sound uses the
			// step sound's name.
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
			// Damage whose immediate source is a thrown potion entity is refused outright, so
			// splash potions cannot hurt it. All other damage goes through normal handling.
			if (source.func_76364_f() instanceof PotionEntity)
				return false;
			return super.func_70097_a(source, amount);
		}

		@Override
		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
			// The child is always created from this registered type, whatever the partner is, and
			// is then initialised with the BREEDING spawn reason and the local difficulty at its
			// position.
			CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null,
					(CompoundNBT) null);
			return retval;
		}

		@Override
		public boolean func_70877_b(ItemStack stack) {
			// A null stack is rejected. Otherwise only the item identity is compared, so stack
			// size and NBT are ignored.
			if (stack == null)
				return false;
			if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
				return true;
			return false;
		}
	}

	@OnlyIn(Dist.CLIENT)
	public static class ModelBlockling_chorus_flower_dead<T extends Entity> extends EntityModel<T> {
		/**
		 * Each field is one cuboid. The six parts attached to a parent in the constructor are
		 * drawn through that parent rather than listed in the render method.
		 */
		public ModelRenderer part1;
		public ModelRenderer part2;
		public ModelRenderer part2_1;
		public ModelRenderer part3;
		public ModelRenderer part3_1;
		public ModelRenderer part4;
		public ModelRenderer part4_1;
		public ModelRenderer part5;
		public ModelRenderer part6;
		public ModelRenderer part5_1;
		public ModelRenderer part6_1;
		public ModelRenderer part6_2;
		public ModelRenderer part6_3;
		public ModelRenderer part5_2;
		public ModelRenderer part6_4;
		public ModelRenderer part6_5;
		public ModelRenderer part5_3;
		public ModelRenderer part6_6;
		public ModelRenderer part6_7;
		public ModelRenderer part6_8;
		public ModelRenderer part6_9;
		public ModelRenderer part6_10;
		public ModelRenderer part6_11;

		public ModelBlockling_chorus_flower_dead() {
			// The texture sheet is 64 by 60 pixels, and the two ints after this in each
			// ModelRenderer are that part's offset within it.
			field_78090_t = 64;
			field_78089_u = 60;
			// Each part gets a texture offset, a pivot point, and a box whose corner sits at the
			// pivot with the given width, height and depth. It then gets rotations in radians
			// about X, Y and Z.
			part6_5 = new ModelRenderer(this, 11, 48);
			part6_5.func_78793_a(0.0F, 13.5F, 4.7F);
			part6_5.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 2.0F, 0.0F, 0.0F, 0.0F);
			setRotateAngle(part6_5, 0.9960594F, 0.11047934F, -0.016406095F);
			part5_2 = new ModelRenderer(this, 51, 39);
			part5_2.func_78793_a(-1.3F, 3.9F, 3.0F);
			part5_2.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 9.0F, 2.0F, 0.0F, 0.0F, 0.0F);
			setRotateAngle(part5_2, 0.036128316F, 0.0F, -0.6503096F);
			part5_3 = new ModelRenderer(this, 32, 48);
			part5_3.func_78793_a(3.5F, 17.9F, 6.1F);
			part5_3.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 9.0F, 2.0F, 0.0F, 0.0F, 0.0F);
			setRotateAngle(part5_3, 2.5750587F, 0.0F, 0.12077679F);
			part6_7 = new ModelRenderer(this, 10, 29);
			part6_7.func_78793_a(-7.4F, 1.1F, -5.9F);
			part6_7.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 6.0F, 2.0F, 0.0F, 0.0F, 0.0F);
			setRotateAngle(part6_7, 1.7987363F, 0.0F, 0.0F);
			part6_9 = new ModelRenderer(this, 30, 29);
			part6_9.func_78793_a(0.0F, 0.0F, 0.0F);
			part6_9.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 6.0F, 2.0F, 0.0F, 0.0F, 0.0F);
			setRotateAngle(part6_9, 1.7987363F, 0.0F, 0.0F);
			part3_1 = new ModelRenderer(this, 53, 14);
			part3_1.func_78793_a(-7.5F, 13.0F, -2.0F);
			part3_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);
			part5_1 = new ModelRenderer(this, 0, 39);
			part5_1.func_78793_a(3.0F, 5.9F, -4.8F);
			part5_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);
			setRotateAngle(part5_1, 0.0F, 0.0F, 0.6642723F);
			part6_4 = new ModelRenderer(this, 40, 39);
			part6_4.func_78793_a(-4.2F, 10.8F, 2.6F);
			part6_4.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 2.0F, 0.0F, 0.0F, 0.0F);
			setRotateAngle(part6_4, 0.31293753F, 0.0F, 0.0F);
			part6_11 = new ModelRenderer(this, 21, 49);
			part6_11.func_78793_a(-3.6F, 0.7F, 0.0F);
			part6_11.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 2.0F, 0.0F, 0.0F, 0.0F);
			setRotateAngle(part6_11, 0.9960594F, 0.11047934F, -0.016406095F);
			part1 = new ModelRenderer(this, 0, 2);
			part1.func_78793_a(-6.0F, 9.0F, -7.0F);
			// part1 is a 13-unit cube, the largest box, and acts as the body that the smaller
			// parts surround.
			part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 13.0F, 0.0F, 0.0F, 0.0F);
			part6_1 = new ModelRenderer(this, 30, 39);
			part6_1.func_78793_a(-5.4F, 9.9F, 0.0F);
			part6_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 6.0F, 2.0F, 0.0F, 0.0F, 0.0F);
			setRotateAngle(part6_1, 0.03926991F, 0.0F, 1.6034341F);
			part5 = new ModelRenderer(this, 10, 39);
			part5.func_78793_a(0.0F, 4.0F, 0.0F);
			part5.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);
			part4 = new ModelRenderer(this, 1, 6);
			part4.func_78793_a(-3.0F, 15.0F, -8.0F);
			part4.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);
			part2 = new ModelRenderer(this, 0, 0);
			part2.func_78793_a(2.0F, 22.0F, -2.0F);
			part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
			part3 = new ModelRenderer(this, 53, 2);
			part3.func_78793_a(6.5F, 13.0F, -2.0F);
			part3.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);
			part6_3 = new ModelRenderer(this, 20, 39);
			part6_3.func_78793_a(-4.7F, 14.7F, -4.5F);
			part6_3.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 6.0F, 2.0F, 0.0F, 0.0F, 0.0F);
			setRotateAngle(part6_3, 0.00017453292F, 0.07819075F, 1.916197F);
			part6_8 = new ModelRenderer(this, 50, 29);
			part6_8.func_78793_a(5.5F, 1.6F, 7.6F);
			part6_8.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 6.0F, 2.0F, 0.0F, 0.0F, 0.0F);
			setRotateAngle(part6_8, 0.03926991F, 0.0F, 1.1733849F);
			part6_2 = new ModelRenderer(this, 0, 48);
			part6_2.func_78793_a(10.4F, 9.8F, -4.9F);
			part6_2.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 6.0F, 2.0F, 0.0F, 0.0F, 0.0F);
			setRotateAngle(part6_2, 0.03926991F, 0.0F, 1.1733849F);
			part6 = new ModelRenderer(this, 20, 29);
			part6.func_78793_a(-5.5F, 4.8F, -7.6F);
			part6.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 6.0F, 2.0F, 0.0F, 0.0F, 0.0F);
			setRotateAngle(part6, 0.31293753F, 0.0F, 0.0F);
			part6_6 = new ModelRenderer(this, 0, 29);
			part6_6.func_78793_a(7.4F, 9.0F, -3.4F);
			part6_6.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 6.0F, 2.0F, 0.0F, 0.0F, 0.0F);
			setRotateAngle(part6_6, 1.7987363F, 0.0F, 0.0F);
			part6_10 = new ModelRenderer(this, 40, 29);
			part6_10.func_78793_a(0.0F, 0.0F, 0.0F);
			part6_10.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 6.0F, 2.0F, 0.0F, 0.0F, 0.0F);
			setRotateAngle(part6_10, 1.7987363F, 0.0F, 0.0F);
			part2_1 = new ModelRenderer(this, 40, 0);
			part2_1.func_78793_a(-4.0F, 22.0F, -2.0F);
			part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
			part4_1 = new ModelRenderer(this, 40, 6);
			part4_1.func_78793_a(1.5F, 15.0F, -8.0F);
			part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);
			// A child takes on its parent's pivot and rotation, so a child's own pivot and
			// rotation apply on top of the parent's. The chains part6 to part6_6 to part6_7, and
			// part6_4 to part6_9 to part6_10, compound the rotations across two levels.
			part6_6.func_78792_a(part6_7);
			part6_4.func_78792_a(part6_9);
			part6_5.func_78792_a(part6_11);
			part6_2.func_78792_a(part6_8);
			part6.func_78792_a(part6_6);
			part6_9.func_78792_a(part6_10);
		}

		@Override
		public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
			// Only the 17 top-level parts are drawn here. The six children are rendered through
			// their parents, with the parents' transforms applied.
			ImmutableList.of(part6_5, part5_2, part5_3, part3_1, part5_1, part6_4, part1, part6_1, part5, part4, part2, part3, part6_3, part6_2, part6, part2_1, part4_1).forEach((modelRenderer) -> {
				modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha);
			});
		}

		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
			// Writes the X, Y and Z rotations in radians, replacing any earlier values.
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}

		@Override
		public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
			// Feet part2 and part2_1 swing in opposite phase at frequency 1, and side parts part3
			// and part3_1 swing in opposite phase at 0.6662 through the pi offset. For example,
			// with limbSwing 0 and amount 1 the values are part2 -1, part2_1 1, part3 1 and
			// part3_1 -1. With amount 0 every angle is 0.
			part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1f) * -1f * limbSwingAmount;
			part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f + 3.1415927f) * limbSwingAmount;
			part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1f) * 1f * limbSwingAmount;
			part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f) * limbSwingAmount;
		}
	}
}
