/*
 * Defines a mod creature and wires up its registration: the entity type, default attributes,
 * client renderer and model, and in-world behavior. The constructor hooks ModelRegisterHandler
 * onto the mod event bus, initElements builds the type into the static field `entity`, and init
 * queues setupAttributes, which stores attributes under that same field. The renderer
 * registration, attribute map, packet constructor and breeding all read `entity`, so initElements
 * must have run before any of them or they get null. CustomEntity is the living mob;
 * ModelBlockling_creeper draws it as one large cube plus nine small boxes, four of which swing
 * while walking.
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
import net.minecraft.network.IPacket;
import net.minecraft.util.DamageSource;
import net.minecraft.util.IItemProvider;
import net.minecraft.util.ResourceLocation;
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
public class BlocklingFireCreeperEntity extends BlocklingsCollectionModElements.ModElement {
    /**
     * Shared type used by every other part of this class; stays null until initElements assigns
     * it.
     */
    public static EntityType entity = null;

    public BlocklingFireCreeperEntity(BlocklingsCollectionModElements instance) {
        super(instance, 1304);
        // Registered at construction so the handler is on the bus from the start; its method reads
        // `entity` only when the event fires, not now.
        FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        // CustomEntity::new serves twice: the builder's factory resolves to the (type, world)
        // constructor and the custom client factory resolves to the (packet, world) one. The
        // registry name and the string given to func_206830_a are the same text.
        entity = (EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE)
                .setShouldReceiveVelocityUpdates(true)
                .setTrackingRange(10000)
                .setUpdateInterval(3)
                .setCustomClientFactory(CustomEntity::new)
                .func_220320_c().func_220321_a(0.5f, 0.9f)
                .func_206830_a("blockling_fire_creeper")
                .setRegistryName("blockling_fire_creeper")
        );
        // A supplier is added rather than the value, so whoever calls it reads `entity` at that
        // moment.
        elements.entities.add(() -> entity);
    }

    @Override
    public void init(FMLCommonSetupEvent event) {
        // setupAttributes is queued through DeferredWorkQueue to run later instead of being called
        // directly inside the setup event.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    private static class ModelRegisterHandler {
        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            // A fresh MobRenderer with a new model instance is built each time the factory runs,
            // with 0.5 as its last argument.
            RenderingRegistry.registerEntityRenderingHandler(entity,
                renderManager -> {
                    return new MobRenderer(renderManager, new ModelBlockling_creeper(), 0.5f) {
                        @Override
                        public ResourceLocation func_110775_a(Entity entity) {
                            return new ResourceLocation("blocklings_collection:textures/406_blockling_fire_creeper.png");
                        }
                    };
                });
        }
    }

    private void setupAttributes() {
        // Each func_233815_a_ call returns the builder, which is reassigned so the four values
        // (0.4, 30, 0.0, 0.0) accumulate on one builder before it is built and stored under
        // `entity`.
        AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
        ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
        ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
        ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0.0);
        ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0.0);
        GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
    }

    public static class CustomEntity extends AnimalEntity {
        /**
         * The packet's contents are not read; the instance is built from the shared `entity` type,
         * so client copies get the same type as server ones.
         */
        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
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
            // Returning Forge's spawning packet is what makes the client construct the entity
            // through the factory set with setCustomClientFactory.
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        @Override
        protected void func_184651_r() {
            // The superclass goals are added first, then eight more at priorities 1 through 8; in
            // a GoalSelector a lower number means higher priority, so the two wandering goals rank
            // above tempting, swimming and panicking.
            super.func_184651_r();
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            // The tempting item is the same one func_70877_b accepts, so the item that lures this
            // mob is also the only one that counts in func_70877_b.
            this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1.0,
                Ingredient.func_199804_a(new IItemProvider[]{new ItemStack(Items.field_151034_e, 1).func_77973_b()}),
                false));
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

        @Override
        public boolean func_213397_c(double distanceToClosestPlayer) {
            // False for every distance; the argument is never read.
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            // Normal drops happen first, then one extra stack of a fixed item is dropped every
            // time, whatever the looting level or how the mob was hit.
            super.func_213333_a(source, looting, recentlyHitIn);
            this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        @Override
        public net.minecraft.util.SoundEvent func_184639_G() {
            // Looked up by name in the sound registry on every call instead of being cached.
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
        }

        @Override
        public net.minecraft.util.SoundEvent func_184601_bQ(DamageSource ds) {
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
        }

        @Override
        public net.minecraft.util.SoundEvent func_184615_bR() {
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
        }

        @Override
        public boolean func_70097_a(DamageSource source, float amount) {
            // Compared by reference against one DamageSource constant; that source is rejected
            // with false before the superclass sees it, and all others pass through unchanged.
            if (source == DamageSource.field_180137_b) {
                return false;
            }
            return super.func_70097_a(source, amount);
        }

        @Override
        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
            // The child is made from the shared `entity` type and never from the mate argument;
            // the cast holds because that type's factory is CustomEntity::new. It is then
            // initialised with SpawnReason.BREEDING and the difficulty at its own position.
            CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, null, null);
            return retval;
        }

        @Override
        public boolean func_70877_b(ItemStack stack) {
            // Null yields false; otherwise the item is compared by identity with the apple-style
            // single item, so stack size and other data do not matter.
            if (stack == null)
                return false;
            if ((new ItemStack(Items.field_151034_e, 1)).func_77973_b() == stack.func_77973_b())
                return true;
            return false;
        }
    }

    @OnlyIn(Dist.CLIENT)
    public static class ModelBlockling_creeper<T extends Entity> extends EntityModel<T> {
        public ModelRenderer part1;
        public ModelRenderer part2;
        public ModelRenderer part2_1;
        public ModelRenderer part4;
        public ModelRenderer part4_1;
        public ModelRenderer part2_2;
        public ModelRenderer part2_3;
        public ModelRenderer part5;
        public ModelRenderer part6;
        public ModelRenderer part6_1;

        /**
         * Texture size is set before any part exists because each ModelRenderer takes its texture
         * dimensions from the model when constructed.
         */
        public ModelBlockling_creeper() {
            field_78090_t = 64;
            field_78089_u = 32;

            // Every part follows the same pattern: a texture offset in the constructor, then two
            // calls with fixed floats. part1 and part2 share texture offset (0, 0).
            part5 = new ModelRenderer(this, 52, 10);
            part5.func_78793_a(-0.6F, 15.0F, -8.0F);
            part5.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 3.0F, 2.0F, 0.0F, 0.0F, 0.0F);

            part4_1 = new ModelRenderer(this, 0, 5);
            part4_1.func_78793_a(1.4F, 12.0F, -8.0F);
            part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 3.0F, 2.0F, 0.0F, 0.0F, 0.0F);

            part2_2 = new ModelRenderer(this, 39, 5);
            part2_2.func_78793_a(2.0F, 22.0F, 1.0F);
            part2_2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

            part6_1 = new ModelRenderer(this, 56, 18);
            part6_1.func_78793_a(1.2F, 16.0F, -8.0F);
            part6_1.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 3.0F, 2.0F, 0.0F, 0.0F, 0.0F);

            part6 = new ModelRenderer(this, 52, 15);
            part6.func_78793_a(-1.5F, 16.0F, -8.0F);
            part6.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 3.0F, 2.0F, 0.0F, 0.0F, 0.0F);

            part2_1 = new ModelRenderer(this, 39, 0);
            part2_1.func_78793_a(-4.0F, 22.0F, -5.0F);
            part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

            part2 = new ModelRenderer(this, 0, 0);
            part2.func_78793_a(2.0F, 22.0F, -5.0F);
            part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

            part4 = new ModelRenderer(this, 51, 0);
            part4.func_78793_a(-3.6F, 12.0F, -8.0F);
            part4.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 3.0F, 2.0F, 0.0F, 0.0F, 0.0F);

            part1 = new ModelRenderer(this, 0, 0);
            part1.func_78793_a(-6.0F, 9.0F, -7.0F);
            part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 13.0F, 0.0F, 0.0F, 0.0F);

            part2_3 = new ModelRenderer(this, 51, 5);
            part2_3.func_78793_a(-4.0F, 22.0F, 1.0F);
            part2_3.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
        }

        @Override
        public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn,
                                   int packedOverlayIn, float red, float green, float blue, float alpha) {
            // Parts are drawn in this fixed order; a part left out of the list would be built but
            // never drawn. All ten fields appear exactly once.
            ImmutableList.of(part5, part4_1, part2_2, part6_1, part6, part2_1, part2, part4, part1, part2_3)
                .forEach(modelRenderer -> modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn,
                    packedOverlayIn, red, green, blue, alpha));
        }

        /**
         * Sets all three rotation fields at once for the given renderer.
         */
        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        @Override
        public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                                   float netHeadYaw, float headPitch) {
            // The four boxes at height 22 swing by the same MathHelper function of limbSwing
            // scaled by limbSwingAmount; the two at x = 2 (part2, part2_2) take the negative sign
            // and the two at x = -4 (part2_1, part2_3) the positive one, so the two sides move
            // opposite. With limbSwingAmount 0 every angle is 0, so a standing mob rests; no other
            // part is touched.
            this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F * limbSwingAmount;
            this.part2_3.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;
            this.part2_2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F * limbSwingAmount;
            this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;
        }
    }
}
