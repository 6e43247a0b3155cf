/*
 * Defines a passive creature entity type, gives it attribute defaults after common setup, and on
 * the client binds a renderer built from a seven-box model and one fixed texture. The constructor
 * registers a model handler on the mod event bus. initElements builds the static entity type,
 * which the handler, setupAttributes, the packet constructor and breeding all read, so it has to
 * run before any of them. CustomEntity supplies goals, sounds, drops and breeding rules.
 * ModelBlockling supplies the geometry and the leg swing.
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
public class BlocklingGrassJolicraftEntity extends BlocklingsCollectionModElements.ModElement {
    /**
     * Shared by every nested class and handler here; it stays null until initElements assigns it.
     */
    public static EntityType entity = null;

    public BlocklingGrassJolicraftEntity(BlocklingsCollectionModElements instance) {
        super(instance, 379);
        // The handler instance goes on the mod bus, not the game bus, because ModelRegistryEvent
        // is fired there; without this line no renderer is bound.
        FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        // CustomEntity::new serves as the server factory, and the packet-taking constructor serves
        // as the client factory. Tracking range 10000, update interval 3 and velocity updates
        // control how the entity is synced to clients. The same id string is passed to the build
        // call and to setRegistryName.
        entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE)
                .setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3)
                .setCustomClientFactory(CustomEntity::new).func_220321_a(0.5F, 0.9F)
                .func_206830_a("blockling_grass_jolicraft")
                .setRegistryName("blockling_grass_jolicraft");
        // A supplier is stored instead of the value, so whoever reads the list gets what the
        // static field holds at that moment.
        elements.entities.add(() -> entity);
    }

    @Override
    public void init(FMLCommonSetupEvent event) {
        // setupAttributes is queued to run later instead of inside the setup event, so the
        // attribute map is written through DeferredWorkQueue.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    /**
     * Static, so it holds no reference to the element. Its only job is binding the renderer once
     * models are registered.
     */
    private static class ModelRegisterHandler {
        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            // Each time the factory runs it builds a new MobRenderer with a new ModelBlockling and
            // 0.5F.
            RenderingRegistry.registerEntityRenderingHandler(BlocklingGrassJolicraftEntity.entity,
                    renderManager -> new MobRenderer(renderManager, new ModelBlockling<>(), 0.5F) {
                        // Returns the same texture whatever entity is passed, so every instance
                        // looks alike.
                        public ResourceLocation func_110775_a(Entity entity) {
                            return new ResourceLocation("blocklings_collection:textures/111_blockling_grass_jolicraft.png");
                        }
                    });
        }
    }

    private void setupAttributes() {
        // Starts from the MobEntity base map and then overrides four entries with 0.4, 30, 0 and
        // 0. Every call returns the builder, so it is reassigned to keep the chain.
        AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
        ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
        ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
        ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
        ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);
        // Stores the built map under the static type. It needs initElements to have assigned
        // entity beforehand.
        GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
    }

    public static class CustomEntity extends AnimalEntity {
        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            // The packet contents are ignored. The client instance gets its type from the static
            // field, like a server-built one.
            this(BlocklingGrassJolicraftEntity.entity, world);
        }

        public CustomEntity(EntityType<CustomEntity> type, World world) {
            super(type, world);
            // Setup done here applies to every instance, whichever constructor was used.
            field_70728_aV = 0;
            func_94061_f(false);
            func_110163_bv();
        }

        @Override
        public IPacket<?> func_213297_N() {
            // The Forge spawning packet makes the client build the entity through the custom
            // client factory set in initElements.
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        @Override
        protected void func_184651_r() {
            // The parent goals are added first and kept. The eight goals below take priorities 1
            // to 8, and a lower number wins in the goal selector.
            super.func_184651_r();
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            // The tempting ingredient is built from the same item that func_70877_b accepts, so
            // the item that lures the creature also feeds it for breeding.
            this.field_70714_bg.func_75776_a(3,
                    new TemptGoal(this, 1, Ingredient.func_199804_a(new ItemStack(Items.field_151034_e, 1).func_77973_b()), false));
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
            // Gives false for every distance it is handed.
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            // The parent drops come first. After them, one stack of a single fixed item is added
            // on every call, whatever the source, looting or hit flag.
            super.func_213333_a(source, looting, recentlyHitIn);
            this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        @Override
        public SoundEvent func_184639_G() {
            // Each call looks the sound up in the Forge registry by id. The three sound methods
            // differ only in the id they look up.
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

        /**
         * The child is always a new CustomEntity from the static type, whatever the partner is. It
         * is then set up with SpawnReason.BREEDING, the local difficulty at its own position, and
         * null data and NBT.
         */
        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
            CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
            return retval;
        }

        @Override
        public boolean func_70877_b(ItemStack stack) {
            // A null stack never counts as food.
            if (stack == null)
                return false;
            // Only the item is compared, so count and NBT do not matter; a stack of 16 of that
            // item gives true.
            if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
                return true;
            return false;
        }

    }

    /**
     * Client-only model whose seven boxes are all drawn in one render pass.
     */
    @OnlyIn(Dist.CLIENT)
    public static class ModelBlockling<T extends Entity> extends EntityModel<T> {
        public ModelRenderer part4_1;
        public ModelRenderer part1;
        public ModelRenderer part3;
        public ModelRenderer part2;
        public ModelRenderer part3_1;
        public ModelRenderer part2_1;
        public ModelRenderer part4;

        public ModelBlockling() {
            // The texture sheet size, 64 by 32, is set before any part is built, because the
            // texture offsets passed to each ModelRenderer below refer to that sheet.
            this.field_78090_t = 64;
            this.field_78089_u = 32;
            // Each part is made with a texture offset, then given three coordinates by
            // func_78793_a and a box by func_228302_a_ whose last three arguments are zero. part1,
            // for example, uses offset 0,2 and box sizes 13,13,13.
            part4_1 = new ModelRenderer(this, 40, 6);
            part4_1.func_78793_a((float) 1.5, (float) 15, (float) -8);
            part4_1.func_228302_a_((float) 0, (float) 0, (float) 0, (float) 2.5, (float) 5, (float) 2, (float) 0, (float) 0, (float) 0);

            part1 = new ModelRenderer(this, 0, 2);
            part1.func_78793_a((float) -6, (float) 9, (float) -7);
            part1.func_228302_a_((float) 0, (float) 0, (float) 0, (float) 13, (float) 13, (float) 13, (float) 0, (float) 0, (float) 0);

            part2_1 = new ModelRenderer(this, 40, 0);
            part2_1.func_78793_a((float) -4, (float) 22, (float) -2);
            part2_1.func_228302_a_((float) 0, (float) 0, (float) 0, (float) 3, (float) 2, (float) 3, (float) 0, (float) 0, (float) 0);

            // part3 and part3_1 get the same box but sit at x 6.5 and -7.5. part2 and part2_1, and
            // part4 and part4_1, are paired the same way.
            part3 = new ModelRenderer(this, 53, 2);
            part3.func_78793_a((float) 6.5, (float) 13, (float) -2);
            part3.func_228302_a_((float) 0, (float) 0, (float) 0, (float) 2, (float) 7, (float) 3, (float) 0, (float) 0, (float) 0);

            part2 = new ModelRenderer(this, 0, 0);
            part2.func_78793_a((float) 2, (float) 22, (float) -2);
            part2.func_228302_a_((float) 0, (float) 0, (float) 0, (float) 3, (float) 2, (float) 3, (float) 0, (float) 0, (float) 0);

            part3_1 = new ModelRenderer(this, 53, 14);
            part3_1.func_78793_a((float) -7.5, (float) 13, (float) -2);
            part3_1.func_228302_a_((float) 0, (float) 0, (float) 0, (float) 2, (float) 7, (float) 3, (float) 0, (float) 0, (float) 0);

            part4 = new ModelRenderer(this, 1, 6);
            part4.func_78793_a((float) -3, (float) 15, (float) -8);
            part4.func_228302_a_((float) 0, (float) 0, (float) 0, (float) 2.5, (float) 5, (float) 2, (float) 0, (float) 0, (float) 0);

        }

        @Override
        public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
            // All seven parts are drawn in this fixed order with the same light, overlay and
            // colour values, whether or not they are animated.
            ImmutableList.of(part4_1, part2_1, part3, part1, part3_1, part2, part4).forEach((modelRenderer) -> {
                modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha);
            });
        }

        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            // Writes x, y and z into the part's three angle fields, in that order.
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        @Override
        public void func_225597_a_(Entity entityIn, float limbSwing, float limbSwingAmount, float ageInTicks,
                                   float netHeadYaw, float headPitch) {
            // Only four parts are set each frame, and the other three keep whatever angles they
            // had. part2 gets the negation of part2_1's value, so the two always stay opposite.
            // part3_1 uses part3's argument plus PI. Every result is scaled by limbSwingAmount, so
            // an amount of 0 sets all four angles to 0 whatever limbSwing is.
            this.part2.field_78795_f = MathHelper.func_76134_b((limbSwing * (float) 1)) * -1 * (limbSwingAmount);
            this.part3.field_78795_f = MathHelper.func_76134_b((limbSwing * (float) 0.6662)) * (limbSwingAmount);
            this.part3_1.field_78795_f = MathHelper.func_76134_b((limbSwing * (float) 0.6662) + (float) Math.PI) * (limbSwingAmount);
            this.part2_1.field_78795_f = MathHelper.func_76134_b((limbSwing * (float) 1)) * (limbSwingAmount);

        }

    }

}
