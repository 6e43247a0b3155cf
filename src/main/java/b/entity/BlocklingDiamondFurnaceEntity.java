/*
 * Registers a creature entity type with its attributes, spawn packet and client renderer, and
 * defines the entity's behaviour and its seven-box model. The constructor hooks a model handler
 * onto the mod event bus. initElements then builds the EntityType and stores it in the static
 * entity field. The attribute setup, the renderer registration, the packet constructor and the
 * breeding method all read that field, so it must be set before any of them run. On the client,
 * the renderer pairs ModelBlockling with a fixed texture, and the model's limb boxes swing from
 * the walk values passed in each frame.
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
public class BlocklingDiamondFurnaceEntity extends BlocklingsCollectionModElements.ModElement {

    /**
     * Holds the built type. It stays null until initElements runs, and every member here that
     * reads it assumes that has happened.
     */
    public static EntityType entity = null;

    public BlocklingDiamondFurnaceEntity( BlocklingsCollectionModElements instance) {

        super(instance, 720);

        // The handler is registered at construction, before the type exists, so the model event
        // can reach it later; its method reads entity only when that event fires.
        FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
    }

    @Override
    public void initElements() {

        // Builds the type as a CREATURE with velocity updates, a tracking range of 10000 and an
        // update interval of 3. The client factory points at the packet constructor, so a client
        // can build the entity from the packet that func_213297_N sends. The floats 0.5 and 0.9 go
        // to func_220321_a, and the same string serves as the func_206830_a argument and the
        // registry name.
        entity = (EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE)
                .setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3)
                .setCustomClientFactory(CustomEntity::new).func_220320_c().func_220321_a(0.5f, 0.9f))
                .func_206830_a("blockling_diamond_furnace")
                .setRegistryName("blockling_diamond_furnace");

        // A supplier is added rather than the value, so the list reads the field when it is asked,
        // after this assignment.
        elements.entities.add(() -> entity);
    }

    @Override
    public void init(FMLCommonSetupEvent event) {

        // Attribute registration is queued with DeferredWorkQueue.runLater instead of running
        // inside the setup handler, and it needs entity already built.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    private static class ModelRegisterHandler {

        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {

            // The factory gives each render manager a MobRenderer with a new ModelBlockling and
            // 0.5f as its third argument. It overrides func_110775_a to return the same texture
            // for every entity.
            RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {

                return new MobRenderer(renderManager, new ModelBlockling<>(), 0.5f) {

                    @Override
                    public ResourceLocation func_110775_a(Entity entity) {

                        return new ResourceLocation("blocklings_collection:textures/231_blockling_diamond_furnace.png");
                    }
                };
            });
        }
    }

    private void setupAttributes() {

        // Starts from the builder that MobEntity.func_233666_p_ returns and sets four values
        // through func_233815_a_: 0.4, 30, 0 and 0. Each call's result is reassigned, so the chain
        // continues on whatever builder comes back.
        AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
        ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
        ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
        ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
        ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);

        // The built map is stored against entity, so this must run after initElements has set it.
        GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
    }

    /**
     * An AnimalEntity whose goals, sounds, drops, damage handling and breeding rules are set by
     * the overrides below.
     */
    public static class CustomEntity extends AnimalEntity {

        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {

            // Used as the client factory. It ignores the packet contents and builds from the
            // static type, so entity must be set on the client too.
            this(BlocklingDiamondFurnaceEntity.entity, world);
        }

        public CustomEntity(EntityType<CustomEntity> type, World world) {

            super(type, world);

            field_70728_aV = 0;
            func_94061_f(false);
            func_110163_bv();
        }

        @Override
        public IPacket<?> func_213297_N() {

            // Forge's spawn packet is what lets the client use the custom client factory set on
            // the type.
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        @Override
        protected void func_184651_r() {

            super.func_184651_r();

            // Eight goals are added after whatever the superclass adds, with priorities 1 to 8 in
            // the order written. The tempt goal uses the same single item that func_70877_b
            // accepts, so the animal follows the item it can be bred with.
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1.0,

                    Ingredient.func_199804_a(new ItemStack(Items.field_151034_e, 1).func_77973_b()), false));
            this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
            this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
            this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, 0.5f));
            this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));
            this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1.0));
        }

        @Override
        public CreatureAttribute func_70668_bt() {

            return CreatureAttribute.field_223222_a_;
        }

        public boolean func_213397_c(double distanceToClosestPlayer) {

            // Returns false whatever distance is passed.
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {

            super.func_213333_a(source, looting, recentlyHitIn);
            // Keeps the superclass drops, then always adds one more stack holding one
            // Items.field_151016_H.
            this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        public SoundEvent func_184639_G() {

            // Each sound is looked up in the Forge registry by name on every call rather than
            // being cached.
            return ForgeRegistries.SOUND_EVENTS
                    .getValue(new ResourceLocation("blocklings_collection:blockling_step"));
        }

        public SoundEvent func_184601_bQ(DamageSource ds) {

            return ForgeRegistries.SOUND_EVENTS
                    .getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
        }

        public SoundEvent func_184615_bR() {

            return ForgeRegistries.SOUND_EVENTS
                    .getValue(new ResourceLocation("blocklings_collection:blockling_death"));
        }

        @Override
        public boolean func_70097_a(DamageSource source, float amount) {

            // Damage whose source's func_76364_f is a PotionEntity is refused with false before
            // super sees it. Every other source goes through unchanged.
            if (source.func_76364_f() instanceof PotionEntity) {
                return false;
            }

            return super.func_70097_a(source, amount);
        }

        @Override
        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {

            // The offspring is made from the static type and cast to CustomEntity. It is then
            // initialised with SpawnReason.BREEDING and the difficulty at its own block position,
            // with no extra data or NBT.
            CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())),
                    SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);

            return retval;
        }

        @Override
        public boolean func_70877_b(ItemStack itemstack) {

            // A null stack is rejected first, so the item comparison below is never made on null.
            if (itemstack == null) {
                return false;
            }

            // Compares only the item with that of a fresh one-item stack of Items.field_151034_e.
            // Stack size plays no part, so a stack of 64 matches just as a stack of 1 does.
            if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == itemstack.func_77973_b()) {
                return true;
            }
            return false;
        }
    }

    /**
     * Client-only model on a 64 by 32 texture. The constructor gives each part a texture offset, a
     * pivot through func_78793_a and a box through func_228302_a_. For example, part1 gets 13, 13,
     * 13 pivoted at (-6, 9, -7), while part2 and part2_1 get 3, 2, 3.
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
            part4_1.func_78793_a(1.5f, 15.0f, -8.0f);
            part4_1.func_228302_a_(0.0f, 0.0f, 0.0f, 2.5f, 5.0f, 2.0f, 0.0f, 0.0f, 0.0f);
            part2_1 = new ModelRenderer(this, 40, 0);
            part2_1.func_78793_a(-4.0f, 22.0f, -2.0f);
            part2_1.func_228302_a_(0.0f, 0.0f, 0.0f, 3.0f, 2.0f, 3.0f, 0.0f, 0.0f, 0.0f);
            part3 = new ModelRenderer(this, 53, 2);
            part3.func_78793_a(6.5f, 13.0f, -2.0f);
            part3.func_228302_a_(0.0f, 0.0f, 0.0f, 2.0f, 7.0f, 3.0f, 0.0f, 0.0f, 0.0f);
            part1 = new ModelRenderer(this, 0, 2);
            part1.func_78793_a(-6.0f, 9.0f, -7.0f);
            part1.func_228302_a_(0.0f, 0.0f, 0.0f, 13.0f, 13.0f, 13.0f, 0.0f, 0.0f, 0.0f);
            part3_1 = new ModelRenderer(this, 53, 14);
            part3_1.func_78793_a(-7.5f, 13.0f, -2.0f);
            part3_1.func_228302_a_(0.0f, 0.0f, 0.0f, 2.0f, 7.0f, 3.0f, 0.0f, 0.0f, 0.0f);
            part2 = new ModelRenderer(this, 0, 0);
            part2.func_78793_a(2.0f, 22.0f, -2.0f);
            part2.func_228302_a_(0.0f, 0.0f, 0.0f, 3.0f, 2.0f, 3.0f, 0.0f, 0.0f, 0.0f);
            part4 = new ModelRenderer(this, 1, 6);
            part4.func_78793_a(-3.0f, 15.0f, -8.0f);
            part4.func_228302_a_(0.0f, 0.0f, 0.0f, 2.5f, 5.0f, 2.0f, 0.0f, 0.0f, 0.0f);
        }

        @Override
        public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn,
                int packedOverlayIn, float red, float green, float blue, float alpha) {

            // All seven parts are drawn in this fixed order with the same light, overlay and
            // colour values. A new part must be added to this list, or it is never drawn.
            ImmutableList.of(this.part4_1, this.part2_1, this.part3, this.part1, this.part3_1, this.part2, this.part4)
                    .forEach(modelRenderer -> modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn,
                            packedOverlayIn, red, green, blue, alpha));
        }

        /**
         * Assigns a part's three rotation fields directly. The x value goes to field_78795_f, the
         * same field the animation below writes.
         */
        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {

            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        @Override
        public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                float netHeadYaw, float headPitch) {

            // Only field_78795_f of four parts is driven by the walk values. part2 and part2_1
            // apply factors -1 and 1 to the same func_76134_b value, so they always get opposite
            // angles. Take func_76134_b returning 1 and limbSwingAmount 0.5: part2 gets -0.5 and
            // part2_1 gets 0.5. When limbSwingAmount is 0, all four are 0.
            this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1) * (float) -1 * limbSwingAmount;
            this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f) * (limbSwingAmount);
            // part3_1 uses the same 0.6662 rate as part3, with 3.1415927 added to its input.
            this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f + 3.1415927f) * (limbSwingAmount);

            this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1) * 1 * limbSwingAmount;
        }
    }
}
