/*
 * Registers a small animal-type creature: its entity type, its base attribute values, its client
 * renderer and model, and its in-game behaviour. The constructor hooks a handler onto the mod
 * event bus so the renderer is registered when models load. initElements must run before init,
 * because the deferred setupAttributes, the renderer and the entity's constructors all read the
 * static entity field it fills. CustomEntity supplies goals, sounds, drops, damage filtering and
 * breeding, while ModelBlockling_creeper builds ten boxes and swings four of them as feet while
 * walking.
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
import net.minecraft.entity.projectile.ArrowEntity;
import net.minecraft.entity.projectile.PotionEntity;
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
public class BlocklingEnderCreeperEntity extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Shared entity type, null until initElements runs; the renderer registration, attribute
	 * setup, packet constructor and child creation all read it afterwards.
	 */
	public static EntityType entity = null;
	public BlocklingEnderCreeperEntity(BlocklingsCollectionModElements instance) {
		super(instance, 1348);
		// A new handler instance is registered so its annotated registerModels method receives
		// ModelRegistryEvent; registering it in the constructor puts it on the bus before that
		// event fires.
		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		// CustomEntity::new serves both as the normal factory and as the client factory, which
		// resolves to the packet-taking constructor; tracking range 10000 and update interval 3
		// are passed as given, and the same string serves as both the builder id and the registry
		// name.
		entity = EntityType.Builder.<BlocklingEnderCreeperEntity.CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true)
				.setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new).func_220321_a(0.5f, 0.9f)
				.func_206830_a("blockling_ender_creeper").setRegistryName("blockling_ender_creeper");
		// A supplier is stored rather than the value, so whoever reads the list gets the field's
		// value at that time, not the null it held before the builder ran.
		elements.entities.add(() -> entity);

	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// setupAttributes is queued through DeferredWorkQueue instead of run inside the setup
		// event; it depends on entity already being built by initElements.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}
	private static class ModelRegisterHandler {

		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
				// Each render manager gets a fresh anonymous renderer with a fresh model and the
				// 0.5f value; the override below always returns the same texture path.
				return new MobRenderer(renderManager, new ModelBlockling_creeper(), 0.5f) {
					@Override
					public ResourceLocation func_110775_a(Entity entity) {
						return new ResourceLocation("blocklings_collection:textures/420_blockling_ender_creeper.png");
					}
				};
			});
		}
	}

	private void setupAttributes() {
		// Starts from the MobEntity default map and overrides four attributes with 0.4, 30, 0 and
		// 0; each call returns the builder, which is reassigned before the final build.
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);

		// Stores the built map under the shared type; if initElements had not run yet, entity
		// would still be null here.
		GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
	}
	public static class CustomEntity extends AnimalEntity {
		public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
			// Client-side path: ignores the packet contents and delegates using the shared type,
			// so the type must be registered before any spawn packet arrives.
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
			// Uses Forge's spawning packet so the client builds the entity through the custom
			// client factory set on the builder.
			return NetworkHooks.getEntitySpawningPacket(this);
		}

		@Override
		protected void func_184651_r() {
			// The superclass registers its goals first; the eight added here get distinct
			// priorities 1 to 8, with walking at speed 0.8, tempting at 1.0, panicking at 1.2 and
			// breeding at 1.0.
			super.func_184651_r();
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			// The tempt item is the same one func_70877_b accepts for breeding, so changing one
			// without the other splits luring from breeding.
			this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1.0, Ingredient.func_199804_a(new ItemStack(Items.field_151034_e, 1).func_77973_b()), false));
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
			// Returns false whatever the distance passed in.
			return false;
		}

		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
			// Default drops run first; one extra stack of Items.field_151016_H is then added every
			// time, whatever the looting level or recent hit.
			super.func_213333_a(source, looting, recentlyHitIn);
			this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}

		@Override
		public SoundEvent func_184639_G() {
			// Each sound is looked up by name in the Forge registry on every call rather than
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

		// Ignores damage from arrows, potions, tridents and two fixed damage sources
		@Override
		public boolean func_70097_a(DamageSource source, float amount) {
			// The checks run in order and any match returns false before the superclass sees the
			// damage; arrows and potions are caught by class, tridents by the source's name
			// string.
			if (source.func_76364_f() instanceof ArrowEntity)
				return false;
			if (source.func_76364_f() instanceof PotionEntity)
				return false;
			if (source == DamageSource.field_180137_b)
				return false;
			if (source.func_76355_l().equals("trident"))
				return false;
			if (source == DamageSource.field_188407_q)
				return false;
			// Every source that passed the five checks is handled normally.
			return super.func_70097_a(source, amount);
		}

		@Override
		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
			// The partner argument plays no part; the child is always a new instance of the shared
			// type in the given world.
			BlocklingEnderCreeperEntity.CustomEntity retval = (BlocklingEnderCreeperEntity.CustomEntity) entity.func_200721_a(serverWorld);
			// The child is initialised with the difficulty at its own current block position, the
			// BREEDING reason, and null data and NBT.
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_().func_177958_n(), retval.func_233580_cy_().func_177956_o(), retval.func_233580_cy_().func_177952_p())),
					SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
			return retval;
		}

		@Override
		public boolean func_70877_b(ItemStack stack) {
			// A null stack is rejected before its item is read.
			if (stack == null)
				return false;
			// Only the item is compared, so count and any other stack data are ignored.
			if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
				return true;
			return false;
		}
	}




	@OnlyIn(Dist.CLIENT)
	public static class ModelBlockling_creeper<T extends Entity> extends EntityModel<T> {
		public ModelRenderer part1;

		public ModelBlockling_creeper() {
			// Set before any part is built, since every part constructor below reads the model it
			// belongs to.
			field_78090_t = 64;
			field_78089_u = 32;

			// Each part takes its texture offset, for example 52, 10 here, then a position and a
			// box size; part1 is the largest, a 13 by 13 by 13 box.
			part5 = new ModelRenderer(this, 52, 10);
			part5.func_78793_a(-0.6F, 15.0F, -8.0F);
			part5.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 3.0F, 2.0F, 0.0F, 0.0F, 0.0F);

			part4_1 = new ModelRenderer(this, 0, 5);
			part4_1.func_78793_a(1.4F, 12.0F, -8.0F);
			part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 3.0F, 2.0F, 0.0F, 0.0F, 0.0F);

			part2_2 = new ModelRenderer(this, 39, 5);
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
			part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 13.0F, 0.0F, 0.0F, 0.0F);

			part2_3 = new ModelRenderer(this, 51, 5);
			part2_3.func_78793_a(-4.0F, 22.0F, 1.0F);
			part2_3.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

		}

		@Override
		public void func_225598_a_(MatrixStack matrixStack, IVertexBuilder buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
			// Exactly these ten parts are drawn, in this order, on every render; a part field left
			// out of this list is built but never drawn.
			ImmutableList.of(part5, part4_1, part2_2, part6_1, part6, part2_1, part2, part4, part1, part2_3).forEach((modelRenderer) -> {
				modelRenderer.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
			});
		}

		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}

		public ModelRenderer part5;
		public ModelRenderer part4_1;
		public ModelRenderer part2_2;
		public ModelRenderer part6_1;
		public ModelRenderer part6;
		public ModelRenderer part2_1;
		public ModelRenderer part2;
		public ModelRenderer part4;
		public ModelRenderer part2_3;



		// Swings the four feet back and forth while walking
		@Override
		public void func_225597_a_(Entity e, float f, float f1, float f2, float f3, float f4) {
			// All four feet share one wave of f scaled by f1; part2 and part2_2 at x = 2 get the
			// negated value and part2_1 and part2_3 at x = -4 the positive one, so the two sides
			// swing opposite each other, and when f1 is 0 all four angles are 0.
			this.part2.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * -1.0F * f1;
			this.part2_3.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * 1.0F * f1;
			this.part2_2.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * -1.0F * f1;
			this.part2_1.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * 1.0F * f1;
		}

	}
}
