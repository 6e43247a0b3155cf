/*
 * Registers one creature type in the mod's element system and supplies its behaviour, attribute
 * values and a client-side block model with its renderer. The static entity field is set by
 * initElements and then read by the spawn-packet constructor, the renderer registration, attribute
 * setup and breeding, so it must be assigned before any of those run. Common setup defers
 * attribute registration to the work queue, while a separate handler on the mod event bus
 * registers the renderer on the client. The model swings its four small lower boxes as the
 * creature moves.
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
public class BlocklingCookieCreeperEntity extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Stays null until initElements runs, and then holds the built type that every other member
	 * here reads.
	 */
	public static EntityType entity = null;

	public BlocklingCookieCreeperEntity(BlocklingsCollectionModElements instance) {
		super(instance, 1298);
		// The handler goes on the mod event bus so that its model registry method is called during
		// loading.
		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		// Builds the type with the CREATURE classification, a tracking range of 10000, an update
		// interval of 3 and a 0.5 by 0.9 size, then names and registers it under the same id. The
		// custom client factory points at the packet constructor, so clients can build the entity
		// from Forge's spawn packet.
		entity = (EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new)
				.func_220321_a(0.5F, 0.9F).func_206830_a("blockling_cookie_creeper").setRegistryName("blockling_cookie_creeper"));
		// The supplier reads the static field at the moment it is called, so it returns whatever
		// type initElements last stored.
		elements.entities.add(() -> entity);
	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// Attribute values are put in later through the deferred work queue rather than inside
		// this event handler.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}

	private static class ModelRegisterHandler {
		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			// This runs only on the client: each entity of this type is drawn by a mob renderer
			// using a new block model and a shadow size of 0.5.
			RenderingRegistry.registerEntityRenderingHandler(entity,
			renderManager -> new MobRenderer(renderManager, new ModelBlockling_creeper(), 0.5f) {
				// Returns the same texture path for every entity and ignores the argument.
				public ResourceLocation func_110775_a(Entity entity) {
					return new ResourceLocation("blocklings_collection:textures/404_blockling_cookie_creeper.png");
				}
			});
		}
	}

	private void setupAttributes() {
		// Starts from the base mob attribute set and overrides four attributes with 0.4, 30, 0 and
		// 0. Each call returns the builder, which is why the result is reassigned.
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);
		// The built map is keyed by the static type, so this depends on initElements having
		// already run and set it.
		GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
	}

	public static class CustomEntity extends AnimalEntity {
		/**
		 * Used by the client factory: the packet is not read, and the entity is built from the
		 * static type and the given world.
		 */
		public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
			this(entity, world);
		}

		public CustomEntity(EntityType<CustomEntity> type, World world) {
			super(type, world);
			// These three settings run on every construction, on both the server path and the
			// client packet path.
			field_70728_aV = 0;
			func_94061_f(false);
			func_110163_bv();
		}

		@Override
		public IPacket<?> func_213297_N() {
			// Sends Forge's spawn packet instead of the vanilla one, which is what lets the custom
			// client factory build this class on the client.
			return NetworkHooks.getEntitySpawningPacket(this);
		}

		@Override
		protected void func_184651_r() {
			super.func_184651_r();
			// Goals are added after the superclass's own, each with a distinct priority from 1 to
			// 8.
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			// Tempts with the same item that func_70877_b accepts for breeding, so changing one
			// without the other separates tempting from breeding.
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
			// Answers false for any distance to the closest player.
			return false;
		}

		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
			super.func_213333_a(source, looting, recentlyHitIn);
			// Adds one extra stack of a single Items.field_151016_H after whatever the superclass
			// drops, on every call.
			this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}

		@Override
		public SoundEvent func_184639_G() {
			// Looks the sound up in the Forge registry by id on each call, and the three sound
			// methods differ only in that id.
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
			// That one damage source is refused outright with false and never reaches the
			// superclass, while every other source is handled normally.
			if (source == DamageSource.field_180137_b) {
				return false;
			}
			return super.func_70097_a(source, amount);
		}

		@Override
		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
			// Ignores the partner: the child is made from the static type in the given server
			// world. It is then set up for a breeding spawn using the difficulty at its own
			// position, with no extra data or NBT.
			CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
			return retval;
		}

		@Override
		public boolean func_70877_b(ItemStack stack) {
			if (stack == null)
				return false;
			// Only the item is compared, not the count, so a stack of 16 of that item returns true
			// just as a stack of 1 does, and any other item returns false.
			if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
				return true;
			return false;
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
			// Sets the two texture size fields to 64 and 32, which the texture offsets passed to
			// each part below are measured against.
			field_78090_t = 64;
			field_78089_u = 32;
			// Each part gets texture offsets in its constructor, a position through func_78793_a
			// and one box through func_228302_a_ with three sizes, here 2 by 3 by 2.
			part5 = new ModelRenderer(this, 52, 10);
			part5.func_78793_a(-0.6F, 15F, -8F);
			part5.func_228302_a_(0F, 0F, 0F, 2F, 3F, 2F, 0F, 0F, 0F);
			part4_1 = new ModelRenderer(this, 0, 5);
			part4_1.func_78793_a(1.4F, 12F, -8F);
			part4_1.func_228302_a_(0F, 0F, 0F, 3F, 3F, 2F, 0F, 0F, 0F);
			part2_2 = new ModelRenderer(this, 39, 5);
			part2_2.func_78793_a(2F, 22F, 1F);
			part2_2.func_228302_a_(0F, 0F, 0F, 3F, 2F, 3F, 0F, 0F, 0F);
			part6_1 = new ModelRenderer(this, 56, 18);
			part6_1.func_78793_a(1.2F, 16F, -8F);
			part6_1.func_228302_a_(0F, 0F, 0F, 1F, 3F, 2F, 0F, 0F, 0F);
			part6 = new ModelRenderer(this, 52, 15);
			part6.func_78793_a(-1.5F, 16F, -8F);
			part6.func_228302_a_(0F, 0F, 0F, 1F, 3F, 2F, 0F, 0F, 0F);
			part2_1 = new ModelRenderer(this, 39, 0);
			part2_1.func_78793_a(-4F, 22F, -5F);
			part2_1.func_228302_a_(0F, 0F, 0F, 3F, 2F, 3F, 0F, 0F, 0F);
			part2 = new ModelRenderer(this, 0, 0);
			part2.func_78793_a(2F, 22F, -5F);
			part2.func_228302_a_(0F, 0F, 0F, 3F, 2F, 3F, 0F, 0F, 0F);
			part4 = new ModelRenderer(this, 51, 0);
			part4.func_78793_a(-3.6F, 12F, -8F);
			part4.func_228302_a_(0F, 0F, 0F, 3F, 3F, 2F, 0F, 0F, 0F);
			part1 = new ModelRenderer(this, 0, 0);
			part1.func_78793_a(-6F, 9F, -7F);
			// The 13 by 13 by 13 box is by far the largest block, and the four 3 by 2 by 3 boxes
			// at height 22 are the feet animated below.
			part1.func_228302_a_(0F, 0F, 0F, 13F, 13F, 13F, 0F, 0F, 0F);
			part2_3 = new ModelRenderer(this, 51, 5);
			part2_3.func_78793_a(-4F, 22F, 1F);
			part2_3.func_228302_a_(0F, 0F, 0F, 3F, 2F, 3F, 0F, 0F, 0F);
		}

		@Override
		public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
			// Draws all ten parts with the same light, overlay and colour, so a part field not
			// listed here is never drawn.
			ImmutableList.of(part5, part4_1, part2_2, part6_1, part6, part2_1, part2, part4, part1, part2_3).forEach(modelRenderer -> modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha));
		}

		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
			// Writes the three given angles straight into the part's three angle fields and
			// replaces any earlier values.
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}

		// Swings the four feet in opposing pairs while walking
		public void func_225597_a_(Entity entity, float f, float f1, float f2, float f3, float f4) {
			// part2 and part2_2 get the negative of MathHelper.func_76134_b(f) times f1, and the
			// other two get the positive. With f1 at 0.5 and a helper value of 1, the pairs sit at
			// -0.5 and 0.5, and with f1 at 0 all four are level.
			this.part2.field_78795_f = MathHelper.func_76134_b(f * 1.0f) * -1.0f * f1;
			this.part2_3.field_78795_f = MathHelper.func_76134_b(f * 1.0f) * 1.0f * f1;
			this.part2_2.field_78795_f = MathHelper.func_76134_b(f * 1.0f) * -1.0f * f1;
			this.part2_1.field_78795_f = MathHelper.func_76134_b(f * 1.0f) * 1.0f * f1;
		}
	}
}
