/*
 * Defines and registers a breedable animal mob, its client model and renderer, and its attribute
 * set, all tied together through the static entity field. The constructor hooks the renderer
 * handler onto the mod event bus, initElements builds the entity type and stores it in that field,
 * and init later attaches the attributes to it. The entity constructors, the breeding child
 * factory, the renderer and the attribute registration all read the field, so they rely on
 * initElements having assigned it first. The model is client-only and is reached only through the
 * renderer that registerModels installs.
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
public class BlocklingHayBlockJolicraftEntity extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Set by initElements and read by each later step; it holds null until then.
	 */
	public static EntityType entity = null;
	public BlocklingHayBlockJolicraftEntity(BlocklingsCollectionModElements instance) {
		super(instance, 400);
		// Registering the handler instance here lets registerModels receive ModelRegistryEvent
		// from the mod bus; that method is only present on the client.
		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		entity = (EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3)
				.setCustomClientFactory(CustomEntity::new).func_220321_a(0.5f, 0.9f)).func_206830_a("blockling_hay_block_jolicraft").setRegistryName("blockling_hay_block_jolicraft");
		// The supplier reads the field when it is called, so it yields the type built just above
		// rather than the null the field held earlier.
		elements.entities.add(() -> entity);
	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// Attribute registration is deferred through the work queue rather than run inside the
		// setup event; it uses entity, so it depends on initElements having already assigned it.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}

	public static class CustomEntity extends AnimalEntity {
		/**
		 * Used as the custom client factory: the packet's contents are ignored and the entity is
		 * built from the static type, so that type must be set on the client too.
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
			// Sends the Forge spawn packet, whose client side is handled by the custom client
			// factory set in initElements.
			return NetworkHooks.getEntitySpawningPacket(this);
		}

		@Override
		protected void func_184651_r() {
			super.func_184651_r();
			// Goals are added after whatever the superclass adds, each with one of the numbers 1
			// to 8 as its first argument; the tempt goal uses the same item that func_70877_b
			// accepts, so the item that lures the mob is also the one it breeds with.
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1, Ingredient.func_199804_a(new IItemProvider[]{new ItemStack(Items.field_151034_e, 1).func_77973_b()}), false));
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
			super.func_213333_a(source, looting, recentlyHitIn);
			// The extra stack is added after the inherited drops on every death, whatever the
			// damage source, looting level or recent-hit flag.
			this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}

		@Override
		public SoundEvent func_184639_G() {
			// Each sound is looked up in the Forge registry by its resource name on every call
			// rather than stored.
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
		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
			// The child is always a new instance of this same type, whatever partner is passed in;
			// it is then initialised with SpawnReason.BREEDING at its own block position, with no
			// extra data or NBT.
			CustomEntity child = (CustomEntity) entity.func_200721_a(serverWorld);
			child.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(child.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
			return child;
		}

		@Override
		public boolean func_70877_b(ItemStack itemstack) {
			// A null stack is rejected before its item is read; otherwise the answer is true only
			// when the stack holds the same item as a one-count stack of Items.field_151034_e, so
			// the stack size does not matter.
			if (itemstack == null)
				return false;
			if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == itemstack.func_77973_b())
				return true;
			return false;
		}
	}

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
			field_78090_t = 64;
			field_78089_u = 32;
			// Parts are built in a different order from the fields, but only the list in
			// func_225598_a_ decides the order in which they are drawn.
			part4_1 = new ModelRenderer(this, 40, 6);
			part4_1.func_78793_a(1.5F, 15F, -8F);
			part4_1.func_228302_a_(0F, 0F, 0F, 2.5F, 5F, 2F, 0F, 0F, 0F);
			part2_1 = new ModelRenderer(this, 40, 0);
			part2_1.func_78793_a(-4F, 22F, -2F);
			part2_1.func_228302_a_(0F, 0F, 0F, 3F, 2F, 3F, 0F, 0F, 0F);
			part3 = new ModelRenderer(this, 53, 2);
			part3.func_78793_a(6.5F, 13F, -2F);
			part3.func_228302_a_(0F, 0F, 0F, 2F, 7F, 3F, 0F, 0F, 0F);
			part1 = new ModelRenderer(this, 0, 2);
			part1.func_78793_a(-6F, 9F, -7F);
			part1.func_228302_a_(0F, 0F, 0F, 13F, 13F, 13F, 0F, 0F, 0F);
			part3_1 = new ModelRenderer(this, 53, 14);
			part3_1.func_78793_a(-7.5F, 13F, -2F);
			part3_1.func_228302_a_(0F, 0F, 0F, 2F, 7F, 3F, 0F, 0F, 0F);
			part2 = new ModelRenderer(this, 0, 0);
			part2.func_78793_a(2F, 22F, -2F);
			part2.func_228302_a_(0F, 0F, 0F, 3F, 2F, 3F, 0F, 0F, 0F);
			part4 = new ModelRenderer(this, 1, 6);
			part4.func_78793_a(-3F, 15F, -8F);
			part4.func_228302_a_(0F, 0F, 0F, 2.5F, 5F, 2F, 0F, 0F, 0F);
		}

		/**
		 * Helper to set the rotation of a model part
		 */
		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}

		@Override
		public void func_225597_a_(Entity entity, float f1, float f2, float f3, float f4, float f5) {
			// Only four parts are set here; part1, part4 and part4_1 are left as they are. f2
			// scales every value, so with f2 equal to 0 all four angles become 0. part2 and
			// part2_1 take the same function of f1 with factors -1 and 1, so their angles are
			// always negatives of each other: if that function gives 0.5 and f2 is 2, part2 gets
			// -1 and part2_1 gets 1.
			this.part2.field_78795_f = MathHelper.func_76134_b(f1 * (float) 1.0) * (float) (-1.0) * f2;
			this.part3.field_78795_f = MathHelper.func_76134_b(f1 * (float) 0.6662) * f2;
			// part3_1 uses the same 0.6662 rate as part3 but with π added to the argument, so it
			// is offset from part3 rather than moving in step with it.
			this.part3_1.field_78795_f = MathHelper.func_76134_b(f1 * (float) 0.6662 + (float) Math.PI) * f2;
			this.part2_1.field_78795_f = MathHelper.func_76134_b(f1 * (float) 1.0) * (float) 1.0 * f2;
		}

		@Override
		public void func_225598_a_(MatrixStack matrixStack, IVertexBuilder buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
			// A new list of all seven parts is built on each call, and each part is drawn with the
			// same matrix stack, light, overlay and colour.
			ImmutableList.of(part4_1, part2_1, part3, part1, part3_1, part2, part4).forEach(modelRenderer -> modelRenderer.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha));
		}
	}
	private static class ModelRegisterHandler {
		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			// The factory builds a new ModelBlockling for each renderer it creates and uses the
			// static entity type as the key, so entity must already be set when this event fires.
			RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
				return new MobRenderer(renderManager, new ModelBlockling(), 0.5f) {
					@Override
					public ResourceLocation func_110775_a(Entity entity) {
						// The same texture path is returned for every entity this renderer draws.
						return new ResourceLocation("blocklings_collection:textures/118_blockling_hay_block_jolicraft.png");
					}
				};
			});
		}
	}

	private void setupAttributes() {
		// Starts from the MobEntity base attribute builder, overrides four values (0.4, 30, 0 and
		// 0), then builds the map and stores it globally under entity; each step reassigns ammma
		// to the builder the call returns.
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);
		GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
	}
}
