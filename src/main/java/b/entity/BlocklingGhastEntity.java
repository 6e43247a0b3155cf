/*
 * Defines a flying, breedable creature for the mod's element registry, gives it attributes during
 * common setup, and on the client binds a renderer that draws a box model with one fixed texture.
 * The constructor hooks a model handler onto the mod event bus, and initElements builds the
 * EntityType into the static entity field. The renderer, attribute setup, packet constructor and
 * offspring creation all read that field, so initElements must run before any of them.
 * CustomEntity swaps in flying movement and navigation and keeps gravity off on every tick, while
 * ModelBlockling_ghast lays out fifteen boxes and swings eleven of them with cosines.
 */
package b.entity;

import b.BlocklingsCollectionModElements;

import com.google.common.collect.ImmutableList;
import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.block.BlockState;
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
import net.minecraft.entity.ai.controller.FlyingMovementController;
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
import net.minecraft.pathfinding.FlyingPathNavigator;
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
public class BlocklingGhastEntity extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Static so the nested handler and entity class can reach it; it stays null until initElements
	 * runs, so anything that reads it earlier gets null.
	 */
	public static EntityType entity = null;
	public BlocklingGhastEntity(BlocklingsCollectionModElements instance) {
		super(instance, 1005);
		// The handler's registerModels method is found through its @SubscribeEvent annotation once
		// the instance is registered on the mod bus.
		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		// The custom client factory makes the client build entities through the packet
		// constructor, which ignores the packet and uses this same type; CustomEntity::new
		// resolves to the two-argument constructor for the server-side factory.
		entity = (EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new)
				.func_220320_c().func_220321_a(0.5f, 0.9f)).func_206830_a("blockling_ghast").setRegistryName("blockling_ghast");
		// A supplier, so the registry reads entity when it asks for it rather than capturing a
		// value now.
		elements.entities.add(() -> entity);
	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// runLater queues setupAttributes instead of running it inside the setup event, and entity
		// must already be built when it finally runs.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}
	private static class ModelRegisterHandler {
		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			// Each call of the factory wraps a fresh model in a MobRenderer with shadow size 0.5
			// and overrides the texture lookup, so every instance, whatever its state, draws with
			// the same texture path.
			RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
				return new MobRenderer(renderManager, new ModelBlockling_ghast<>(), 0.5f) {
					public ResourceLocation func_110775_a(Entity entity) {
						return new ResourceLocation("blocklings_collection:textures/307_blockling_ghast.png");
					}
				};
			});
		}
	}
	private void setupAttributes() {
		// Starts from the base mob attribute builder so the five values below are added to its
		// defaults; each call returns the builder, which is why the result is reassigned every
		// time.
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30.0);
		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0.0);
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0.0);
		ammma = ammma.func_233815_a_(Attributes.field_233822_e_, 0.4);
		// The finished map is stored against the static type, so this needs entity to be non-null.
		GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
	}
	public static class CustomEntity extends AnimalEntity {
		public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
			// The packet's contents are unused; only the static entity type and the world matter.
			this(entity, world);
		}
		public CustomEntity(EntityType<CustomEntity> type, World world) {
			super(type, world);
			field_70728_aV = 0;
			func_94061_f(false);
			func_110163_bv();
			// The flying controller and navigator replace the defaults, so the walking and tempt
			// goals below path through the air rather than along the ground.
			field_70765_h = new FlyingMovementController(this, 10, true);
			field_70699_by = new FlyingPathNavigator(this, world);
		}
		@Override
		public IPacket<?> func_213297_N() {
			return NetworkHooks.getEntitySpawningPacket(this);
		}
		@Override
		protected void func_184651_r() {
			// super adds its own goals first; these take priorities 1 to 8, and a lower number is
			// preferred when goals compete for the same controls.
			super.func_184651_r();
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(3,
				new TemptGoal(this, 1.0, Ingredient.func_199804_a(new IItemProvider[] { new ItemStack(Items.field_151034_e, 1).func_77973_b() }), false));
			this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
			this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
			this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, (float) 0.5));
			this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));
			this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1.0));
		}
		@Override
		public CreatureAttribute func_70668_bt() {
			return CreatureAttribute.field_223222_a_;
		}
		@Override
		public boolean func_213397_c(double distanceToClosestPlayer) {
			// Returns false for every distance.
			return false;
		}
		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
			// Keeps the parent drops, then adds one fixed stack on every call.
			super.func_213333_a(source, looting, recentlyHitIn);
			this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}
		@Override
		public SoundEvent func_184639_G() {
			// Each sound is looked up by id on every call rather than cached.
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
		@Override
		public boolean func_225503_b_(float fallDistance, float multiplier) {
			// Returns false for every distance and multiplier without calling super; together with
			// the empty override below, falls have no effect.
			return false;
		}
		@Override
		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
			// The child is built from the static type rather than from either parent, then
			// initialised with the BREEDING reason, the difficulty at its own position, and null
			// spawn data and NBT.
			CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null,
					(CompoundNBT) null);
			return retval;
		}
		@Override
		public boolean func_70877_b(ItemStack stack) {
			// A null stack is rejected before its item is read.
			if (stack == null)
				return false;
			// Only the item is compared, so the count and any NBT on the offered stack don't
			// matter.
			if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
				return true;
			return false;
		}
		@Override
		protected void func_184231_a(double d0, boolean flag, BlockState state, BlockPos pos) {
		}
		// Gravity stays off whatever value is requested
		@Override
		public void func_189654_d(boolean value) {
			// Passes true to super for every argument, so nothing routed through this method can
			// turn gravity back on.
			super.func_189654_d(true);
		}
		@Override
		public void func_70636_d() {
			super.func_70636_d();
			// Re-applied after super on every tick, so the entity keeps floating even if something
			// inside the parent tick reached gravity another way.
			this.func_189654_d(true);
		}
	}
	@OnlyIn(Dist.CLIENT)
	public static class ModelBlockling_ghast<T extends Entity> extends EntityModel<T> {
		public ModelRenderer part1;
		public ModelRenderer part2;
		public ModelRenderer part2_1;
		public ModelRenderer part3;
		public ModelRenderer part3_1;
		public ModelRenderer part4;
		public ModelRenderer part4_1;
		public ModelRenderer part4_2;
		public ModelRenderer part2_2;
		public ModelRenderer part2_3;
		public ModelRenderer part2_4;
		public ModelRenderer part2_5;
		public ModelRenderer part2_6;
		public ModelRenderer part2_7;
		public ModelRenderer part2_8;
		public ModelBlockling_ghast() {
			// Texture sheet size of 64 by 55; each part below takes a texture offset, then a
			// rotation point, then a box size.
			field_78090_t = 64;
			field_78089_u = 55;
			// The nine 2x7x2 boxes at y 16 are the part2 family, each tilted 0.27366763 radians
			// about X; that tilt is overwritten as soon as func_225597_a_ runs.
			part2 = new ModelRenderer(this, 48, 34);
			part2.func_78793_a(3.0F, 16.0F, -2.0F);
			part2.func_228302_a_(0.0F, 0.0F, 0.0F, 2, 7, 2, 0.0F, 0.0F, 0.0F);
			setRotateAngle(part2, 0.27366763F, 0.0F, 0.0F);
			part3 = new ModelRenderer(this, 53, 2);
			part3.func_78793_a(6.5F, 7.0F, -2.0F);
			part3.func_228302_a_(0.0F, 0.0F, 0.0F, 2, 7, 3, 0.0F, 0.0F, 0.0F);
			part2_3 = new ModelRenderer(this, 0, 44);
			part2_3.func_78793_a(-4.0F, 16.0F, 3.0F);
			part2_3.func_228302_a_(0.0F, 0.0F, 0.0F, 2, 7, 2, 0.0F, 0.0F, 0.0F);
			setRotateAngle(part2_3, 0.27366763F, 0.0F, 0.0F);
			part2_6 = new ModelRenderer(this, 10, 34);
			part2_6.func_78793_a(-0.5F, 16.0F, -6.0F);
			part2_6.func_228302_a_(0.0F, 0.0F, 0.0F, 2, 7, 2, 0.0F, 0.0F, 0.0F);
			setRotateAngle(part2_6, 0.27366763F, 0.0F, 0.0F);
			// The 13x13x13 body, the largest box and the one the others are placed around.
			part1 = new ModelRenderer(this, 0, 2);
			part1.func_78793_a(-6.0F, 3.0F, -7.0F);
			part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13, 13, 13, 0.0F, 0.0F, 0.0F);
			part2_2 = new ModelRenderer(this, 0, 0);
			part2_2.func_78793_a(-0.5F, 16.0F, -2.0F);
			part2_2.func_228302_a_(0.0F, 0.0F, 0.0F, 2, 7, 2, 0.0F, 0.0F, 0.0F);
			setRotateAngle(part2_2, 0.27366763F, 0.0F, 0.0F);
			part2_7 = new ModelRenderer(this, 0, 34);
			part2_7.func_78793_a(-4.0F, 16.0F, -6.0F);
			part2_7.func_228302_a_(0.0F, 0.0F, 0.0F, 2, 7, 2, 0.0F, 0.0F, 0.0F);
			setRotateAngle(part2_7, 0.27366763F, 0.0F, 0.0F);
			part2_5 = new ModelRenderer(this, 38, 34);
			part2_5.func_78793_a(3.0F, 16.0F, 3.0F);
			part2_5.func_228302_a_(0.0F, 0.0F, 0.0F, 2, 7, 2, 0.0F, 0.0F, 0.0F);
			setRotateAngle(part2_5, 0.27366763F, 0.0F, 0.0F);
			// The three part4 boxes sit at z -8 in front of the body and are never animated.
			part4_1 = new ModelRenderer(this, 18, 29);
			part4_1.func_78793_a(1.0F, 7.0F, -8.0F);
			part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 5, 2, 2, 0.0F, 0.0F, 0.0F);
			part4_2 = new ModelRenderer(this, 33, 30);
			part4_2.func_78793_a(-2.0F, 12.0F, -8.0F);
			part4_2.func_228302_a_(0.0F, 0.0F, 0.0F, 5, 1, 2, 0.0F, 0.0F, 0.0F);
			part4 = new ModelRenderer(this, 1, 29);
			part4.func_78793_a(-5.0F, 7.0F, -8.0F);
			part4.func_228302_a_(0.0F, 0.0F, 0.0F, 5, 2, 2, 0.0F, 0.0F, 0.0F);
			part2_4 = new ModelRenderer(this, 39, 0);
			part2_4.func_78793_a(-0.5F, 16.0F, 3.0F);
			part2_4.func_228302_a_(0.0F, 0.0F, 0.0F, 2, 7, 2, 0.0F, 0.0F, 0.0F);
			setRotateAngle(part2_4, 0.27366763F, 0.0F, 0.0F);
			part2_8 = new ModelRenderer(this, 19, 34);
			part2_8.func_78793_a(3.0F, 16.0F, -6.0F);
			part2_8.func_228302_a_(0.0F, 0.0F, 0.0F, 2, 7, 2, 0.0F, 0.0F, 0.0F);
			setRotateAngle(part2_8, 0.27366763F, 0.0F, 0.0F);
			part2_1 = new ModelRenderer(this, 29, 34);
			part2_1.func_78793_a(-4.0F, 16.0F, -2.0F);
			part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2, 7, 2, 0.0F, 0.0F, 0.0F);
			setRotateAngle(part2_1, 0.27366763F, 0.0F, 0.0F);
			// part3_1 mirrors part3 across the body at x -7.5 against 6.5, with a texture 12 rows
			// lower.
			part3_1 = new ModelRenderer(this, 53, 14);
			part3_1.func_78793_a(-7.5F, 7.0F, -2.0F);
			part3_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2, 7, 3, 0.0F, 0.0F, 0.0F);
		}
		@Override
		public void func_225598_a_(MatrixStack matrixStack, IVertexBuilder buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
			// The list is rebuilt on every render call, and its order is the draw order; all
			// fifteen parts get the same light, overlay and colour.
			ImmutableList.of(part2, part3, part2_3, part2_6, part1, part2_2, part2_7, part2_5, part4_1, part4_2, part4, part2_4, part2_8, part2_1, part3_1)
					.forEach(modelRenderer -> modelRenderer.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha));
		}
		/**
		 * Sets all three angles, in radians, directly on the renderer and replaces any earlier
		 * values.
		 */
		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}
		@Override
		public void func_225597_a_(Entity e, float f, float f1, float f2, float f3, float f4) {
			// Every part2 box uses cos(f) times f1, signed -1 for part2_8, part2, part2_2, part2_6
			// and part2_4 and +1 for the rest, so the two groups swing opposite ways; at f = 0 and
			// f1 = 0.5 these are -0.5 and +0.5 radians.
			this.part2_8.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * -1.0F * f1;
			this.part2.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * -1.0F * f1;
			this.part2_3.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * 1.0F * f1;
			// part3 and part3_1 use the slower 0.6662 rate, and the added pi puts part3_1 half a
			// cycle behind part3: at f = 0 and f1 = 0.5, part3 gets 0.5 and part3_1 gets -0.5.
			this.part3_1.field_78795_f = MathHelper.func_76134_b(f * 0.6662F + (float) Math.PI) * f1;
			this.part2_2.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * -1.0F * f1;
			this.part2_1.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * 1.0F * f1;
			this.part2_7.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * 1.0F * f1;
			this.part2_6.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * -1.0F * f1;
			this.part2_5.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * 1.0F * f1;
			this.part2_4.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * -1.0F * f1;
			this.part3.field_78795_f = MathHelper.func_76134_b(f * 0.6662F) * f1;
		}
	}
}
