/*
 * Defines a breedable creature type for the mod's element system, together with its attributes,
 * behavior and a client-side renderer and model. The static `entity` field is the shared state:
 * `initElements` builds it, and the deferred attribute setup, the renderer registration, the
 * packet constructor and breeding all read it later, so the type must be built before any of them
 * runs. `CustomEntity` adds eight AI goals, custom sounds, an extra death drop, filtering of some
 * damage sources and the breeding rules. The model builds ten boxes and swings four of them from
 * walk-animation input.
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
public class BlocklingHydrogenCreeperEntity extends BlocklingsCollectionModElements.ModElement {
    /**
     * Null until `initElements` runs; every other member of this class that needs the type reads
     * it from here, so nothing that uses it may run earlier.
     */
    public static EntityType entity = null;

    public BlocklingHydrogenCreeperEntity(BlocklingsCollectionModElements instance) {
        super(instance, 1316);
        // Puts a new handler instance on the mod event bus, so its `@SubscribeEvent` method
        // receives `ModelRegistryEvent` on the client.
        FMLJavaModLoadingContext.get().getModEventBus().register(new BlocklingHydrogenCreeperEntity.ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        // Uses `CREATURE` classification, a 0.5 by 0.9 size, tracking range 10000 and update
        // interval 3. The packet constructor is set as the client factory so clients can build the
        // entity from a spawn packet.
        entity = (EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new).func_220320_c().func_220321_a(0.5f, 0.9f)).func_206830_a("blockling_hydrogen_creeper").setRegistryName("blockling_hydrogen_creeper");
        // The supplier reads the static field when it is called, not when the lambda is created,
        // so it returns the built type.
        elements.entities.add(() -> entity);
    }

    @Override
    public void init(FMLCommonSetupEvent event) {
        // The attribute map is registered later through `DeferredWorkQueue` instead of directly
        // inside the setup event.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    private static class ModelRegisterHandler {
        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            // The renderer uses the model defined below with a shadow size of 0.5; the anonymous
            // subclass overrides only the texture lookup.
            RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> new MobRenderer(renderManager, new ModelBlockling_creeper(), 0.5f) {
                @Override
                public ResourceLocation func_110775_a(Entity entity) {
                    // The texture is the same for every instance, whatever entity is passed in.
                    return new ResourceLocation("blocklings_collection:textures/410_blockling_hydrogen_creeper.png");
                }
            });
        }
    }

    private void setupAttributes() {

        // Starts from `MobEntity`'s base builder and sets four attributes to 0.3, 30, 0 and 3.
        // Each call returns the builder, so reassigning it keeps the chain.
        AttributeModifierMap.MutableAttribute attributeBuilder = MobEntity.func_233666_p_();
        attributeBuilder = attributeBuilder.func_233815_a_(Attributes.field_233821_d_,  0.3);
        attributeBuilder = attributeBuilder.func_233815_a_(Attributes.field_233818_a_,  30);
        attributeBuilder = attributeBuilder.func_233815_a_(Attributes.field_233826_i_,  0);
        attributeBuilder = attributeBuilder.func_233815_a_(Attributes.field_233823_f_,  3);
        // The finished map is stored globally under the static type, so `entity` must already be
        // built when this deferred task runs.
        GlobalEntityTypeAttributes.put(entity, attributeBuilder.func_233813_a_());
    }

    public static class CustomEntity extends AnimalEntity {
        /**
         * The packet's contents are ignored; the instance is built from the static type only.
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
            // Sends Forge's spawning packet, which lets the custom client factory set in
            // `initElements` build the entity on the client.
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        @Override
        protected void func_184651_r() {
            // The parent's goals are kept, and eight more are added with priorities 1 to 8; a
            // lower number means a higher priority in the goal selector.
            super.func_184651_r();
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            // The temptation item is the same one `func_70877_b` accepts, so the items that lure
            // the entity are the ones that feed breeding.
            this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1.0, Ingredient.func_199804_a(new ItemStack(Items.field_151034_e, 1).func_77973_b()), false));
            this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
            this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
            this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, 0.5f));
            this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));
            // Breeding relies on `func_70877_b` to accept the item and on `func_241840_a` to
            // create the offspring.
            this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1));
        }

        @Override
        public CreatureAttribute func_70668_bt() {
            return CreatureAttribute.field_223222_a_;
        }

        @Override
        public boolean func_213397_c(double distanceToClosestPlayer) {
            // Returns false for every distance, whatever the nearest player is.
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            super.func_213333_a(source, looting, recentlyHitIn);
            // After the parent's drops, one extra stack of a fixed item drops on every death,
            // whatever the looting level or damage source.
            this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        @Override
        public SoundEvent func_184639_G() {
            // Each call looks the sound up again in the Forge sound registry; the damage and death
            // sounds below work the same way.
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
         * Checks run in order and each returns false without calling the parent. Two compare the
         * source by identity with static constants, one tests a flag on the source, and one
         * compares its name. For example, any source named "witherSkull" stops here, while every
         * other source goes on to the parent with its amount unchanged.
         */
        @Override
        public boolean func_70097_a(DamageSource source, float amount) {
            if (source == DamageSource.field_180137_b)
                return false;
            if (source.func_94541_c())
                return false;
            if (source == DamageSource.field_82727_n)
                return false;
            if (source.func_76355_l().equals("witherSkull"))
                return false;
            return super.func_70097_a(source, amount);
        }

        @Override
        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
            // The offspring is always a new instance of the static type; the partner passed in is
            // not used.
            BlocklingHydrogenCreeperEntity.CustomEntity retval = (BlocklingHydrogenCreeperEntity.CustomEntity) entity.func_200721_a(serverWorld);
            // Initializes the child at its own position with reason `BREEDING`, using the
            // difficulty at that position and null spawn data and NBT.
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
            return retval;
        }

        @Override
        public boolean func_70877_b(ItemStack stack) {
            // A null stack gives false. Otherwise only the item is compared and the count is
            // ignored, so a stack of 5 of the tempt item returns true.
            if (stack == null)
                return false;
            if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
                return true;
            return false;
        }
    }

    /**
     * Client-only model made of ten boxes mapped onto a 64 by 32 texture.
     */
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

        public ModelBlockling_creeper() {
            field_78090_t = 64;
            field_78089_u = 32;

            // Each part follows one pattern: a texture offset in the constructor, a call with
            // three coordinates, then a box whose fourth to sixth arguments are its size (2 by 3
            // by 2 here).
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

            // The largest box, 13 on each side; it shares texture offset 0,0 with `part2`.
            part1 = new ModelRenderer(this, 0, 0);
            part1.func_78793_a(-6.0F, 9.0F, -7.0F);
            part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 13.0F, 0.0F, 0.0F, 0.0F);

            part2_3 = new ModelRenderer(this, 51, 5);
            part2_3.func_78793_a(-4.0F, 22.0F, 1.0F);
            part2_3.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
        }

        @Override
        public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
            // Draws all ten parts in this fixed order, each with the same light, overlay and color
            // arguments.
            ImmutableList.of(part5, part4_1, part2_2, part6_1, part6, part2_1, part2, part4, part1, part2_3).forEach((modelRenderer) -> {
                modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha);
            });
        }

        /**
         * Writes the three rotation fields that the animation method below also sets on the
         * swinging parts.
         */
        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        @Override
        public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {

            // The four parts placed at height 22 swing. `part2` and `part2_2` share x = 2 and use
            // -1, while `part2_1` and `part2_3` share x = -4 and use +1, so the two sides swing in
            // opposite directions. If the MathHelper call returns 1 and `limbSwingAmount` is 0.5,
            // `part2` gets -0.5 and `part2_3` gets 0.5.
            this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1) * -1 * limbSwingAmount;

            this.part2_3.field_78795_f = MathHelper.func_76134_b(limbSwing * 1) * 1 * limbSwingAmount;

            this.part2_2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1) * -1 * limbSwingAmount;

            this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1) * 1 * limbSwingAmount;
        }
    }
}
