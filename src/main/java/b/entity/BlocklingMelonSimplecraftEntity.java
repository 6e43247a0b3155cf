/*
 * Registers a creature type as a mod element that wanders, attacks in melee and targets whatever
 * hurts it, together with its attributes, sounds and a client-side model. initElements stores the
 * built EntityType in the static field entity, and the rest of the file reads it later:
 * setupAttributes (deferred from init), the renderer factory in ModelRegisterHandler, and the
 * client packet constructor of CustomEntity. ModelBlockling builds seven boxes once, draws them
 * all each frame and sets the first rotation field of four of them from the animation floats.
 */
package b.entity;

import b.BlocklingsCollectionModElements;

import com.google.common.collect.ImmutableList;
import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.client.renderer.model.ModelRenderer;
import net.minecraft.entity.CreatureAttribute;
import net.minecraft.entity.CreatureEntity;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityClassification;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.MobEntity;
import net.minecraft.entity.ai.attributes.AttributeModifierMap;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.entity.ai.attributes.GlobalEntityTypeAttributes;
import net.minecraft.entity.ai.goal.HurtByTargetGoal;
import net.minecraft.entity.ai.goal.LookRandomlyGoal;
import net.minecraft.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.entity.ai.goal.RandomWalkingGoal;
import net.minecraft.entity.ai.goal.SwimGoal;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.network.IPacket;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;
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
public class BlocklingMelonSimplecraftEntity extends BlocklingsCollectionModElements.ModElement {

	/**
	 * Null until initElements runs. It is static so nested classes can reach it without an
	 * instance.
	 */
	public static EntityType entity = null;

	public BlocklingMelonSimplecraftEntity(BlocklingsCollectionModElements instance) {
		super(instance, 345);
		// Only registers the handler. entity is read later, when ModelRegistryEvent is handled.
		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		// The constructor reference is supplied twice: once as the normal factory and once as the
		// client factory that receives the Forge spawn packet. Velocity updates, tracking range
		// 10000 and update interval 3 are Forge tracking settings.
		entity = EntityType.Builder.<BlocklingMelonSimplecraftEntity.CustomEntity>func_220322_a(BlocklingMelonSimplecraftEntity.CustomEntity::new, EntityClassification.CREATURE)
				.setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(BlocklingMelonSimplecraftEntity.CustomEntity::new)
				.func_220321_a(0.5f, 0.9f).func_206830_a("blockling_melon_simplecraft")
				.setRegistryName("blockling_melon_simplecraft");
		// The lambda returns the field's value at call time, so it must be called after the
		// assignment above.
		elements.entities.add(() -> entity);
	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// Deferred through DeferredWorkQueue so the global attribute table is written outside the
		// parallel setup event.
		DeferredWorkQueue.runLater(this::setupAttributes);
		}

	private static class ModelRegisterHandler {
		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			// The texture location is fixed, and the shadow size passed to MobRenderer is 0.5.
			RenderingRegistry.registerEntityRenderingHandler(entity, (EntityRendererManager renderManager) -> new MobRenderer(renderManager, new ModelBlockling(), (float) 0.5) {
				@Override
				public ResourceLocation func_110775_a(Entity entity) {
					return new ResourceLocation("blocklings_collection:textures/100_blockling_melon_simplecraft.png");
					}
				});
			}
	}

	// Entity's attributes handler
	private void setupAttributes() {
		// Four values are set on the map from MobEntity.func_233666_p_, and each returned builder
		// replaces ammma before the next call.
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, (double) 30);
		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, (double) 0);
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, (double) 0);
		// Needs entity to be set, so it runs only after initElements.
		GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
	}

	// Custom Entity
	public static class CustomEntity extends CreatureEntity {
		// Used by the client when the entity is spawned from a network packet
		public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
			// Ignores the packet and builds from the static type, so the type must be registered
			// before any client spawn.
			this(entity, world);
		}

		public CustomEntity(EntityType<BlocklingMelonSimplecraftEntity.CustomEntity> type, World world) {
			super(type, world);
			field_70728_aV = 0;
			func_94061_f(false);
			// Runs for both constructors, since the packet constructor delegates here.
			func_110163_bv();
		}

		@Override
		public IPacket<?> func_213297_N() {
			// Uses Forge's spawn packet so the client rebuilds the entity through the custom
			// client factory.
			return NetworkHooks.getEntitySpawningPacket(this);
		}

		@Override
		protected void func_184651_r() {
			// The inherited goals come first. MeleeAttackGoal runs at a 1.2 speed modifier against
			// 1.0 for wandering.
			super.func_184651_r();
			this.field_70714_bg.func_75776_a(1, new MeleeAttackGoal(this, 1.2, false));
			this.field_70714_bg.func_75776_a(2, new RandomWalkingGoal(this, 1.0));
			// Unlike the others, this goal goes into field_70715_bh rather than field_70714_bg, so
			// its priority 3 is ranked within that selector only.
			this.field_70715_bh.func_75776_a(3, new HurtByTargetGoal(this));
			this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
			this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
		}

		@Override
		public CreatureAttribute func_70668_bt() {
			return CreatureAttribute.field_223222_a_;
		}

		@Override
		public boolean func_213397_c(double distanceToClosestPlayer) {
			// Always false, for any distance.
			return false;
		}

		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
			super.func_213333_a(source, looting, recentlyHitIn);
			// After the inherited call, one stack holding a single field_151016_H item is passed
			// to func_199701_a_, whatever the damage source or looting value.
			this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}

		@Override
		public SoundEvent func_184639_G() {
			// Looked up by name on each call, so the sound must exist under this exact location.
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
	}

	// Entity render

	@OnlyIn(Dist.CLIENT)
	public static class ModelBlockling<T extends Entity> extends EntityModel<T> {
		/**
		 * Seven boxes: one large part1 and three left-right pairs whose names differ by the _1
		 * suffix.
		 */
		public ModelRenderer part1;
		public ModelRenderer part2;
		public ModelRenderer part2_1;
		public ModelRenderer part3;
		public ModelRenderer part3_1;
		public ModelRenderer part4;
		public ModelRenderer part4_1;

		/**
		 * func_225597_a_ writes field_78795_f directly and never calls this method.
		 */
		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
			}

		public ModelBlockling() {
			field_78090_t = 64;
			field_78089_u = 32;

			// Parts are positioned with func_78793_a and sized with func_228302_a_. part1 is 13
			// units on each side, part3 and part3_1 are 2 by 7 by 3, and part4 and part4_1 use the
			// fractional width 2.5.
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
			// The same seven-part list is built on each call, and every part gets identical light,
			// overlay and colour arguments.
			ImmutableList<ModelRenderer> parts = ImmutableList.of(part4_1, part2_1, part3, part1, part3_1, part2, part4);
			parts.forEach(part -> part.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, a));
		}

		@Override
		public void func_225597_a_(Entity e, float f, float f1, float f2, float f3, float f4) {
			// Each angle is scaled by f1, so f1 = 0 keeps the four parts still. part2 is always
			// the negative of part2_1 (with func_76134_b(f) = 0.6 and f1 = 1, that gives -0.6 and
			// 0.6). part3 and part3_1 use f times 0.6662, with π added for part3_1.
			this.part2.field_78795_f = MathHelper.func_76134_b(f * 1) * -1 * f1;
			this.part3.field_78795_f = MathHelper.func_76134_b(f * 0.6662f) * f1;
			this.part3_1.field_78795_f = MathHelper.func_76134_b(f * 0.6662f + (float) Math.PI) * f1;
			this.part2_1.field_78795_f = MathHelper.func_76134_b(f * 1) * 1 * f1;
		}
	}
}
