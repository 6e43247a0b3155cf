/*
 * Registers a creature entity type with the mod's element system, gives it attributes, and on the
 * client draws it with a 19-part box model. initElements builds the EntityType and stores it in
 * the static entity field. ModelRegisterHandler, setupAttributes, the CustomEntity packet
 * constructor and breeding all read that field later, so initElements must run before any of them.
 * init defers setupAttributes through DeferredWorkQueue, and the client handler binds a
 * MobRenderer that uses ModelBlockling_Cactus and one fixed texture. CustomEntity supplies the
 * behaviour: AI goals, sounds, an extra drop, a damage filter, breeding and a breeding item test.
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
public class BlocklingCactusOldEntity extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Null until initElements runs; every other piece of this class that needs the type reads it
	 * from here.
	 */
	public static EntityType entity = null;
	public BlocklingCactusOldEntity(BlocklingsCollectionModElements instance) {
		// The second argument is passed unchanged to the ModElement superclass.
		super(instance, 1430);
		// Registered in the constructor, so the client model handler is on the mod event bus as
		// soon as this element exists.
		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		// CustomEntity::new appears twice and resolves to different constructors by overload:
		// first (EntityType, World), then (SpawnEntity, World) as the client factory. The string
		// given to func_206830_a matches the registry name.
		entity = (EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true)
				.setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new).func_220321_a(0.5f, 0.9f)
				.func_206830_a("blockling_cactus_old")).setRegistryName("blockling_cactus_old");
		// Added as a lambda, so the list reads the static field each time it is asked rather than
		// copying its value now.
		elements.entities.add(() -> entity);
	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// setupAttributes is queued instead of called inside the event handler; it uses entity, so
		// initElements must have run first.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}

	private static class ModelRegisterHandler {
		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
				// The third argument, 0.5, is MobRenderer's shadow size; the anonymous subclass
				// only replaces the texture lookup.
				return new MobRenderer(renderManager, new b.entity.BlocklingCactusOldEntity.ModelBlockling_Cactus<>(), (float) 0.5) {
					@Override
					public ResourceLocation func_110775_a(Entity entity) {
						return new ResourceLocation("blocklings_collection:textures/447_blockling_cactus_old.png");
					}
				};
			});
		}
	}

	private void setupAttributes() {
		// The builder is reassigned after each call so the chain continues from the MobEntity base
		// map with four values set: 0.4, 30, 0 and 0.
		AttributeModifierMap.MutableAttribute ammap = MobEntity.func_233666_p_();
		ammap = ammap.func_233815_a_(Attributes.field_233821_d_, 0.4);
		ammap = ammap.func_233815_a_(Attributes.field_233818_a_, 30);
		ammap = ammap.func_233815_a_(Attributes.field_233826_i_, 0);
		ammap = ammap.func_233815_a_(Attributes.field_233823_f_, 0);
		// The built map is stored under the static type, so entity must already be set or the map
		// is filed under null.
		GlobalEntityTypeAttributes.put(entity, ammap.func_233813_a_());
	}

	public static class CustomEntity extends AnimalEntity {
		/**
		 * Packet contents are ignored; the static type is used, so client-built instances share
		 * the server's type.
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
			// Uses Forge's spawning packet, which makes the client build the entity through the
			// custom client factory set in initElements.
			return NetworkHooks.getEntitySpawningPacket(this);
		}

		@Override
		protected void func_184651_r() {
			// The superclass's goals come first; these eight are added after them with numbers 1
			// to 8.
			super.func_184651_r();
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			// The tempting item is the same one func_70877_b accepts.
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
			// Returns false for any distance.
			return false;
		}

		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
			super.func_213333_a(source, looting, recentlyHitIn);
			// After the superclass handling, one extra stack of size 1 is passed to
			// func_199701_a_, whatever looting and recentlyHitIn are.
			this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}

		@Override
		public SoundEvent func_184639_G() {
			// Each sound is looked up by id in the Forge registry on every call; nothing is
			// cached.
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
			// Compared by reference against one DamageSource constant; that source returns false
			// without reaching the superclass, and every other source is delegated.
			if (source == DamageSource.field_76367_g)
				return false;
			return super.func_70097_a(source, amount);
		}

		@Override
		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
			// The child always comes from the static type, and the cast holds because that type's
			// factory is CustomEntity::new.
			CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
			// The child is initialised with SpawnReason.BREEDING and null data and NBT, using what
			// serverWorld.func_175649_E gives for the child's own block position.
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null,
					(CompoundNBT) null);
			return retval;
		}

		@Override
		public boolean func_70877_b(ItemStack stack) {
			// A null stack is rejected before it is dereferenced.
			if (stack == null)
				return false;
			// Only the item is compared, so a stack of 64 of that item passes just as a stack of 1
			// does.
			if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
				return true;
			return false;
		}
	}

	/**
	 * Client-only model with all parts built once in the constructor; only four parts are
	 * re-angled each frame.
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
			field_78090_t = 64;
			field_78089_u = 32;

			// Parts are created in exactly the order the render list uses. Adding a part means a
			// new field, a block here and an entry in the list in func_225598_a_.
			part2 = new ModelRenderer(this, 0, 0);
			part2.func_78793_a(2.0F, 22.0F, -2.0F);
			part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			part5_11 = new ModelRenderer(this, 20, 31);
			part5_11.func_78793_a(-7.0F, 18.0F, 2.5F);
			part5_11.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F);

			part5_1 = new ModelRenderer(this, 0, 29);
			// part5_1 is the only part that sets field_78809_i.
			part5_1.field_78809_i = true;
			part5_1.func_78793_a(7.0F, 12.0F, 3.5F);
			part5_1.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F);

			part5_7 = new ModelRenderer(this, 8, 29);
			part5_7.func_78793_a(-2.5F, 11.0F, 7.0F);
			part5_7.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F);
			// 1.5707963267948966 is π/2, a quarter turn on the second axis. The four turned flat
			// pieces (part5_7, part5_8, part5_9, part5_10) all sit at third coordinate 7, while
			// the unturned flat pieces sit at first coordinate 7 or -7.
			setRotateAngle(part5_7, 0.0F, 1.5707963267948966F, 0.0F);

			part3_1 = new ModelRenderer(this, 53, 14);
			part3_1.func_78793_a(-7.5F, 13.0F, -2.0F);
			part3_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			part1 = new ModelRenderer(this, 0, 2);
			part1.func_78793_a(-6.0F, 9.0F, -7.0F);
			// The largest box, 13 units on each side; the smaller parts are positioned around it.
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
			setRotateAngle(part5_9, 0.0F, 1.5707963267948966F, 0.0F);

			part3 = new ModelRenderer(this, 53, 2);
			part3.func_78793_a(6.5F, 13.0F, -2.0F);
			part3.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			part4_1 = new ModelRenderer(this, 40, 6);
			part4_1.func_78793_a(1.5F, 15.0F, -8.0F);
			part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);

			part5_10 = new ModelRenderer(this, 12, 29);
			part5_10.func_78793_a(4.5F, 19.0F, 7.0F);
			part5_10.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F);
			setRotateAngle(part5_10, 0.0F, 1.5707963267948966F, 0.0F);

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
			setRotateAngle(part5_8, 0.0F, 1.5707963267948966F, 0.0F);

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
			// Draws all 19 fields once per call. No part is attached to another, so each is drawn
			// only from its own position and angles.
			ImmutableList.of(part2, part5_11, part5_1, part5_7, part3_1, part1, part5_5, part5_6, part5_9, part3, part4_1, part5_10, part5_3, part5_4, part5, part5_2,
					part5_8, part2_1, part4).forEach((modelRenderer) -> {
						modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha);
					});
		}

		/**
		 * Writes the three angle fields directly; the constructor uses it only for the quarter
		 * turns.
		 */
		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}

		@Override
		public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
			// Only these four parts move; the others keep their constructor angles. With
			// limbSwingAmount 0, all four values become 0. part2 and part2_1 take the same value
			// with opposite signs. The part3 pair runs at rate 0.6662, with part3_1 shifted by π.
			this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F * limbSwingAmount;
			this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + (float) Math.PI) * limbSwingAmount;
			this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;
			this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * limbSwingAmount;
		}
	}
}
