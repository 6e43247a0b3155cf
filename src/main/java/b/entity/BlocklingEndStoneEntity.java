/*
 * Defines a creature type registered as "blockling_end_stone", along with its attribute values,
 * its client renderer and model, and its in-world behaviour. The constructor hooks the renderer
 * handler onto the mod event bus, initElements builds the type into the static entity field, and
 * init queues attribute setup for later. That static field is shared state: renderer registration,
 * attribute setup, the client-side constructor and breeding all read it, so each of them relies on
 * initElements having run first. CustomEntity holds the goals, drops, sounds, a damage filter and
 * apple-based breeding, while ModelBlockling draws seven boxes and swings four of them while
 * walking.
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
public class BlocklingEndStoneEntity extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Stays null until initElements assigns it, and it is raw-typed, so readers of it cast to
	 * CustomEntity themselves.
	 */
	public static EntityType entity = null;

	public BlocklingEndStoneEntity(BlocklingsCollectionModElements instance) {
		super(instance, 200);

		// register the renderer handler on the mod event bus
		FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		// The same CustomEntity::new reference serves as both the server factory and the client
		// factory, and "blockling_end_stone" is passed both to func_206830_a and as the registry
		// name, so a rename has to change both strings.
		entity = (EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE)
				.setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3)
				.setCustomClientFactory(CustomEntity::new)
				.func_220321_a(0.5f, 0.9f)).func_206830_a("blockling_end_stone")
				.setRegistryName("blockling_end_stone");
		// The lambda reads the static field when the supplier is called rather than when it is
		// added, so it returns whatever type initElements last stored.
		elements.entities.add(() -> entity);
	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// attributes are registered once the entity type exists
		DeferredWorkQueue.runLater(this::setupAttributes);
	}
	

	private static class ModelRegisterHandler {
		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			// Runs only on the client; the texture path returned below must match a file shipped
			// in the mod's assets.
			RenderingRegistry.registerEntityRenderingHandler(entity,
					renderManager -> new MobRenderer(renderManager, new ModelBlockling(),
							0.5f) {
						@Override
						public ResourceLocation func_110775_a(Entity entity) {
							return new ResourceLocation("blocklings_collection:textures/57_blockling_end_stone.png");
						}
					});
		}
	}

	/**
	 * Starts from the base map returned by MobEntity.func_233666_p_ and then overrides four
	 * attributes with 0.4, 30, 0 and 0. Each builder call returns the builder, which is why ammma
	 * is reassigned every time.
	 */
	private void setupAttributes() {
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, (double)30.0F);
		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, (double)0.0F);
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, (double)0.0F);
	
		// The built map is stored against the static type, so this must run after initElements has
		// filled entity.
		GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
	}

	public static class CustomEntity extends AnimalEntity {

		/**
		 * The spawn packet's contents are ignored; the client instance is built from the static
		 * type alone.
		 */
		public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
			this(entity, world);
		}

		public CustomEntity(EntityType<CustomEntity> type, World world) {
			super(type, world);
			// These three calls run for every instance, including ones created on the client and
			// children from breeding.
			field_70728_aV = 0;// no experience dropped
			func_94061_f(false);// AI stays enabled
			func_110163_bv();// never despawns
		}

		@Override
		public IPacket<?> func_213297_N() {// spawn packet
			return NetworkHooks.getEntitySpawningPacket(this);
		}

		@Override
		protected void func_184651_r() {// registergoals
			super.func_184651_r();
			// The first argument to func_75776_a orders the eight goals from 1 to 8; the super
			// call above runs first, so anything it registers sits alongside these.
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
			// The tempt item is taken from a fresh one-item stack of Items.field_151034_e, the
			// same item func_70877_b checks, so changing one without the other splits tempting
			// from breeding.
			this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1, Ingredient.func_199804_a(new IItemProvider[] { new ItemStack(Items.field_151034_e, 1).func_77973_b() }), false));//Follow player if they have an apple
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
		public boolean func_213397_c(double distanceToClosestPlayer) {// never despawn by distance
			return false;
		}

		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {//dropSpecialItems
			super.func_213333_a(source, looting, recentlyHitIn);

			// Drops gunpowder
			func_199701_a_(new ItemStack(Items.field_151016_H, 1));//1 gunpowder
		}

		@Override
		public SoundEvent func_184639_G() {//getAmbientSound
			// Each call builds a new ResourceLocation and looks it up again; the three sound names
			// must be registered under the blocklings_collection namespace.
			return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
		}

	    public SoundEvent func_184601_bQ(DamageSource damageSourceIn) {
	    	return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
	    }

	    public SoundEvent func_184615_bR() {
	    	return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
	    }

		/**
		 * Ignores damage from this one damage source.
		 */
		@Override
		public boolean func_70097_a(DamageSource source, float amount) {
			// Compared by reference against one static DamageSource instance; every other source,
			// with its amount, goes to the parent unchanged.
			if (source == DamageSource.field_188407_q) {
				return false;
			}	
			return super.func_70097_a(source, amount);
		}
		
		//Breeding
		
		 /**
	     * Create a child of this mob.
	     */
		@Override
		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
			// The partner passed in as ageable is never read; the child is always a fresh
			// CustomEntity of the static type, whoever the partner is.
			CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
			// Initialises the child at its own block position with reason BREEDING and null spawn
			// data and NBT, so no data is carried over from either parent.
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, 
					(ILivingEntityData) null, (CompoundNBT) null);
			return retval;
		}

		// apples are the breeding item
		@Override
	    public boolean func_70877_b(ItemStack stack) {
			// Returns false for a null stack instead of throwing.
			if(stack == null) {
				return false;
			}
			// Matches on item identity only, so a stack of any size holding the same item counts.
			if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
			{
				return true;
			}

			return false;
	    }
	}

	@OnlyIn(Dist.CLIENT)
	public static class ModelBlockling<T extends Entity> extends EntityModel<T> {

		public ModelBlockling() {
			// Sets the texture space to 64 by 32; the (u, v) offsets passed to each ModelRenderer
			// below are positions inside that area.
			field_78090_t = 64;
			field_78089_u = 32;
			
			// Each part is created with its texture offset, then placed at a pivot point, then
			// given a single box whose size is in model units. part1 is the 13x13x13 body, and the
			// three pairs are mirrored across the x axis.
			this.part4_1 = new ModelRenderer(this, 40, 6);
	        this.part4_1.func_78793_a(1.5F, 15.0F, -8.0F);
	        this.part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);
	        this.part2_1 = new ModelRenderer(this, 40, 0);
	        this.part2_1.func_78793_a(-4.0F, 22.0F, -2.0F);
	        this.part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
	        this.part3 = new ModelRenderer(this, 53, 2);
	        this.part3.func_78793_a(6.5F, 13.0F, -2.0F);
	        this.part3.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);
	        this.part1 = new ModelRenderer(this, 0, 2);
	        this.part1.func_78793_a(-6.0F, 9.0F, -7.0F);
	        this.part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 13.0F, 0.0F, 0.0F, 0.0F);
	        this.part3_1 = new ModelRenderer(this, 53, 14);
	        this.part3_1.func_78793_a(-7.5F, 13.0F, -2.0F);
	        this.part3_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);
	        this.part2 = new ModelRenderer(this, 0, 0);
	        this.part2.func_78793_a(2.0F, 22.0F, -2.0F);
	        this.part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
	        this.part4 = new ModelRenderer(this, 1, 6);
	        this.part4.func_78793_a(-3.0F, 15.0F, -8.0F);
	        this.part4.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);
		}

		@Override
		public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
			// Only parts in this list are drawn, so a new part field must be added here as well as
			// in the constructor.
			ImmutableList.of(this.part4_1, this.part2_1, this.part3, this.part1, this.part3_1, this.part2, this.part4).forEach((modelRenderer) -> {
		         modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha);
			});
			
		}

		/**
		 * Overwrites all three angle fields of the given part at once.
		 */
		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}
		
		public ModelRenderer part4_1;
		public ModelRenderer part2_1;
		public ModelRenderer part3;
		public ModelRenderer part1;
		public ModelRenderer part3_1;
		public ModelRenderer part2;
		public ModelRenderer part4;
		
		/**
		 * Only part2, part2_1, part3 and part3_1 move; part1, part4 and part4_1 keep their rest
		 * pose. Every angle is multiplied by limbSwingAmount, so with an amount of 0 all four come
		 * out as 0.
		 */
		public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
			// part2 receives -1 times the value part2_1 receives, so the two always swing in
			// opposite directions by equal amounts.
			this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * (float) 1) * -1.0f * limbSwingAmount;
			this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * (float) 0.6662) * limbSwingAmount;
			// Its argument is part3's argument plus π, so part3_1 runs half a cycle out of step
			// with part3 at the same 0.6662 rate.
			this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * (float) 0.6662 + (float) 3.1415927410125732) * limbSwingAmount;
			this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * (float) 1) * (float) 1 * limbSwingAmount;
		}
	}
	
}
