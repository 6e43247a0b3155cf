/*
 * Builds and registers one creature entity type, gives it a client renderer and model, and
 * supplies its attribute table, together with the entity class and model they use. The constructor
 * hooks ModelRegisterHandler onto the mod event bus, initElements builds the type into the static
 * field entity and queues a supplier for it, and init defers setupAttributes to later. The
 * renderer lambda, setupAttributes, the packet constructor and func_241840_a all read that one
 * static field, which stays null until initElements has run.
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
public class BlocklingSnowFoxEntity extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Written once by initElements and null before that; it is a raw type so the CustomEntity
	 * builder result can be stored in it.
	 */
	public static EntityType entity = null;

	public BlocklingSnowFoxEntity(BlocklingsCollectionModElements instance) {
		super(instance, 1011);
		// Registers an instance, so its non-static @SubscribeEvent method is what receives
		// ModelRegistryEvent from the mod bus.
		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		// CustomEntity::new is used twice: once as the normal factory and once, through
		// setCustomClientFactory, for the client spawn packet. The type also gets velocity
		// updates, a tracking range of 10000, an update interval of 3, the 0.5F/0.9F pair and the
		// string id.
		entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE)
				.setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new)
				.func_220321_a(0.5F, 0.9F).func_206830_a("blockling_snow_fox").setRegistryName("blockling_snow_fox");
		// The lambda reads entity when it is called, not when it is added, so it yields whatever
		// initElements stored.
		elements.entities.add((Supplier<EntityType<?>>) () -> entity);
	}

	private static class ModelRegisterHandler {
		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			// Each call of this factory builds a fresh anonymous MobRenderer with a new
			// ModelBlockling_fox and 0.5f as its third argument.
			RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
				return new MobRenderer(renderManager, new ModelBlockling_fox(), 0.5f) {
					@Override
					public ResourceLocation func_110775_a(Entity entity) {
						return new ResourceLocation("blocklings_collection:textures/309_blockling_snow_fox.png");
					}
				};
			});
		}
	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// Queues setupAttributes on DeferredWorkQueue instead of calling it inside this event
		// handler.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}

	private void setupAttributes() {
		// Each func_233815_a_ call returns the builder, which is reassigned to ama. This sets one
		// attribute to 0.5, one to 30 and two to 0 on top of MobEntity's base set.
		AttributeModifierMap.MutableAttribute ama = MobEntity.func_233666_p_();
		ama = ama.func_233815_a_(Attributes.field_233821_d_, 0.5);
		ama = ama.func_233815_a_(Attributes.field_233818_a_, 30);
		ama = ama.func_233815_a_(Attributes.field_233826_i_, 0);
		ama = ama.func_233815_a_(Attributes.field_233823_f_, 0);
		// Builds the map and stores it under entity, so initElements must already have assigned
		// the type.
		GlobalEntityTypeAttributes.put(entity, ama.func_233813_a_());
	}
	/**
	 * Server and client instances of the creature, built by the two constructors below.
	 */
	public static class CustomEntity extends AnimalEntity {
		/**
		 * The packet's contents are not read; this delegates to the shared static type, which must
		 * be set.
		 */
		public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
			this(entity, world);
		}

		public CustomEntity(EntityType<CustomEntity> type, World world) {
			super(type, world);
			// These three calls run for every instance, including those made from the client spawn
			// packet.
			field_70728_aV = 0;
			func_94061_f(false);
			func_110163_bv();
		}

		@Override
		public IPacket<?> func_213297_N() {
			// Uses Forge's spawning packet, whose client side is built through the custom client
			// factory set in initElements.
			return NetworkHooks.getEntitySpawningPacket(this);
		}

		@Override
		protected void func_184651_r() {
			// The superclass goals come first. Then eight goals are added under priorities 1 to 8,
			// in the order listed.
			super.func_184651_r();
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			// The tempt Ingredient holds the single item Items.field_151034_e, the same item
			// func_70877_b accepts, so tempting and the breeding-item check stay in step.
			this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1, Ingredient.func_199804_a(new IItemProvider[] { (new ItemStack(Items.field_151034_e, 1)).func_77973_b() }), false));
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
			// Returns false for every distance, including 0 and very large values.
			return false;
		}

		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
			// Keeps whatever the superclass drops and then adds one ItemStack of
			// Items.field_151016_H on each call.
			super.func_213333_a(source, looting, recentlyHitIn);
			this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}

		
		public SoundEvent func_184639_G() {
		 // The step, damage and death sounds are each looked up by id in
		 // ForgeRegistries.SOUND_EVENTS on every call, and the results are cast through Object to
		 // SoundEvent.
		 return (SoundEvent) (Object) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
		}

		@Override
		public net.minecraft.util.SoundEvent func_184601_bQ(DamageSource damageSource) {
			return (SoundEvent) (Object) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
		}

		@Override
		public net.minecraft.util.SoundEvent func_184615_bR() {
			return (SoundEvent) (Object) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
		}

		@Override
		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
			// The offspring always comes from the shared type in serverWorld, and the ageable
			// partner is ignored. It is then initialised with SpawnReason.BREEDING, null data and
			// null NBT, at the difficulty found for a BlockPos built from the new instance's
			// func_233580_cy_ value.
			CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING,
					(ILivingEntityData) null, (CompoundNBT) null);
			return retval;
		}

		@Override
		public boolean func_70877_b(ItemStack stack) {
			// A null stack gives false. Otherwise the result is true only when the stack's item is
			// the same object as the one from a new one-item Items.field_151034_e stack, so the
			// stack's count and NBT don't matter.
			if (stack == null)
				return false;
			if ((new ItemStack(Items.field_151034_e, 1)).func_77973_b() == stack.func_77973_b())
				return true;
			return false;
		}

	}

	/**
	 * Client-only model made of eleven fixed boxes. Only the four small boxes at y 22 move.
	 */
	@OnlyIn(Dist.CLIENT)
	public static class ModelBlockling_fox<T extends Entity> extends EntityModel<T> {
		public ModelRenderer part1;
		public ModelRenderer part2;
		public ModelRenderer part2_1;
		public ModelRenderer part4;
		public ModelRenderer part4_1;
		public ModelRenderer part2_2;
		public ModelRenderer part2_3;
		public ModelRenderer part5;
		public ModelRenderer part9;
		public ModelRenderer part9_1;
		public ModelRenderer part10;

		public ModelBlockling_fox() {
			field_78090_t = 64;
			field_78089_u = 50;

			// Each part is created with two integer offsets on this model, placed by func_78793_a
			// and given one box. The four 3x2x3 boxes at y 22 are part2 and part2_2 at x 2, and
			// part2_1 and part2_3 at x -4, each pair split between z -5 and z 1.
			part2_1 = new ModelRenderer(this, 39, 0);
			part2_1.func_78793_a(-4.0F, 22.0F, -5.0F);
			part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
			part2 = new ModelRenderer(this, 0, 0);
			part2.func_78793_a(2.0F, 22.0F, -5.0F);
			part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
			part2_2 = new ModelRenderer(this, 39, 6);
			part2_2.func_78793_a(2.0F, 22.0F, 1.0F);
			part2_2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
			part2_3 = new ModelRenderer(this, 52, 6);
			part2_3.func_78793_a(-4.0F, 22.0F, 1.0F);
			part2_3.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
			part4_1 = new ModelRenderer(this, 36, 35);
			part4_1.func_78793_a(3.0F, 15.0F, -8.0F);
			part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 5.0F, 2.0F, 2.0F, 0.0F, 0.0F, 0.0F);
			part4 = new ModelRenderer(this, 48, 28);
			part4.func_78793_a(-7.0F, 15.0F, -8.0F);
			part4.func_228302_a_(0.0F, 0.0F, 0.0F, 5.0F, 2.0F, 2.0F, 0.0F, 0.0F, 0.0F);
			part9 = new ModelRenderer(this, 23, 28);
			part9.func_78793_a(-6.0F, 7.0F, -6.0F);
			part9.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 2.0F, 1.0F, 0.0F, 0.0F, 0.0F);
			part10 = new ModelRenderer(this, 9, 32);
			part10.func_78793_a(-1.7F, 13.0F, 5.0F);
			part10.func_228302_a_(0.0F, 0.0F, 0.0F, 5.0F, 5.0F, 13.0F, 0.0F, 0.0F, 0.0F);
			// Only part10 gets a starting rotation: -0.35185838 about x, about -20.2 degrees.
			// func_225597_a_ never changes it, so it keeps this angle.
			setRotateAngle(part10, -0.35185838F, 0.0F, 0.0F);
			part1 = new ModelRenderer(this, 0, 0);
			part1.func_78793_a(-6.0F, 9.0F, -7.0F);
			// part1 is the largest box, 13 on each side, with its corner at (-6, 9, -7).
			part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 13.0F, 0.0F, 0.0F, 0.0F);
			part5 = new ModelRenderer(this, 1, 28);
			part5.func_78793_a(-1.5F, 18.0F, -11.0F);
			part5.func_228302_a_(0.0F, 0.0F, 0.0F, 4.0F, 2.0F, 5.0F, 0.0F, 0.0F, 0.0F);
			part9_1 = new ModelRenderer(this, 31, 28);
			part9_1.func_78793_a(5.0F, 7.0F, -6.0F);
			part9_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 2.0F, 1.0F, 0.0F, 0.0F, 0.0F);
		}

		@Override
		public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
			// All eleven parts are drawn in this fixed order with the same light, overlay and
			// colour. A part left out of this list would still be built but never drawn.
			ImmutableList.of(part2_1, part2, part2_2, part2_3, part4_1, part4, part9, part10, part1, part5, part9_1)
					.forEach((modelRenderer) -> modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha));
		}

		/**
		 * Writes the three rotation fields directly, overwriting any earlier values.
		 */
		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}

		@Override
		public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
			// Swing the legs in diagonal pairs while walking
			part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0f) * -1.0f * limbSwingAmount;
			// Worked example: if func_76134_b returns 1 and limbSwingAmount is 0.5, part2 and
			// part2_2 get -0.5 while part2_3 and part2_1 get 0.5. When limbSwingAmount is 0, all
			// four rest at 0.
			part2_3.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0f) * 1.0f * limbSwingAmount;
			part2_2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0f) * -1.0f * limbSwingAmount;
			part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0f) * 1.0f * limbSwingAmount;
		}
	}

}
