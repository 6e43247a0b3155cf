/*
 * Defines one mod creature type and the pieces it needs. initElements builds the EntityType into
 * the static entity field and queues it for registration, init defers attribute setup, and a
 * client-only handler binds a renderer that draws ModelBlockling with a fixed texture.
 * CustomEntity is the live mob: it wanders, follows and breeds with one fixed item, drops an extra
 * item on death, plays sounds looked up by the mod's sound ids, and turns away damage whose source
 * is a PotionEntity. The renderer, attribute setup, breeding and the spawn-packet constructor all
 * read the static entity field, so initElements must run before any of them.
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
public class BlocklingBookBoxDEntity extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Raw EntityType shared by every member below; it stays null until initElements assigns it.
	 */
	public static EntityType entity = null;

	/**
	 * The model handler is put on the mod event bus at construction, so it is in place before
	 * ModelRegistryEvent fires.
	 */
	public BlocklingBookBoxDEntity(BlocklingsCollectionModElements instance) {
		super(instance, 1520);
		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		// Stored in the static field rather than returned, because the renderer, attributes,
		// spawn-packet constructor and breeding all read it from here.
		entity = EntityType.Builder.

				// Entity Class and Classification
				<BlocklingBookBoxDEntity.CustomEntity>func_220322_a(BlocklingBookBoxDEntity.CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true)

				.setTrackingRange(10000)

				// Ticks between positional updates of the entity
				.setUpdateInterval(3)

				// Client-side factory for spawn packets
				.setCustomClientFactory(CustomEntity::new)

				// World Size
				.func_220321_a(0.5f, 0.9f)

				// Entity Name Id
				.func_206830_a("blockling_book_box_d");
		entity.setRegistryName("blockling_book_box_d");
		// The supplier reads the static field when it is called, so it yields the type built
		// above, not the null it held when the lambda was created.
		elements.entities.add(() -> entity);
	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// setupAttributes is queued to run later rather than inside this event call.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}

	/**
	 * Client-only listener whose single method ties the entity type to a MobRenderer built around
	 * ModelBlockling.
	 */
	private static class ModelRegisterHandler {
		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			RenderingRegistry.registerEntityRenderingHandler(BlocklingBookBoxDEntity.entity, renderManager -> {
				// A fresh ModelBlockling is made for each renderer, with 0.5f passed as the shadow
				// size.
				return new MobRenderer(renderManager, new BlocklingBookBoxDEntity.ModelBlockling(), 0.5f) {
					@Override
					public ResourceLocation func_110775_a(Entity entity) {
						// Every instance gets the same texture, because the entity argument is
						// never consulted.
						return new ResourceLocation("blocklings_collection:textures/477_blockling_book_box_d.png");
					}
				};
			});
		}
	}

	/**
	 * Starts from the MobEntity base attribute map, overrides four entries with the values 0.4,
	 * 30, 0 and 0, then stores the built map against entity; this needs entity to be non-null.
	 */
	private void setupAttributes() {
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);
		GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
	}

	public static class CustomEntity extends AnimalEntity {

		/**
		 * Client factory for spawn packets; it ignores the packet and uses the static type, which
		 * is why that field must already be set.
		 */
		public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
			this(entity, world);
		}

		public CustomEntity(EntityType<CustomEntity> type, World world) {
			super(type, world);
			// Set to 0 at construction for every instance.
			field_70728_aV = 0;
			func_94061_f(false); // AI stays enabled
			func_110163_bv(); // Disables despawning
		}

		@Override
		public IPacket<?> func_213297_N() {
			return NetworkHooks.getEntitySpawningPacket(this);
		}

		@Override
		protected void func_184651_r() {
			super.func_184651_r();
			// The first argument to each goal is its priority, given here as 1 to 8 in listed
			// order.
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			// The tempting item is the same one that func_70877_b accepts for breeding, so it both
			// lures and breeds.
			this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1.0, Ingredient.func_199804_a(new ItemStack(Items.field_151034_e, 1).func_77973_b()), false));
			this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
			this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
			this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, (float)0.5));
			this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));
			this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1));
		}

		@Override
		public CreatureAttribute func_70668_bt() {
			// Reports one fixed CreatureAttribute constant for every instance.
			return CreatureAttribute.field_223222_a_;
		}

		// Never despawns, regardless of player distance
		@Override
		public boolean func_213397_c(double distanceToClosestPlayer) {
			return false;
		}

		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
			super.func_213333_a(source, looting, recentlyHitIn);
			// The default drops run first, and then exactly one stack of a fixed item is added on
			// every death.
			this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}

		@Override
		public SoundEvent func_184639_G() {
			// The sound is looked up in the Forge registry by id on each call; it is not cached.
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
		public boolean func_70097_a(DamageSource damagesource, float amount) {
			// Only the source's func_76364_f result is checked, so damage from a PotionEntity is
			// turned away before the superclass handles it.
			if (damagesource.func_76364_f() instanceof PotionEntity)
				return false;
			return super.func_70097_a(damagesource, amount);
		}

			@Override
			public AgeableEntity func_241840_a(ServerWorld serverWorld,AgeableEntity ageable){

				// The child comes from the static type and is cast to CustomEntity; func_213386_a
				// then runs with SpawnReason.BREEDING and null extra data and NBT, at a BlockPos
				// taken from the child's own position.
				CustomEntity retval = (CustomEntity)BlocklingBookBoxDEntity.entity.func_200721_a(serverWorld);
				retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData)null, (CompoundNBT)null);
				return retval;
		}

		@Override
		public boolean func_70877_b(ItemStack stack){
			// A null stack is never a breeding item.
			if(stack == null){
				return false;
			}
			// Only the item is compared, not the count, so a stack of 5 matches just as a stack of
			// 1 does.
			if((new ItemStack(Items.field_151034_e, 1)).func_77973_b() == stack.func_77973_b()){
				return true;
			}
			return false;
		}

	}

	/**
	 * Client-only model made of seven ModelRenderer parts; func_225598_a_ draws them and
	 * func_225597_a_ swings four of them.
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
			// Set before any part is made, because each ModelRenderer is built against this model.
			field_78090_t = 64;
			field_78089_u = 32;

			// Each part is built the same way: constructed with two offsets, placed with
			// func_78793_a, then given a box with func_228302_a_. Mirrored pairs share every
			// argument except x, for example part3 at 6.5 and part3_1 at -7.5.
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
		public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue,
						   float alpha) {
			// All seven parts are drawn in this order, each with the same matrix, buffer, light,
			// overlay and colour.
			ImmutableList.of(part4_1, part2_1, part3, part1, part3_1, part2, part4).forEach(modelRenderer -> modelRenderer
					.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha));
		}

		/**
		 * Writes the three rotation fields of the given part directly.
		 */
		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}

		@Override
		public void func_225597_a_(Entity e, float f, float f1, float f2, float f3, float f4) {
			// Each angle is scaled by f1, so when f1 is 0 all four parts rest at 0.
			part2.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * -1.0F * f1;
			// part3 and part3_1 use the rate 0.6662 with a π offset between them; part2 and
			// part2_1 share one argument but opposite signs, so if part2 gets -0.3, part2_1 gets
			// 0.3.
			part3.field_78795_f = MathHelper.func_76134_b(f * 0.6662F) * f1;
			part3_1.field_78795_f = MathHelper.func_76134_b(f * 0.6662F + (float)Math.PI) * f1;
			part2_1.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * 1.0F * f1;
		}
	}

}
