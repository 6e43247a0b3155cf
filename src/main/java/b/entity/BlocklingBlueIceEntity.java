/*
 * Defines one creature for the mod: a ModElement that builds and registers its EntityType,
 * attaches an attribute map after common setup, and on the client registers a renderer that draws
 * a seven-box model with a fixed texture. The static field entity links these pieces. initElements
 * assigns it, and the attribute setup, the renderer registration, the packet constructor and the
 * breeding factory all read it, so initElements has to run before any of them. CustomEntity holds
 * the behaviour (goals, sounds, drops, breeding), while ModelBlockling swings four of its parts
 * from the walking inputs.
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

/**
 * Registers the entity type, its attributes and its client renderer through the mod's element
 * lifecycle.
 */
@BlocklingsCollectionModElements.ModElement.Tag
public class BlocklingBlueIceEntity extends BlocklingsCollectionModElements.ModElement {
    /**
     * Holds null until initElements assigns it. Any reader that runs earlier, such as a spawn from
     * a packet or a breeding call, passes null on to the code it calls.
     */
    public static EntityType entity = null;
    /**
     * Passes the instance and 890 to the element base, then subscribes a fresh
     * ModelRegisterHandler to the mod event bus so its client model hook gets called.
     */
    public BlocklingBlueIceEntity(BlocklingsCollectionModElements instance) {
        super(instance, 890);
        FMLJavaModLoadingContext.get().getModEventBus().register(new BlocklingBlueIceEntity.ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        // Uses CustomEntity::new for both the normal factory and the custom client factory. The
        // one name "blockling_blue_ice" serves both the builder's string argument and the registry
        // name.
        entity = EntityType.Builder.<BlocklingBlueIceEntity.CustomEntity>func_220322_a(BlocklingBlueIceEntity.CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3)
                .setCustomClientFactory(BlocklingBlueIceEntity.CustomEntity::new).func_220321_a(0.5F, 0.9F)
                .func_206830_a("blockling_blue_ice").setRegistryName("blockling_blue_ice");
        // Adds a supplier rather than the value, so whoever calls it gets the field as it stands
        // at that moment.
        elements.entities.add(() -> entity);
    }
    @Override
    public void init(FMLCommonSetupEvent event) {
        // Defers the attribute map to the deferred work queue instead of building it inline on
        // this event.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    /**
     * Registered as an instance in the constructor, which is why its subscriber method can be
     * non-static; the method only exists on the client.
     */
    private static class ModelRegisterHandler {
        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event)
        {
            // Every render manager gets its own new ModelBlockling and the 0.5f argument. The
            // anonymous override returns the same texture location whichever entity it is given.
            RenderingRegistry.registerEntityRenderingHandler(entity, renderManager
                    -> new MobRenderer(renderManager, new BlocklingBlueIceEntity.ModelBlockling<>(), 0.5f) {
                @Override
                public ResourceLocation func_110775_a(Entity entity) {
                    return new ResourceLocation("blocklings_collection:textures/269_blockling_blue_ice.png");
                }
            });

        }
    }

    /**
     * Starts from MobEntity's base builder and sets four attributes to 0.4, 30, 0 and 0. Each
     * call's result is reassigned before the built map is stored under entity. If entity is still
     * null here, the map is keyed by null.
     */
    private void setupAttributes() {
        AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
        ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
        ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
        ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
        ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);
        GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
    }
    /**
     * The live mob; its constructor, goals and overrides decide movement, damage handling, drops,
     * sounds and breeding.
     */
    public static class CustomEntity extends AnimalEntity {

        /**
         * The client spawn path. The packet contents are ignored and the type comes from the
         * static field.
         */
        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            this(entity, world);
        }

        /**
         * Sets an inherited field to 0 and makes two inherited calls. Spawned, bred and
         * packet-built instances all pass through here, so every instance gets the same start.
         */
        public CustomEntity(EntityType<CustomEntity> type, World world) {
            super(type, world);
            field_70728_aV = 0;
            func_94061_f(false);
            func_110163_bv();
        }

        @Override
        public IPacket<?> func_213297_N() {
            // Sends Forge's spawning packet, so the client builds the entity through the custom
            // client factory, that is, the packet constructor above.
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        @Override
        protected void func_184651_r() {
            // Adds the inherited goals first, then eight goals numbered 1 to 8 in listing order.
            super.func_184651_r();
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            // The tempting ingredient is the item read back from a one-count stack of
            // Items.field_151034_e. func_70877_b tests against the same item.
            this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1.0, Ingredient.func_199804_a(new ItemStack(Items.field_151034_e, 1).func_77973_b()), false));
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
            // Returns false whatever distance is passed.
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            // Keeps the inherited drops and adds one stack of a single Items.field_151016_H on
            // top.
            super.func_213333_a(source, looting, recentlyHitIn);
            this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        @Override
        public SoundEvent func_184639_G() {
            // Looks the sound up by name in the Forge registry on every call rather than caching
            // it. The damage and death sounds below do the same.
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
        }

        @Override
        public net.minecraft.util.SoundEvent func_184601_bQ(DamageSource ds) {
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
        }

        @Override
        public SoundEvent func_184615_bR() {
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
        }

        @Override
        public boolean func_70097_a(DamageSource source, float amount) {
            // Compares by identity, so this one DamageSource constant is refused before super
            // runs, while every other source goes to the inherited handling.
            if (source == DamageSource.field_76369_e)
                return false;
            return super.func_70097_a(source, amount);
        }

        @Override
        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
            // Makes the child from the static type in the server world and casts it. The partner
            // argument is not used, so every child is this same type.
            BlocklingBlueIceEntity.CustomEntity retval = (BlocklingBlueIceEntity.CustomEntity) entity.func_200721_a(serverWorld);
            // Initialises the child at its own position with that position's difficulty, the
            // BREEDING reason, and null data and NBT.
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
            return retval;
        }

        @Override
        public boolean func_70877_b(ItemStack stack) {
            // A null stack is refused before anything is read from it. Otherwise only
            // Items.field_151034_e matches, the same item that tempts the mob.
            if (stack == null)
                return false;
            if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
                return true;
            return false;
        }
    }
    /**
     * Seven boxes built once per renderer. Render draws them, and the animation method moves four
     * of them.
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
            // Sets two inherited fields to 64 and 32 before any part is made. Each part's two
            // integer arguments are offsets within that 64 by 32 space.
            field_78090_t = 64;
            field_78089_u = 32;

            // Each part receives three floats for its position and nine floats for its box, whose
            // last three are always 0.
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
        public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
            // Draws the parts in this fixed order with identical light, overlay and colour
            // arguments. A part left out of this list is never drawn.
            ImmutableList.of(part4_1, part2_1, part3, part1, part3_1, part2, part4).forEach((modelRenderer) -> {
                modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha);
            });
        }

        /**
         * Writes x, y and z to the three rotation fields of the given part, in that order.
         */
        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }
        @Override
        public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            // Only limbSwing and limbSwingAmount feed these values, and every value is multiplied
            // by limbSwingAmount, so with limbSwingAmount 0 all four become 0. part2 and part2_1
            // share the same input with signs -1 and +1, so they always hold opposite values.
            this.part2.field_78795_f= MathHelper.func_76134_b(limbSwing * 1) * 1 * -1f * limbSwingAmount;
            this.part3.field_78795_f=MathHelper.func_76134_b(limbSwing * 0.6662f) * 1 * 1f * limbSwingAmount;
            // Same 0.6662 scaling as part3 but offset by PI, so the two side parts are driven half
            // a cycle apart.
            this.part3_1.field_78795_f=MathHelper.func_76134_b(limbSwing * 0.6662f + (float) Math.PI) * 1 * 1f * limbSwingAmount;
            this.part2_1.field_78795_f=MathHelper.func_76134_b(limbSwing * 1) * 1 * 1f * limbSwingAmount;

        }
    }

}
