/*
 * Defines a breedable animal entity type, "blockling_aether_grass", and adds it to the mod's
 * element list. It attaches an attribute map to the type during common setup. On the client it
 * binds a seven-box model and one texture to the type through a renderer. The static field entity
 * is state shared across the class: initElements assigns it, and the attribute setup, the
 * renderer, the packet constructor and child creation all read it, so initElements must run first.
 * CustomEntity supplies the goals, sounds, drops and the single breeding item, and ModelBlockling
 * builds the boxes and swings four of them with the walk cycle.
 */
package b.entity;

import b.BlocklingsCollectionModElements;

import com.google.common.collect.ImmutableList;
import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import java.util.function.Supplier;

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
public class BlocklingAetherGrassEntity extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Stays null until initElements runs, and every other method in this class that reads it
	 * depends on that assignment having happened.
	 */
	public static EntityType entity = null;
	public BlocklingAetherGrassEntity(BlocklingsCollectionModElements instance) {
		// Passes 633 to the base element, then registers the model handler on the mod event bus so
		// the client model event reaches registerModels.
		super(instance, 633);
		FMLJavaModLoadingContext.get().getModEventBus()
				.register(new BlocklingAetherGrassEntity.ModelRegisterHandler());
	}

	public void initElements() {
		// Builds the type as CREATURE with size 0.5 by 0.9, with velocity updates on and an update
		// interval of 3. It also sets a client factory, so spawn packets are turned into
		// CustomEntity through its packet constructor.
		entity = EntityType.Builder.<BlocklingAetherGrassEntity.CustomEntity>func_220322_a(
				BlocklingAetherGrassEntity.CustomEntity::new, EntityClassification.CREATURE)
				.setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3)
				.setCustomClientFactory(BlocklingAetherGrassEntity.CustomEntity::new).func_220321_a(0.5F, 0.9F)
				.func_206830_a("blockling_aether_grass").setRegistryName("blockling_aether_grass");
		// Adds a supplier rather than the value, so the list yields whatever entity holds at the
		// moment the supplier is called.
		elements.entities.add((Supplier<EntityType<?>>) () -> entity);
	}

	public void init(FMLCommonSetupEvent event) {
		// The attribute map is not built inside the setup event itself; it is queued with
		// DeferredWorkQueue.runLater.
		DeferredWorkQueue
				.runLater(this::setupAttributes);
	}

	/**
	 * Registered on the mod bus by the constructor; its only handler is client-only.
	 */
	private static class ModelRegisterHandler {

		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			// The factory gets the render manager and returns a MobRenderer with a new
			// ModelBlockling and a shadow size of 0.5; the anonymous subclass gives every entity
			// the same texture.
			RenderingRegistry.registerEntityRenderingHandler(BlocklingAetherGrassEntity.entity, renderManager -> {
				return new MobRenderer(renderManager, new BlocklingAetherGrassEntity.ModelBlockling(), 0.5f) {
					@Override
					public ResourceLocation func_110775_a(Entity entity) {
						return new ResourceLocation("blocklings_collection:textures/191_blockling_aether_grass.png");
					}
				};
			});
		}
	}

	private void setupAttributes() {
		// Starts from the builder returned by MobEntity.func_233666_p_, sets four attributes to
		// 0.4, 30, 0 and 0, and stores the built map under the current value of entity.
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);
		GlobalEntityTypeAttributes.put(BlocklingAetherGrassEntity.entity, ammma.func_233813_a_());
	}
	public static class CustomEntity extends AnimalEntity {
		/**
		 * Used by the client factory; the packet is not read, and the shared type is passed on, so
		 * this path depends on initElements having assigned entity.
		 */
		public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
			this(entity, world);
		}
		public CustomEntity(EntityType<BlocklingAetherGrassEntity.CustomEntity> type, World world) {
			// Each construction sets field_70728_aV to 0, passes false to func_94061_f and calls
			// func_110163_bv.
			super(type, world);
			field_70728_aV = 0;
			func_94061_f(false);
			func_110163_bv();
		}
		public IPacket<?> func_213297_N() {
			// Sends the Forge spawning packet, which is what lets the client factory set in
			// initElements build the matching entity.
			return NetworkHooks.getEntitySpawningPacket(this);
		}

		@Override
		protected void func_184651_r() {
			// Keeps the superclass goals and adds eight more at priorities 1 to 8, where lower
			// numbers win. The tempt goal reacts to the same item that func_70877_b accepts for
			// breeding.
			super.func_184651_r();
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(3,
					new TemptGoal(this, 1.0, Ingredient.func_199804_a(
							new IItemProvider[] { new ItemStack(Items.field_151034_e, 1).func_77973_b() }),
							false));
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
			// Answers false for every distance, so this check never reports that the entity may
			// despawn.
			return false;
		}

		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
			// After the superclass drops, one extra single-count stack is dropped on every death,
			// whatever the looting level or recent-hit flag.
			super.func_213333_a(source, looting, recentlyHitIn);
			this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}

		public SoundEvent func_184639_G() {
			// Each call looks the sound up by name in the Forge sound registry rather than caching
			// it.
			return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
		}

		public SoundEvent func_184601_bQ(DamageSource ds) {
			return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
		}

		public SoundEvent func_184615_bR() {
			return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
		}

		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
			// The child is made from the shared type in the given world. It is then initialised
			// with func_213386_a, using the difficulty at the child's own position, the BREEDING
			// reason, and no extra data or NBT.
			BlocklingAetherGrassEntity.CustomEntity retval = (BlocklingAetherGrassEntity.CustomEntity) entity.func_200721_a(serverWorld);
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
			return retval;
		}

		@Override
		public boolean func_70877_b(ItemStack stack) {
			// Returns false for null. Otherwise it compares only items against a fresh one-count
			// stack of Items.field_151034_e, so the stack size and NBT of the offered stack don't
			// matter.
			ItemStack itemstack = stack;
			if ((itemstack) == null)
				return false;
			if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == itemstack.func_77973_b())
				return true;
			return false;
		}
	}
	@OnlyIn(Dist.CLIENT)
	public static class ModelBlockling<T extends Entity> extends EntityModel<T> {
		//fields
		public ModelRenderer part1;
		public ModelRenderer part2;
		public ModelRenderer part2_1;
		public ModelRenderer part3;
		public ModelRenderer part3_1;
		public ModelRenderer part4;
		public ModelRenderer part4_1;

		public ModelBlockling() {
			// Each part gets a texture offset, then a rotation point from func_78793_a, then a box
			// with origin 0,0,0 and the given sizes. For example, part1 is a 13 by 13 by 13 box
			// pivoted at -6, 9, -7.
			field_78090_t = 64;
			field_78089_u = 32;

			part4_1 = new ModelRenderer(this, 40, 6);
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
		public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
			// Draws all seven parts with the same matrix, light, overlay and colour, in the order
			// listed.
			ImmutableList.of(this.part4_1, this.part2_1, this.part3, this.part1, this.part3_1, this.part2, this.part4)
					.forEach((modelRenderer) -> modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha));
		}

		/**
		 * Writes x, y and z straight into the three rotation fields of the given part.
		 */
		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}

		public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
			// Only field_78795_f of four parts changes. part2 and part2_1 take the same
			// func_76134_b value multiplied by -1 and 1, so they always hold opposite angles.
			// part3_1 uses the same 0.6662 rate as part3 with 3.1415927 added to its argument.
			// When limbSwingAmount is 0, all four angles become 0, so a standing entity keeps
			// these parts at rest.
			this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1F) * -1F * limbSwingAmount;
			this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * limbSwingAmount;
			this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + 3.1415927F) * limbSwingAmount;
			this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1F) * 1F * limbSwingAmount;
		}
	}

}
