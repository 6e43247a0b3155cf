/*
 * Defines a passive, breedable mod creature. initElements builds the entity type and stores it in
 * a static field. The spawn-packet constructor, the renderer registration, the deferred attribute
 * setup and the breeding code all read that field, so initElements must run before any of them.
 * The client renderer pairs a ten-box model with a fixed texture, and the model's animation method
 * swings four of those boxes with walking. CustomEntity adds wandering, tempting, panic and
 * breeding goals, ignores two damage sources, drops one extra item on death and never despawns by
 * distance.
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
public class BlocklingAnvilEntity extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Holds the built type. It stays null until initElements runs, and the other members here
	 * dereference it.
	 */
	public static EntityType entity = null;

	public BlocklingAnvilEntity(BlocklingsCollectionModElements instance) {
		super(instance, 884);
		// Subscribes the model handler to the mod event bus so the renderer is bound when model
		// registration fires on the client.
		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		// The builder uses the type-and-world constructor for normal creation and the packet
		// constructor as the client factory. The size call gives a hitbox 0.5 wide and 0.9 tall,
		// and updates are sent every 3 ticks.
		entity = (EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true)
				.setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new).func_220321_a(0.5f, 0.9f))
						.func_206830_a("blockling_anvil").setRegistryName("blockling_anvil");
		// Adds a supplier rather than the value, so the field is read when entities are registered
		// rather than now.
		elements.entities.add(() -> entity);
	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// Defers attribute registration until later in setup. setupAttributes reads the static
		// type, so initElements must have filled it first.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}

	private static class ModelRegisterHandler {
		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
				return new MobRenderer(renderManager, new ModelBlockling_anvil(), 0.5f) {
					@Override
					public ResourceLocation func_110775_a(Entity entity) {
						return new ResourceLocation("blocklings_collection:textures/267_blockling_anvil.png");
					}
				};
			});
		}
	}

	private void setupAttributes() {
		// Starts from the base mob attribute set and adds four values in turn: movement speed 0.4,
		// max health 30, and zero armor and attack damage.
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		AttributeModifierMap.MutableAttribute ammma1 = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
		AttributeModifierMap.MutableAttribute ammma2 = ammma1.func_233815_a_(Attributes.field_233818_a_, (double) 30);
		AttributeModifierMap.MutableAttribute ammma3 = ammma2.func_233815_a_(Attributes.field_233826_i_, (double) 0);
		AttributeModifierMap.MutableAttribute ammma4 = ammma3.func_233815_a_(Attributes.field_233823_f_, (double) 0);
		// Registers the finished map against the type so spawned entities of it get these values.
		GlobalEntityTypeAttributes.put(entity, ammma4.func_233813_a_());
	}

	public static class CustomEntity extends AnimalEntity {
		/**
		 * Used on the client when the spawn packet arrives. It ignores the packet and builds from
		 * the static type.
		 */
		public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
			this(entity, world);
		}

		public CustomEntity(EntityType<CustomEntity> type, World world) {
			super(type, world);
			// Gives no experience on death, leaves AI switched on, and marks the entity
			// persistent.
			field_70728_aV = 0;
			func_94061_f(false);
			func_110163_bv();
		}

		@Override
		public IPacket<?> func_213297_N() {
			// Forge's spawning packet lets the client build the entity through the custom client
			// factory set in initElements.
			return NetworkHooks.getEntitySpawningPacket(this);
		}

		@Override
		protected void func_184651_r() {
			// Keeps the parent goals, then adds eight more. Lower numbers take precedence when two
			// goals need the same controls, so here wandering outranks panic and breeding.
			super.func_184651_r();
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			// Tempts with the same item that func_70877_b accepts as breeding food, at speed 1,
			// without being scared off by player movement.
			this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1, Ingredient.func_199804_a(new ItemStack(Items.field_151034_e, 1).func_77973_b()), false));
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
			// Returning false for any distance means the entity is never removed for being far
			// from players.
			return false;
		}

		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
			super.func_213333_a(source, looting, recentlyHitIn);
			// Drops one extra item on every death after the normal loot, whatever the looting
			// level or the source of the last hit.
			this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}

		@Override
		public SoundEvent func_184639_G() {
			// The sound is looked up by name on each call, so it must be registered under this
			// name for the step sound to play.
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
			// These two sources are matched by identity and cancelled, so damage from them is
			// reported as not applied. Every other source goes to the parent.
			if (source == DamageSource.field_76379_h)
				return false;
			if (source == DamageSource.field_82728_o)
				return false;
			return super.func_70097_a(source, amount);
		}

		@Override
		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
			// The child is always a new instance of this type, whatever the partner is. It is
			// initialised as a breeding spawn, using the local difficulty at its position.
			CustomEntity child = (CustomEntity) entity.func_200721_a(serverWorld);
			child.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(child.func_233580_cy_())), SpawnReason.BREEDING,
					(ILivingEntityData) null, (CompoundNBT) null);
			return child;
		}

		@Override
		public boolean func_70877_b(ItemStack stack) {
			// A null stack is rejected before its item is read. Otherwise only the one item type,
			// compared by identity, counts as food.
			if (stack == null)
				return false;
			if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
				return true;
			return false;
		}
	}

	@OnlyIn(Dist.CLIENT)
	public static class ModelBlockling_anvil<T extends Entity> extends EntityModel<T> {
		public ModelRenderer part1;
		public ModelRenderer part2;
		public ModelRenderer part2_1;
		public ModelRenderer part3;
		public ModelRenderer part3_1;
		public ModelRenderer part4;
		public ModelRenderer part4_1;
		public ModelRenderer part1_1;
		public ModelRenderer part1_2;
		public ModelRenderer part1_3;

		public ModelBlockling_anvil() {
			// The texture sheet is 64 by 55 pixels, and the texture offsets given to each box
			// below index into it.
			field_78090_t = 64;
			field_78089_u = 55;

			// For each box, the steps are texture offset, then pivot point, then a box with its
			// corner at the pivot, the given width, height and depth, and no inflation.
			part4_1 = new ModelRenderer(this, 40, 6);
			part4_1.func_78793_a(1.5F, 13.0F, -7.0F);
			part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);

			part2 = new ModelRenderer(this, 0, 0);
			part2.func_78793_a(2.0F, 22.0F, -2.0F);
			part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			part3 = new ModelRenderer(this, 53, 2);
			part3.func_78793_a(6.5F, 11.0F, -2.0F);
			part3.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			part1_2 = new ModelRenderer(this, 0, 31);
			part1_2.func_78793_a(-4.0F, 9.5F, -2.5F);
			part1_2.func_228302_a_(0.0F, 0.0F, 0.0F, 9.0F, 7.0F, 4.0F, 0.0F, 0.0F, 0.0F);

			part1 = new ModelRenderer(this, 0, 2);
			part1.func_78793_a(-6.0F, 18.0F, -7.0F);
			part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 4.0F, 13.0F, 0.0F, 0.0F, 0.0F);

			part2_1 = new ModelRenderer(this, 40, 0);
			part2_1.func_78793_a(-4.0F, 22.0F, -2.0F);
			part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			part3_1 = new ModelRenderer(this, 53, 14);
			part3_1.func_78793_a(-7.5F, 11.0F, -2.0F);
			part3_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			part1_3 = new ModelRenderer(this, 16, 39);
			part1_3.func_78793_a(-6.0F, 6.5F, -6.0F);
			part1_3.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 5.0F, 11.0F, 0.0F, 0.0F, 0.0F);

			part4 = new ModelRenderer(this, 1, 6);
			part4.func_78793_a(-3.0F, 13.0F, -7.0F);
			part4.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);

			part1_1 = new ModelRenderer(this, 0, 20);
			part1_1.func_78793_a(-5.0F, 16.5F, -4.5F);
			part1_1.func_228302_a_(0.0F, 0.0F, 0.0F, 11.0F, 2.0F, 8.0F, 0.0F, 0.0F, 0.0F);
		}

		@Override
		public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green,
				float blue, float alpha) {
			// Draws all ten boxes with the same light, overlay and colour. A box left out of this
			// list would not be rendered.
			ImmutableList.of(part4_1, part2, part3, part1_2, part1, part2_1, part3_1, part1_3, part4, part1_1).forEach((modelRenderer) -> {
				modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha);
			});
		}

		/**
		 * Sets the x, y and z rotation angles of the given box directly, in radians.
		 */
		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}

		// Swings the legs and arms with the walk cycle
		@Override
		public void func_225597_a_(Entity e, float f, float f1, float f2, float f3, float f4) {
			// f is the walk position and f1 the swing strength. At f = 0 the cosines are 1, so
			// part3 tilts by f1 and part3_1, shifted by pi, tilts by minus f1. part2 and part2_1
			// use a faster rate and opposite signs. Each pair therefore swings in opposition and
			// stays still when f1 is 0.
			this.part2.field_78795_f = MathHelper.func_76134_b(f * 1f) * -1f * f1;
			this.part3.field_78795_f = MathHelper.func_76134_b(f * 0.6662f) * f1;
			this.part3_1.field_78795_f = MathHelper.func_76134_b(f * 0.6662f + (float) Math.PI) * f1;
			this.part2_1.field_78795_f = MathHelper.func_76134_b(f * 1f) * 1f * f1;
		}
	}
}
