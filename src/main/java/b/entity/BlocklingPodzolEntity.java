/*
 * Defines a breedable creature: its entity type, client renderer, base attributes, behaviour and a
 * seven-box walking model. The constructor hooks a model-registration handler onto the mod event
 * bus, initElements builds the type, and init queues the attribute setup during common setup. The
 * renderer, the attribute map, the packet constructor and breeding all read the static entity
 * field, so initElements must assign it before any of them run. CustomEntity supplies goals,
 * sounds, drops and breeding rules, and ModelBlockling draws the boxes and swings four of them
 * while walking.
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
public class BlocklingPodzolEntity extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Static and shared by every instance, and null until initElements assigns it; each reader of
	 * this field depends on that ordering.
	 */
	public static EntityType entity = null;
	public BlocklingPodzolEntity(BlocklingsCollectionModElements instance) {
		super(instance, 413);
		// Registering in the constructor puts the handler on the mod bus before the bus posts
		// ModelRegistryEvent.
		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		// The server-side factory and the client factory both end in CustomEntity constructors;
		// the client one goes through the packet constructor, which takes its type from this same
		// field.
		entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new)
				.func_220321_a(0.5F, 0.9F)

				.func_206830_a("blockling_podzol").setRegistryName("blockling_podzol");
		// A supplier is stored rather than the value, so the list reads the field each time the
		// supplier is called.
		elements.entities.add(() -> entity);
		
	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// setupAttributes is queued rather than called directly, so GlobalEntityTypeAttributes.put
		// runs later from the queue.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}

	private static class ModelRegisterHandler {
		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			// Every renderer built gets a fresh ModelBlockling and a 0.5 shadow, and returns one
			// fixed texture whatever entity is passed.
			RenderingRegistry.registerEntityRenderingHandler(entity,
					renderManager -> new MobRenderer(renderManager, new ModelBlockling<>(), (float) 0.5) {
						@Override
						public ResourceLocation func_110775_a(Entity entity) {
							return new ResourceLocation("blocklings_collection:textures/121_blockling_podzol.png");
						}
					});
		}
	}

	/**
	 * Starts from MobEntity's base builder, overrides four attributes with 0.4, 30, 0 and 0, then
	 * builds the map and stores it against the static type; each call returns the builder, which
	 * is why it is reassigned.
	 */
	private void setupAttributes() {
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4D);
		
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30D);

		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0D);
		
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0D);
		
		GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
	}

	

	
	public static class CustomEntity extends AnimalEntity {
		public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
			// The packet's contents are ignored; the type comes from the static field, so this
			// fails if initElements has not run.
			this(entity, world);
		}

		public CustomEntity(EntityType<CustomEntity> type, World world) {
			super(type, world);
			// Zeroes an inherited field and then calls two inherited methods during construction,
			// before any goals exist.
			field_70728_aV = 0;
			func_94061_f(false);
			func_110163_bv();
		}

		@Override
		public IPacket<?> func_213297_N() {
			// The Forge spawning packet is what makes the client build the entity through the
			// custom client factory.
			return NetworkHooks.getEntitySpawningPacket(this);
		}

		@Override
		protected void func_184651_r() {
			// Goal priorities run 1 to 8, and a lower number wins when goals compete, so random
			// walking outranks panic and breeding.
			super.func_184651_r();
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			// The tempt item is taken from a one-count stack; func_70877_b accepts only that same
			// item, so one item both lures and breeds.
			this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1.0,
					Ingredient.func_199804_a(new IItemProvider[] { new ItemStack(Items.field_151034_e, 1).func_77973_b() }), false));
			this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
			this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
			this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, 0.5f));
			this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));
			this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1));
		}

		@Override
		public CreatureAttribute func_70668_bt() {
			return CreatureAttribute.field_223222_a_;
		}

		@Override
		public boolean func_213397_c(double distanceToClosestPlayer) {
			return false;
		}

		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
			super.func_213333_a(source, looting, recentlyHitIn);
			// After the inherited drops, one extra stack of a fixed item is added every time,
			// whatever the looting level or the hit source.
			func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}

		@Override
		public SoundEvent func_184639_G() {
			// Each call looks the key up in the Forge sound registry again; the step, damage and
			// death keys share one namespace.
			return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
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
		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
			
			// The child is built from the static type, not from either parent, and the other
			// parent is never read; the cast holds because the type's factory is
			// CustomEntity::new.
			CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
			// Initialises the child with the BREEDING reason and the difficulty at the child's own
			// position, passing no extra data or NBT.
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())),
					SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
			return retval;
		}
		
		public boolean func_70877_b(ItemStack stack) {
			// A null stack is rejected before its item is read.
			if (stack == null)
				return false;
			
			// Only item identity is compared, so count and tags are ignored; a stack of 64 of that
			// item passes just as one does.
			if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
				return true;
			return false;
		}
	}
	
		/**
		 * Client-only model made of seven boxes on a 64 by 32 texture sheet.
		 */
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
				part4_1 = new ModelRenderer(this, 40, 6);
				// The boxes come in mirrored pairs: part4 and part4_1 pivot at x -3 and 1.5, part2
				// and part2_1 at 2 and -4, part3 and part3_1 at 6.5 and -7.5, with part1 as the
				// one 13-unit box.
				part4_1.func_78793_a(1.5F, 15.0F, -8.0F);
				part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);
				part2_1 = new ModelRenderer(this, 40, 0);
				part2_1.func_78793_a(-4.0F, 22.0F, -2.0F);
				part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
				part3 = new ModelRenderer(this, 53, 2);
				part3.func_78793_a(6.5F, 13.0F, -2.0F);
				part3.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);
				part1 = new ModelRenderer(this, 0, 2);
				part1.func_78793_a(-6.0F, 9.0F, -7.0F);
				part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 13.0F, 0.0F, 0.0F, 0.0F);
				part3_1 = new ModelRenderer(this, 53, 14);
				part3_1.func_78793_a(-7.5F, 13.0F, -2.0F);
				part3_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);
				part2 = new ModelRenderer(this, 0, 0);
				part2.func_78793_a(2.0F, 22.0F, -2.0F);
				part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
				part4 = new ModelRenderer(this, 1, 6);
				part4.func_78793_a(-3.0F, 15.0F, -8.0F);
				part4.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);
			}

			@Override
			public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn,
					int packedOverlayIn, float red, float green, float blue, float alpha) {
				// A new list is built on every render call, and all seven boxes get the same
				// light, overlay and colour.
				ImmutableList.of(part4_1, part2_1, part3, part1, part3_1, part2, part4).forEach(modelRenderer -> modelRenderer
						.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha));
			}

			/**
			 * Writes all three rotation fields of one box in a single call.
			 */
			public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
				modelRenderer.field_78795_f = x;
				modelRenderer.field_78796_g = y;
				modelRenderer.field_78808_h = z;
			}

			@Override
			public void func_225597_a_(Entity entityIn, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
					float headPitch) {
				// swing feet and arms with walking; the arms move in opposite phase
				this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F * limbSwingAmount;

				// The arms use frequency 0.6662; the PI offset flips the cosine, so at limbSwing 0
				// and amount 1, part3 gets 1 and part3_1 gets -1.
				this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * limbSwingAmount;

				this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + (float) Math.PI) * limbSwingAmount;

				// The feet use frequency 1 with opposite signs: at limbSwing 0 and amount 0.5,
				// part2 gets -0.5 and part2_1 gets 0.5; both return to 0 when the entity stands
				// still.
				this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;

			}

		}
		
}
