/*
 * Defines and registers a Forge mod element for the blockling_caramel_slime creature. initElements
 * builds the static EntityType, init queues its attribute map, and a client handler registers a
 * renderer that pairs a six-part model with a fixed texture. CustomEntity supplies the goals,
 * sounds, drops, damage filter and breeding for each instance. Everything reads the static entity
 * field, so initElements must run before setupAttributes, the renderer factory, the packet
 * constructor or breeding use it.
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
public class BlocklingCaramelSlimeEntity extends BlocklingsCollectionModElements.ModElement {
    /**
     * Null until initElements assigns it. The packet constructor, setupAttributes, the renderer
     * factory and func_241840_a all read it.
     */
    public static EntityType entity = null;

    public BlocklingCaramelSlimeEntity(BlocklingsCollectionModElements instance) {
        super(instance, 1277);
        // Puts the handler on the mod event bus so that its @SubscribeEvent method receives
        // ModelRegistryEvent.
        FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        // CustomEntity::new serves as both the normal factory and the custom client factory. The
        // same "blockling_caramel_slime" string is used for func_206830_a and the registry name.
        entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE)
                .setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3)
                .setCustomClientFactory(CustomEntity::new).func_220321_a(0.5F, 0.9F)
                .func_206830_a("blockling_caramel_slime").setRegistryName("blockling_caramel_slime");

        // Adds a supplier rather than the value, so the list gets whatever entity holds when the
        // supplier is called.
        elements.entities.add(() -> entity);
    }

    @Override
    public void init(FMLCommonSetupEvent event) {
        // Defers setupAttributes instead of running it inside the common-setup event. It needs
        // entity to be set already.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    private static class ModelRegisterHandler {
        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            // Each renderer the factory makes gets a fresh ModelBlockling_slime and 0.5 as its
            // third argument.
            RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
                return new MobRenderer(renderManager, new ModelBlockling_slime(), (float) 0.5) {
                    // Ignores its argument and gives every instance the same texture.
                    @Override
                    public ResourceLocation func_110775_a(Entity entity) {
                        return new ResourceLocation("blocklings_collection:textures/397_blockling_caramel_slime.png");
                    }
                };
            });
        }
    }

    /**
     * Starts from MobEntity.func_233666_p_() and overrides four values (0.2, 30, 0, 0). It
     * reassigns each func_233815_a_ result so the next call builds on it, then stores the finished
     * map under entity.
     */
    private void setupAttributes() {
        AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
        ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.2);
        ammma = ammma.func_233815_a_(Attributes.field_233818_a_, (double) 30);
        ammma = ammma.func_233815_a_(Attributes.field_233826_i_, (double) 0);
        ammma = ammma.func_233815_a_(Attributes.field_233823_f_, (double) 0);
        GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
    }

    /**
     * Both constructors end in the same setup, so an instance made from a spawn packet starts like
     * one made by the type factory.
     */
    public static class CustomEntity extends AnimalEntity {
        /**
         * Ignores the packet contents and builds from the static entity type.
         */
        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            this(entity, world);
        }

        /**
         * Runs on every construction, including the child made in func_241840_a.
         */
        public CustomEntity(EntityType<CustomEntity> type, World world) {
            super(type, world);
            this.field_70728_aV = 0;
            this.func_94061_f(false);
            this.func_110163_bv();
        }

        /**
         * The Forge spawning packet is what lets the client build the instance through the custom
         * client factory set in initElements.
         */
        @Override
        public IPacket<?> func_213297_N() {
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        @Override
        protected void func_184651_r() {
            // The inherited goals come first, then eight goals with priorities 1 to 8.
            super.func_184651_r();
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            // Items.field_151034_e is also the only item func_70877_b accepts. Changing one of
            // them without the other splits tempting from breeding.
            this.field_70714_bg.func_75776_a(3,
                    new TemptGoal(this, 1.0,
                            Ingredient.func_199804_a(new IItemProvider[] { new ItemStack(Items.field_151034_e, 1).func_77973_b() }),
                            false));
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

        /**
         * Ignores the distance and returns false for every value.
         */
        @Override
        public boolean func_213397_c(double distanceToClosestPlayer) {
            return false;
        }

        /**
         * Runs the inherited drop logic, then adds one stack of Items.field_151016_H, whatever the
         * source, looting level or recentlyHitIn.
         */
        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            {
                super.func_213333_a(source, looting, recentlyHitIn);
                this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
            }
        }

        /**
         * Each sound getter looks up its event by id in ForgeRegistries.SOUND_EVENTS on every
         * call. The damage getter ignores ds.
         */
        @Override
        public SoundEvent func_184639_G() {
            return ForgeRegistries.SOUND_EVENTS
                    .getValue(new ResourceLocation("blocklings_collection:blockling_step"));
        }

        @Override
        public SoundEvent func_184601_bQ(DamageSource ds) {
            return ForgeRegistries.SOUND_EVENTS
                    .getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
        }

        @Override
        public SoundEvent func_184615_bR() {
            return ForgeRegistries.SOUND_EVENTS
                    .getValue(new ResourceLocation("blocklings_collection:blockling_death"));
        }

        /**
         * Three sources get false before the superclass sees them: one whose func_76364_f() is an
         * ArrowEntity, the DamageSource.field_76379_h constant (matched by identity), and one
         * whose func_76355_l() equals "trident". Every other source goes to the superclass
         * unchanged.
         */
        @Override
        public boolean func_70097_a(DamageSource source, float amount) {
            if (source.func_76364_f() instanceof ArrowEntity)
                return false;
            if (source == DamageSource.field_76379_h)
                return false;
            if (source.func_76355_l().equals("trident"))
                return false;
            return super.func_70097_a(source, amount);
        }

        @Override
        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
            // The cast holds because the type is built from CustomEntity::new. The child is then
            // initialised with SpawnReason.BREEDING, null data and null NBT.
            CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())),
                    SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
            return retval;
        }

        /**
         * Compares items, not stacks, so the stack count is ignored. Any non-null stack of
         * Items.field_151034_e gives true, and null gives false.
         */
        @Override
        public boolean func_70877_b(ItemStack stack) {
            if (stack == null)
                return false;
            if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
                return true;
            return false;
        }
    }

    @OnlyIn(Dist.CLIENT)
    public static class ModelBlockling_slime<T extends Entity> extends EntityModel<T> {
        public ModelRenderer part1;
        public ModelRenderer part2;
        public ModelRenderer part2_1;
        public ModelRenderer part3;
        public ModelRenderer part4;
        public ModelRenderer part4_1;
        public ModelBlockling_slime() {
            // Both values are assigned before any part is built, because each new
            // ModelRenderer(this, u, v) reads them from this model.
            field_78090_t = 64;
            field_78089_u = 32;

            // part2 and part2_1 are the same 3×2×3 box at x 2 and x -4 with equal y and z. They
            // are the mirrored pair that func_225597_a_ swings.
            part2 = new ModelRenderer(this, 0, 0);
            part2.func_78793_a(2.0F, 22.0F, -2.0F);
            part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

            part3 = new ModelRenderer(this, 53, 14);
            part3.func_78793_a(1.0F, 17.5F, -7.5F);
            part3.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 2.0F, 2.0F, 0.0F, 0.0F, 0.0F);

            part4_1 = new ModelRenderer(this, 40, 6);
            part4_1.func_78793_a(2.5F, 13.5F, -8.5F);
            part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 3.0F, 3.0F, 0.0F, 0.0F, 0.0F);

            part2_1 = new ModelRenderer(this, 40, 0);
            part2_1.func_78793_a(-4.0F, 22.0F, -2.0F);
            part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

            part4 = new ModelRenderer(this, 0, 6);
            part4.func_78793_a(-4.5F, 13.5F, -8.5F);
            part4.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 3.0F, 3.0F, 0.0F, 0.0F, 0.0F);

            part1 = new ModelRenderer(this, 0, 2);
            part1.func_78793_a(-6.0F, 9.0F, -7.0F);
            part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 13.0F, 0.0F, 0.0F, 0.0F);
        }

        @Override
        public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn,
                float red, float green, float blue, float alpha) {
            // Draws all six parts once, in this order. ImmutableList.of throws on a null element,
            // so every listed part must be built in the constructor.
            ImmutableList.of(part2, part3, part4_1, part2_1, part4, part1).forEach((modelRenderer) -> {
                modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha);
            });
        }
        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        /**
         * Only part2 and part2_1 are posed. Both take func_76134_b(limbSwing) times
         * limbSwingAmount, with opposite signs.
         */
        public void func_225597_a_(Entity entityIn, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
                float headPitch) {
            // If func_76134_b returns 1 and limbSwingAmount is 0.5, part2 gets -0.5 and part2_1
            // gets 0.5. With limbSwingAmount 0, both stay at 0.
            this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F * limbSwingAmount;
            this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;
        }

    }
}
