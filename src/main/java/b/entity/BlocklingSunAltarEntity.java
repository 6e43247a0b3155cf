/*
 * Defines a breedable creature entity registered as "blockling_sun_altar", together with its
 * attribute values, its client renderer and its box model. The constructor hooks a client handler
 * onto the mod event bus. initElements builds the EntityType into the static entity field and
 * hands a supplier for it to the shared element list. init queues setupAttributes, which reads
 * that same field, so initElements must run before the queued work does. CustomEntity is the
 * animal built from that type, and ModelBlockling is the seven-part model the renderer draws with
 * one fixed texture.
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
public class BlocklingSunAltarEntity extends BlocklingsCollectionModElements.ModElement {
    /**
     * Shared by renderer registration, setupAttributes, the packet constructor and breeding; it
     * stays null until initElements assigns it, so any of those run earlier would see null.
     */
    public static EntityType entity = null;

    public BlocklingSunAltarEntity(BlocklingsCollectionModElements instance) {
        super(instance, 657);
        // Registering this instance means registerModels is invoked when the mod bus posts a
        // ModelRegistryEvent; since it reads the static entity field, that event has to come after
        // initElements.
        FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
    }

    public void initElements() {
        // The builder sets tracking range 10000 and update interval 3 and passes 0.5F and 0.9F;
        // the custom client factory lets a client build the entity from a spawn packet through the
        // packet constructor.
        entity = EntityType.Builder.<BlocklingSunAltarEntity.CustomEntity>func_220322_a(BlocklingSunAltarEntity.CustomEntity::new,
                EntityClassification.CREATURE)
                .setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3)
                .setCustomClientFactory(BlocklingSunAltarEntity.CustomEntity::new).func_220320_c()
                .func_220321_a(0.5F, 0.9F).func_206830_a("blockling_sun_altar").setRegistryName("blockling_sun_altar");
        // The lambda reads the field each time it is called rather than capturing its value now,
        // so consumers get whatever entity holds at that moment.
        this.elements.entities.add((Supplier<EntityType<?>>) () -> entity);
    }

    public void init(FMLCommonSetupEvent event) {
        // Queues setupAttributes instead of running it during the event call; it still depends on
        // entity having been built already.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    private static class ModelRegisterHandler {
        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            // Each render manager gets a MobRenderer around a fresh ModelBlockling with 0.5f as
            // its third argument, and the anonymous override returns the same texture location for
            // every entity passed in.
            RenderingRegistry.registerEntityRenderingHandler(BlocklingSunAltarEntity.entity,
                    renderManager -> new MobRenderer(renderManager,
                            new ModelBlockling(), 0.5f) {
                        @Override
                        public ResourceLocation func_110775_a(
                                Entity entity) {
                            return new ResourceLocation(
                                    "blocklings_collection:textures/202_blockling_sun_altar.png");
                        }
                    });
        }
    }

    /**
     * Starts from the MobEntity attribute builder, overrides four attributes with 0.4, 30, 0 and 0
     * in turn, and stores the built map under entity in the global table; each call returns the
     * builder, which is reassigned each time.
     */
    private void setupAttributes() {
        AttributeModifierMap.MutableAttribute builder = MobEntity.func_233666_p_();
        builder = builder.func_233815_a_(Attributes.field_233821_d_, 0.4);
        builder = builder.func_233815_a_(Attributes.field_233818_a_, 30);
        builder = builder.func_233815_a_(Attributes.field_233826_i_, 0);
        builder = builder.func_233815_a_(Attributes.field_233823_f_, 0);
        GlobalEntityTypeAttributes.put(entity, builder.func_233813_a_());
    }

    /**
     * Both constructors end in the type constructor; the packet one substitutes the shared entity
     * field for the type.
     */
    public static class CustomEntity extends AnimalEntity {
        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            // The packet contents are not read here, so the client relies on initElements having
            // set entity.
            this(entity, world);
        }

        public CustomEntity(EntityType<BlocklingSunAltarEntity.CustomEntity> type, World world) {
            super(type, world);
            field_70728_aV = 0;
            func_94061_f(false);
            func_110163_bv();
        }

        @Override
        public IPacket<?> func_213297_N() {
            // Sends Forge's spawn packet so that the client side builds the entity through the
            // custom client factory and the packet constructor.
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        /**
         * Adds eight goals after the inherited ones with priorities 1 to 8; the goal selector
         * prefers lower numbers, so random walking at 1 outranks the water-avoiding walk at 2 and
         * tempting at 3.
         */
        protected void func_184651_r() {
            super.func_184651_r();
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg
                    .func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            // The tempt item is the same Items.field_151034_e that func_70877_b accepts, so one
            // item both lures and breeds.
            this.field_70714_bg.func_75776_a(3,
                    new TemptGoal(this, 1.0, Ingredient.func_199804_a(
                            new ItemStack(Items.field_151034_e, 1).func_77973_b()),
                            false));
            this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
            this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
            this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, 0.5f));
            this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));
            this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1));
        }

        public CreatureAttribute func_70668_bt() {
            return CreatureAttribute.field_223222_a_;
        }

        @Override
        public boolean func_213397_c(double distanceToClosestPlayer) {
            // The distance argument is ignored and the answer is false for every value.
            return false;
        }

        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            super.func_213333_a(source, looting, recentlyHitIn);
            // One Items.field_151016_H is dropped on top of whatever the parent logic drops,
            // whatever the source, looting level or hit flag.
            this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        @Override
        public net.minecraft.util.SoundEvent func_184639_G() {
            // This and the next two sound methods build their resource location and look it up in
            // the Forge sound registry on every call rather than caching it.
            return ForgeRegistries.SOUND_EVENTS
                    .getValue(new ResourceLocation("blocklings_collection:blockling_step"));
        }

        @Override
        public net.minecraft.util.SoundEvent func_184601_bQ(DamageSource ds) {
            return ForgeRegistries.SOUND_EVENTS
                    .getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
        }

        @Override
        public net.minecraft.util.SoundEvent func_184615_bR() {
            return ForgeRegistries.SOUND_EVENTS
                    .getValue(new ResourceLocation("blocklings_collection:blockling_death"));
        }

        public boolean func_70097_a(DamageSource source, float amount) {
            // Only this one source is refused, by returning false before the parent sees it; every
            // other source goes to super unchanged.
            if (source == DamageSource.field_180137_b)
                return false;
            return super.func_70097_a(source, amount);
        }

        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
            // The offspring comes from the shared type, and the cast holds because that type was
            // built with CustomEntity::new; it is then initialised with SpawnReason.BREEDING and
            // null data and tag.
            CustomEntity retval = (CustomEntity) BlocklingSunAltarEntity.entity
                    .func_200721_a(serverWorld);
            retval.func_213386_a(serverWorld,
                    serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())),
                    SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
            return retval;
        }

        @Override
        public boolean func_70877_b(ItemStack stack) {
            // Rejecting null first keeps the item comparison below from dereferencing a null
            // stack.
            if (stack == null)
                return false;
            // Only the item is compared, so a stack of 16 of that item passes just as a single one
            // does.
            if (new ItemStack(Items.field_151034_e, 1)
                    .func_77973_b() == stack.func_77973_b())
                return true;
            return false;
        }
    }

    /**
     * The constructor builds seven boxes, the render method draws all seven, and the angle method
     * swings four of them.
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
            // Sets the two inherited fields to 64 and 32 before any part is created, since each
            // part is built against this model.
            this.field_78090_t = 64;
            this.field_78089_u = 32;
            // Paired parts mirror each other: part3 is placed at x 6.5 and part3_1 at x -7.5 with
            // equal 2-wide arguments, so both lie 7 from x 0.5, the middle of part1's span from -6
            // over 13.
            this.part4_1 = new ModelRenderer(this, 40, 6);
            this.part4_1.func_78793_a(1.5F, 15.0F, -8.0F);
            this.part4_1
                    .func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);
            this.part2_1 = new ModelRenderer(this, 40, 0);
            this.part2_1.func_78793_a(-4.0F, 22.0F, -2.0F);
            this.part2_1
                    .func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
            this.part3 = new ModelRenderer(this, 53, 2);
            this.part3.func_78793_a(6.5F, 13.0F, -2.0F);
            this.part3
                    .func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);
            this.part1 = new ModelRenderer(this, 0, 2);
            this.part1.func_78793_a(-6.0F, 9.0F, -7.0F);
            this.part1
                    .func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 13.0F, 0.0F, 0.0F, 0.0F);
            this.part3_1 = new ModelRenderer(this, 53, 14);
            this.part3_1.func_78793_a(-7.5F, 13.0F, -2.0F);
            this.part3_1
                    .func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);
            this.part2 = new ModelRenderer(this, 0, 0);
            this.part2.func_78793_a(2.0F, 22.0F, -2.0F);
            this.part2
                    .func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
            this.part4 = new ModelRenderer(this, 1, 6);
            this.part4.func_78793_a(-3.0F, 15.0F, -8.0F);
            this.part4
                    .func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);
        }

        @Override
        public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn,
                                   int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
            // Every part gets the same light, overlay and colour; a part left out of this list
            // would be built but never drawn.
            ImmutableList.of(this.part4_1, this.part2_1, this.part3, this.part1,
                    this.part3_1, this.part2, this.part4)
                    .forEach(modelRenderer -> modelRenderer.func_228309_a_(matrixStackIn,
                            bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha));
        }

        /**
         * Overwrites all three angle fields at once, discarding earlier values.
         */
        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        /**
         * The two part2 boxes swing opposite each other at the full limbSwing rate, and the two
         * part3 boxes swing opposite each other at 0.6662 of it, the pi offset flipping the
         * cosine's sign. For limbSwing 0 and limbSwingAmount 1, part2 gets -1, part2_1 gets 1,
         * part3 gets 1 and part3_1 gets -1. The entity, age and head arguments are not used.
         */
        public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            this.part2.field_78795_f =
                    MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F * limbSwingAmount;
            this.part3.field_78795_f =
                    MathHelper.func_76134_b(limbSwing * 0.6662F) * limbSwingAmount;
            this.part3_1.field_78795_f =
                    MathHelper.func_76134_b(limbSwing * 0.6662F + (float) Math.PI)
                            * limbSwingAmount;
            this.part2_1.field_78795_f =
                    MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;
        }
    }
}
