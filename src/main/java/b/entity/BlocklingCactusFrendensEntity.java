/*
 * Defines a breedable creature for a Forge mod, along with its entity type, its base attributes
 * and its client-side model and renderer. The constructor hooks a client model-registration
 * handler onto the mod event bus. initElements builds the EntityType into the static entity field.
 * init then queues setupAttributes, and the renderer also reads that field, so initElements has to
 * run first. CustomEntity sets the creature's goals, sounds, drops and breeding rules, and
 * ModelBlockling_Cactus draws 19 independent boxes and swings four of them as it walks.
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
public class BlocklingCactusFrendensEntity extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Shared by the renderer registration, setupAttributes, both CustomEntity constructors and
	 * breeding, so it stays null until initElements has run.
	 */
	public static EntityType entity = null;
	public BlocklingCactusFrendensEntity(BlocklingsCollectionModElements instance) {
		super(instance, 1116);
		// The handler is registered once per construction, and its registerModels only runs on the
		// client.
		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		// CustomEntity::new serves as both the server factory and the custom client factory, so
		// spawn packets end up in the FMLPlayMessages.SpawnEntity constructor on the client.
		entity = (EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true)
				.setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new).func_220321_a(0.5F, 0.9F))
						.func_206830_a("blockling_cactus_frendens").setRegistryName("blockling_cactus_frendens");
		// The lambda reads the static field when the supplier is called, so it returns the type
		// assigned just above.
		elements.entities.add(() -> entity);
	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// Runs setupAttributes later instead of during the event, and by then entity already holds
		// the type built in initElements.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}

	private static class ModelRegisterHandler {
		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			// The anonymous MobRenderer always returns the same texture location, whatever entity
			// it is given.
			RenderingRegistry.registerEntityRenderingHandler(entity,
					renderManager -> new MobRenderer(renderManager, new ModelBlockling_Cactus<Entity>(), 0.5f) {
						@Override
						public ResourceLocation func_110775_a(Entity entity) {
							return new ResourceLocation("blocklings_collection:textures/344_blockling_cactus_frendens.png");
						}
					});
		}
	}

	private void setupAttributes(){
		// Each func_233815_a_ call returns the builder, which is reassigned so the four values
		// pile up on top of MobEntity's defaults.
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4d);
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30.0);
		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0.0);
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0.0);

		// Builds the map and stores it under this type, and it would fail to attach if entity were
		// still null.
		GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
	}
	public static class CustomEntity extends AnimalEntity {

		public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
			// Delegates with the static entity type, so a client spawn packet only works after
			// initElements has set it.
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
			// Sends the Forge spawn message, which the client turns into an entity through the
			// custom client factory given in initElements.
			return NetworkHooks.getEntitySpawningPacket(this);
		}

		@Override
		protected void func_184651_r() {
			// super's goals are kept, and the eight goals below are added with priorities 1
			// through 8.
			super.func_184651_r();
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			// The tempting ingredient is the same item that func_70877_b accepts for breeding.
			this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1.0, Ingredient.func_199804_a(new ItemStack(Items.field_151034_e, 1).func_77973_b()), false));
			this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
			this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
			this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, 0.5f));
			this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));
			this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1.0));
		}

		@Override
		public CreatureAttribute func_70668_bt() {
			return CreatureAttribute.field_223222_a_;
		}

		@Override
		public boolean func_213397_c(double distanceToClosestPlayer) {
			// Returns false for any distanceToClosestPlayer.
			return false;
		}

		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
			super.func_213333_a(source, looting, recentlyHitIn);
			// After super's handling, one extra single-item stack is passed to func_199701_a_.
			this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}

		@Override
		public SoundEvent func_184639_G() {
			// These three sound methods look up a mod sound by name in the Forge registry on every
			// call, with no caching.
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
			// This one source is refused by returning false before super is reached, and every
			// other source goes on to super unchanged.
			if (source == DamageSource.field_76367_g)
				return false;
			return super.func_70097_a(source, amount);
		}

		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
			// The offspring is always made from the static entity type, whatever type the partner
			// is.
			CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
			// Initializes the new entity with SpawnReason.BREEDING at its own position, passing
			// null for both spawn data and NBT.
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null,
					(CompoundNBT) null);
			return retval;
		}

		@Override
		public boolean func_70877_b(ItemStack stack) {
			// A null stack is rejected here, before any call is made on it.
			if (stack == null) {
				return false;
			} else if ((new ItemStack(Items.field_151034_e, 1)).func_77973_b() == stack.func_77973_b()) {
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
			// These two values are assigned before any ModelRenderer is built with this model as
			// its first argument.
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
			// This rotation and the ones on part5_9, part5_10 and part5_8 set only y, to 1.5707964
			// (π/2), and leave x and z at 0.
			setRotateAngle(part5_7, 0.0F, 1.5707964F, 0.0F);
			part5_7.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F);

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
			setRotateAngle(part5_9, 0.0F, 1.5707964F, 0.0F);
			part5_9.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F);

			part3 = new ModelRenderer(this, 53, 2);
			part3.func_78793_a(6.5F, 13.0F, -2.0F);
			part3.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			part4_1 = new ModelRenderer(this, 40, 6);
			part4_1.func_78793_a(1.5F, 15.0F, -8.0F);
			part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);

			part5_10 = new ModelRenderer(this, 12, 29);
			part5_10.func_78793_a(4.5F, 19.0F, 7.0F);
			setRotateAngle(part5_10, 0.0F, 1.5707964F, 0.0F);
			part5_10.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F);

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
			setRotateAngle(part5_8, 0.0F, 1.5707964F, 0.0F);
			part5_8.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F);

			part2_1 = new ModelRenderer(this, 40, 0);
			part2_1.func_78793_a(-4.0F, 22.0F, -2.0F);
			part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			part4 = new ModelRenderer(this, 1, 6);
			part4.func_78793_a(-3.0F, 15.0F, -8.0F);
			part4.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);
		}

		@Override
		public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
			// All 19 parts are drawn in this order with the same matrix stack, light, overlay and
			// color.
			ImmutableList.of(part2, part5_11, part5_1, part5_7, part3_1, part1, part5_5, part5_6, part5_9,
				part3, part4_1, part5_10, part5_3, part5_4, part5, part5_2, part5_8, part2_1, part4)
				.forEach(modelRenderer -> modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha));
		}

		/**
		 * Writes the three angle fields directly, replacing any earlier angles without adding to
		 * them.
		 */
		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}

		@Override
		public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
			// Each angle is scaled by limbSwingAmount, so when it is 0 all four angles become 0
			// and the parts rest.
			this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1f) * -1f * limbSwingAmount;
			this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f + 3.1415927F) * 1f * limbSwingAmount;
			// part2_1 uses the same term as part2 with the opposite sign, so the pair always tilts
			// in opposite directions.
			this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1f) * 1f * limbSwingAmount;
			// part3 uses factor 0.6662 with no phase, and part3_1 has the same factor shifted by
			// 3.1415927 (π), so the two swing out of step.
			this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f) * 1f * limbSwingAmount;
		}
	}
}
