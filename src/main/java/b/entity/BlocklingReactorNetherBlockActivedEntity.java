/*
 * Registers one creature type for the mod. initElements builds the EntityType and stores it in the
 * static entity field. A mod-bus handler registers its renderer on the client, and init queues
 * attribute setup for it. CustomEntity supplies the mob's goals, sounds, damage filtering, drops
 * and breeding, and ModelBlockling is the seven-box model that renderer draws and animates. The
 * renderer, attribute setup, spawn-packet constructor and breeding all read the static field, so
 * initElements must have run before any of them.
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
public class BlocklingReactorNetherBlockActivedEntity extends BlocklingsCollectionModElements.ModElement {

    /**
     * Shared by every part of this class; it stays null until initElements assigns it, and an
     * EntityType read before then would be null.
     */
    public static EntityType entity = null;

    public BlocklingReactorNetherBlockActivedEntity(BlocklingsCollectionModElements instance) {
        // The number is passed straight to the parent element constructor.
        super(instance, 1496);

        // The handler is registered on the mod event bus here, so its model event can fire without
        // any further setup call.
        FMLJavaModLoadingContext.get()
            .getModEventBus()
            .register(new ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        // Both factories point at CustomEntity constructors. The custom client factory resolves to
        // the packet constructor, which pairs with the spawn packet CustomEntity sends. Size is
        // 0.5 wide by 0.9 high, and position updates go out every 3 ticks within a tracking range
        // of 10000.
        entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE)
            .setShouldReceiveVelocityUpdates(true)
            .setTrackingRange(10000)
            .setUpdateInterval(3)
            .setCustomClientFactory(CustomEntity::new)
            .func_220320_c()
            .func_220321_a(0.5f, 0.9f)
            .func_206830_a("blockling_reactor_nether_block_actived")
            .setRegistryName("blockling_reactor_nether_block_actived");

        // A supplier is stored, so the element list reads the field when it is called rather than
        // capturing its value now.
        elements.entities.add(() -> entity);
    }

    private static class ModelRegisterHandler {

        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            // Every instance of the type shares one MobRenderer with a 0.5 shadow and a fresh
            // ModelBlockling, and the override returns one fixed texture whatever entity is
            // passed.
            RenderingRegistry.registerEntityRenderingHandler(
                entity,
                renderManager -> {
                    return new MobRenderer(renderManager, new ModelBlockling<>(), 0.5f) {

                        @Override
                        public ResourceLocation func_110775_a(Entity entity) {
                            return new ResourceLocation("blocklings_collection:textures/469_blockling_reactor_nether_block_actived.png");
                        }

                    };
                }
            );
        }

    }

    @Override
    public void init(FMLCommonSetupEvent event) {
        // Attribute registration is queued for later rather than done inside the setup event
        // itself.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    private void setupAttributes() {
        // Starts from the MobEntity default attribute builder. Each func_233815_a_ call returns
        // the builder and is reassigned, so all four overrides collect on one builder.
        AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();

        ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
        ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30.0);
        ammma = ammma.func_233815_a_(Attributes.field_233826_i_, (double) (0));
        ammma = ammma.func_233815_a_(Attributes.field_233823_f_, (double) (0));

        // The built map is keyed by the static entity type, which must already be set by
        // initElements.
        GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
    }

    // Custom entity class
    public static class CustomEntity extends AnimalEntity {

        /**
         * Used for client-side spawning: it ignores the packet and delegates using the static
         * entity type.
         */
        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            this(entity, world);
        }

        public CustomEntity(EntityType<CustomEntity> type, World world) {
            super(type, world);

            // Every new instance, whether spawned or bred, has these three settings applied.
            field_70728_aV = 0;
            func_94061_f(false);
            func_110163_bv();
        }

        @Override
        public IPacket<?> func_213297_N() {
            // A Forge spawning packet is what lets the client build this entity through the custom
            // client factory set in initElements.
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        @Override
        protected void func_184651_r() {
            super.func_184651_r();
            // Eight goals are added after the superclass's own, with priorities 1 to 8. The
            // TemptGoal item is the same item func_70877_b accepts, so the lure and the breeding
            // item stay in step.
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(
                3,
                new TemptGoal(this, 1D, Ingredient.func_199804_a(new IItemProvider[] { new ItemStack(Items.field_151034_e, 1).func_77973_b() }), false)
            );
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
        public boolean func_213397_c(double distanceToClosestPlayer) {
            // !true is simply false, so this always returns false whatever distance is passed.
            return !true;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            // Superclass drops happen first, then exactly one extra stack of one item is added on
            // each call.
            super.func_213333_a(source, looting, recentlyHitIn);
            this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        @Override
        public SoundEvent func_184639_G() {
            // Each sound is looked up in the Forge sound registry by name on every call rather
            // than cached.
            return ForgeRegistries.SOUND_EVENTS.getValue(
                new ResourceLocation("blocklings_collection:blockling_step")
            );
        }

        @Override
        public SoundEvent func_184601_bQ(DamageSource ds) {
            return ForgeRegistries.SOUND_EVENTS.getValue(
                new ResourceLocation("blocklings_collection:blockling_damage")
            );
        }

        @Override
        public SoundEvent func_184615_bR() {
            return ForgeRegistries.SOUND_EVENTS.getValue(
                new ResourceLocation("blocklings_collection:blockling_death")
            );
        }

        @Override
        public boolean func_70097_a(DamageSource source, float amount) {
            // Only the immediate source is checked, so an arrow hit is refused here whatever
            // entity fired it.
            Entity immediateSource = source.func_76364_f();

            // Each check below returns false and skips the superclass, so no damage is applied for
            // these sources. Only sources passing all five reach super.
            if (immediateSource instanceof ArrowEntity) return false;
            if (source == DamageSource.field_76367_g) return false;
            if (source == DamageSource.field_180137_b) return false;
            if (source.func_94541_c()) return false;
            // Matches by damage type name, so any source named "trident" is refused whatever
            // entity caused it.
            if (source.func_76355_l().equals("trident")) return false;

            return super.func_70097_a(source, amount);
        }

        @Override
        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
            // The child is made from the static type and cast to CustomEntity. The ageable
            // argument plays no part in building it.
            CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
            // Initialises the child as a breeding spawn, with difficulty taken at the child's own
            // position and no extra spawn data or NBT.
            retval.func_213386_a(
                serverWorld,
                serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())),
                SpawnReason.BREEDING,
                (ILivingEntityData) null,
                (CompoundNBT) null
            );

            return retval;
        }

        @Override
        public boolean func_70877_b(ItemStack stack) {
            // A null stack is rejected before it is read. Otherwise the stack matches only if its
            // item is the same object as the TemptGoal item, whatever its count.
            if (stack == null) return false;
            if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b()) return true;

            return false;
        }

    }

    /**
     * Client-only; the renderer registered in ModelRegisterHandler creates one of these.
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

        /**
         * Sets 64 by 32, then builds seven boxes. Each gets a texture offset, a pivot point and a
         * box size, with the last three zero arguments used as extra offsets.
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
        public void func_225598_a_(
            MatrixStack matrixStackIn,
            IVertexBuilder bufferIn,
            int packedLightIn,
            int packedOverlayIn,
            float red,
            float green,
            float blue,
            float alpha
        ) {
            // All seven parts are drawn in this fixed order with the same light, overlay and
            // colour arguments; a new part must be added here or it is never drawn.
            ImmutableList.of(part4_1, part2_1, part3, part1, part3_1, part2, part4).forEach(modelRenderer ->
                modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha)
            );
        }

        /**
         * Writes the three angle fields directly. Nothing in this class calls it, and the
         * animation below sets only the field it assigns from x.
         */
        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        @Override
        public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            // Swing feet and arms with the walk cycle
            this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1F) * -1F * limbSwingAmount;
            // part2 and part2_1 use the same cosine at rate 1 with opposite signs, so they swing
            // in opposite directions. part3 and part3_1 run at rate 0.6662, half a cycle apart.
            // With limbSwing 0 and limbSwingAmount 1, part2 is -1 and part2_1 is 1, while part3 is
            // 1 and part3_1 is cos(pi), which is -1.
            this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * 1F * limbSwingAmount;
            // The added pi puts this part half a cycle behind part3, so the two always have
            // opposite signs. When limbSwingAmount is 0, all four angles are 0 and the parts stay
            // still.
            this.part3_1.field_78795_f = MathHelper.func_76134_b((limbSwing * 0.6662F) + (float) Math.PI) * 1F * limbSwingAmount;
            this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1F) * 1F * limbSwingAmount;
        }

    }

}
