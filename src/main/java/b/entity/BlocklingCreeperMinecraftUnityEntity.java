/*
 * Defines a creature entity type, sets its base attribute values during common setup, and on the
 * client registers a renderer that draws a ten-part box model with one fixed texture. The
 * constructor registers ModelRegisterHandler on the mod event bus. initElements builds the type
 * into the static entity field, and init queues setupAttributes to run later. CustomEntity is an
 * AnimalEntity with a goal list, sounds looked up by name, one extra drop and offspring created
 * through that same static type. The static entity field is shared by all of these paths, so
 * initElements must run before renderer registration, attribute setup, client spawning or breeding
 * read it.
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
public class BlocklingCreeperMinecraftUnityEntity extends BlocklingsCollectionModElements.ModElement {
	public static EntityType entity = null;

	public BlocklingCreeperMinecraftUnityEntity(BlocklingsCollectionModElements instance) {
		super(instance, 1074);
		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		// The custom client factory is the packet constructor, so client-side spawns go through
		// CustomEntity(SpawnEntity, World), which reads this static field again.
		entity = (EntityType.Builder.<BlocklingCreeperMinecraftUnityEntity.CustomEntity>func_220322_a(BlocklingCreeperMinecraftUnityEntity.CustomEntity::new, EntityClassification.CREATURE)
				.setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(BlocklingCreeperMinecraftUnityEntity.CustomEntity::new)
						.func_220321_a(0.5f, 0.9f)

				.func_206830_a("blockling_creeper_minecraft_unity")
						.setRegistryName("blockling_creeper_minecraft_unity"));
		// The supplier reads entity lazily, so whoever consumes it gets the type assigned just
		// above rather than the initial null.
		elements.entities.add(() -> entity);
	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// Queuing setupAttributes with DeferredWorkQueue.runLater moves it out of the parallel
		// setup event, so the shared attribute map is written later in one pass.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}

	private static class ModelRegisterHandler {
		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			// Each renderer from this factory is an anonymous MobRenderer with shadow size 0.5
			// that draws a fresh ModelBlockling_creeper.
			RenderingRegistry.registerEntityRenderingHandler(BlocklingCreeperMinecraftUnityEntity.entity, renderManager -> {
				return new MobRenderer(renderManager, new ModelBlockling_creeper(), 0.5f) {
					@Override
					public ResourceLocation func_110775_a(Entity entity) {
						// The entity argument is ignored, so every instance gets the same texture.
						return new ResourceLocation("blocklings_collection:textures/330_blockling_creeper_minecraft_unity.png");
					}
				};
			});
		}
	}

	private void setupAttributes() {
		// Builds on MobEntity's base attribute map. Each call returns the builder, which is
		// reassigned, and the four calls set the values 0.4, 30, 0 and 0.
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, (double) 30);
		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, (double) 0);
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, (double) 0);
		// The built map is stored under the static entity type, so this depends on initElements
		// having assigned it.
		GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
	}
	public static class CustomEntity extends AnimalEntity {
		public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
			// Ignores the packet's contents and delegates with the static type.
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
			// Calling super first keeps any goals the parent adds. In a GoalSelector a lower
			// number means a higher priority, so random walking at 1 outranks breeding at 8.
			super.func_184651_r();
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this,0.8));
			// Tempts with the same item constant, Items.field_151034_e, that func_70877_b accepts.
			this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1.0, Ingredient.func_199804_a(new ItemStack(Items.field_151034_e, 1).func_77973_b()), false));
			this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
			this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
			this.field_70714_bg.func_75776_a(6 , new LeapAtTargetGoal(this, (float) 0.5));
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
			super.func_213333_a(source, looting, recentlyHitIn);
			// The parent's drops come first, then one extra stack of Items.field_151016_H,
			// whatever the looting level or recent-hit flag.
			this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}

		@Override
		public SoundEvent func_184639_G() {
			// Looks the sound up in the Forge registry by name on every call rather than caching
			// it.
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
			// This one source is refused without reaching super. Every other source is handled
			// normally.
			if (source == DamageSource.field_180137_b)
				return false;
			return super.func_70097_a(source, amount);
		}

		@Override
		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
			// Ignores the partner argument and builds the child from the static type. The cast
			// holds because that type was built from CustomEntity::new.
			BlocklingCreeperMinecraftUnityEntity.CustomEntity retval = (BlocklingCreeperMinecraftUnityEntity.CustomEntity) entity.func_200721_a(serverWorld);
			// The child is initialised with the BREEDING reason, no spawn data and no NBT, using
			// the difficulty at the child's own position.
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())),
					SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
			return retval;
		}

		@Override
		public boolean func_70877_b(ItemStack stack) {
           // A null stack is rejected before its item is read.
           if (stack == null)
               return false;
           // Only the item is compared, so a stack's count makes no difference.
           if(new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
               return true;
           return false;
		}
	}


	/**
	 * The model exists only on the client. Its texture sheet is 64 by 32, and each part's
	 * constructor takes its texture offsets within that sheet.
	 */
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
			field_78090_t = 64;
			field_78089_u = 32;

			part1 = new ModelRenderer(this, 0, 0);
			part1.func_78793_a(-6.0F, 9.0F, -7.0F);
			// part1's three size arguments are 13 each, far larger than the 1 to 3 used by the
			// other parts.
			part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 13.0F, 0.0F, 0.0F, 0.0F);

			part2 = new ModelRenderer(this, 0, 0);
			part2.func_78793_a(2.0F, 22.0F, -5.0F);
			part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			part2_1 = new ModelRenderer(this, 39, 0);
			part2_1.func_78793_a(-4.0F, 22.0F, -5.0F);
			part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			part4 = new ModelRenderer(this, 51, 0);
			part4.func_78793_a(-3.6F, 12.0F, -8.0F);
			part4.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 3.0F, 2.0F, 0.0F, 0.0F, 0.0F);

			part4_1 = new ModelRenderer(this, 0, 5);
			part4_1.func_78793_a(1.4F, 12.0F, -8.0F);
			part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 3.0F, 2.0F, 0.0F, 0.0F, 0.0F);

			part2_2 = new ModelRenderer(this, 39, 5);
			part2_2.func_78793_a(2.0F, 22.0F, 1.0F);
			part2_2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			part2_3 = new ModelRenderer(this, 51, 5);
			part2_3.func_78793_a(-4.0F, 22.0F, 1.0F);
			part2_3.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			part5 = new ModelRenderer(this, 52, 10);
			part5.func_78793_a(-0.6F, 15.0F, -8.0F);
			part5.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 3.0F, 2.0F, 0.0F, 0.0F, 0.0F);

			part6 = new ModelRenderer(this, 52, 15);
			part6.func_78793_a(-1.5F, 16.0F, -8.0F);
			part6.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 3.0F, 2.0F, 0.0F, 0.0F, 0.0F);

			part6_1 = new ModelRenderer(this, 56, 18);
			part6_1.func_78793_a(1.2F, 16.0F, -8.0F);
			part6_1.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 3.0F, 2.0F, 0.0F, 0.0F, 0.0F);
		}

		@Override
		public void func_225598_a_(MatrixStack matrixStack, IVertexBuilder buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
			// All ten parts are drawn in this fixed order with the same light, overlay and colour.
			// A part left out of this list would be built but never drawn.
			ImmutableList.of(part1, part2, part2_1, part4, part4_1, part2_2, part2_3, part5, part6, part6_1).forEach(modelRenderer -> modelRenderer.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha));
		}

		/**
		 * Assigns the three rotation fields of the given part in one call.
		 */
		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}
		//This is to animate the entity.
		@Override
		public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {

			// Only the four part2 parts are animated. The two at x 2 (part2 and part2_2) take the
			// negative sign and the two at x -4 take the positive one, so the sides swing
			// opposite. If the function value times limbSwingAmount is 0.3, part2 gets -0.3 and
			// part2_1 gets 0.3. When limbSwingAmount is 0, every angle is 0 and the parts rest.
			this.part2.field_78795_f = (MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F) * limbSwingAmount;
			this.part2_3.field_78795_f = (MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F) * limbSwingAmount;
			this.part2_2.field_78795_f = (MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F) * limbSwingAmount;
			this.part2_1.field_78795_f = (MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F) * limbSwingAmount;
		}

	}
}
