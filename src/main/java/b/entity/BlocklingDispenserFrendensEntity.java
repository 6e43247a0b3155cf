/*
 * Registers a creature type, along with its stats, behaviour and client model, into mod startup.
 * The constructor subscribes a renderer handler, and initElements builds the EntityType into the
 * static field entity. The deferred attribute setup, renderer registration, packet constructor and
 * breeding all read that field afterwards. CustomEntity carries the behaviour, and
 * ModelBlockling_dispenser is the client-only model the renderer draws. Using entity before
 * initElements has run meets null.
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
public class BlocklingDispenserFrendensEntity extends BlocklingsCollectionModElements.ModElement
{
	/**
	 * Null until initElements assigns it. Attribute setup, renderer registration, the packet
	 * constructor and func_241840_a all dereference it, so they depend on initElements running
	 * first.
	 */
	public static EntityType entity = null;

	public BlocklingDispenserFrendensEntity(BlocklingsCollectionModElements instance)
	{
		super(instance, 557);
		// Registering an instance subscribes the non-static registerModels method to
		// ModelRegistryEvent on the mod bus.
		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
	}

	public void initElements()
	{
		// The custom client factory is the packet constructor used for spawns sent by
		// func_213297_N. The CustomEntity::new factory is what lets func_241840_a cast the created
		// entity to CustomEntity.
		entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new).func_220321_a(0.5F, 0.9F).func_206830_a("blockling_dispenser_frendens").setRegistryName("blockling_dispenser_frendens");
		// The supplier reads entity each time it is called, so it sees the type assigned on the
		// line above.
		elements.entities.add(() -> entity);
	}

	public void init(FMLCommonSetupEvent event)
	{
		// Put on DeferredWorkQueue so attribute registration runs on the main thread after
		// parallel setup finishes, not inside the event handler.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}

	private static class ModelRegisterHandler
	{
		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event)
		{
			// Each renderer builds its own model with a 0.5F shadow size. The overridden texture
			// method returns one fixed image for every instance.
			RenderingRegistry.registerEntityRenderingHandler(entity, 
				renderManager -> new MobRenderer(renderManager, new BlocklingDispenserFrendensEntity.ModelBlockling_dispenser(), 0.5F)
				{
					public ResourceLocation func_110775_a(Entity entity)
					{
						return new ResourceLocation("blocklings_collection:textures/159_blockling_dispenser_frendens.png");
					}
				});
		}
	}

	/**
	 * Chains four values (0.4, 30.0, 0.0, 0.0) onto MobEntity's base builder, reassigning ammma
	 * after each call. It then builds the map and stores it keyed by entity, which initElements
	 * must already have set.
	 */
	private void setupAttributes()
	{
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30.0);
		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0.0);
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0.0);
		GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
	}

	public static class CustomEntity extends AnimalEntity
	{
		/**
		 * Discards the packet and delegates with the static entity, so the type must exist before
		 * a spawn packet arrives. Passing the raw field where EntityType<CustomEntity> is declared
		 * is unchecked.
		 */
		public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world)
		{
			this(entity, world);
		}

		public CustomEntity(EntityType<CustomEntity> type, World world)
		{
			super(type, world);
			this.field_70728_aV = 0;
			this.func_94061_f(false);
			this.func_110163_bv();
		}

		/**
		 * Uses Forge's spawning packet so the client side builds the mob with the factory from
		 * initElements.
		 */
		public IPacket<?> func_213297_N()
		{
			return NetworkHooks.getEntitySpawningPacket(this);
		}

		/**
		 * Appends eight goals after the inherited ones, numbered 1 to 8. The goal selector prefers
		 * smaller numbers, so random walking outranks tempting, and BreedGoal comes last.
		 */
		protected void func_184651_r()
		{
			super.func_184651_r();
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			// Built from the same item func_70877_b compares against, so tempting and func_70877_b
			// agree on one item.
			this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1.0, Ingredient.func_199804_a(new IItemProvider[]{new ItemStack(Items.field_151034_e, 1).func_77973_b()}), false));
			this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
			this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
			this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, 0.5F));
			this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));
			this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1.0));
		}

		public CreatureAttribute func_70668_bt()
		{
			return CreatureAttribute.field_223222_a_;
		}

		/**
		 * Always false, for any distance value.
		 */
		public boolean func_213397_c(double distanceToClosestPlayer)
		{
			return false;
		}

		/**
		 * Calls the inherited handling, then passes one stack of Items.field_151016_H to
		 * func_199701_a_ on every call, regardless of looting or recentlyHitIn.
		 */
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn)
		{
			super.func_213333_a(source, looting, recentlyHitIn);
			func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}

		public SoundEvent func_184639_G()
		{
			return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
		}

		/**
		 * ds is unused, so all damage sources share one sound. All three sound methods rebuild the
		 * id and look it up in the registry on every call.
		 */
		public SoundEvent func_184601_bQ(DamageSource ds)
		{
			return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
		}

		public SoundEvent func_184615_bR()
		{
			return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
		}

		/**
		 * Only arrow sources are refused before super. A PotionEntity source fails this instanceof
		 * test and goes on to super.func_70097_a, as does a null func_76364_f().
		 */
		public boolean func_70097_a(DamageSource source, float amount)
		{
			if (source.func_76364_f() instanceof ArrowEntity)
				return false;
			return super.func_70097_a(source, amount);
		}

		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable)
		{
			// The child comes from the static type rather than from ageable. The cast is sound
			// because that type was built with CustomEntity::new.
			CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
			// Initialises the child at its own position with SpawnReason.BREEDING and null data
			// and NBT.
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
			return retval;
		}

		/**
		 * Returns false for null. Otherwise it compares only the items by reference and ignores
		 * count, so one or sixty-four of Items.field_151034_e both return true.
		 */
		public boolean func_70877_b(ItemStack stack)
		{
			if (stack == null)
				return false;
			if ((new ItemStack(Items.field_151034_e, 1)).func_77973_b() == stack.func_77973_b())
				return true;
			return false;
		}
	}

	/**
	 * Client-only five-part model. part2 and part2_1 share box arguments apart from x position and
	 * texture offset; part3 and part3_1 differ in the same way. These two pairs are what the
	 * animation moves.
	 */
	@OnlyIn(Dist.CLIENT)
	public static class ModelBlockling_dispenser<T extends Entity> extends EntityModel<T>
	{
		public ModelRenderer part1;
		public ModelRenderer part2;
		public ModelRenderer part2_1;
		public ModelRenderer part3;
		public ModelRenderer part3_1;

		public ModelBlockling_dispenser()
		{
			field_78090_t = 64;
			field_78089_u = 32;

			part2 = new ModelRenderer(this, 0, 0);
			part2.func_78793_a(2.0F, 22.0F, -2.0F);
			part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			part3_1 = new ModelRenderer(this, 53, 14);
			part3_1.func_78793_a(-7.5F, 13.0F, -2.0F);
			part3_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			part1 = new ModelRenderer(this, 0, 2);
			part1.func_78793_a(-6.0F, 9.0F, -7.0F);
			part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 13.0F, 0.0F, 0.0F, 0.0F);

			part3 = new ModelRenderer(this, 53, 2);
			part3.func_78793_a(6.5F, 13.0F, -2.0F);
			part3.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);

			part2_1 = new ModelRenderer(this, 40, 0);
			part2_1.func_78793_a(-4.0F, 22.0F, -2.0F);
			part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
		}

		@Override
		public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha)
		{
			// Renders each part in this listed order with identical light, overlay and colour. A
			// part left out of the list would not appear.
			ImmutableList.of(part2, part3_1, part1, part3, part2_1).forEach((modelRenderer) -> modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha));
		}

		/**
		 * Sets all three angle fields of a part, while func_225597_a_ sets only field_78795_f.
		 */
		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z)
		{
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}

		/**
		 * part1 is never written here, so only the two pairs animate. limbSwingAmount 0 zeroes
		 * every angle. At limbSwing 0 with limbSwingAmount 1, part2 and part2_1 get
		 * -func_76134_b(0) and +func_76134_b(0): equal size, opposite sign.
		 */
		@Override
		public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch)
		{
			part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F * limbSwingAmount;
			part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * limbSwingAmount;
			// Matches part3's call except that π is added to the argument, offsetting the two
			// swings. The 0.6662F factor scales limbSwing differently from the 1.0F of the other
			// pair.
			part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + (float) Math.PI) * limbSwingAmount;
			part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;
		}
	}
}
