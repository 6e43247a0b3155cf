/*
 * Registers one mod element: a custom animal entity type, its attribute map, a client renderer and
 * a seven-box model. The constructor hooks the renderer handler onto the mod event bus.
 * initElements builds the EntityType into the shared static field and hands a supplier to the
 * element collection, and init defers attribute registration. The renderer, attribute setup,
 * breeding and packet constructor all read that static field, so initElements must set it before
 * any of them run. CustomEntity supplies the entity's goals, sounds, extra drop, damage filtering
 * and breeding item, while ModelBlockling draws seven boxes and swings four of them from its first
 * two float inputs.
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
public class BlocklingChainCommandBlockEntity extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Raw EntityType shared by every part of this file; it is null until initElements assigns it,
	 * so anything reading it earlier gets null.
	 */
	public static EntityType entity = null;

	public BlocklingChainCommandBlockEntity(BlocklingsCollectionModElements instance) {
		super(instance, 984);
		// A fresh handler instance is registered so its non-static SubscribeEvent method receives
		// ModelRegistryEvent; that method reads the static entity when the event fires, not at
		// construction.
		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
	}

	@Override

	public void initElements() {
		// CustomEntity::new serves as both the normal factory and the client factory, and the
		// packet constructor it matches reuses this same field. The same id string is passed to
		// func_206830_a and setRegistryName.
		entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE)
				.setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new)
				.func_220320_c().func_220321_a(0.5f, 0.9f).func_206830_a("blockling_chain_command_block").setRegistryName("blockling_chain_command_block");
		// The lambda reads the static field each time it is invoked instead of capturing a value,
		// so it yields whatever initElements assigned just above.
		elements.entities.add(() -> entity);
	}

	@Override

	public void init(FMLCommonSetupEvent event) {
		// Attribute setup is queued through DeferredWorkQueue instead of running inside the setup
		// handler; entity must already be non-null when the queued work runs.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}

	private static class ModelRegisterHandler {

		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)

		public void registerModels(ModelRegistryEvent event) {
			// Each call of this factory builds a MobRenderer around a new ModelBlockling, with 0.5
			// as its float argument.
			RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
				return new MobRenderer(renderManager, new ModelBlockling<>(), (float) 0.5) {
					@Override

					public ResourceLocation func_110775_a(Entity entity) {
						return new ResourceLocation("blocklings_collection:textures/300_blockling_chain_command_block.png");
					}
				};
			});
		}

	}

	private void setupAttributes() {
		// Starts from the MobEntity base builder and sets four attribute values; the builder
		// returned by each call is kept in ammma, so later calls and the final func_233813_a_ act
		// on the result.
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);
		GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
	}

	public static class CustomEntity extends AnimalEntity {

		/**
		 * The packet contents are ignored; the type comes from the static field, so this
		 * constructor also needs initElements to have run.
		 */
		public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
			this(entity, world);
		}

		public CustomEntity(EntityType<CustomEntity> type, World world) {
			super(type, world);
			field_70728_aV = 0;
			func_94061_f(false);
			// never despawns
			func_110163_bv();
		}

		@Override

		public IPacket<?> func_213297_N() {
			return NetworkHooks.getEntitySpawningPacket(this);
		}

		@Override

		protected void func_184651_r() {
			// super runs first, then eight goals are added with priorities 1 to 8 in the order
			// listed. The tempt goal uses the same item that func_70877_b accepts for breeding.
			super.func_184651_r();
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1, Ingredient.func_199804_a(new ItemStack(Items.field_151034_e, 1).func_77973_b()),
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
			// Returns false for every distance; the argument is never read.
			return false;
		}

		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
			// Inherited drops come first, then one extra stack of Items.field_151016_H is passed
			// to func_199701_a_ on every call, whatever the looting level or hit flag.
			super.func_213333_a(source, looting, recentlyHitIn);
			this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}

		@Override
		public SoundEvent func_184639_G() {
			// Each call looks the sound up in the Forge registry by id; nothing is cached between
			// calls.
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

		// ignores damage from the listed sources
		@Override

		public boolean func_70097_a(DamageSource source, float amount) {
			// Checks run in order, and the first match returns false without calling super, so the
			// amount is discarded; for example, any source whose func_94541_c() is true returns
			// false even for a large amount. The == checks match only those exact shared
			// DamageSource instances, while the two string checks match any source whose
			// func_76355_l() name equals the literal.
			if ((source.func_76364_f() instanceof ArrowEntity)) {
				return false;
			}
			if ((source.func_76364_f() instanceof PotionEntity)) {
				return false;
			}
			if (source == DamageSource.field_76367_g) {
				return false;
			}
			if (source == DamageSource.field_76369_e) {
				return false;
			}
			if (source == DamageSource.field_180137_b) {
				return false;
			}
			if (source.func_94541_c()) {
				return false;
			}
			if (source.func_76355_l().equals("trident")) {
				return false;
			}
			if (source == DamageSource.field_82728_o) {
				return false;
			}
			if (source == DamageSource.field_188407_q) {
				return false;
			}
			if (source == DamageSource.field_82727_n) {
				return false;
			}
			if (source.func_76355_l().equals("witherSkull")) {
				return false;
			}
			// Only sources that pass all eleven checks reach the inherited handling.
			return super.func_70097_a(source, amount);
		}

		@Override

		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
			// The cast holds because entity was built with CustomEntity::new. The child is then
			// set up with SpawnReason.BREEDING, null data and null NBT, using a value that
			// serverWorld gives for the child's own position.
			CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null,
					(CompoundNBT) null);
			return retval;
		}

		@Override

		public boolean func_70877_b(ItemStack stack) {
			// A null stack returns false before func_77973_b is called; otherwise the result is
			// true only when the stack's item is the same object as the item of a new
			// Items.field_151034_e stack, regardless of count.
			if (stack == null)
				return false;
			if ((new ItemStack(Items.field_151034_e, 1)).func_77973_b() == stack.func_77973_b())
				return true;
			return false;
		}

	}

	@OnlyIn(Dist.CLIENT)

	public static class ModelBlockling<T extends Entity> extends EntityModel<T> {
		/**
		 * All seven public parts are drawn by func_225598_a_, and four of them are moved by
		 * func_225597_a_.
		 */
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

			// Each part is created with two integers, then given three values by func_78793_a and
			// nine by func_228302_a_; the build order matches the render list below.
			part4_1 = new ModelRenderer(this, 40, 6);
			part4_1.func_78793_a((float) 1.5, (float) 15, (float) -8);
			part4_1.func_228302_a_((float) 0, (float) 0, (float) 0, (float) 2.5, (float) 5, (float) 2, (float) 0, (float) 0, (float) 0);

			part2_1 = new ModelRenderer(this, 40, 0);
			part2_1.func_78793_a(-4, (float) 22, (float) -2);
			part2_1.func_228302_a_((float) 0, (float) 0, (float) 0, (float) 3, (float) 2, (float) 3, (float) 0, (float) 0, (float) 0);

			part3 = new ModelRenderer(this, 53, 2);
			part3.func_78793_a((float) 6.5, (float) 13, (float) -2);
			part3.func_228302_a_((float) 0, (float) 0, (float) 0, (float) 2, (float) 7, (float) 3, (float) 0, (float) 0, (float) 0);

			part1 = new ModelRenderer(this, 0, 2);
			part1.func_78793_a(-6, (float) 9, (float) -7);
			part1.func_228302_a_((float) 0, (float) 0, (float) 0, (float) 13, (float) 13, (float) 13, (float) 0, (float) 0, (float) 0);

			part3_1 = new ModelRenderer(this, 53, 14);
			part3_1.func_78793_a(-7.5F, (float) 13, (float) -2);
			part3_1.func_228302_a_((float) 0, (float) 0, (float) 0, (float) 2, (float) 7, (float) 3, (float) 0, (float) 0, (float) 0);

			part2 = new ModelRenderer(this, 0, 0);
			part2.func_78793_a((float) 2, (float) 22, (float) -2);
			part2.func_228302_a_((float) 0, (float) 0, (float) 0, (float) 3, (float) 2, (float) 3, (float) 0, (float) 0, (float) 0);

			part4 = new ModelRenderer(this, 1, 6);
			part4.func_78793_a(-3, (float) 15, (float) -8);
			part4.func_228302_a_((float) 0, (float) 0, (float) 0, (float) 2.5, (float) 5, (float) 2, (float) 0, (float) 0, (float) 0);
		}

		@Override
		public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder buffer, int packedLightIn, int packedOverlayIn, float red, float green, float blue,
				float alpha) {
			// Every part is drawn with the same matrix stack, buffer, light, overlay and colour; a
			// new part must be added to this list or it will not be drawn.
			ImmutableList.of(part4_1, part2_1, part3, part1, part3_1, part2, part4).forEach(modelRenderer -> modelRenderer.func_228309_a_(matrixStackIn, buffer,
					packedLightIn, packedOverlayIn, red, green, blue, alpha));
		}

		/**
		 * Sets all three angle fields at once; func_225597_a_ instead writes field_78795_f
		 * directly, the same field this method sets from x.
		 */
		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}

		@SuppressWarnings("rawtypes")
		@Override

		public void func_225597_a_(Entity e, float f, float f1, float f2, float f3, float f4) {
			// Each angle scales linearly with f1, so f1 = 0 leaves all four at zero. part2 and
			// part2_1 take the same func_76134_b value with opposite signs, so their angles are
			// always opposite. part3_1 differs from part3 only by pi added to the input. The first
			// pair uses f times 1.0 and the second f times 0.6662, so the pairs cycle at different
			// rates.
			this.part2.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * -1.0F * f1;
			this.part3.field_78795_f = MathHelper.func_76134_b(f * 0.6662F) * 1F * f1;
			this.part3_1.field_78795_f = MathHelper.func_76134_b(f * 0.6662F + (float) Math.PI) * 1F * f1;
			this.part2_1.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * 1F * f1;
		}

	}

}
