/*
 * Defines a creature entity type registered as "blockling_bee_nest", with its renderer, attribute
 * values, AI goals, drops, sounds, breeding and a seven-box client model. The constructor hooks
 * the model handler onto the mod event bus. initElements then builds the EntityType into the
 * static field `entity`, and init queues the attribute setup. The renderer handler, the attribute
 * setup, the packet constructor and the breeding method all read that shared field, so each
 * depends on initElements having assigned it first. CustomEntity holds the in-world behaviour, and
 * ModelBlockling supplies the geometry the renderer draws.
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
public class BlocklingBeeNestEntity extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Null until initElements runs. Every later reader of this field would get null if it ran
	 * before that assignment.
	 */
	public static EntityType entity = null;

	public BlocklingBeeNestEntity(BlocklingsCollectionModElements instance) {
		super(instance, 137);
		// Registering the handler on the mod event bus is what lets registerModels receive
		// ModelRegistryEvent; without it no renderer is attached to the type.
		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		// CustomEntity::new is given both as the normal factory and as the custom client factory,
		// where it resolves to the packet constructor. The registry name "blockling_bee_nest" is
		// passed twice, once to func_206830_a and once to setRegistryName.
		entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true)
				.setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new).func_220321_a(0.5f, 0.9f).func_206830_a("blockling_bee_nest")
				.setRegistryName("blockling_bee_nest");
		// The supplier reads `entity` when it is called, not here, so it yields whatever the field
		// holds at that moment.
		elements.entities.add(() -> entity);
	}

	private static class ModelRegisterHandler {
		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			// Each call builds a MobRenderer around a fresh ModelBlockling, passing 0.5f as the
			// renderer's third argument.
			RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
				return new MobRenderer(renderManager, new ModelBlockling(), 0.5f) {
					@Override
					public ResourceLocation func_110775_a(Entity entity) {
						// The entity argument is ignored, so every instance uses this one texture.
						return new ResourceLocation("blocklings_collection:textures/36_blockling_bee_nest.png");
					}
				};
			});
		}
	}

	private void setupAttributes() {
		// Starts from the builder MobEntity.func_233666_p_ returns. It then sets four attributes
		// to 0.4, 30.0, 0 and 0, reassigning ammma at each step to carry the chain forward, and
		// finally stores the built map for `entity`.
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30.0);
		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);
		GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// setupAttributes is queued through DeferredWorkQueue rather than called inline during the
		// setup event.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}
	public static class CustomEntity extends AnimalEntity {
		public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
			// The packet's contents are not read; the type comes from the static field, so it must
			// already be set when a client spawns one.
			this(entity, world);
		}

		public CustomEntity(EntityType<CustomEntity> type, World world) {
			super(type, world);
			field_70728_aV = 0;
			func_110163_bv();
			this.func_94061_f(false);
		}

		@Override
		public IPacket<?> func_213297_N() {
			// Uses Forge's spawn packet so the client side can build the entity through the custom
			// client factory set in initElements.
			return NetworkHooks.getEntitySpawningPacket(this);
		}

		@Override
		protected void func_184651_r() {
			// The superclass goals are added first, then these eight with numbers 1 through 8 in
			// listing order.
			super.func_184651_r();
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			 this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			// The tempt item, Items.field_151034_e, is the same item func_70877_b accepts as
			// breeding food.
			this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1.0, Ingredient.func_199804_a(new ItemStack(Items.field_151034_e, 1).func_77973_b()),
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
			// Returns false for every distance value.
			return false;
		}

		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
			// The superclass drops happen first, then exactly one Items.field_151016_H is added on
			// every call.
			super.func_213333_a(source, looting, recentlyHitIn);
			this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}

		@Override
		public SoundEvent func_184639_G() {
			// The sound is looked up by name in the Forge registry on each call rather than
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
		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
			// The child is built from the static `entity` type, not from the partner's type, and
			// the `ageable` argument is not read.
			CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
			// Initialised with SpawnReason.BREEDING and null data and NBT, using what
			// serverWorld.func_175649_E returns for the child's own position.
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null,
					(CompoundNBT) null);
			return retval;
		}

		// Only the same item as the tempt goal's counts as breeding food
		public boolean func_70877_b(ItemStack stack) {
			// A null stack is rejected before any item comparison is made.
			if (stack == null)
				return false;
			// Only the items are compared, never the counts: a stack of 5 of the tempt item
			// returns true, just as a stack of 1 does.
			if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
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
			this.field_78090_t = 64;
			this.field_78089_u = 32;
			// Each part gets a texture offset, a position from func_78793_a and a box from
			// func_228302_a_. The pairs part4/part4_1, part2/part2_1 and part3/part3_1 share box
			// sizes but sit at different x positions, while part1 is the single 13x13x13 box.
			part4_1 = new ModelRenderer(this, 40, 6);
			part4_1.func_78793_a(1.5f, 15.0f, -8.0f);
			part4_1.func_228302_a_(0, 0, 0, 2.5f, 5.0f, 2, 0, 0, 0);
			part2_1 = new ModelRenderer(this, 40, 0);
			part2_1.func_78793_a(-4.0f, 22.0f, -2.0f);
			part2_1.func_228302_a_(0, 0, 0, 3, 2.0f, 3, 0, 0, 0);
			part3 = new ModelRenderer(this, 53, 2);
			part3.func_78793_a(6.5f, 13.0f, -2.0f);
			part3.func_228302_a_(0, 0, 0, 2, 7.0f, 3, 0, 0, 0);
			part1 = new ModelRenderer(this, 0, 2);
			part1.func_78793_a(-6.0f, 9.0f, -7.0f);
			part1.func_228302_a_(0, 0, 0, 13, 13, 13, 0, 0, 0);
			part3_1 = new ModelRenderer(this, 53, 14);
			part3_1.func_78793_a(-7.5f, 13.0f, -2.0f);
			part3_1.func_228302_a_(0, 0, 0, 2, 7.0f, 3, 0, 0, 0);
			part2 = new ModelRenderer(this, 0, 0);
			part2.func_78793_a(2.0f, 22.0f, -2.0f);
			part2.func_228302_a_(0, 0, 0, 3, 2.0f, 3, 0, 0, 0);
			part4 = new ModelRenderer(this, 1, 6);
			part4.func_78793_a(-3.0f, 15.0f, -8.0f);
			part4.func_228302_a_(0, 0, 0, 2.5f, 5.0f, 2, 0, 0, 0);
		}

		@Override
		public void func_225598_a_(MatrixStack matrixStack, IVertexBuilder buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
			// The list is rebuilt on each call, and all seven parts draw independently with the
			// same light, overlay and colour, since none is attached to another.
			ImmutableList.of(part4_1, part2_1, part3, part1, part3_1, part2, part4).forEach(modelRenderer -> modelRenderer.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha));
		}

		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
			// Writes x, y and z into the three fields of the given renderer in that order.
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}

		@Override
		public void func_225597_a_(Entity e, float f, float f1, float f2, float f3, float f4) {
			// Only f and f1 are read. part2 and part2_1 take the same term with opposite signs,
			// and part3/part3_1 differ by a π offset inside the call. When f1 is 0, all four
			// fields become 0.
			this.part2.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * -1.0F * f1;
			this.part3.field_78795_f = MathHelper.func_76134_b(f * 0.6662F) * f1;
			this.part3_1.field_78795_f = MathHelper.func_76134_b(f * 0.6662F + (float) Math.PI) * f1;
			this.part2_1.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * 1.0F * f1;
			
		}

}
}
