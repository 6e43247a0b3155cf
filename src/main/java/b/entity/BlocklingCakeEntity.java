/*
 * Registers a creature entity type called blockling_cake, with its attributes, client renderer and
 * block model, as one mod element. initElements builds the EntityType and stores it in the static
 * entity field, and every later step reads that field: setupAttributes (deferred from init)
 * attaches attributes to it, the model handler binds a renderer to it on the client, and
 * CustomEntity's packet constructor and breeding method create instances from it. So initElements
 * must run before those callbacks. CustomEntity supplies goals, sounds, drops and the breeding
 * item, and ModelBlockling_cake draws fifteen boxes and swings four of them with limb movement.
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
public class BlocklingCakeEntity extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Shared entity type, null until initElements assigns it; it is a raw EntityType, so the cast
	 * in initElements and the one in func_241840_a are what keep it typed as CustomEntity.
	 */
	public static EntityType entity = null;

	/**
	 * Registering the handler here, in the constructor, puts it on the mod event bus before
	 * ModelRegistryEvent fires.
	 */
	public BlocklingCakeEntity(BlocklingsCollectionModElements instance) {
		super(instance, 152);

		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		// CustomEntity::new serves twice: as the normal factory (the type-and-world constructor)
		// and as the custom client factory, which resolves to the FMLPlayMessages.SpawnEntity
		// constructor.
		entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE)

						.setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3)
						.setCustomClientFactory(CustomEntity::new).func_220321_a(0.5F, 0.9F)

						.func_206830_a("blockling_cake").setRegistryName("blockling_cake");
		// The supplier reads the static field when it is called, not when it is created, so it
		// returns whatever initElements last stored.
		elements.entities.add((Supplier<EntityType<?>>) () -> entity);

	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// Deferring the work keeps the GlobalEntityTypeAttributes.put in setupAttributes out of
		// the parallel setup phase; it also needs entity to be already assigned.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}

	private static class ModelRegisterHandler {
		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)

		public void registerModels(ModelRegistryEvent event) {

			// Binds a MobRenderer with a 0.5 shadow size and a new ModelBlockling_cake to the
			// shared entity type.
			RenderingRegistry.registerEntityRenderingHandler(BlocklingCakeEntity.entity,
					renderManager -> new MobRenderer(renderManager, new ModelBlockling_cake(), 0.5f) {
						@Override
						public ResourceLocation func_110775_a(Entity entity) {
							// The same texture is returned for every instance, whatever entity is
							// passed in.
							return new ResourceLocation("blocklings_collection:textures/41_blockling_cake.png");
						}
					});

		}
	}



	/**
	 * Each func_233815_a_ call returns the builder, which is reassigned, so the four attribute
	 * values build on the base map taken from MobEntity.
	 */
	private void setupAttributes() {
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);
		// Keyed by the static entity, so this must run after initElements or the key is null.
		GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
	}

	public static class CustomEntity extends AnimalEntity {
		/**
		 * Used on the client when the spawn packet arrives; it delegates with the static entity
		 * type, not a type carried by the packet.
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
			// The Forge spawning packet is what reaches the SpawnEntity constructor above on the
			// client.
			return NetworkHooks.getEntitySpawningPacket(this);
		}

		@Override
		protected void func_184651_r() {
			// The parent's goals are kept, and the eight below are added with priorities 1 to 8.
			super.func_184651_r();
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			// The tempting item is the same one that func_70877_b accepts for breeding.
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
			// Returns false for every distance to the closest player.
			return false;
		}

		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
			// The parent's drops run first, and then one extra stack of a single item is passed to
			// func_199701_a_ on every call.
			super.func_213333_a(source, looting, recentlyHitIn);
			func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}

		@Override
		public SoundEvent func_184639_G() {
			return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
		}

		@Override
		public SoundEvent func_184601_bQ(DamageSource damagesource) {
			return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
		}

		@Override
		public SoundEvent func_184615_bR() {
			return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
		}

		@Override
		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
			// The ageable partner argument is ignored; the child is always a new instance of the
			// shared type in the given server world.
			CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
			// The difficulty lookup uses the new entity's own position, and the reason passed is
			// BREEDING with no extra spawn data or NBT.
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
			return retval;
		}

		@Override
		public boolean func_70877_b(ItemStack stack) {
			// A null stack is rejected before any item comparison. Otherwise only a stack whose
			// item equals that of Items.field_151034_e counts, so the stack count is ignored.
			if (stack == null) {
				return false;
			} else if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b()) {
				return true;
			}
			return false;
		}

	}

	@OnlyIn(Dist.CLIENT)
	public static class ModelBlockling_cake<T extends Entity> extends EntityModel<T> {
		public ModelRenderer part1;
		public ModelRenderer part2;
		public ModelRenderer part2_1;
		public ModelRenderer part3;
		public ModelRenderer part3_1;
		public ModelRenderer part4;
		public ModelRenderer part4_1;
		public ModelRenderer part5;
		public ModelRenderer part6;
		public ModelRenderer part6_1;
		public ModelRenderer part7;
		public ModelRenderer part8;
		public ModelRenderer part9;
		public ModelRenderer part10;
		public ModelRenderer part11;

		/**
		 * Each part takes its texture offset in the constructor. The pairs part2/part2_1,
		 * part3/part3_1 and part4/part4_1 share box sizes and sit at different x positions, and
		 * the first two pairs are the ones animated.
		 */
		public ModelBlockling_cake() {
			field_78090_t = 64;
			field_78089_u = 32;

			part6 = new ModelRenderer(this, 23, 27);
			part6.func_78793_a(-4f, 11f, 2f);
			part6.func_228302_a_(0f, 0f, 0f, 2f, 1f, 2f, 0f, 0f, 0f);

			part4_1 = new ModelRenderer(this, 40, 6);
			part4_1.func_78793_a(1.5f, 15f, -8f);
			part4_1.func_228302_a_(0f, 0f, 0f, 2.5f, 5f, 2f, 0f, 0f, 0f);

			part2_1 = new ModelRenderer(this, 40, 0);
			part2_1.func_78793_a(-4f, 22f, -2f);
			part2_1.func_228302_a_(0f, 0f, 0f, 3f, 2f, 3f, 0f, 0f, 0f);

			part7 = new ModelRenderer(this, 34, 26);
			part7.func_78793_a(-5f, 11f, -0.5f);
			part7.func_228302_a_(0f, 0f, 0f, 1f, 1f, 1f, 0f, 0f, 0f);

			part11 = new ModelRenderer(this, 45, 29);
			part11.func_78793_a(2f, 11f, -5f);
			part11.func_228302_a_(0f, 0f, 0f, 1f, 1f, 1f, 0f, 0f, 0f);

			part8 = new ModelRenderer(this, 39, 26);
			part8.func_78793_a(3f, 11f, 1f);
			part8.func_228302_a_(0f, 0f, 0f, 1f, 1f, 1f, 0f, 0f, 0f);

			part1 = new ModelRenderer(this, 0, 2);
			part1.func_78793_a(-6f, 12f, -7f);
			part1.func_228302_a_(0f, 0f, 0f, 13f, 10f, 13f, 0f, 0f, 0f);

			part5 = new ModelRenderer(this, 0, 26);
			part5.field_78809_i = true;
			part5.func_78793_a(-1f, 11f, -2f);
			part5.func_228302_a_(0f, 0f, 0f, 3f, 1f, 3f, 0f, 0f, 0f);

			part6_1 = new ModelRenderer(this, 14, 27);
			part6_1.func_78793_a(-4.5f, 11f, -5f);
			part6_1.func_228302_a_(0f, 0f, 0f, 2f, 1f, 2f, 0f, 0f, 0f);

			part10 = new ModelRenderer(this, 34, 29);
			part10.func_78793_a(3f, 11f, 3f);
			part10.func_228302_a_(0f, 0f, 0f, 1f, 1f, 1f, 0f, 0f, 0f);

			part3_1 = new ModelRenderer(this, 53, 14);
			part3_1.func_78793_a(-7.5f, 13f, -2f);
			part3_1.func_228302_a_(0f, 0f, 0f, 2f, 7f, 3f, 0f, 0f, 0f);

			part2 = new ModelRenderer(this, 0, 0);
			part2.func_78793_a(2f, 22f, -2f);
			part2.func_228302_a_(0f, 0f, 0f, 3f, 2f, 3f, 0f, 0f, 0f);

			part9 = new ModelRenderer(this, 39, 29);
			part9.func_78793_a(5f, 11f, -2f);
			part9.func_228302_a_(0f, 0f, 0f, 1f, 1f, 1f, 0f, 0f, 0f);

			part3 = new ModelRenderer(this, 53, 2);
			part3.func_78793_a(6.5f, 13f, -2f);
			part3.func_228302_a_(0f, 0f, 0f, 2f, 7f, 3f, 0f, 0f, 0f);

			part4 = new ModelRenderer(this, 1, 6);
			part4.func_78793_a(-3f, 15f, -8f);
			part4.func_228302_a_(0f, 0f, 0f, 2.5f, 5f, 2f, 0f, 0f, 0f);
		}

		@Override
		public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
			// The list names all fifteen fields, so a new part field is drawn only if it is also
			// added here. Every part gets the same light, overlay and colour values.
			ImmutableList.of(part6, part4_1, part2_1, part7, part11, part8, part1, part5, part6_1, part10, part3_1, part2, part9, part3, part4).forEach((modelRenderer) -> {
				modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha);
			});
		}

		/**
		 * Writes the three rotation fields in one call; the animation method below writes
		 * field_78795_f directly, which is the field this maps x to.
		 */
		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}

		@Override
		public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
			// part2 and part2_1 use the same function of limbSwing with opposite signs, so they
			// always mirror each other. For example, if the function returns 0.5 and
			// limbSwingAmount is 0.8, part2 gets -0.4 and part2_1 gets 0.4.
			this.part2.field_78795_f = (MathHelper.func_76134_b(limbSwing * 1.0f) * -1.0f) * limbSwingAmount;
			// part3_1 has the same 0.6662 rate as part3 but its argument is shifted by pi, which
			// puts it half a cycle out of step with part3. Both scale with limbSwingAmount, so at
			// zero they stay at rotation 0.
			this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f + (float) Math.PI) * limbSwingAmount;
			this.part2_1.field_78795_f = (MathHelper.func_76134_b(limbSwing * 1.0f) * 1.0f) * limbSwingAmount;
			this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f) * limbSwingAmount;
		}

	}
}
