/*
 * Registers a creature type as a mod element and supplies its attributes, AI goals, sounds,
 * breeding and a client-side model. initElements builds the EntityType into the static field
 * entity, and every later step reads that field: the deferred setupAttributes call from init, the
 * renderer registered by ModelRegisterHandler, the client packet constructor and the offspring
 * factory. CustomEntity holds the per-instance behaviour. ModelBlockling draws seven boxes and
 * swings four of them from two of the floats the renderer passes in. initElements therefore has to
 * run before common setup and model registration, or those steps see a null type.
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
public class BlocklingMelonMinecraftUnityEntity extends BlocklingsCollectionModElements.ModElement {

	/**
	 * Raw EntityType shared by the whole file. It stays null until initElements runs, and it is
	 * static so the nested handler, entity and model code can read it without an instance.
	 */
	public static EntityType entity = null;

	public BlocklingMelonMinecraftUnityEntity(BlocklingsCollectionModElements instance){

		super(instance, 1065);
		// The handler is registered here so it receives ModelRegistryEvent, but it reads entity
		// only when that event is handled, not at construction.
		FMLJavaModLoadingContext.get().getModEventBus().register(new BlocklingMelonMinecraftUnityEntity.ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		// CustomEntity::new serves as the world factory and, through setCustomClientFactory, as
		// the client factory that takes the Forge spawn packet. Tracking range 10000 and update
		// interval 3 go to Forge, and the same string is passed to func_206830_a and used as the
		// registry name.
		entity = EntityType.Builder.<BlocklingMelonMinecraftUnityEntity.CustomEntity>func_220322_a(BlocklingMelonMinecraftUnityEntity.CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(BlocklingMelonMinecraftUnityEntity.CustomEntity::new).func_220321_a(0.5f, 0.9f).func_206830_a("blockling_melon_minecraft_unity")

		.setRegistryName("blockling_melon_minecraft_unity");
		// The supplier reads the static field when it is called, not when it is created, so it
		// returns whatever entity holds at that moment.
		elements.entities.add(() -> entity);
	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// setupAttributes is queued with DeferredWorkQueue instead of being run inline, so the
		// global attribute table is changed from Forge's deferred queue rather than from inside
		// the parallel setup event.
		DeferredWorkQueue.runLater(this::setupAttributes);
		}

	private static class ModelRegisterHandler {
		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			// The factory builds a MobRenderer around a fresh ModelBlockling with a shadow size of
			// 0.5. The anonymous subclass answers the same texture location for every entity it
			// draws.
			RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
				return new MobRenderer(renderManager, new ModelBlockling(), (float) 0.5) {
					@Override
					public ResourceLocation func_110775_a(Entity entity) {
						return new ResourceLocation("blocklings_collection:textures/327_blockling_melon_minecraft_unity.png");
					}
				};
			});
		}
	}

	// Entity's attributes handler
	private void setupAttributes() {
		// Starts from the map MobEntity.func_233666_p_ returns and sets four attribute values in
		// turn. Each func_233815_a_ result is reassigned to ammma so the chain continues on the
		// returned builder.
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, (double) 30);
		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, (double) 0);
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, (double) 0);

		// This reads the static entity, so it must run after initElements. The result of
		// func_233813_a_ is what gets stored for that type.
		GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
	}

	// Custom Entity
	public static class CustomEntity extends AnimalEntity {
		// Used by the client when the entity is spawned from a network packet
		public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
			// The packet's contents are not read. The instance is built from the static entity
			// type, which must already be set on the client.
			this(entity, world);
		}

		public CustomEntity(EntityType<BlocklingMelonMinecraftUnityEntity.CustomEntity> type, World world) {
			super(type, world);
			// These three settings sit in the shared constructor, so client copies built from a
			// packet and server instances start the same way.
			field_70728_aV = 0;
			func_94061_f(false);
			func_110163_bv();
		}

		@Override
		public IPacket<?> func_213297_N() {
			// The Forge spawn packet lets the client rebuild the entity through the custom client
			// factory set in initElements.
			return NetworkHooks.getEntitySpawningPacket(this);
		}

		@Override
		protected void func_184651_r() {
			// The inherited goals are added first, then eight goals at priorities 1 to 8. The
			// tempt goal at 3 and func_70877_b test the same item, field_151034_e.
			super.func_184651_r();
			field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			field_70714_bg.func_75776_a(3, new TemptGoal(this, 1.0, Ingredient.func_199804_a(new ItemStack(Items.field_151034_e, 1).func_77973_b()), false));
			field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
			field_70714_bg.func_75776_a(5, new SwimGoal(this));
			field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, (float) 0.5));
			// Panic uses a speed modifier of 1.2, against 0.8 for the two wandering goals and 1.0
			// for tempting and breeding.
			field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));
			field_70714_bg.func_75776_a(8, new BreedGoal(this, 1.0));
		}
		
		@Override
		public CreatureAttribute func_70668_bt() {
			return CreatureAttribute.field_223222_a_;
		}
		
		@Override
		public boolean func_213397_c(double distanceToClosestPlayer) {
			// Answers false for every distance without reading the argument.
			return false;
		}
		
		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
			super.func_213333_a(source, looting, recentlyHitIn);
			// Runs after the inherited behaviour and passes one extra single-item stack of
			// field_151016_H to func_199701_a_ on every call, whatever the source, looting or
			// recent hit.
			this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}

		// Sound effects
		@Override
		public SoundEvent func_184639_G() {
			// Each sound is looked up by name on every call rather than cached, so it depends on
			// the registry holding that exact location.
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

		/**
		 * Creates the offspring produced by breeding.
		 */

		@Override
		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
			// The cast holds only because initElements built entity with CustomEntity::new. The
			// child is then set up with SpawnReason.BREEDING, no extra spawn data, no NBT, and the
			// value func_175649_E gives for the child's own block position.
			CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())),
					SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
			return retval;
		}
		
		@Override
		public boolean func_70877_b(ItemStack stack) {
			// A null stack answers false instead of failing. Otherwise only a stack whose item is
			// field_151034_e answers true, whatever its count.
			if (stack == null)
				return false;
			if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
				return true;
			return false;
		}
	}

	// Entity render

	@OnlyIn(Dist.CLIENT)
	public static class ModelBlockling<T extends Entity> extends EntityModel<T> {
		/**
		 * Seven boxes, in three pairs (part2 and part2_1, part3 and part3_1, part4 and part4_1)
		 * plus the single part1.
		 */
		public ModelRenderer part1;
		public ModelRenderer part2;
		public ModelRenderer part2_1;
		public ModelRenderer part3;
		public ModelRenderer part3_1;
		public ModelRenderer part4;
		public ModelRenderer part4_1;
		
		/**
		 * func_225597_a_ does not go through this method. It writes only the first of these three
		 * fields and leaves the other two as they are.
		 */
		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
			}

		public ModelBlockling() {
			field_78090_t = 64;
			field_78089_u = 32;

			// Each part takes two integer offsets, a position from func_78793_a and a box from
			// func_228302_a_ with its first three and last three values at 0. Only part4 and
			// part4_1 have a fractional size, 2.5.
			part4_1 = new ModelRenderer(this, 40, 6);
			part4_1.func_78793_a(1.5f, 15.0f, -8.0f);
			part4_1.func_228302_a_(0, 0, 0, (float) 2.5, 5, 2, (float) 0.0, (float) 0.0, (float) 0.0);
			part2_1 = new ModelRenderer(this, 40, 0);
			part2_1.func_78793_a(-4.0f, 22.0f, -2.0f);
			part2_1.func_228302_a_(0, 0, 0, 3, 2, 3, (float) 0.0, (float) 0.0, (float) 0.0);
			part3 = new ModelRenderer(this, 53, 2);
			part3.func_78793_a(6.5f, 13.0f, -2.0f);
			part3.func_228302_a_(0, 0, 0, 2, 7, 3, (float) 0.0, (float) 0.0, (float) 0.0);
			part1 = new ModelRenderer(this, 0, 2);
			part1.func_78793_a(-6.0f, 9.0f, -7.0f);
			// part1 is a 13-unit cube placed at -6, 9, -7, much larger than the 2-to-3-unit boxes
			// around it.
			part1.func_228302_a_(0, 0, 0, 13, 13, 13, (float) 0.0, (float) 0.0, (float) 0.0);
			part3_1 = new ModelRenderer(this, 53, 14);
			part3_1.func_78793_a(-7.5f, 13.0f, -2.0f);
			part3_1.func_228302_a_(0, 0, 0, 2, 7, 3, (float) 0.0, (float) 0.0, (float) 0.0);
			part2 = new ModelRenderer(this, 0, 0);
			part2.func_78793_a(2.0f, 22.0f, -2.0f);
			part2.func_228302_a_(0, 0, 0, 3, 2, 3, (float) 0.0, (float) 0.0, (float) 0.0);
			part4 = new ModelRenderer(this, 1, 6);
			part4.func_78793_a(-3.0f, 15.0f, -8.0f);
			part4.func_228302_a_(0, 0, 0, (float) 2.5, 5, 2, (float) 0.0, (float) 0.0, (float) 0.0);

		}

		@Override
		public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float a) {
			// The list is rebuilt on every render, and each of the seven parts is drawn with the
			// arguments passed through unchanged, so a part left out of this list would never
			// appear.
			ImmutableList<ModelRenderer> parts = ImmutableList.of(part4_1, part2_1, part3, part1, part3_1, part2, part4);
			parts.forEach(part -> part.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, a));
		}

		@Override
		public void func_225597_a_(Entity e, float f, float f1, float f2, float f3, float f4) {
			// The angles depend only on f and f1, and every angle is multiplied by f1, so an f1 of
			// 0 leaves all four at 0. part2 and part2_1 get exact opposites: if func_76134_b(f)
			// gives 0.8 and f1 is 0.5, part2 gets -0.4 and part2_1 gets 0.4.
			this.part2.field_78795_f = MathHelper.func_76134_b(f * 1) * -1 * f1;
			this.part3.field_78795_f = MathHelper.func_76134_b(f * 0.6662f) * f1;
			// part3 and part3_1 use the slower rate 0.6662 with a π offset between them. part1,
			// part4 and part4_1 are never turned here.
			this.part3_1.field_78795_f = MathHelper.func_76134_b(f * 0.6662f + (float) Math.PI) * f1;
			this.part2_1.field_78795_f = MathHelper.func_76134_b(f * 1) * 1 * f1;
		}
	}
}
