/*
 * Builds and registers a passive creature type, sets its base attributes after common setup, and
 * on the client binds a renderer that draws a seven-box model with a fixed texture. The
 * constructor subscribes the model handler to the mod event bus, initElements builds the type into
 * the static entity field and hands a supplier to the shared element list, and init queues the
 * attribute setup. That static field is read by the renderer registration, the spawn-packet
 * constructor, attribute setup and breeding, so initElements must run before any of them.
 * CustomEntity holds the behavior: its goals, sounds, an extra drop, breeding on a single item and
 * one refused damage source.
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
public class BlocklingShulkerBoxSimplecraftEntity extends BlocklingsCollectionModElements.ModElement {
    /**
     * Null until initElements assigns it, so every other member here depends on that call having
     * run first.
     */
    public static EntityType entity = null;

    public BlocklingShulkerBoxSimplecraftEntity(BlocklingsCollectionModElements instance) {
        super(instance, 1101);
        // The handler is registered when the element is constructed, so it is already subscribed
        // when the client posts ModelRegistryEvent.
        FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        // CustomEntity::new serves as both the server factory and the custom client factory, and
        // the same string is used for the builder's id and the registry name.
        entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE)
                .setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3)
                .setCustomClientFactory(CustomEntity::new).func_220321_a(0.5F, 0.9F).func_206830_a("blockling_shulker_box_simplecraft")
                .setRegistryName("blockling_shulker_box_simplecraft");
        // The lambda reads entity when it is invoked rather than now, so the list sees whatever
        // the field holds at that point.
        elements.entities.add((Supplier<EntityType<?>>) () -> entity);
    }

    @Override
    public void init(FMLCommonSetupEvent event) {
        // DeferredWorkQueue runs the task on the main thread after the parallel setup phase, which
        // keeps the write into the shared attribute map off the parallel workers.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    /**
     * An instance is registered on the bus, which is why registerModels can be a non-static
     * subscriber.
     */
    private static class ModelRegisterHandler {
        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            // The factory is called with the render manager and returns a MobRenderer with a 0.5f
            // shadow argument; the texture ignores its entity argument, so every instance looks
            // the same.
            RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
                return new MobRenderer(renderManager, new ModelBlockling<>(), 0.5f) {
                    @Override
                    public ResourceLocation func_110775_a(Entity entity) {
                        return new ResourceLocation("blocklings_collection:textures/339_blockling_shulker_box_simplecraft.png");
                    }
                };
            });
        }
    }

    /**
     * Starts from the base mob attribute map, overrides four entries with 0.4, 30, 0 and 0, then
     * builds the map and stores it under entity, which must already be set.
     */
    private void setupAttributes() {
        AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
        ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
        ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
        ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
        ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);
        GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
    }

    public static class CustomEntity extends AnimalEntity {
        /**
         * The packet's contents are not read; the type always comes from the static field.
         */
        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            this(BlocklingShulkerBoxSimplecraftEntity.entity, world);
        }

        public CustomEntity(EntityType<CustomEntity> type, World world) {
            super(type, world);
            this.field_70728_aV = 0;
            this.func_94061_f(false);
            this.func_110163_bv();
        }

        /**
         * NetworkHooks builds the spawn packet, so the client creates the entity through the
         * custom client factory set in initElements.
         */
        public IPacket<?> func_213297_N() {
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        @Override
        protected void func_184651_r() {
            super.func_184651_r();
            // Priorities run 1 to 8; the tempt goal's ingredient holds one item, the same item
            // isBreedingItem accepts, so the thing that lures the entity is also what breeds it.
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1.0, Ingredient.func_199804_a(new IItemProvider[]{new ItemStack(Items.field_151034_e, 1).func_77973_b()}),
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

        @Override
        public boolean func_213397_c(double distanceToClosestPlayer) {
            // Returns false whatever distance is passed; the argument is never read.
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            super.func_213333_a(source, looting, recentlyHitIn);
            // The extra stack is added after the superclass handles its own drops, so it comes on
            // top of them.
            func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        @Override
        public SoundEvent func_184639_G() {
            // Each of the three sound methods looks its sound up by id in the Forge registry on
            // every call, not once.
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
            // Only that exact source instance is refused; returning before super skips all of the
            // superclass handling for it, and every other source goes through unchanged.
            if (source == DamageSource.field_188407_q)
                return false;
            return super.func_70097_a(source, amount);
        }

        @Override
        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
            // The child is made from the static type and the partner argument is never read; it is
            // then finalized with SpawnReason.BREEDING, taking the difficulty at its own position
            // and passing null spawn data and NBT.
            CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null,
                    (CompoundNBT) null);
            return retval;
        }

        @Override
        public boolean func_70877_b(ItemStack stack) {
            // A null stack is rejected before any method is called on it.
            if (stack == null)
                return false;
            // Compares items only, by fetching the item from a fresh one-count stack, so the
            // offered stack's count and NBT do not matter.
            if ((new ItemStack(Items.field_151034_e, 1)).func_77973_b() == stack.func_77973_b())
                return true;
            return false;
        }
    }

    @OnlyIn(Dist.CLIENT)
    public static class ModelBlockling<T extends Entity> extends EntityModel<T> {
        // fields
        public ModelRenderer part1;
        public ModelRenderer part2;
        public ModelRenderer part2_1;
        public ModelRenderer part3;
        public ModelRenderer part3_1;
        public ModelRenderer part4;
        public ModelRenderer part4_1;

        public ModelBlockling() {
            // These two values are set before any ModelRenderer below is created with this model.
            field_78090_t = 64;
            field_78089_u = 32;

            // Each part takes texture offsets, then a pivot point, then a box drawn from that
            // pivot with the given sizes; part1 at 13 by 13 by 13 is the largest.
            part4_1 = new ModelRenderer(this, 40, 6);
            part4_1.func_78793_a(1.5F, 15F, -8F);
            part4_1.func_228302_a_(0F, 0F, 0F, 2.5F, 5, 2, 0F, 0F, 0F);

            part2_1 = new ModelRenderer(this, 40, 0);
            part2_1.func_78793_a(-4F, 22F, -2F);
            part2_1.func_228302_a_(0F, 0F, 0F, 3, 2, 3, 0F, 0F, 0F);

            part3 = new ModelRenderer(this, 53, 2);
            part3.func_78793_a(6.5F, 13F, -2F);
            part3.func_228302_a_(0F, 0F, 0F, 2, 7, 3, 0F, 0F, 0F);

            part1 = new ModelRenderer(this, 0, 2);
            part1.func_78793_a(-6F, 9F, -7F);
            part1.func_228302_a_(0F, 0F, 0F, 13, 13, 13, 0F, 0F, 0F);

            part3_1 = new ModelRenderer(this, 53, 14);
            part3_1.func_78793_a(-7.5F, 13F, -2F);
            part3_1.func_228302_a_(0F, 0F, 0F, 2, 7, 3, 0F, 0F, 0F);

            part2 = new ModelRenderer(this, 0, 0);
            part2.func_78793_a(2F, 22F, -2F);
            part2.func_228302_a_(0F, 0F, 0F, 3, 2, 3, 0F, 0F, 0F);

            part4 = new ModelRenderer(this, 1, 6);
            part4.func_78793_a(-3F, 15F, -8F);
            part4.func_228302_a_(0F, 0F, 0F, 2.5F, 5, 2, 0F, 0F, 0F);
        }

        @Override
        public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue,
                float alpha) {
            // The list is rebuilt on every render call, and all seven parts receive the same
            // light, overlay and color values.
            ImmutableList<ModelRenderer> parts = ImmutableList.of(part4_1, part2_1, part3, part1, part3_1, part2, part4);
            parts.forEach(part -> part.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha));
        }

        /**
         * Writes the three angle fields of the given part directly, replacing whatever was there.
         */
        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        @Override
        public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            // Only part2, part2_1, part3 and part3_1 are moved; the rest keep their initial
            // angles. Each result is scaled by limbSwingAmount, so with amount 0 all four become
            // 0. part2 and part2_1 share a phase but have opposite signs, and part3_1 is shifted
            // by PI from part3, so each pair swings in opposite directions.
            this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F * limbSwingAmount;
            this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * 1.0F * limbSwingAmount;
            this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + (float) Math.PI) * 1.0F * limbSwingAmount;
            this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;

        }
    }
}
