/*
 * Defines a breedable creature for the collection mod, along with its renderer and its box model.
 * The constructor hooks model registration onto the mod event bus. `initElements` builds the
 * entity type into the static `entity` field, and every later step reads that field: the attribute
 * setup deferred from `init`, the renderer registration, the packet constructor and breeding. So
 * `initElements` must run before any of them, or they see null. `CustomEntity` carries the
 * server-side behaviour, while `ModelBlockling` and the anonymous `MobRenderer` are client-only
 * and draw it.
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
public class BlocklingAcaciaLeavesEntity extends BlocklingsCollectionModElements.ModElement {

	/**
	 * Shared entity type, filled only by initElements and read by every other member here; it
	 * stays null until that call.
	 */
	public static EntityType entity = null;

	public BlocklingAcaciaLeavesEntity(BlocklingsCollectionModElements instance) {
		super(instance, 39);
		// Registers a fresh handler instance, so registerModels fires on the mod bus and reads
		// entity only when the event arrives, not at construction.
		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		// The client factory points at the packet constructor, which pairs with the Forge spawn
		// packet returned by func_213297_N so clients can build the entity.
		entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true)
				.setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new).func_220321_a(0.5f, 0.9f)
				.func_206830_a("blockling_acacia_leaves").setRegistryName("blockling_acacia_leaves");
		// The supplier returns the field's value when it is called rather than when it is added,
		// so it sees the type assigned just above.
		elements.entities.add(() -> entity);
	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// Attribute registration is queued instead of run inline; setupAttributes reads entity, so
		// it depends on initElements having already filled it.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}

	private static class ModelRegisterHandler {
		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
				// Each render manager gets its own renderer with a new model instance; 0.5f is
				// passed as the third renderer argument.
				return new MobRenderer(renderManager, new ModelBlockling<>(), 0.5f) {
					@Override
					public ResourceLocation func_110775_a(Entity entity) {
						// Returns the same texture path for any entity, ignoring the argument.
						return new ResourceLocation("blocklings_collection:textures/13_blockling_acacia_leaves.png");
					}
				};
			});
		}
	}

	private void setupAttributes() {
		// Starts from the base MobEntity set and overrides four values (0.4, 30, 0, 0); each call
		// returns the builder, which is reassigned so the chain continues.
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, (double) 30);
		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, (double) 0);
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, (double) 0);
		// Stores the built map against the shared type; if entity were still null here, the map
		// would be keyed by null.
		GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
	}

	public static class CustomEntity extends AnimalEntity {

		public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
			// Ignores the packet contents and uses the shared type, so it needs initElements to
			// have run on the client too.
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
			// Uses the Forge spawning packet so the client side goes through the custom client
			// factory set on the type.
			return NetworkHooks.getEntitySpawningPacket(this);
		}

		@Override
		protected void func_184651_r() {
			// The superclass goals are added first, then eight more with integer keys 1 to 8 in
			// the order written.
			super.func_184651_r();
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(3,
					new TemptGoal(this, 1, Ingredient.func_199804_a(new ItemStack(Items.field_151034_e, 1).func_77973_b()), false));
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
			// Returns false for every distance, whatever the nearest player is.
			return false;
		}

		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
			super.func_213333_a(source, looting, recentlyHitIn);
			// Adds one fixed item after the normal drops every time, with no dependence on looting
			// or on whether the hit was recent.
			this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}

		@Override
		public SoundEvent func_184639_G() {
			// The sound is looked up by name on every call; if that name is not registered, the
			// result comes from the registry's own handling of unknown keys.
			return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
		}

		@Override
		public SoundEvent func_184601_bQ(DamageSource ds) {
			// The damage source is not consulted, so every hit plays the same sound.
			return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
		}

		@Override
		public SoundEvent func_184615_bR() {
			return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
		}

		@Override
		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
			// The child is created from the shared type, not from either parent, and the second
			// parent argument is unused.
			CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
			// The child is initialised at its own position with the BREEDING reason and no extra
			// data or NBT.
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null,
					(CompoundNBT) null);
			return retval;
		}

		/**
		 * Breeding-food check: a null stack is rejected, and any stack counts if its item equals
		 * the item also used by the tempt goal, whatever the stack size.
		 */
		public boolean func_70877_b(ItemStack stack) {
			if (stack == null)
				return false;
			if ((new ItemStack(Items.field_151034_e, 1)).func_77973_b() == stack.func_77973_b())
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
			// Texture size is 64 by 32; the two numbers passed to each part below are its offsets
			// into that texture.
			field_78090_t = 64;
			field_78089_u = 32;

			part4_1 = new ModelRenderer(this, 40, 6);
			part4_1.func_78793_a(1.5f, 15f, -8f);
			part4_1.func_228302_a_(0, 0, 0, 2.5f, 5, 2, 0, 0, 0);

			part2_1 = new ModelRenderer(this, 40, 0);
			part2_1.func_78793_a(-4f, 22f, -2f);
			part2_1.func_228302_a_(0, 0, 0, 3, 2, 3, 0, 0, 0);

			part3 = new ModelRenderer(this, 53, 2);
			part3.func_78793_a(6.5f, 13f, -2f);
			part3.func_228302_a_(0, 0, 0, 2, 7, 3, 0, 0, 0);

			part1 = new ModelRenderer(this, 0, 2);
			part1.func_78793_a(-6f, 9f, -7f);
			// The largest part is a 13-unit cube; the others are small boxes placed around it by
			// the positions given.
			part1.func_228302_a_(0, 0, 0, 13, 13, 13, 0, 0, 0);

			part3_1 = new ModelRenderer(this, 53, 14);
			part3_1.func_78793_a(-7.5f, 13f, -2f);
			part3_1.func_228302_a_(0, 0, 0, 2, 7, 3, 0, 0, 0);

			part2 = new ModelRenderer(this, 0, 0);
			part2.func_78793_a(2f, 22f, -2f);
			part2.func_228302_a_(0, 0, 0, 3, 2, 3, 0, 0, 0);

			part4 = new ModelRenderer(this, 1, 6);
			part4.func_78793_a(-3f, 15f, -8f);
			part4.func_228302_a_(0, 0, 0, 2.5f, 5, 2, 0, 0, 0);
		}

		@Override
		public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green,
				float blue, float alpha) {
			// Draws all seven parts with the same matrix, light, overlay and colour, so changes to
			// one part's angles affect only that part.
			ImmutableList.of(part4_1, part2_1, part3, part1, part3_1, part2, part4).forEach((modelRenderer) -> {
				modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha);
			});
		}

		/**
		 * Sets all three rotation fields at once; animation in func_225597_a_ writes the first
		 * field directly instead.
		 */
		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}

		@Override
		public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
			// part2 and part2_1 take the same value with opposite signs, so they mirror each
			// other; when limbSwingAmount is 0, all four angles are 0.
			this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * (float) (1)) * -1f * limbSwingAmount;
			this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f) * limbSwingAmount;
			// Same input as part3 but shifted by π, putting part3_1 half a period apart from
			// part3.
			this.part3_1.field_78795_f = MathHelper.func_76134_b((limbSwing * 0.6662f + (float) Math.PI)) * limbSwingAmount;
			this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * (float) (1)) * 1f * limbSwingAmount;
		}
	}
}
