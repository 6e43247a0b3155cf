/*
 * Registers a passive mob type together with its attributes, client renderer and model. The static
 * field entity is the shared state. initElements builds and assigns it, and later readers use it
 * after that: the supplier added to the element list, the deferred attribute setup, the renderer
 * registration, the packet constructor and the breeding method. For that reason initElements must
 * run before any of them. CustomEntity holds the mob's goals, sounds, drops, damage filter and
 * breeding, and ModelBlockling draws seven box parts and swings four of them.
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
public class BlocklingQuicksoilEntity extends BlocklingsCollectionModElements.ModElement {

    /**
     * Null until initElements assigns it; every later use in this class reads the static field
     * when it runs rather than keeping its own copy.
     */
    public static EntityType entity = null;

    public BlocklingQuicksoilEntity(BlocklingsCollectionModElements instance) {
    	super(instance, 687);

    	//Model registration listens on the mod event bus
    	FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
    }

    /**
     * Both the normal factory and the client factory are CustomEntity::new, so every instance this
     * type creates is a CustomEntity, which the cast in the breeding method depends on.
     */
    @Override
    public void initElements() {
    	//Build our entity type from the EntityType builder
    	entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE)
    	.setShouldReceiveVelocityUpdates(true)
    	.setTrackingRange(10000) //VERY long range
    	.setUpdateInterval(3) //Update every 3 ticks
    	.setCustomClientFactory(CustomEntity::new)
    	.func_220321_a(.5f, .9f)
    	.func_206830_a("blockling_quicksoil")
    	.setRegistryName("blockling_quicksoil");

    	// The lambda reads the static field when it is called, not when it is added, so the list
    	// gets the type assigned just above.
    	elements.entities.add(() -> entity);
    }

    /**
     * The queued lambda reads entity only when it runs, so initElements must already have assigned
     * it, or null would be passed to GlobalEntityTypeAttributes.put.
     */
    @Override
    public void init(FMLCommonSetupEvent event) {
    	//Run our entity attribute setup on the deferred queue so it is registered on the right thread
    	DeferredWorkQueue.runLater(() -> this.setupAttributes());
    }

    /**
     * Registered on the mod event bus from the outer constructor; its method reads the static
     * entity when the event fires, so the type must be built by then.
     */
    private static class ModelRegisterHandler {
    	@SubscribeEvent
    	@OnlyIn(Dist.CLIENT)
    	public void registerModels(ModelRegistryEvent event) {
    		RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
    			// Each renderer gets a new ModelBlockling and 0.5f as its third argument, and the
    			// texture override returns the same fixed path whichever entity is passed in.
    			return new MobRenderer(renderManager, new ModelBlockling<>(), 0.5f) {
    				@Override
    				public ResourceLocation func_110775_a(Entity entity) {
    					return new ResourceLocation("blocklings_collection:textures/215_blockling_quicksoil.png");
    				}
    			};
    		});
    	}
    }

    //Our entity's attributes
    private void setupAttributes() {
    	// Starts from the MobEntity base map and overrides four values; each result is reassigned
    	// so every later call builds on the earlier ones.
    	AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_(); //registerAttributes
    	ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4); //MOVEMENT_SPEED
    	ammma = ammma.func_233815_a_(Attributes.field_233818_a_, (double) 30);   //MAX_HEALTH
    	ammma = ammma.func_233815_a_(Attributes.field_233826_i_, (double) 0);   //ARMOR
    	ammma = ammma.func_233815_a_(Attributes.field_233823_f_, (double) 0);   //ATTACK_DAMAGE

    	// Builds the finished map and stores it under the static type, so this must not run before
    	// initElements.
    	GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
    }

    public static class CustomEntity extends AnimalEntity {

    	//Client-side constructor used when spawning from a network packet
    	public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
    		// Takes the type from the static field rather than from the packet, then delegates to
    		// the type-based constructor.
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
    		return NetworkHooks.getEntitySpawningPacket(this);
    	}

    	@Override
    	protected void func_184651_r() {
    		super.func_184651_r();
    		// Goals are added after the superclass set-up with numbers 1 to 8 in this order; the
    		// tempt goal uses the same item constant that func_70877_b accepts, so changing one
    		// item without the other splits tempting from breeding.
    		this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8D));
            this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1.0D,
                    Ingredient.func_199804_a(new IItemProvider[]{new ItemStack(Items.field_151034_e, 1).func_77973_b()}), false));
            this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
            this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
            this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, 0.5F));
            this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2D));
            this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1.0D));
    	}

    	@Override
    	public CreatureAttribute func_70668_bt() {
    		return CreatureAttribute.field_223222_a_;
    	}

    	@Override
    	public boolean func_213397_c(double distanceToClosestPlayer) {
    		// Returns false for every distance passed in.
    		return false;
    	}

    	@Override
    	protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
    		super.func_213333_a(source, looting, recentlyHitIn);
    		// Adds one stack of a single item after the superclass drops, whatever the looting
    		// level or recentlyHitIn value.
    		this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
    	}

    	@Override
    	public SoundEvent func_184639_G() { //Get ambient sound
    		// Each call builds a new ResourceLocation and looks it up in the Forge sound registry;
    		// the hurt and death sounds below work the same way with their own paths.
    		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
    	}

    	@Override
    	public SoundEvent func_184601_bQ(DamageSource ds) { //Get hurt sound
    		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
    	}

    	@Override
    	public SoundEvent func_184615_bR() { //Get death sound
    		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
    	}

    	@Override
    	public boolean func_70097_a(DamageSource source, float amount) {
    		//Immune to fall damage
    		if (source == DamageSource.field_76379_h)
    			return false;
    		// The test compares references, so only the shared DamageSource.field_76379_h instance
    		// is refused with false; every other source goes on to the superclass unchanged.
    		return super.func_70097_a(source, amount);
    	}

		@Override
		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
			// The partner is not consulted: the child is always a fresh instance of the static
			// type, and the cast holds because that type's factory is CustomEntity::new.
			CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
			// Initialises the child with SpawnReason.BREEDING, no spawn data and no NBT, using the
			// difficulty at the block position taken from the child itself.
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null,
					(CompoundNBT) null);
			return retval;
		}

		/**
		 * A null stack gives false; otherwise only the item is compared, by reference, with the
		 * tempt goal's item, so the stack's count and other properties make no difference.
		 */
		public boolean func_70877_b(ItemStack stack) { //returns true for items used for breeding
			if (stack == null)
	    		return false;
	    	if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
			   return true;
			return false;
		}
    }

    @OnlyIn(Dist.CLIENT)
    public static class ModelBlockling<T extends Entity> extends EntityModel<T> {
        public ModelRenderer part1;
        public ModelRenderer part2;
        public ModelRenderer part2_1;
        public ModelRenderer part3;
        public ModelRenderer part3_1;
        public ModelRenderer part4;
        public ModelRenderer part4_1;

        /**
         * Builds seven box parts. part2/part2_1, part3/part3_1 and part4/part4_1 are pairs with
         * equal box sizes placed on either side, for example part3 at x 6.5 and part3_1 at x -7.5,
         * and they use different texture offsets such as (53, 2) and (53, 14). part1 is the single
         * 13 by 13 by 13 box.
         */
        public ModelBlockling() {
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
        public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green,
        float blue, float alpha) {
            // Draws all seven parts with the same light, overlay and colour; a part added in the
            // constructor is not drawn unless it is also listed here.
            ImmutableList.of(this.part4_1, this.part2_1, this.part3, this.part1, this.part3_1, this.part2, this.part4)
            .forEach((modelRenderer) -> {
                modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha);
            });

        }

        /**
         * Copies x, y and z into the part's three rotation fields; the animation below writes the
         * x field directly instead of calling this.
         */
        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        /**
         * Only part2, part2_1, part3 and part3_1 move. Each angle is scaled by limbSwingAmount, so
         * with an amount of 0 all four become 0 and the model stands still. part2 and part2_1 use
         * the same term with factors -1 and 1, so a term of 0.8 with an amount of 0.5 gives -0.4
         * and 0.4, a mirrored swing.
         */
        @Override
        public void func_225597_a_(T entityIn, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        	//Swing the feet and arms with the walking animation
        	part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F * limbSwingAmount;
    		part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * limbSwingAmount;
    		// Adding pi to the argument puts part3_1 out of phase with part3, so the two sides
    		// alternate at the same 0.6662 rate.
    		part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + (float) Math.PI) * limbSwingAmount;
    		part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;
        }
    }
}
