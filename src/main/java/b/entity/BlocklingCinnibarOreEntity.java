/*
 * Registers a passive creature type with the mod's element system, plus its client renderer,
 * attributes, behaviour and model. initElements builds the EntityType and stores it in the static
 * entity field. The render handler, setupAttributes, the packet constructor of CustomEntity and
 * the breeding method all read that field later, so initElements has to run before any of them.
 * The constructor hooks a client-only handler onto the mod event bus, and init defers the
 * attribute setup past common setup. CustomEntity holds goals, breeding, drops and sounds, while
 * ModelBlockling draws seven boxes and swings four of them as the creature walks.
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
public class BlocklingCinnibarOreEntity extends BlocklingsCollectionModElements.ModElement {

	/**
	 * Null until initElements assigns it; every later reader in this file would get null if it ran
	 * first.
	 */
	public static EntityType entity = null;
	public BlocklingCinnibarOreEntity(BlocklingsCollectionModElements instance) {
		super(instance, 1193);
		// An instance is registered rather than the class, so the mod bus calls the non-static
		// registerModels on it when ModelRegistryEvent fires.
		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		// CustomEntity::new is passed twice and resolves to different constructors: the (type,
		// world) one as the normal factory and the (packet, world) one as the client factory used
		// when the client spawns from the packet sent by func_213297_N. The same string serves as
		// both the built name and the registry name.
		entity = (EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE)).setShouldReceiveVelocityUpdates(true)
				.setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new).func_220321_a(0.5f, 0.900000f)
				.func_206830_a("blockling_cinnibar_ore").setRegistryName("blockling_cinnibar_ore");
		// The supplier reads the static field when it is called, not when it is added, so it
		// yields whatever entity holds at that moment.
		elements.entities.add(() -> entity);
	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// setupAttributes is queued on the deferred work queue instead of being called inside the
		// setup event.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}

	private static class ModelRegisterHandler {

		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			// Each time the factory runs it builds a fresh ModelBlockling and a MobRenderer with
			// shadow size 0.5; the texture lookup ignores its entity argument and returns the same
			// file for every instance.
			RenderingRegistry.registerEntityRenderingHandler(entity, renderManager 
			-> {
				MobRenderer customRender = new MobRenderer(renderManager, new ModelBlockling(), 0.5f) {
					@Override
					public ResourceLocation func_110775_a(Entity entity)
					{
						return new ResourceLocation("blocklings_collection:textures/369_blockling_cinnibar_ore.png");
					}
				};
				return customRender;
			});
		}
	}

	/**
	 * Starts from the base mob attribute map and overrides four attributes one at a time,
	 * reassigning ammap because each call hands back the builder. The finished map is stored under
	 * entity, so a null entity here would lose it.
	 */
	private void setupAttributes() {
		AttributeModifierMap.MutableAttribute ammap = MobEntity.func_233666_p_();
		ammap = ammap.func_233815_a_(Attributes.field_233821_d_, 0.4);
		ammap = ammap.func_233815_a_(Attributes.field_233818_a_, 30);
		ammap = ammap.func_233815_a_(Attributes.field_233826_i_, (double) 0);
		ammap = ammap.func_233815_a_(Attributes.field_233823_f_, (double) 0);
		GlobalEntityTypeAttributes.put(entity, ammap.func_233813_a_());
	}

	public static class CustomEntity extends AnimalEntity {
	
		/**
		 * Nothing is read from the packet; the type always comes from the static field.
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
			// Forge's spawning packet lets the client rebuild the entity through the client
			// factory set in initElements.
			return NetworkHooks.getEntitySpawningPacket(this);
		}		
	
		@Override
		protected void func_184651_r() {
			// super runs first so inherited goals are kept; the eight below are added with
			// priorities 1 to 8 in the order written.
			super.func_184651_r();
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			// This goal and func_70877_b test the same item, so whatever lures the creature is
			// also what func_70877_b accepts.
			this.field_70714_bg.func_75776_a(3,
					new TemptGoal(this, 1.0, Ingredient.func_199804_a(new IItemProvider[]{new ItemStack(Items.field_151034_e, 1).func_77973_b()}), false));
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
			// Always false, whatever distance is passed.
			return false;
		}

		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
			// super runs first so the inherited result still happens; the one-item stack after it
			// is added on every call, regardless of source, looting or recent hit.
			super.func_213333_a(source, looting, recentlyHitIn);
			this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}

		/**
		 * Each of the three sound methods looks its sound up by name in the Forge registry on
		 * every call; the damage one ignores its DamageSource.
		 */
		@Override
		public SoundEvent func_184639_G() {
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
			// The offspring is always this file's type whatever partner arrives as ageable; the
			// cast holds because entity was built from CustomEntity::new. It is then set up at its
			// own position with SpawnReason.BREEDING and no extra data or NBT.
			CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null,
					(CompoundNBT) null);
			return retval;
		}
	
		@Override
		public boolean func_70877_b(ItemStack stack) {
			// Null is rejected before any dereference. Otherwise only the items are compared, by
			// reference, so a stack of 64 of that item passes just as a single one does.
			if (stack == null)
				return false;
			if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
				return true;
			return false;
		}
	
	}

	@OnlyIn(Dist.CLIENT)
	public static class ModelBlockling<T extends Entity> extends EntityModel<T> {
    	// fields
 		public ModelRenderer part1;
 		public ModelRenderer part2;
 		public ModelRenderer part2_1;
 		public ModelRenderer part3;
 		public ModelRenderer part3_1;
 		public ModelRenderer part4;
 		public ModelRenderer part4_1;
	
		/**
		 * In each ModelRenderer constructor the two ints are texture offsets; each part then gets
		 * a position and a box.
		 */
		public ModelBlockling() {
			field_78090_t = 64;
			field_78089_u = 32;
			
			part4_1 = new ModelRenderer(this, 40, 6);
			part4_1.func_78793_a(1.5F, 15.0F, -8.0F);
			part4_1.func_228302_a_(0, 0, 0, 2.5f, 5, 2, 0, 0, 0);
	
			part2_1 = new ModelRenderer(this, 40, 0);
			part2_1.func_78793_a(-4.0F, 22.0F, -2.0F);
			part2_1.func_228302_a_(0, 0, 0, 3, 2, 3, 0, 0, 0);
	
			part3 = new ModelRenderer(this, 53, 2);
			part3.func_78793_a(6.5F, 13.0F, -2.0F);
			part3.func_228302_a_(0, 0, 0, 2, 7, 3, 0, 0, 0);
	
			part1 = new ModelRenderer(this, 0, 2);
			part1.func_78793_a(-6.0F, 9.0F, -7.0F);
			part1.func_228302_a_(0, 0, 0, 13, 13, 13, 0, 0, 0);
	
			part3_1 = new ModelRenderer(this, 53, 14);
			part3_1.func_78793_a(-7.5F, 13.0F, -2.0F);
			part3_1.func_228302_a_(0, 0, 0, 2, 7, 3, 0, 0, 0);
	
			part2 = new ModelRenderer(this, 0, 0);
			part2.func_78793_a(2.0F, 22.0F, -2.0F);
			part2.func_228302_a_(0, 0, 0, 3, 2, 3, 0, 0, 0);
	
			part4 = new ModelRenderer(this, 1, 6);
			part4.func_78793_a(-3.0F, 15.0F, -8.0F);
			part4.func_228302_a_(0, 0, 0, 2.5f, 5, 2, 0, 0, 0);
		}
		
		
		
		@Override
		public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
			// Draws the seven parts in list order with one shared matrix stack, buffer, light,
			// overlay and colour.
			ImmutableList.of(part4_1,part2_1,part3,part1,part3_1,part2,part4).forEach(modelRenderer 
			-> modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha));
		}
	
		
	
		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
			// Copies x, y and z straight into the part's three angle fields, overwriting what was
			// there.
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}
		
		@Override
		public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
			// Only four parts move, and ageInTicks and the head angles go unused. Every angle is
			// scaled by limbSwingAmount, so at 0 all four are 0. part2 and part2_1 share one
			// argument and differ only in sign, so their angles are always negatives of each
			// other.
			this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1f) * -1f * limbSwingAmount;
			// part3 scales limbSwing by 0.6662 where the feet use 1, so at limbSwing 10 its
			// argument is 6.662 against 10; part3_1 adds π to that same argument.
			this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f) * limbSwingAmount;
			this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f + (float) Math.PI) * limbSwingAmount;
			this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1f) * 1f * limbSwingAmount;
		}
	}

}
