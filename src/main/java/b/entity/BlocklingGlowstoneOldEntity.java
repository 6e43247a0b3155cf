/*
 * Defines a mod element for one creature: the constructor hooks client model registration onto the
 * mod event bus, initElements builds the EntityType and stores it in the static field entity, and
 * init defers attribute registration. CustomEntity holds the creature's behaviour, while
 * ModelBlockling and GlowingLayer draw it on the client. The static entity field is read by the
 * packet constructor, offspring creation, renderer registration and setupAttributes, so
 * initElements must have run before any of them.
 */
package b.entity;

import b.BlocklingsCollectionModElements;

import com.google.common.collect.ImmutableList;
import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.IEntityRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.client.renderer.model.ModelRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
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

//An entity element that registers the entity type, its attributes and its client renderer
@BlocklingsCollectionModElements.ModElement.Tag
public class BlocklingGlowstoneOldEntity extends BlocklingsCollectionModElements.ModElement {
	//The one variable shared and referred to in various classes
    public static EntityType entity = null;

    public BlocklingGlowstoneOldEntity(BlocklingsCollectionModElements instance) {
    	// The number is handed unchanged to the parent element.
    	super(instance, 1421);
    	// An instance is registered so that its non-static @SubscribeEvent method registerModels
    	// receives ModelRegistryEvent from the mod bus.
    	FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
    	
    }

    //Builds the entity type and adds it to the mod elements
    @Override
	public void initElements() {
        // The custom client factory points at the packet constructor, so client copies are built
        // from the spawn packet. The same string is used for the builder key and the registry
        // name.
        entity = (EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true)
                .setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new).func_220321_a(0.5f, 0.9f))
                        .func_206830_a("blockling_glowstone_old").setRegistryName("blockling_glowstone_old");
        // The supplier reads the static field when it is called, not when it is added, so it
        // always returns the current type.
        elements.entities.add(() -> entity);
    }

	/**
	 * setupAttributes keys its map on entity, so this relies on initElements having already
	 * assigned it.
	 */
	@Override
	public void init(FMLCommonSetupEvent event) {
		//Attributes are registered later on the main thread
		DeferredWorkQueue.runLater(this::setupAttributes);
	}
  
	//THE SYSTEM OF THE ENTITY -> goals, stats, items, spawning etc.
    public static class CustomEntity extends AnimalEntity {
    	//EntityType.Builder.setCustomClientFactory(CustomEntity::new) needs this constructor
        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            // Uses the shared static type rather than one taken from the packet, so entity must be
            // set before any client spawn arrives.
            this(entity, world);
        }
        
        public CustomEntity(EntityType<CustomEntity> type, World world) {
            super(type, world);
            //No experience dropped on death
        	this.field_70728_aV = 0;
            //AI stays enabled
            this.func_94061_f(false);
            //Never despawns
            this.func_110163_bv();
        }
        
        //Spawning packet
        @Override
        public IPacket<?> func_213297_N() {
            // Forge's spawning packet pairs with setCustomClientFactory, letting the client
            // construct the entity through the packet constructor above.
            return NetworkHooks.getEntitySpawningPacket(this);
        }
        
        //here the existing entity AI is complemented
        @Override
		protected void func_184651_r() {
            // The parent's goals are registered first and kept. The eight goals below are added
            // with priorities 1 to 8, and a lower number takes precedence in the goal selector.
            super.func_184651_r();
            // Two wandering goals at speed 0.8 sit at priorities 1 and 2, below the 1.0 tempt
            // speed and the 1.2 panic speed.
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            // The tempting ingredient is built from the same item that isBreedingItem checks, so
            // the item that lures the creature also breeds it.
            this.field_70714_bg.func_75776_a(3,
                    new TemptGoal(this, 1.0,
                            Ingredient.func_199804_a(new ItemStack(Items.field_151034_e, 1).func_77973_b()),
                            false));
            this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
            this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
			this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, 0.5f));
			this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));
            this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1.0));
        }

        //Tell what typ of creature it is
        @Override
        public CreatureAttribute func_70668_bt() {
            return CreatureAttribute.field_223222_a_;
        }

        //Never despawns when far from players
        @Override
        public boolean func_213397_c(double distanceToClosestPlayer) {
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean flag) {
            // Parent drops happen first, then exactly one extra stack of size 1 is added, whatever
            // the looting level or damage source.
            super.func_213333_a(source, looting, flag);
            this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        @Override
        public SoundEvent func_184639_G() {
            // Each call does a fresh registry lookup by resource location, and the result is
            // returned as-is. The damage and death sounds below work the same way.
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
		public boolean func_70097_a(DamageSource source, float amount) {
            // Reference comparison against one DamageSource constant: that source is refused and
            // reported as no damage, and every other source goes to the parent.
            if (source == DamageSource.field_180137_b)
                return false;
            return super.func_70097_a(source, amount);
        }

        @Override
        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
            // The child is created from the shared static type, not from either parent's type. The
            // cast holds because the builder's factory is CustomEntity::new.
            CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
            //Finalizes the spawn of the offspring at its position
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null,
                    (CompoundNBT) null);
            return retval;
        }

        //Only the tempting item counts as breeding item
		@Override
		public boolean func_70877_b(ItemStack stack) {
            // A null stack is rejected before its item is read.
            if (stack == null) {
                return false;
            }
            // Only the item is compared, so stack count and NBT do not matter. The temporary
            // one-item stack exists only to reach that item.
            if ((new ItemStack(Items.field_151034_e, 1)).func_77973_b() == stack.func_77973_b())
                return true;
            return false;
        }
    }

    //Registers the client renderer with its glowing layer
    private static class ModelRegisterHandler {
    	@SubscribeEvent
        @OnlyIn(value = Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            // The registry calls this factory with the render manager. 0.5 is passed to
            // MobRenderer as its shadow size.
            RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
                return new MobRenderer(renderManager, new ModelBlockling(), (float) 0.5) {
                	{
                        // Runs in the anonymous class's initializer, after MobRenderer's
                        // constructor, so the layer is attached to a fully built renderer.
                        this.func_177094_a(new GlowingLayer(this));
                    }

                    @Override
            		public ResourceLocation func_110775_a(Entity entity) {
            			// Same texture path as GlowingLayer, so changing one without the other
            			// makes the glow pass use a different image from the base pass.
            			return new ResourceLocation("blocklings_collection:textures/444_blockling_glowstone_old.png");
            		}
                };
            });
        }
    }
    
	private void setupAttributes() {
        // Starts from the MobEntity base builder, and each call returns the builder, which is
        // reassigned. Four values (0.4, 30, 0.0, 0.0) are set on top of the base.
        AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
        ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
        ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
        ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0.0);
        ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0.0);
        // The finished map is stored globally under entity, so this must run after initElements.
        GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
    }

    //THE MODEL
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
            field_78090_t   = 64;
            field_78089_u  = 32;
            // part4_1 and part4 are built with identical box arguments and differ only in their
            // first coordinate (1.5 vs -3.0), forming a mirrored pair.
            part4_1 = new ModelRenderer(this, 40, 6);
            part4_1.func_78793_a(1.5F, 15.0F, -8.0F);
            part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, (float) 2.5, (float) 5, (float) 2, 0.0F, 0.0F, 0.0F);
            //FOOT
            part2_1 = new ModelRenderer(this, 40, 0);
            part2_1.func_78793_a(-4.0F, 22.0F, -2.0F);
            part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, (float) 3, (float) 2, (float) 3, 0.0F, 0.0F, 0.0F);
            //ARM_R
            part3 = new ModelRenderer(this, 53, 2);
            part3.func_78793_a(6.5F, 13.0F, -2.0F);
            part3.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);
            //BODY
            part1 = new ModelRenderer(this, 0, 2);
            part1.func_78793_a(-6.0F, 9.0F, -7.0F);
            part1.func_228302_a_(0.0F, 0.0F, 0.0F, (float) 13, (float) 13, (float) 13, 0.0F, 0.0F, 0.0F);
            //ARM_L
            part3_1 = new ModelRenderer(this, 53, 14);
            part3_1.func_78793_a(-7.5F, 13.0F, -2.0F);
            part3_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);
            //FOOT
            part2 = new ModelRenderer(this, 0, 0);
            part2.func_78793_a(2.0F, 22.0F, -2.0F);
            part2.func_228302_a_(0.0F, 0.0F, 0.0F, (float) 3, (float) 2, (float) 3, 0.0F, 0.0F, 0.0F);
            part4 = new ModelRenderer(this, 1, 6);
            part4.func_78793_a(-3.0F, 15.0F, -8.0F);
            part4.func_228302_a_(0.0F, 0.0F, 0.0F, (float) 2.5, (float) 5, (float) 2, 0.0F, 0.0F, 0.0F);
        }

        @Override
        public void func_225598_a_(MatrixStack matrixStack, IVertexBuilder vb, int i, int j, float f1, float f2, float f3, float f4) {
            // Fixes the draw order and passes every part the same stack, light, overlay and colour
            // arguments. A new part must be listed here or it is never drawn.
            ImmutableList.of(this.part4_1, this.part2_1, this.part3, this.part1, this.part3_1, this.part2, this.part4)
            .forEach(part -> {
                part.func_228309_a_(matrixStack, vb, i, j, f1, f2, f3, f4);
            });
        }

        //Helper for setting a part's rotation
        public void setRotateAngle(ModelRenderer renderObject, float x, float y, float z) {
            // Writes the three rotation fields directly, replacing any previous angles.
            renderObject.field_78795_f = x;
            renderObject.field_78796_g = y;
            renderObject.field_78808_h = z;
        }

        //Walking animation: feet and arms swing with the limb swing
        @Override
        public void func_225597_a_(Entity e, float f, float speed, float a, float b, float c) {
            // Only f and speed feed the angles, and the four setup arguments after them never do.
            // With speed 0 every angle is 0 and the parts rest. The feet use cos(f) with opposite
            // signs, so at f = π part2 gets +speed and part2_1 gets -speed. The feet repeat every
            // 2π ≈ 6.28 units of f.
            this.part2.field_78795_f = MathHelper.func_76134_b(f * (float) 1) * -1 * speed;
            // Arms swing at 0.6662 times the foot frequency, repeating about every 9.43 units of
            // f.
            this.part3.field_78795_f = MathHelper.func_76134_b(f * 0.6662F) * 1 * speed;
            //left and right move in reverse
            this.part3_1.field_78795_f = MathHelper.func_76134_b(f * 0.6662F + (float) Math.PI) * 1 * speed;
            // part1, part4 and part4_1 are never rotated here, so the body and the mirrored pair
            // stay static while the feet and arms move.
            this.part2_1.field_78795_f = MathHelper.func_76134_b(f * (float) 1) * 1 * speed;
        }
    }

    //Renders the texture a second time at full brightness
    @OnlyIn(value = Dist.CLIENT)
    private static class GlowingLayer<T extends Entity, M extends EntityModel<T>> extends LayerRenderer<T, M> {
        public GlowingLayer(IEntityRenderer<T, M> entityRenderer) {
            super(entityRenderer);
        }

        @Override
        public void func_225628_a_(MatrixStack matrixStack, IRenderTypeBuffer buffer, int packedLight, T entityLiving, float limbSwing, float limbSwingAmount,
                float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
            // The render type is built from the same texture as the base renderer, and the buffer
            // for it comes from the shared IRenderTypeBuffer.
            IVertexBuilder ivertexbuilder = buffer.getBuffer(RenderType.func_228652_i_(new ResourceLocation("blocklings_collection:textures/444_blockling_glowstone_old.png")));
            // Redraws the parent renderer's model with the fixed light value 15728640 in place of
            // packedLight, so this pass ignores the entity's surrounding light. All four colour
            // factors are 1.0f. The pose is whatever the model already holds from the base pass.
            this.func_215332_c().func_225598_a_(matrixStack, ivertexbuilder, 15728640, OverlayTexture.field_229196_a_, 1.0f, 1.0f, 1.0f, 1.0f);
        }
    }
}
