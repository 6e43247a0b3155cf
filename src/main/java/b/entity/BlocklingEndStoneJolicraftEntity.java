/*
 * Defines one breedable creature type, with its stats, AI and client-side box model. The
 * constructor hooks a model handler onto the mod event bus. initElements builds the EntityType
 * into the static entity field and hands a supplier of it to the shared element list, then init
 * queues setupAttributes to attach the attribute values. The attribute setup, renderer
 * registration, client-side constructor and breeding method all read the static entity field, so
 * initElements must run before any of them. CustomEntity holds the behaviour, and ModelBlockling
 * draws and swings the seven box parts.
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
public class BlocklingEndStoneJolicraftEntity extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Holds null until initElements runs, and every reader takes whatever value it holds at call
	 * time.
	 */
	public static EntityType entity = null;
	public BlocklingEndStoneJolicraftEntity(BlocklingsCollectionModElements instance) {
		super(instance, 406);
		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		// CustomEntity::new fills two roles: the plain factory and, through the constructor that
		// takes a spawn packet, the client factory. The name string serves both as the builder's
		// identifier and as the registry name.
		entity = (EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE)
				.setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3)
				.setCustomClientFactory(CustomEntity::new).func_220321_a((float) 0.5, (float) 0.9).func_206830_a("blockling_end_stone_jolicraft")
				.setRegistryName("blockling_end_stone_jolicraft"));
		// A supplier is stored instead of the value, so the list reads entity only when it calls
		// the supplier.
		elements.entities.add(() -> entity);
	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// setupAttributes goes through DeferredWorkQueue instead of running inside the setup
		// event; it reads entity, so initElements must already have run.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}

	private static class ModelRegisterHandler {
		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			// Binds entity to a MobRenderer that draws a fresh ModelBlockling with a 0.5 shadow
			// size; if entity were still null here, the binding would be made for null.
			RenderingRegistry.registerEntityRenderingHandler(entity,
					(renderManager) -> new MobRenderer(renderManager, new ModelBlockling<CustomEntity>(), (float) 0.5) {
						// Returns one fixed texture path whatever entity is passed, so every
						// instance looks the same.
						public ResourceLocation func_110775_a(Entity entity) {
							return new ResourceLocation(
									"blocklings_collection:textures/120_blockling_end_stone_jolicraft.png");
						}
					});
		}
	}

	private void setupAttributes() {
		// Starts from the MobEntity attribute builder and overrides four values, 0.4, 30, 0 and 0;
		// any attribute not set here keeps the builder's value.
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, (double) 30);
		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, (double) 0);
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, (double) 0);
		// The built map is stored under entity, so entity must be non-null at this point.
		GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
	}
	public static class CustomEntity extends AnimalEntity {
		/**
		 * Ignores the packet and takes the type from the static field, which is how the client
		 * factory builds the entity from a spawn message.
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
			// The parent class's goals are added first, then eight more with distinct numbers 1 to
			// 8 in listing order.
			super.func_184651_r();
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			// The tempting item is built the same way as the check in func_70877_b. If either one
			// changes, the other must change too, or the entity will follow an item it cannot
			// breed with.
			this.field_70714_bg.func_75776_a(3,
					new TemptGoal(this, 1.0,
							Ingredient.func_199804_a(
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
			// Returns false for every distance, so the argument never affects the result.
			return false;
		}

		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
			super.func_213333_a(source, looting, recentlyHitIn);
			// After the parent's handling, one extra single-item stack is added for every damage
			// source, looting level and hit flag.
			this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}

		@Override
		public SoundEvent func_184639_G() {
			// The sound is looked up in the Forge registry by name on each call. The damage and
			// death methods below work the same way, and the damage source argument is not read.
			return ForgeRegistries.SOUND_EVENTS
					.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
		}

		@Override
		public SoundEvent func_184601_bQ(DamageSource ds) {
			return ForgeRegistries.SOUND_EVENTS
					.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
		}

		@Override
		public SoundEvent func_184615_bR() {
			return ForgeRegistries.SOUND_EVENTS
					.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
		}

		/**
		 * Only the single source field_188407_q is refused, returning false before the parent
		 * class is consulted; every other source and amount gets the parent's result.
		 */
		@Override
		public boolean func_70097_a(DamageSource source, float amount) {
			// immune to flying into a wall
			if (source == DamageSource.field_188407_q)
				return false;
			return super.func_70097_a(source, amount);
		}

		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
			// Builds the offspring from the static type in the given world, not from the partner,
			// which is never read. It then calls func_213386_a with the world's value at the
			// offspring's position, BREEDING as the reason, and null data and NBT.
			CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())),
					SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
			return retval;
		}

		@Override
		public boolean func_70877_b(ItemStack stack) {
			// A null stack is rejected first; otherwise only a stack whose item matches the one in
			// the TemptGoal returns true, and the count does not matter.
			if (stack == null)
				return false;
			if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
				return true;
			return false;
		}
	}

	@OnlyIn(Dist.CLIENT)
	public static class ModelBlockling<T extends Entity> extends EntityModel<T> {
		public ModelRenderer part4_1;
		public ModelRenderer part2_1;
		public ModelRenderer part3;
		public ModelRenderer part1;
		public ModelRenderer part3_1;
		public ModelRenderer part2;
		public ModelRenderer part4;

		public ModelBlockling() {
			// Every ModelRenderer created below is bound to this model, so these two numbers must
			// be set before the parts are built.
			field_78090_t = 64;
			field_78089_u = 32;
			part4_1 = new ModelRenderer(this, 40, 6);
			part4_1.func_78793_a((float) 1.5, (float) 15, (float) -8);
			part4_1.func_228302_a_((float) 0, 0, 0, (float) 2.5, 5, 2, (float) 0, (float) 0, (float) 0);
			part2_1 = new ModelRenderer(this, 40, 0);
			part2_1.func_78793_a(-4, 22, (float) -2);
			part2_1.func_228302_a_((float) 0, 0, 0, 3, 2, 3, (float) 0, (float) 0, (float) 0);
			part3 = new ModelRenderer(this, 53, 2);
			part3.func_78793_a((float) 6.5, 13, (float) -2);
			part3.func_228302_a_((float) 0, 0, 0, 2, 7, 3, (float) 0, (float) 0, (float) 0);
			part1 = new ModelRenderer(this, 0, 2);
			part1.func_78793_a(-6, 9, (float) -7);
			part1.func_228302_a_((float) 0, 0, 0, 13, 13, 13, (float) 0, (float) 0, (float) 0);
			part3_1 = new ModelRenderer(this, 53, 14);
			part3_1.func_78793_a((float) -7.5, 13, (float) -2);
			part3_1.func_228302_a_((float) 0, 0, 0, 2, 7, 3, (float) 0, (float) 0, (float) 0);
			part2 = new ModelRenderer(this, 0, 0);
			part2.func_78793_a(2, 22, (float) -2);
			part2.func_228302_a_((float) 0, 0, 0, 3, 2, 3, (float) 0, (float) 0, (float) 0);
			part4 = new ModelRenderer(this, 1, 6);
			part4.func_78793_a(-3, 15, (float) -8);
			part4.func_228302_a_((float) 0, 0, 0, (float) 2.5, 5, 2, (float) 0, (float) 0, (float) 0);
		}

		@Override
		public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn,
				int packedOverlayIn, float red, float green, float blue, float alpha) {
			// All seven parts are drawn in list order with the same light, overlay and colour; a
			// new part shows up only if it is added both here and in the constructor.
			ImmutableList.of(part4_1, part2_1, part3, part1, part3_1, part2, part4).forEach(modelRenderer -> modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha));
		}

		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}

		@Override
		public void func_225597_a_(Entity entity, float f, float f1, float f2, float f3, float f4) {
			// Changes only the x angle, the field setRotateAngle uses for x, on four parts; part1,
			// part4 and part4_1 keep their angles. With f 0 and f1 1, part2 gets -1 and part2_1
			// gets 1, so the pair always swings in opposite directions, and f1 0 stills all four.
			this.part2.field_78795_f = MathHelper.func_76134_b(f * (float) 1) * -1 * f1;
			this.part3.field_78795_f = MathHelper.func_76134_b(f * (float) 0.6662) * f1;
			// Adding pi flips the cosine, so part3_1 always gets the negative of part3, and at
			// 0.6662 this pair swings more slowly than the pair driven by f alone.
			this.part3_1.field_78795_f = MathHelper.func_76134_b(f * (float) 0.6662 + (float) 3.1415927) * f1;
			this.part2_1.field_78795_f = MathHelper.func_76134_b(f * (float) 1) * (float) 1 * f1;
		}
	}
}
