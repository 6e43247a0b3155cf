/*
 * Defines a creature entity type, its attribute values, its behavior and, on the client, the
 * renderer and box model that draw it. The constructor puts a handler on the mod event bus for
 * renderer registration, initElements builds the EntityType and hands the mod a supplier for it,
 * and init defers setupAttributes until after common setup. The static entity field is shared by
 * the renderer registration, the attribute setup, the spawn-packet constructor and offspring
 * creation, so all of them depend on initElements having assigned it first. CustomEntity holds the
 * in-world behavior, and ModelBlockling_Minecart holds the client-only geometry and the leg
 * animation.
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
public class BlocklingMinecart10YearsEntity extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Stays null until initElements runs; every other reader in this class uses it as is and does
	 * not check for null.
	 */
	public static EntityType entity = null;

	public BlocklingMinecart10YearsEntity(BlocklingsCollectionModElements instance) {
		super(instance, 503);
		// A new ModelRegisterHandler instance is registered, so its non-static @SubscribeEvent
		// method is the one that receives ModelRegistryEvent.
		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		// CustomEntity::new serves as both the normal factory and the client factory, so clients
		// build the entity through the packet constructor. The same string is passed to
		// func_206830_a and to setRegistryName.
		entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE)
				.setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new)
				.func_220321_a(0.5f, 0.9f).func_206830_a("blockling_minecart_10_years").setRegistryName("blockling_minecart_10_years");
		// A supplier is added rather than the value itself, so the list reads whatever the static
		// field holds at the moment the supplier is called.
		elements.entities.add(() -> entity);
	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// runLater queues setupAttributes instead of calling it directly inside the common setup
		// handler.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}

	private static class ModelRegisterHandler {
		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			RenderingRegistry.registerEntityRenderingHandler(entity,
					renderManager -> new MobRenderer(renderManager, new BlocklingMinecart10YearsEntity.ModelBlockling_Minecart(), 0.5f) {
						@Override
						public ResourceLocation func_110775_a(Entity entity) {
							return new ResourceLocation("blocklings_collection:textures/251_blockling_minecart_10_years.png");
						}
					});
		}
	}

	/**
	 * Starts from the MobEntity builder and sets four attributes to 0.6, 30, 0 and 0. The builder
	 * is reassigned after each call, and the built map is then stored for the static entity type.
	 */
	private void setupAttributes() {
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.6);
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);
		GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
	}

	public static class CustomEntity extends AnimalEntity {
		/**
		 * The packet is ignored; this constructor delegates using the static entity type from
		 * initElements.
		 */
		public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
			this(BlocklingMinecart10YearsEntity.entity, world);
		}

		public CustomEntity(EntityType<CustomEntity> type, World world) {
			super(type, world);
			// These steps run for every instance, including ones created from a spawn packet on
			// the client.
			field_70728_aV = 0;
			func_94061_f(false);
			func_110163_bv();
		}

		@Override
		public IPacket<?> func_213297_N() {
			// The Forge spawning packet is what makes clients construct the entity through the
			// custom client factory set in initElements.
			return NetworkHooks.getEntitySpawningPacket(this);
		}

		@Override
		protected void func_184651_r() {
			// The superclass goals are added first, then eight more with priorities 1 to 8. In the
			// goal selector a lower number takes precedence, so random walking sits ahead of
			// breeding.
			super.func_184651_r();
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			this.field_70714_bg
					.func_75776_a(3, new TemptGoal(this, 1.0, Ingredient.func_199804_a(new ItemStack(Items.field_151034_e, 1).func_77973_b()), false));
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
			// Always returns false, whatever the distance passed in.
			return false;
		}

		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
			super.func_213333_a(source, looting, recentlyHitIn);
			// After the superclass drops, exactly one extra stack of Items.field_151016_H is
			// dropped on every death, whatever the damage source, looting level or recent hit.
			this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}

		@Override
		public SoundEvent func_184639_G() {
			// The sound is looked up in the registry on each call, so the result depends on that
			// key being registered.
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
			// Offspring are always a new instance of the static type, and the partner argument is
			// ignored. The cast holds because that type's factory is CustomEntity::new.
			CustomEntity retval = (CustomEntity) BlocklingMinecart10YearsEntity.entity.func_200721_a(serverWorld);
			// Initialization uses the difficulty at the child's own position,
			// SpawnReason.BREEDING, and null spawn data and tag.
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null,
					(CompoundNBT) null);
			return retval;
		}

		@Override
		public boolean func_70877_b(ItemStack stack) {
			// A null stack is rejected before it is dereferenced.
			if (stack == null) {
				return false;
			}
			// Only the item is compared, not the count or tag data. It is the same item the
			// TemptGoal uses, so the item that lures the entity is also the one this check
			// accepts.
			if ((new ItemStack(Items.field_151034_e, 1)).func_77973_b() == stack.func_77973_b()) {
				return true;
			}
			return false;
		}
	}

	@OnlyIn(Dist.CLIENT)
	public static class ModelBlockling_Minecart<T extends Entity> extends EntityModel<T> {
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
		public ModelRenderer part2_2;
		public ModelRenderer part2_3;

		public ModelBlockling_Minecart() {
			// The texture size of 93 by 55 is set before any part is created, because each part is
			// built against this model.
			field_78090_t = 93;
			field_78089_u = 55;

			// Each part is given texture offsets, a position triple and one box. For example,
			// part5 and part5_1 are both 13 by 13 by 1 boxes placed at z -7 and z 5.
			part5_3 = new ModelRenderer(this, 57, 1);
			part5_3.func_78793_a(-6.0F, 9.0F, -6.0F);
			part5_3.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 13.0F, 11.0F, 0.0F, 0.0F, 0.0F);

			part5_2 = new ModelRenderer(this, 4, 21);
			part5_2.func_78793_a(6.0F, 9.0F, -6.0F);
			part5_2.func_78784_a(28, 0).func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 13.0F, 11.0F, 0.0F, 0.0F, 0.0F);

			part4_1 = new ModelRenderer(this, 45, 0);
			part4_1.field_78809_i = true;
			part4_1.func_78793_a(1.5F, 15.0F, -8.1F);
			part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);

			part2_1 = new ModelRenderer(this, 20, 0);
			part2_1.func_78793_a(-4.0F, 22.0F, -5.0F);
			part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			part3 = new ModelRenderer(this, 45, 10);
			part3.func_78793_a(6.5F, 13.0F, -2.0F);
			part3.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			part3_1 = new ModelRenderer(this, 33, 10);
			part3_1.func_78793_a(-7.5F, 13.0F, -2.0F);
			part3_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			part5 = new ModelRenderer(this, 0, 29);
			part5.func_78793_a(-6.0F, 9.0F, -7.0F);
			part5.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 1.0F, 0.0F, 0.0F, 0.0F);

			part5_1 = new ModelRenderer(this, 0, 14);
			part5_1.func_78793_a(-6.0F, 9.0F, 5.0F);
			part5_1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 1.0F, 0.0F, 0.0F, 0.0F);

			part5_4 = new ModelRenderer(this, 47, 38);
			part5_4.func_78793_a(-5.0F, 20.0F, -6.0F);
			part5_4.func_228302_a_(0.0F, 0.0F, 0.0F, 11.0F, 2.0F, 11.0F, 0.0F, 0.0F, 0.0F);

			part2 = new ModelRenderer(this, 5, 0);
			part2.func_78793_a(2.0F, 22.0F, -5.0F);
			part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			part4 = new ModelRenderer(this, 34, 0);
			part4.func_78793_a(-3.0F, 15.0F, -8.1F);
			part4.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);

			part2_2 = new ModelRenderer(this, 5, 7);
			part2_2.func_78793_a(2.0F, 22.0F, 1.0F);
			part2_2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			part2_3 = new ModelRenderer(this, 21, 7);
			part2_3.func_78793_a(-4.0F, 22.0F, 1.0F);
			part2_3.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
		}

		@Override
		public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
			// A fresh list of all thirteen parts is built on each call, and each part is drawn
			// separately with the same light, overlay and color values, since none of them is
			// attached to another.
			ImmutableList.of(this.part5_3, this.part5_2, this.part4_1, this.part2_1, this.part3, this.part3_1, this.part5, this.part5_1, this.part5_4, this.part2, this.part4, this.part2_2, this.part2_3)
					.forEach((modelRenderer) -> {
						modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha);
					});
		}

		/**
		 * Writes the given x, y and z values into the three angle fields of one part.
		 */
		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}

		@Override
		public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
			// part2 and part2_2 take the func_76134_b value times -1, while part2_1 and part2_3
			// take it times 1, so the two pairs always get equal and opposite angles. With
			// limbSwingAmount 0, every angle set here is 0.
			this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F * limbSwingAmount;
			this.part2_3.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;
			// part3 and part3_1 use the 0.6662 factor, and their arguments differ by π. No other
			// parts are assigned here, so they keep whatever angles they already hold.
			this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + (float) Math.PI) * limbSwingAmount;
			this.part2_2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F * limbSwingAmount;
			this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;
			this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * limbSwingAmount;
		}
	}
}
