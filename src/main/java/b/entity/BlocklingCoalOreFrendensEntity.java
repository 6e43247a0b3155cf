/*
 * Defines a creature entity type, its attributes, its client model and renderer, and its behavior,
 * all as one mod element. initElements builds the EntityType into the static entity field, and
 * every later step reads that field: the deferred attribute setup, the client renderer
 * registration, the packet constructor and the breeding factory. The renderer pairs a seven-part
 * ModelBlockling with a fixed texture. CustomEntity adds the goals, sounds, drops and breeding
 * rules, and uses the same item for tempting and for breeding.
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

/**
 * Mod element holding the entity type and its setup hooks; the nested classes only reach the type
 * through the static entity field.
 */
@BlocklingsCollectionModElements.ModElement.Tag
public class BlocklingCoalOreFrendensEntity extends BlocklingsCollectionModElements.ModElement {

    /**
     * Stays null until initElements runs, so any code path that reads it (renderer, attributes,
     * spawn packet, child creation) needs initElements to have run first.
     */
    public static EntityType entity = null;
    public BlocklingCoalOreFrendensEntity(BlocklingsCollectionModElements instance) {
        super(instance, 536);
        // The handler goes on the mod event bus here so that its client-only model registration
        // can see the entity type once it is built.
        FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        // The custom client factory resolves to the packet constructor of CustomEntity, which
        // rebuilds the entity from the static type on the client; the name passed to func_206830_a
        // matches the registry name.
        entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true)
                .setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new).func_220321_a(0.5f, 0.9f)
                .func_206830_a("blockling_coal_ore_frendens").setRegistryName("blockling_coal_ore_frendens");
        // The supplier reads the field when it is called, not when it is added, so it yields the
        // built type as long as it is called after the assignment above.
        elements.entities.add(() -> entity);

    }

    @Override
    public void init(FMLCommonSetupEvent event) {
        // Deferred with runLater rather than run inline, so setupAttributes reaches
        // GlobalEntityTypeAttributes.put from the work queue instead of directly from this setup
        // event.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    private static class ModelRegisterHandler {
        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            // Every entity of this type gets a new anonymous MobRenderer with a fresh
            // ModelBlockling and the float 0.5f.
            RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
                return new MobRenderer(renderManager, new ModelBlockling(), 0.5f) {
                    @Override
                    public ResourceLocation func_110775_a(Entity entity) {
                        // The same texture is returned for every entity; the entity argument is
                        // ignored.
                        return new ResourceLocation("blocklings_collection:textures/152_blockling_coal_ore_frendens.png");
                    }
                };
            });
        }
    }

    private void setupAttributes() {
        // Starts from the MobEntity attribute map and overrides four attributes with 0.4, 30, 0
        // and 0, then builds the map and stores it for the static type.
        AttributeModifierMap.MutableAttribute ammap = MobEntity.func_233666_p_();
        ammap = ammap.func_233815_a_(Attributes.field_233821_d_, 0.4);
        ammap = ammap.func_233815_a_(Attributes.field_233818_a_, 30);
        ammap = ammap.func_233815_a_(Attributes.field_233826_i_, 0);
        ammap = ammap.func_233815_a_(Attributes.field_233823_f_, 0);
        GlobalEntityTypeAttributes.put(entity, ammap.func_233813_a_());
    }

    /**
     * Seven-box model; the pairs part2/part2_1, part3/part3_1 and part4/part4_1 differ only in
     * their texture offsets and first x coordinate, for example part3 at 6.5 and part3_1 at -7.5.
     */
    @OnlyIn(Dist.CLIENT)
    public static class ModelBlockling<T extends Entity> extends EntityModel<T> {

        public ModelRenderer part4_1;
        public ModelRenderer part2_1;
        public ModelRenderer part3;
        public ModelRenderer part1;
        public ModelRenderer part3_1;
        public ModelRenderer part2;
        public ModelRenderer part4;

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

        /**
         * Draws the parts in one fixed list with the same light, overlay and color values; a new
         * part must also be added to this list, or it is never drawn.
         */
        @Override
        public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
            ImmutableList.of(part4_1, part2_1, part3, part1, part3_1, part2, part4).forEach((modelRenderer) -> {
                modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha);
            });
        }

        /**
         * Writes x, y and z into field_78795_f, field_78796_g and field_78808_h of the given part,
         * in that order.
         */
        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        // Swings the feet and arms with the limb movement
        public void func_225597_a_(Entity entityIn, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch){

            // With limbSwingAmount 0 all four angles come out as 0, so a still entity keeps its
            // rest pose. part2 and part2_1 use the same product with the signs -1 and +1, so they
            // always hold opposite angles, and part3_1 differs from part3 only by adding π to the
            // argument.
            this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F * limbSwingAmount;
            this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * limbSwingAmount;
            this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + (float)Math.PI) * limbSwingAmount;
            this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;
        }

    }

    public static class CustomEntity extends AnimalEntity {
        /**
         * Relies on the static entity field, so a spawn packet that arrives before initElements
         * would pass a null type.
         */
        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            this(entity, world);
        }

        public CustomEntity(EntityType<CustomEntity> type, World world) {
            super(type, world);
            // These three calls run in every construction, whether on the server or through the
            // packet constructor on the client.
            field_70728_aV = 0;
            func_94061_f(false);
            func_110163_bv();
        }

        @Override
        public IPacket<?> func_213297_N() {
            // Uses the Forge spawning packet so the client side is built through the custom client
            // factory rather than the plain vanilla path.
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        @Override
        protected void func_184651_r() {
            // The goals below are added after the superclass's own, with priorities 1 to 8; the
            // TemptGoal ingredient is the same item that func_70877_b accepts.
            super.func_184651_r();
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1.0,
                    Ingredient.func_199804_a(new IItemProvider[] {new ItemStack(Items.field_151034_e, 1).func_77973_b()}), false));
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
            // Returns false for every distance, whatever value the caller passes.
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            // The superclass's drops come first, then one extra stack of a single field_151016_H
            // is added on every call.
            super.func_213333_a(source, looting, recentlyHitIn);
            this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        @Override
        public SoundEvent func_184639_G() {
            // Each call looks the sound up again in the Forge registry by its id; nothing is
            // cached.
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
            // The child is always made from the static type, whatever the partner is; the ageable
            // argument is not read.
            CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
            // Initializes the child for its own position with SpawnReason.BREEDING, with no spawn
            // data and no NBT.
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null,
                    (CompoundNBT) null);
            return retval;
        }

        @Override
        public boolean func_70877_b(ItemStack stack) {
            // A null stack is refused before its item is read, so no exception is thrown.
            if (stack == null)
                return false;
            // Compares items only, so stack size and NBT have no effect; a fresh one-item stack is
            // built on every call just to get the item.
            return new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b();
        }


    }
}
