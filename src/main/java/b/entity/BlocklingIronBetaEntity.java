/*
 * Defines one creature type and wires it into mod loading: the constructor hooks a client-side
 * renderer handler onto the mod event bus, initElements builds and stores the entity type, and
 * init queues attribute registration. The static entity field is the shared state that ties them
 * together, since the renderer, the attribute map, the packet constructor and breeding all read
 * it, so each of them only works after initElements has run. CustomEntity holds the behaviour of a
 * live mob, and ModelBlockling draws and animates it on the client.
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
public class BlocklingIronBetaEntity extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Null until initElements assigns it; every other member here reads this field instead of
	 * taking the type as an argument.
	 */
	public static EntityType entity = null;
	public BlocklingIronBetaEntity(BlocklingsCollectionModElements instance) {
		super(instance, 1400);
		// Registering an instance lets its @SubscribeEvent method receive ModelRegistryEvent from
		// the mod bus.
		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		// CustomEntity::new serves both as the normal factory and as the custom client factory,
		// where it resolves to the packet constructor; the same string is used as the builder name
		// and the registry name.
		entity = (EntityType.Builder.<BlocklingIronBetaEntity.CustomEntity>func_220322_a(BlocklingIronBetaEntity.CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(BlocklingIronBetaEntity.CustomEntity::new).func_220321_a(0.5f, 0.9f)

				.func_206830_a("blockling_iron_beta").setRegistryName("blockling_iron_beta"));
		// The supplier reads the field when called rather than now, so it returns whatever entity
		// holds at that point.
		elements.entities.add(() -> entity);
	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// Deferring attribute setup to the work queue means it runs after common setup, by which
		// time entity has been built.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}

	private static class ModelRegisterHandler {

		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			// Every instance shares one renderer built around a fresh ModelBlockling with a shadow
			// size of 0.5, and the override returns the same texture for any entity passed in.
			RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
				return new MobRenderer(renderManager, new ModelBlockling(), 0.5f) {
					@Override

					public ResourceLocation func_110775_a(Entity entity) {
						return new ResourceLocation("blocklings_collection:textures/437_blockling_iron_beta.png");
					}

				};
			});
		}
	}

	/**
	 * Starts from the base mob attribute set, overrides four attributes with 0.4, 30, 0 and 0,
	 * then stores the built map under this entity type so spawned mobs pick it up.
	 */
	private void setupAttributes() {
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);
		GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
	}
	public static class CustomEntity extends AnimalEntity {

		/**
		 * Used on the client when a spawn packet arrives; the packet itself is ignored and the
		 * type comes from the static field.
		 */
		public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
			this(entity, world);
		}

		public CustomEntity(EntityType<CustomEntity> type, World world) {
			super(type, world);
			field_70728_aV = 0;
			func_94061_f(false);
			// These three calls run for every instance, whether spawned, bred or received from a
			// packet.
			func_110163_bv(); //persistence
		}

		@Override
		public IPacket<?> func_213297_N() {
			// Forge's spawning packet is needed so the client side can rebuild the mob through the
			// custom client factory set on the builder.
			return NetworkHooks.getEntitySpawningPacket(this);
		}

		@Override
		protected void func_184651_r() {
			// The inherited goals are added first; the goals below take priorities 1 to 8, and in
			// a goal selector a lower number wins when goals compete.
			super.func_184651_r();

			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			// The tempting item is the same one isBreedingItem accepts below, so a mob follows
			// exactly the item that can breed it.
			this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1, Ingredient.func_199804_a(new IItemProvider[]{new ItemStack(Items.field_151034_e, 1).func_77973_b()}), false));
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
			// Inherited drops happen first, then one extra single-item stack is dropped each time.
			super.func_213333_a(source, looting, recentlyHitIn);
			func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}

		@Override
		public SoundEvent func_184639_G() {
			// Each of the three sound methods looks its sound up in the Forge registry on every
			// call, so nothing is cached.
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
			// One damage source is refused by reference comparison and reported as not applied;
			// every other source goes through the normal handling.
			if (source == DamageSource.field_82728_o)
				return false;
			return super.func_70097_a(source, amount);
		}

		@Override
		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
			// The partner argument is ignored; the child is always a fresh instance of the static
			// entity type created in the given world.
			BlocklingIronBetaEntity.CustomEntity retval = (BlocklingIronBetaEntity.CustomEntity) entity.func_200721_a(serverWorld);
			// Initialises the child as a breeding spawn, using the difficulty at the child's own
			// position and passing no spawn data and no NBT.
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
			return retval;
		}

		@Override
		public boolean func_70877_b(ItemStack stack) {
			// A null stack is rejected before any method is called on it.
			if (stack == null)
				return false;
			// Only the item is compared, so stack size does not matter; a stack of 5 of the
			// matching item passes just like one.
			if ((new ItemStack(Items.field_151034_e, 1)).func_77973_b() == stack.func_77973_b())
				return true;
			return false;
		}
	}


		@OnlyIn(Dist.CLIENT)
		public static  class ModelBlockling<T extends Entity> extends EntityModel<T> {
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
				// All seven parts are drawn in one fixed order with the same light, overlay and
				// colour.
				ImmutableList.of(this.part4_1, this.part2_1, this.part3, this.part1, this.part3_1, this.part2, this.part4).forEach((modelRenderer) -> {
					modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha);
				});
			}

			/**
			 * Overwrites all three rotation fields at once, so any rotation set earlier on that
			 * part is replaced.
			 */
			public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
				modelRenderer.field_78795_f = x;
				modelRenderer.field_78796_g = y;
				modelRenderer.field_78808_h = z;
			}

			@Override
			public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
				// swing the feet and arms with the walk cycle
				this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0f) * -1.0f * limbSwingAmount;
				// part3 and part3_1 use the slower 0.6662 factor and differ only by the π added to
				// part3_1's argument.
				this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f) * limbSwingAmount;
				this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f + (float) Math.PI) * limbSwingAmount;
				// part2_1 takes the same value as part2 with the opposite sign: if the function
				// returns 0.5 and limbSwingAmount is 1, part2 gets -0.5 and part2_1 gets 0.5, so
				// the two swing against each other.
				this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0f) * 1.0f * limbSwingAmount;
			}
		}

}
