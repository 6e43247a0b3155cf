/*
 * Registers a Forge entity type named blockling_earth_creeper as a passive AnimalEntity subclass,
 * gives it attribute values, and on the client pairs it with a ten-part box model and a fixed
 * texture. The static entity field is the shared hub: initElements assigns it, and the attribute
 * setup, the renderer, the packet constructor and breeding all read it afterwards. CustomEntity
 * defines behaviour (goals, sounds, drops, damage filtering, breeding item), while
 * ModelBlockling_creeper builds the geometry once and animates only four foot parts.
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
public class BlocklingEarthCreeperEntity extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Stays null until initElements runs, so any path that reads it earlier (the packet
	 * constructor, setupAttributes, registerModels, func_241840_a) would see null.
	 */
	public static EntityType entity = null;

	public BlocklingEarthCreeperEntity(BlocklingsCollectionModElements instance) {
		super(instance, 1295);

		// Registering the handler object on the mod bus is what routes ModelRegistryEvent to
		// registerModels; that method passes the static entity to RenderingRegistry, so it relies
		// on initElements having assigned it first.
		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		// setCustomClientFactory points at the packet constructor, which together with the
		// NetworkHooks spawn packet in func_213297_N lets the client build the entity from the
		// server's spawn message.
		entity = (EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE)
				.setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3)
				.setCustomClientFactory(CustomEntity::new).func_220321_a(0.5f, 0.9f).func_206830_a("blockling_earth_creeper")
				.setRegistryName("blockling_earth_creeper"));
		// The supplier reads the static field each time it is called, so it yields whatever
		// initElements stored rather than the null it held at class load.
		elements.entities.add(() -> entity);
	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// setupAttributes is queued through DeferredWorkQueue rather than called directly inside
		// the common setup handler.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}

	private static class ModelRegisterHandler {

		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			// Every instance gets the same texture path, whatever entity is passed to
			// func_110775_a.
			RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
				return new MobRenderer(renderManager, new ModelBlockling_creeper<>(), (float) 0.5) {
					@Override
					public ResourceLocation func_110775_a(Entity entity) {
						return new ResourceLocation(
								"blocklings_collection:textures/403_blockling_earth_creeper.png");
					}
				};
			});
		}

	}

	/**
	 * Each func_233815_a_ call returns the builder and is reassigned, so the four values 0.4, 30,
	 * 0 and 0 pile onto the base from MobEntity.func_233666_p_ before func_233813_a_ builds the
	 * map stored for entity.
	 */
	private void setupAttributes() {
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, (double) 0);
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, (double) 0);
		GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
	}

	public static class CustomEntity extends AnimalEntity {

		/**
		 * Client-side path: ignores the packet contents and delegates with the static entity type,
		 * so both constructors end in the same initialisation.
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
			return NetworkHooks.getEntitySpawningPacket(this);
		}

		@Override
		protected void func_184651_r() {
			// The parent's goals are kept, and these eight are added after them with priorities 1
			// to 8.
			super.func_184651_r();
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			// Uses the same item as func_70877_b; changing one without the other makes the
			// tempting item differ from the item that func_70877_b accepts.
			this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1,
					Ingredient.func_199804_a(new IItemProvider[]{new ItemStack(Items.field_151034_e, 1).func_77973_b()}), false));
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
			// Returns false for every distance, including zero.
			return false;
		}

		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
			super.func_213333_a(source, looting, recentlyHitIn);
			// Runs after the parent's drops, so one stack of Items.field_151016_H is added on top
			// of them rather than replacing them.
			this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}

		@Override
		public SoundEvent func_184639_G() {
			// The sound is looked up in the Forge registry by id on every call instead of being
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
			// Reference comparison: damage from exactly that DamageSource instance is refused with
			// false, and every other source goes through the parent unchanged.
			if (source == DamageSource.field_180137_b)
				return false;
			return super.func_70097_a(source, amount);
		}

		@Override
		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
			// The child is created from the static entity type and cast to CustomEntity; ageable
			// is not read.
			CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
			// Initialises the child with SpawnReason.BREEDING, no extra data or NBT, using
			// serverWorld.func_175649_E at the child's own position.
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())),
					SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
			return retval;
		}

		@Override
		public boolean func_70877_b(ItemStack stack) {
			// A null stack gives false; otherwise only the item is compared, so a stack of 64 of
			// that item matches just as a stack of 1 does.
			return (stack == null) ? false
					: (new ItemStack(Items.field_151034_e, 1)).func_77973_b() == stack.func_77973_b();
		}

	}

	@OnlyIn(Dist.CLIENT)
	public static class ModelBlockling_creeper<T extends Entity> extends EntityModel<T> {
		public ModelRenderer part1;
		public ModelRenderer part2;
		public ModelRenderer part2_1;
		public ModelRenderer part4;
		public ModelRenderer part4_1;
		public ModelRenderer part2_2;
		public ModelRenderer part2_3;
		public ModelRenderer part5;
		public ModelRenderer part6;
		public ModelRenderer part6_1;

		public ModelBlockling_creeper() {
			// These two values are set before any part is built from this model.
			field_78090_t = 64;
			field_78089_u = 32;

			part5 = new ModelRenderer(this, 52, 10);
			part5.func_78793_a(-0.6F, 15.0F, -8.0F);
			part5.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 3.0F, 2.0F, 0.0F, 0.0F, 0.0F);

			part4_1 = new ModelRenderer(this, 0, 5);
			part4_1.func_78793_a(1.4F, 12.0F, -8.0F);
			part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 3.0F, 2.0F, 0.0F, 0.0F, 0.0F);

			part2_2 = new ModelRenderer(this, 39, 5);
			// part2, part2_1, part2_2 and part2_3 share y 22 and extents 3, 2, 3, placed at x 2 or
			// -4 and z -5 or 1; these four are the only parts the walk animation moves.
			part2_2.func_78793_a(2.0F, 22.0F, 1.0F);
			part2_2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			part6_1 = new ModelRenderer(this, 56, 18);
			part6_1.func_78793_a(1.2F, 16.0F, -8.0F);
			part6_1.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 3.0F, 2.0F, 0.0F, 0.0F, 0.0F);

			part6 = new ModelRenderer(this, 52, 15);
			part6.func_78793_a(-1.5F, 16.0F, -8.0F);
			part6.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 3.0F, 2.0F, 0.0F, 0.0F, 0.0F);

			part2_1 = new ModelRenderer(this, 39, 0);
			part2_1.func_78793_a(-4.0F, 22.0F, -5.0F);
			part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			part2 = new ModelRenderer(this, 0, 0);
			part2.func_78793_a(2.0F, 22.0F, -5.0F);
			part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			part4 = new ModelRenderer(this, 51, 0);
			part4.func_78793_a(-3.6F, 12.0F, -8.0F);
			part4.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 3.0F, 2.0F, 0.0F, 0.0F, 0.0F);

			part1 = new ModelRenderer(this, 0, 0);
			part1.func_78793_a(-6.0F, 9.0F, -7.0F);
			// part1 gets 13.0F in all three extents, against 1 to 3 for every other part, and
			// starts at z -7 just behind the five parts at z -8.
			part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 13.0F, 0.0F, 0.0F, 0.0F);

			part2_3 = new ModelRenderer(this, 51, 5);
			part2_3.func_78793_a(-4.0F, 22.0F, 1.0F);
			part2_3.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
		}

		@Override
		public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue,
						   float alpha) {
			// All ten parts are drawn with the same matrix stack, buffer, light, overlay and
			// colour, and no transform is pushed between them.
			ImmutableList.of(this.part5, this.part4_1, this.part2_2, this.part6_1, this.part6, this.part2_1, this.part2, this.part4, this.part1,
					this.part2_3).forEach((modelRenderer) -> modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red,
					green, blue, alpha));
		}

		/**
		 * Assigns x, y and z to field_78795_f, field_78796_g and field_78808_h in that order; the
		 * walk code below writes field_78795_f directly instead.
		 */
		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}

		// Swings the four feet back and forth while walking
		public void func_225597_a_(Entity e, float f, float f1, float f2, float f3, float f4) {
			// part2 and part2_2, both at x 2, take the negated value while part2_1 and part2_3,
			// both at x -4, take the positive one, so the two sides swing in opposite directions;
			// with f1 at 0 every product is 0 and all four feet sit at angle 0 whatever f is.
			part2.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * -1.0F * f1;
			part2_3.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * 1.0F * f1;
			part2_2.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * -1.0F * f1;
			part2_1.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * 1.0F * f1;
		}
	}

}
