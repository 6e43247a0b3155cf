/*
 * Registers a breedable stone blockling creature with the mod. initElements builds its EntityType
 * into the static entity field and adds it to the mod element list. The common-setup hook defers
 * attaching its base attributes to that same type, and a client-only model-registry listener binds
 * a MobRenderer that uses ModelBlockling and a fixed texture. setupAttributes, the renderer
 * registration and the spawn-packet constructor all read the shared static entity field, so
 * initElements has to run first. CustomEntity supplies AI goals, sounds, drops and breeding, while
 * ModelBlockling supplies the box geometry and the swing animation.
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
public class BlocklingStoneSimplecraftEntity extends BlocklingsCollectionModElements.ModElement 
{
	/**
	 * Registers the model handler on the mod event bus at construction so its registerModels
	 * method receives the model registry event; the numeric argument is passed to the ModElement
	 * base unchanged.
	 */
	public BlocklingStoneSimplecraftEntity(BlocklingsCollectionModElements instance) 
	{
		super(instance, 324);
		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
	}

	/**
	 * Builds the type with a 0.5 by 0.9 hitbox and a client factory that creates instances from
	 * spawn packets. It then adds a supplier rather than the value, so the list reads the entity
	 * field only when the supplier is called.
	 */
	@Override
	public void initElements() 
	{
		//create entity
		entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true)
			.setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new).func_220321_a(0.5f, 0.9f)
			.func_206830_a("blockling_stone_simplecraft").setRegistryName("blockling_stone_simplecraft");
		
		elements.entities.add(() -> entity);
	}
	
	/**
	 * Starts from the default mob attribute builder, overrides four base values with 0.4, 30, 0
	 * and 0, and stores the built map against the static type, which initElements must already
	 * have set.
	 */
	private void setupAttributes() 
	{
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);
		
		GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
	}
	
	/**
	 * Runs setupAttributes through DeferredWorkQueue so the global attribute table is written
	 * later on the main thread instead of directly inside the setup event.
	 */
	@Override
	public void init(FMLCommonSetupEvent e) 
	{
		DeferredWorkQueue.runLater(this::setupAttributes);
	}

	private static class ModelRegisterHandler 
	{
		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) 
		{
			// The factory receives the render manager and builds an anonymous MobRenderer with a
			// new ModelBlockling and a 0.5 shadow size; the texture override ignores its entity
			// argument, so every instance shares one image.
			RenderingRegistry.registerEntityRenderingHandler(BlocklingStoneSimplecraftEntity.entity, 
				renderManager -> {
					return new MobRenderer(renderManager, new ModelBlockling(), 0.5f) 
					{
						public ResourceLocation func_110775_a(Entity entity) 
						{
							return new ResourceLocation("blocklings_collection:textures/93_blockling_stone_simplecraft.png");
						}
				};
			});
		}
	}
	
	//the static entity instance
	public static EntityType entity = null;
	
	//the entity class
	public static class CustomEntity extends AnimalEntity
	{
		/**
		 * Used by the client factory for spawn packets; the packet contents are ignored and the
		 * type comes from the static field.
		 */
		public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) 
		{
			this(BlocklingStoneSimplecraftEntity.entity, world);
		}
		
		public CustomEntity(EntityType<CustomEntity> type, World world) 
		{
			super(type, world);
			
			this.field_70728_aV = 0;
			this.func_94061_f(false);
			
			this.func_110163_bv();
		}
		
		/**
		 * Uses the Forge spawning packet so that clients build the entity through the custom
		 * client factory set in initElements.
		 */
		@Override
		public IPacket<?> func_213297_N() 
		{
			return NetworkHooks.getEntitySpawningPacket(this);
		}	

		/**
		 * Adds eight goals after the inherited ones, with priorities 1 to 8; a lower number wins
		 * in the goal selector, so the two walking goals outrank panic and breeding.
		 */
		@Override
		protected void func_184651_r() 
		{
			super.func_184651_r();
			
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			// Tempts with the same item that func_70877_b accepts for breeding, at speed 1.0.
			this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1.0, Ingredient.func_199804_a(new ItemStack(Items.field_151034_e, 1).func_77973_b()), false));
			this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
			this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
			this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, (float) 0.5));
			this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));
			this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1.0));
		}
		
		@Override
		public CreatureAttribute func_70668_bt() 
		{
			return CreatureAttribute.field_223222_a_;
		}
		
		/**
		 * Returns false whatever the distance to the closest player.
		 */
		@Override
		public boolean func_213397_c(double distanceToClosestPlayer) 
		{
			return false;
		}
		
		/**
		 * Adds one extra stack of a fixed item after the inherited drop handling, regardless of
		 * looting level, damage source or recent hit.
		 */
		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) 
		{
			super.func_213333_a(source, looting, recentlyHitIn);
			
			//drop the loot item
			this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
		}
		
		/**
		 * Each sound getter looks up its event by resource name in the Forge registry on every
		 * call; nothing is cached.
		 */
		@Override
		public SoundEvent func_184639_G() 
		{
	 		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
		}
		
		@Override
		public SoundEvent func_184601_bQ(DamageSource ds) 
		{
	 		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
		}
		
		@Override
		public SoundEvent func_184615_bR() 
		{
	 		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
		}
		
		/**
		 * Creates the offspring by making a new instance of the static type in the server world,
		 * then initializing it with the difficulty at its own position, the BREEDING reason, and
		 * no spawn data or NBT; the partner argument is not read.
		 */
		@Override
		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) 
		{
			CustomEntity retval = (CustomEntity) BlocklingStoneSimplecraftEntity.entity.func_200721_a(serverWorld);
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
			return retval;
		}	
		
		/**
		 * Accepts a stack only when its item matches the tempt item; a null stack returns false
		 * before any comparison, and the stack count is never checked.
		 */
		@Override
		public boolean func_70877_b(ItemStack stack)
		{
			if (stack == null) 
			{
				return false;
			}
			if ((new ItemStack(Items.field_151034_e, 1)).func_77973_b() == stack.func_77973_b()) 
			{
				return true;
			}
			return false;
		}
	}
	
	//the entity model
	@OnlyIn(Dist.CLIENT)
	public static class ModelBlockling<T extends Entity> extends EntityModel<T> 
	{
		/**
		 * Seven boxes: part1 is the 13-unit cube, part2 and part2_1 are the 3 by 2 by 3 boxes at y
		 * 22, part3 and part3_1 sit on either side, and part4 and part4_1 are at the front.
		 */
		public ModelRenderer part1;
		public ModelRenderer part2;
		public ModelRenderer part2_1;
		public ModelRenderer part3;
		public ModelRenderer part3_1;
		public ModelRenderer part4;
		public ModelRenderer part4_1;
		
		/**
		 * The texture is 64 by 32. Each part gets a texture offset, then a rotation point, then a
		 * box sized from that point. For example, part1 pivots at (-6, 9, -7) and spans 13 units
		 * on each axis, so it covers y 9 to 22 and ends where part2 and part2_1 begin.
		 */
		public ModelBlockling() 
		{
			field_78090_t = 64;
			field_78089_u = 32;
			part4_1 = new ModelRenderer(this, 40, 6);
			part4_1.func_78793_a(1.5f, 15.0f, -8.0f);
			part4_1.func_228302_a_(0.0f, 0.0f, 0.0f, 2.5f, 5.0f, 2.0f, 0, 0, 0);
			part2_1 = new ModelRenderer(this, 40, 0);
			part2_1.func_78793_a(-4.0f, 22.0f, -2.0f);
			part2_1.func_228302_a_(0.0f, 0.0f, 0.0f, 3.0f, 2.0f, 3.0f, 0, 0, 0);
			part3 = new ModelRenderer(this, 53, 2);
			part3.func_78793_a(6.5f, 13.0f, -2.0f);
			part3.func_228302_a_(0.0f, 0.0f, 0.0f, 2.0f, 7.0f, 3.0f, 0, 0, 0);
			part1 = new ModelRenderer(this, 0, 2);
			part1.func_78793_a(-6.0f, 9.0f, -7.0f);
			part1.func_228302_a_(0.0f, 0.0f, 0.0f, 13.0f, 13.0f, 13.0f, 0, 0, 0);
			part3_1 = new ModelRenderer(this, 53, 14);
			part3_1.func_78793_a(-7.5f, 13.0f, -2.0f);
			part3_1.func_228302_a_(0.0f, 0.0f, 0.0f, 2.0f, 7.0f, 3.0f, 0, 0, 0);
			part2 = new ModelRenderer(this, 0, 0);
			part2.func_78793_a(2.0f, 22.0f, -2.0f);
			part2.func_228302_a_(0.0f, 0.0f, 0.0f, 3.0f, 2.0f, 3.0f, 0, 0, 0);
			part4 = new ModelRenderer(this, 1, 6);
			part4.func_78793_a(-3.0f, 15.0f, -8.0f);
			part4.func_228302_a_(0.0f, 0.0f, 0.0f, 2.5f, 5.0f, 2.0f, 0, 0, 0);
		}

		/**
		 * Renders the seven parts in a fixed order with the given light, overlay and colour;
		 * rotations set in func_225597_a_ are applied inside each part's render call.
		 */
		@Override
		public void func_225598_a_(MatrixStack matrixStack, IVertexBuilder buffer,
				int packedLight, int packedOverlay,
				float red, float green, float blue, float alpha) 
		{
			ImmutableList.of(part4_1, part2_1, part3, part1, part3_1, part2, part4).forEach((modelRenderer) -> {
				modelRenderer.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
			});
		}
		
		/**
		 * Sets all three rotation angles of one part at once.
		 */
		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) 
		{
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}

		/**
		 * Only the x rotations of four parts change, and all of them scale with limbSwingAmount.
		 * part2 and part2_1 take the same term with opposite signs, so they always mirror each
		 * other; at limbSwing 0 and amount 1, they get -f(0) and f(0). part3 and part3_1 use a
		 * slower 0.6662 rate, with pi added to the argument for part3_1. part1, part4 and part4_1
		 * are never rotated.
		 */
		@Override
		public void func_225597_a_(T entity, float limbSwing,
				float limbSwingAmount, float ageInTicks, 
				float netHeadYaw,float headPitch) 
		{
			this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * (float) 1) * -1f * limbSwingAmount;
			this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * (float) 0.6662) * limbSwingAmount;
			this.part3_1.field_78795_f = MathHelper.func_76134_b((limbSwing * (float) 0.6662) + (float) Math.PI) * limbSwingAmount;
			this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * (float) 1) * 1f * limbSwingAmount;
		}
	}
}
