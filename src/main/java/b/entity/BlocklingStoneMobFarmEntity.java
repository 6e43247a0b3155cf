/*
 * Defines a registered farm-animal mob, its attributes, its behaviour and its client-side model
 * and renderer. The static entity type is null until initElements builds it. The renderer
 * registration, the deferred attribute setup and the packet constructor all read that field
 * afterwards, so initElements must run before any of them. CustomEntity carries the server-side
 * behaviour: AI goals, drops, sounds, damage filtering and breeding. ModelBlockling_mob_farm
 * builds eight boxes and swings four of them as the mob walks.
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
public class BlocklingStoneMobFarmEntity extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Raw type, null until initElements assigns it; every other member reads it.
	 */
	public static EntityType entity = null;
	public BlocklingStoneMobFarmEntity(BlocklingsCollectionModElements instance) {
		super(instance, 702);
		// Registers the handler on the mod event bus so the model registry event reaches
		// registerModels on the client.
		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		// Built as a CREATURE with velocity updates, a tracking range of 10000 and an update
		// interval of 3; the id string and the registry name are the same text.
		entity = (EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true)
				.setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new).func_220321_a(0.5f, 0.9f))
						.func_206830_a("blockling_stone_mob_farm").setRegistryName("blockling_stone_mob_farm");
		// Added as a supplier, so the registry reads the field only when it asks for it, after the
		// assignment above.
		elements.entities.add(() -> entity);
	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// Runs setupAttributes later on the work queue rather than inside this setup event.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}

	private static class ModelRegisterHandler {
		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
				// Draws with the eight-box model and a shadow size of 0.5.
				return new MobRenderer(renderManager, new ModelBlockling_mob_farm(), 0.5f) {
					@Override
					public ResourceLocation func_110775_a(Entity entity) {
						// Every instance gets the same texture, whatever entity is passed in.
						return new ResourceLocation("blocklings_collection:textures/222_blockling_stone_mob_farm.png");
					}
				};
			});
		}

	}
	private void setupAttributes() {
		// Starts from the shared mob attribute set and overrides four values; each setter returns
		// the builder, so the result is reassigned each time.
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, (double) 30);
		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, (double) 0);
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, (double) 0);
		// Stores the finished attribute map under the type built in initElements.
		GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
	}

	public static class CustomEntity extends AnimalEntity{
		/**
		 * Used on the client when the spawn packet arrives; it ignores the packet and takes the
		 * type from the static field.
		 */
		public CustomEntity(FMLPlayMessages.SpawnEntity packet,World world) {this(entity,world);}

		public CustomEntity(EntityType<CustomEntity> type, World world){
			super(type, world);
			field_70728_aV = 0;
			func_94061_f(false);
			func_110163_bv();
		}

		@Override
		public IPacket<?> func_213297_N() {
			// Uses the Forge spawn packet, which the client side answers through the custom client
			// factory.
			return NetworkHooks.getEntitySpawningPacket(this);}

		@Override
		protected void func_184651_r() {
			// The parent goals are kept and these eight are added with priorities 1 to 8; a lower
			// number is picked first when goals compete.
			super.func_184651_r();
			this.field_70714_bg.func_75776_a(1,new RandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(2,new WaterAvoidingRandomWalkingGoal(this, 0.8));
			// The tempting item is the same one accepted by func_70877_b, so the goal that draws
			// the mob and the breeding check agree.
			this.field_70714_bg.func_75776_a(3,new TemptGoal(this, 1, Ingredient.func_199804_a(new ItemStack(Items.field_151034_e, 1).func_77973_b()), false));
			this.field_70714_bg.func_75776_a(4,new LookRandomlyGoal(this));
			this.field_70714_bg.func_75776_a(5,new SwimGoal(this));
			this.field_70714_bg.func_75776_a(6,new LeapAtTargetGoal(this, (float) 0.5));
			this.field_70714_bg.func_75776_a(7,new PanicGoal(this, 1.2));
			this.field_70714_bg.func_75776_a(8,new BreedGoal(this, 1));
		}

		@Override
		public CreatureAttribute func_70668_bt() {return CreatureAttribute.field_223222_a_;}

		@Override
		public boolean func_213397_c(double distanceToClosestPlayer) {return false;}

		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
			super.func_213333_a(source, looting, recentlyHitIn);
			// One extra stack of a single fixed item is added on top of whatever the parent drops.
			func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}

		@Override
		public SoundEvent func_184639_G() {
			// Each sound is looked up in the registry by id on every call rather than cached.
			return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));}

		@Override
		public SoundEvent func_184601_bQ(DamageSource ds) {
			return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));}

		@Override
		public SoundEvent func_184615_bR() {
			return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_death"));}

		@Override
		public boolean func_70097_a(DamageSource source, float amount) {
			// Compared by identity, so damage from this one source is refused outright without
			// reaching the parent; any other source is handled normally.
			if (source == DamageSource.field_76369_e) {
				return false;}
			return super.func_70097_a(source, amount);}


		@SuppressWarnings({"rawtypes", "unchecked"})
		@Override
		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
			// The offspring is a fresh instance of the static type; the partner passed in is not
			// read.
			CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
			// Initialises the new mob at its own position with the BREEDING reason and no extra
			// data or NBT.
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos((retval).func_233580_cy_())), SpawnReason.BREEDING,
					(ILivingEntityData) null, (CompoundNBT) null);
			return retval;}

		@Override
		public boolean func_70877_b(ItemStack stack) {
			// A null stack simply fails the check.
			if (stack == null)
				return false;
			// Only the item is compared, so a stack of any size counts.
			if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
				return true;
			return false;}

	}

	@OnlyIn(Dist.CLIENT)
	public static class ModelBlockling_mob_farm<T extends Entity> extends EntityModel<T> {

		public ModelRenderer part1;
		public ModelRenderer part4_1;
		public ModelRenderer part3_1;
		public ModelRenderer part3;
		public ModelRenderer part5;
		public ModelRenderer part2;
		public ModelRenderer part4;
		public ModelRenderer part2_1;

		public ModelBlockling_mob_farm() {
			// These two values are set before any part is built, and every part below takes its
			// texture offsets from this model.
			field_78090_t = 64;
			field_78089_u = 46;

			part1 = new ModelRenderer(this, 0, 2);
			part1.func_78793_a(-6.0F, 9.0F, -7.0F);
			part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 13.0F, 0.0F, 0.0F, 0.0F);

			part4_1 = new ModelRenderer(this, 40, 6);
			part4_1.func_78793_a(1.5F, 15.0F, -8.0F);
			part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);

			part3_1 = new ModelRenderer(this, 53, 14);
			part3_1.func_78793_a(-7.5F, 13.0F, -2.0F);
			part3_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			part3 = new ModelRenderer(this, 53, 2);
			part3.func_78793_a(6.5F, 13.0F, -2.0F);
			part3.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			part5 = new ModelRenderer(this, 0, 29);
			part5.func_78793_a(-7.0F, 21.1F, -8.0F);
			part5.func_228302_a_(0.0F, 0.0F, 0.0F, 15.0F, 1.0F, 15.0F, 0.0F, 0.0F, 0.0F);

			part2 = new ModelRenderer(this, 0, 0);
			part2.func_78793_a(2.0F, 22.0F, -2.0F);
			part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			part4 = new ModelRenderer(this, 1, 6);
			part4.func_78793_a(-3.0F, 15.0F, -8.0F);
			part4.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);

			part2_1 = new ModelRenderer(this, 40, 0);
			part2_1.func_78793_a(-4.0F, 22.0F, -2.0F);
			part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
		}

		@Override
		public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha){

			// Renders all eight parts in this fixed order with the same light, overlay and colour.
			ImmutableList.of(part1, part4_1, part3_1, part3, part5, part2, part4, part2_1)
					.forEach(modelRenderer -> modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha));
		}

		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}

		@Override
		public void func_225597_a_(Entity entityIn, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
			// part2 and part2_1 use the same term with opposite signs, so their angles always
			// mirror each other; with limbSwingAmount 0 all four angles are 0.
			part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F * limbSwingAmount;
			part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * limbSwingAmount;
			// part3_1 is part3's curve shifted by PI with no sign change, so its phase differs
			// from part3 while sharing the same limbSwingAmount scale.
			part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + (float) Math.PI) * limbSwingAmount;
			part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;
		}
	}
}
