/*
 * Registers a creature entity type and wires its load-time steps. initElements builds the
 * EntityType into the static entity field and exposes it through a supplier, init defers attribute
 * registration, and a client-only handler attaches a renderer built from the nested ModelBlockling
 * with one texture. CustomEntity extends AnimalEntity with goals, sounds, an extra drop and
 * breeding. The packet constructor, offspring creation and attribute registration all depend on
 * initElements having set entity first.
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

@BlocklingsCollectionModElements.ModElement.Tag
public class BlocklingGoldOreEntity extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Null until initElements builds the type; every later step in this class reads it from here.
	 */
	public static EntityType entity = null;
	public BlocklingGoldOreEntity(BlocklingsCollectionModElements instance) {
		// The superclass receives 270 unchanged; registering the handler on the mod event bus lets
		// its client-only method receive ModelRegistryEvent.
		super(instance, 270);
		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		// CustomEntity::new is both the regular and the custom client factory; velocity updates
		// are on, tracking range is 64 and update interval 3, and one string is used as both build
		// id and registry name.
		entity = (EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE)
				.setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new)
				.func_220321_a(0.5f, 0.9f)).func_206830_a("blockling_gold_ore").setRegistryName("blockling_gold_ore");
		// The supplier reads the static field when it is called, so it returns the type stored
		// just above rather than an earlier value.
		elements.entities.add(() -> entity);
	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// Defers setupAttributes instead of running it in this handler; entity must already be
		// non-null by then, since it keys the stored attributes.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}
	private static class ModelRegisterHandler {
		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
					RenderingRegistry.registerEntityRenderingHandler(entity,
				 renderManager -> new MobRenderer(renderManager,
				new ModelBlockling<>(), 0.5f) {
					public ResourceLocation func_110775_a(Entity entity) {
						// Every instance of this type gets the same texture, whichever entity is
						// passed.
						return new ResourceLocation("blocklings_collection:textures/75_blockling_gold_ore.png");
					}
				});
		}
	}
	private void setupAttributes() {
		// Begins with the MobEntity base attributes and overrides four with 0.4, 30, 0 and 3;
		// reassigning ammap keeps each override.
		AttributeModifierMap.MutableAttribute ammap = MobEntity.func_233666_p_();
ammap = ammap.func_233815_a_(Attributes.field_233821_d_, 0.4);
ammap = ammap.func_233815_a_(Attributes.field_233818_a_, 30);
ammap = ammap.func_233815_a_(Attributes.field_233826_i_, 0);
ammap = ammap.func_233815_a_(Attributes.field_233823_f_, 3);
		// Stores the finished map against this entity type in the global attribute table.
		GlobalEntityTypeAttributes.put(entity, ammap.func_233813_a_());
	}

	public static class CustomEntity extends AnimalEntity {
		/**
		 * Client-side creation from the Forge spawn packet; nothing is read from the packet, and
		 * the type is taken from the static field.
		 */
		public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
			this(entity, world);
		}

		public CustomEntity(EntityType<CustomEntity> type, World world) {
			// Both constructors reach this one, so the three settings below hold for every
			// instance.
			super(type, world);
			this.field_70728_aV = 0;
			this.func_94061_f(false);
			this.func_110163_bv();
		}

		@Override
		public IPacket<?> func_213297_N() {
			// The Forge spawning packet makes the client build the entity through the custom
			// client factory.
			return NetworkHooks.getEntitySpawningPacket(this);
		}

		@Override
		protected void func_184651_r() {
			// Inherited goals stay; eight more are added at priorities 1 to 8, and since lower
			// numbers win when goals compete for the same controls, wandering outranks panic and
			// breeding.
			super.func_184651_r();
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			// The tempting item matches the one func_70877_b accepts, so players lead it with its
			// breeding item.
			this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1, Ingredient.func_199804_a(
					new IItemProvider[] { new ItemStack(Items.field_151034_e, 1).func_77973_b() }),
					false));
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
			// Always false, whatever distance is passed.
			return false;
		}

		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
			// Inherited drops come first; one stack of Items.field_151016_H is then added every
			// time, whatever the looting level or how recent the hit.
			super.func_213333_a(source, looting, recentlyHitIn);
			this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}

		@Override
		public net.minecraft.util.SoundEvent func_184639_G() {
			// Sound events are fetched by id from the Forge SOUND_EVENTS registry on each call;
			// the damage variant ignores its DamageSource, so every hit sounds alike.
			return net.minecraftforge.registries.ForgeRegistries.SOUND_EVENTS
					.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
		}

		@Override
		public net.minecraft.util.SoundEvent func_184601_bQ(DamageSource ds) {
			return net.minecraftforge.registries.ForgeRegistries.SOUND_EVENTS
					.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
		}

		@Override
		public net.minecraft.util.SoundEvent func_184615_bR() {
			return net.minecraftforge.registries.ForgeRegistries.SOUND_EVENTS
					.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
		}

		@Override
		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
			// The child comes from the static type and the partner is unused; the cast relies on
			// the type's factory being CustomEntity::new. It is initialised with
			// SpawnReason.BREEDING, the difficulty at its own position, and null data and NBT.
			CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING,
					(ILivingEntityData) null, (CompoundNBT) null);
			return retval;
		}

		@Override
		public boolean func_70877_b(ItemStack itemstack) {
			// Null yields false instead of an exception; otherwise only item identity matters, so
			// any stack size (for example 1 or 64) of the right item qualifies.
			if (itemstack == null)
				return false;
			if ((new ItemStack(Items.field_151034_e, 1)).func_77973_b() == itemstack.func_77973_b())
				return true;
			return false;
		}

	}

	/**
	 * Client-only model with seven box parts; all are drawn in render and four are animated in
	 * func_225597_a_.
	 */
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
			// Texture sheet of 64 by 32; each part's two int constructor arguments place it within
			// that sheet.
			field_78090_t = 64;
			field_78089_u = 32;
			// Paired parts share size arguments: part4 and part4_1 at x -3 and 1.5, part2 and
			// part2_1 at 2 and -4, part3 and part3_1 at 6.5 and -7.5, while part1, 13 on each
			// axis, stands alone.
			part4_1 = new ModelRenderer(this, 40, 6);
			part4_1.func_78793_a(1.5f, 15f, -8f);
			part4_1.func_228302_a_(0f, 0f, 0f, 2.5f, 5f, 2f, 0f, 0f, 0f);
			part2_1 = new ModelRenderer(this, 40, 0);
			part2_1.func_78793_a(-4f, 22f, -2f);
			part2_1.func_228302_a_(0f, 0f, 0f, 3f, 2f, 3f, 0f, 0f, 0f);
			part3 = new ModelRenderer(this, 53, 2);
			part3.func_78793_a(6.5f, 13f, -2f);
			part3.func_228302_a_(0f, 0f, 0f, 2f, 7f, 3f, 0f, 0f, 0f);
			part1 = new ModelRenderer(this, 0, 2);
			part1.func_78793_a(-6f, 9f, -7f);
			part1.func_228302_a_(0f, 0f, 0f, 13f, 13f, 13f, 0f, 0f, 0f);
			part3_1 = new ModelRenderer(this, 53, 14);
			part3_1.func_78793_a(-7.5f, 13f, -2f);
			part3_1.func_228302_a_(0f, 0f, 0f, 2f, 7f, 3f, 0f, 0f, 0f);
			part2 = new ModelRenderer(this, 0, 0);
			part2.func_78793_a(2f, 22f, -2f);
			part2.func_228302_a_(0f, 0f, 0f, 3f, 2f, 3f, 0f, 0f, 0f);
			part4 = new ModelRenderer(this, 1, 6);
			part4.func_78793_a(-3f, 15f, -8f);
			part4.func_228302_a_(0f, 0f, 0f, 2.5f, 5f, 2f, 0f, 0f, 0f);
		}

		@Override
		public void func_225598_a_(MatrixStack matrixStack, IVertexBuilder buffer, int packedLight, int packedOverlay,
				float red, float green, float blue, float alpha) {
			// One pass draws every part with identical light, overlay and colour; leaving a part
			// out of this list would hide it entirely.
			ImmutableList.of(part4_1, part2_1, part3, part1, part3_1, part2, part4).forEach(modelRenderer -> modelRenderer
					.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha));
		}

		/**
		 * Copies x, y and z directly into field_78795_f, field_78796_g and field_78808_h of the
		 * given part.
		 */
		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}

		@Override
		public void func_225597_a_(Entity e, float f, float f1, float f2, float f3, float f4) {
			// Sets only field_78795_f on four parts, from MathHelper's cosine func_76134_b of f
			// times f1, so they rest at 0 whenever f1 is 0. Each pair swings in opposition: part2
			// carries a minus sign against part2_1, and the pi shift on part3_1 flips it against
			// part3. With f 0 and f1 0.5, part2 is -0.5, part2_1 is 0.5, part3 is 0.5 and part3_1
			// is -0.5.
			this.part2.field_78795_f = MathHelper.func_76134_b(f * 1f) * -1f * f1;
			this.part3.field_78795_f = MathHelper.func_76134_b(f * 0.6662f) * f1;
			this.part3_1.field_78795_f = MathHelper.func_76134_b(f * 0.6662f + 3.1415927f) * f1;
			this.part2_1.field_78795_f = MathHelper.func_76134_b(f * 1f) * 1f * f1;
		}
	}
}
