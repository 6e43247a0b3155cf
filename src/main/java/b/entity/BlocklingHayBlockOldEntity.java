/*
 * Defines a passive, breedable mob and everything needed to register, spawn and draw it. The outer
 * element builds the EntityType in initElements and stores it in the static entity field. Every
 * later step reads that field: the attribute setup queued from init, the renderer registered when
 * ModelRegistryEvent fires, the client spawn constructor and the breeding method. So initElements
 * must run before any of them. CustomEntity supplies the goals, sounds, drops and breeding rules,
 * while the client-only ModelBlockling builds seven boxes and swings four of them as the mob
 * walks.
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
public class BlocklingHayBlockOldEntity extends BlocklingsCollectionModElements.ModElement {

    /**
     * Stays null until initElements runs; every other step in this file dereferences it, so none
     * of them works before that.
     */
    public static EntityType entity = null;

    /**
     * Passes 1508 to the parent element, then registers the model handler on the mod event bus so
     * its subscribed method receives ModelRegistryEvent.
     */
    public BlocklingHayBlockOldEntity(BlocklingsCollectionModElements instance) {
        super(instance, 1508);
        FMLJavaModLoadingContext.get().getModEventBus().register(new BlocklingHayBlockOldEntity.ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        // Chains the builder: both the normal factory and the client factory lead to CustomEntity,
        // sync is set by tracking range 10000 and update interval 3, 0.5f and 0.9f go to
        // func_220321_a, and the same name is given to func_206830_a and to the registry.
        entity = EntityType.Builder.<BlocklingHayBlockOldEntity.CustomEntity>func_220322_a(BlocklingHayBlockOldEntity.CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(BlocklingHayBlockOldEntity.CustomEntity::new).func_220321_a(0.5f, 0.9f).func_206830_a("blockling_hay_block_old").setRegistryName("blockling_hay_block_old");
        // Adds a supplier rather than the value, so the field is read whenever the list is
        // consumed, not now.
        elements.entities.add(() -> entity);
    }

    @Override
    public void init(FMLCommonSetupEvent event) {
        // Defers attribute registration through DeferredWorkQueue instead of running it inside the
        // setup event; it relies on entity already being built.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    private static class ModelRegisterHandler {

        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            // Maps the entity type to a renderer factory; each factory call makes a MobRenderer
            // with a fresh ModelBlockling and 0.5f, whose texture lookup returns the same path for
            // every entity.
            RenderingRegistry.registerEntityRenderingHandler(BlocklingHayBlockOldEntity.entity,
                    renderManager -> {
                        return new MobRenderer(renderManager, new BlocklingHayBlockOldEntity.ModelBlockling(), 0.5f) {
                            @Override
                            public ResourceLocation func_110775_a(Entity entity) {
                                return new ResourceLocation("blocklings_collection:textures/473_blockling_hay_block_old.png");
                            }
                        };
                    });
        }
    }

    private void setupAttributes() {
        // Starts from the base mob attribute builder and sets four values, 0.4, 30, 0 and 0; each
        // call returns the builder, so it is reassigned every time before being built and stored
        // against entity.
        AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
        ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
        ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
        ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
        ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);
        GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
    }

    /**
     * Mob behaviour; both constructors end up using the shared entity type.
     */
    public static class CustomEntity extends AnimalEntity {

        /**
         * Client-side factory: the packet contents are not read, and the instance is built from
         * the static entity type, matching the Forge spawn packet sent by func_213297_N.
         */
        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            this(entity, world);
        }

        public CustomEntity(EntityType<CustomEntity> type, World world) {
            super(type, world);
            this.field_70728_aV = 0;
            this.func_94061_f(false);
            func_110163_bv();
        }

        @Override
        public IPacket<?> func_213297_N() {
            // Sends the Forge spawning packet so the client builds the entity through the custom
            // client factory set in initElements.
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        @Override
        protected void func_184651_r() {
            // Keeps the inherited goals, then adds eight goals at priorities 1 to 8; the tempt
            // goal uses the same item that func_70877_b accepts, so the item that lures the mob is
            // also the one it breeds with.
            super.func_184651_r();
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1, Ingredient.func_199804_a(new ItemStack(Items.field_151034_e, 1).func_77973_b()), false));
            this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
            this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
            this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, 0.5f));
            this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));
            this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1));
        }

        @Override
        public CreatureAttribute func_70668_bt() {
            return CreatureAttribute.field_223222_a_;
        }

        @Override
        public boolean func_213397_c(double distanceToClosestPlayer) {
            // Returns false for every distance passed in.
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            // Runs the inherited drop handling first, then passes a stack of one
            // Items.field_151016_H to func_199701_a_ on every call, whatever the source, looting
            // level or hit flag.
            super.func_213333_a(source, looting, recentlyHitIn);
            this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        @Override
        public SoundEvent func_184639_G() {
            // Each sound is looked up by name in the Forge sound registry on every call rather
            // than being cached.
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
            // Builds the offspring from the shared entity type, then initialises it with
            // SpawnReason.BREEDING, the difficulty at its own position, and null extra data and
            // NBT.
            BlocklingHayBlockOldEntity.CustomEntity retval = (BlocklingHayBlockOldEntity.CustomEntity) entity.func_200721_a(serverWorld);
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
            return retval;
        }

        @Override
        public boolean func_70877_b(ItemStack stack) {
            // A null stack is rejected before any access; otherwise only an item matching
            // Items.field_151034_e counts, and the stack size is not checked.
            if (stack == null)
                return false;
            if ((new ItemStack(Items.field_151034_e, 1)).func_77973_b() == stack.func_77973_b())
                return true;
            return false;
        }
    }

    @OnlyIn(Dist.CLIENT)
    public static class ModelBlockling<T extends Entity> extends EntityModel<T> {

        /**
         * Seven parts, in three pairs plus part1; each pair (part2 and part2_1, part3 and part3_1,
         * part4 and part4_1) gets identical func_228302_a_ arguments and differs only in the first
         * func_78793_a value.
         */
        public ModelRenderer part1;
        public ModelRenderer part2;
        public ModelRenderer part2_1;
        public ModelRenderer part3;
        public ModelRenderer part3_1;
        public ModelRenderer part4;
        public ModelRenderer part4_1;

        public ModelBlockling() {
            // Sets the two inherited fields to 64 and 32 before any part is built from this model.
            field_78090_t = 64;
            field_78089_u = 32;

            // Each ModelRenderer takes its texture offset from the two ints passed to its
            // constructor, so pairs read different regions of the sheet, for example 40,6 here
            // against 1,6 for part4.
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
        public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
            // Draws all seven parts in a fixed order with the same light, overlay and colour; a
            // new list is built on every call.
            ImmutableList.of(part4_1, part2_1, part3, part1, part3_1, part2, part4).forEach(modelRenderer -> modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha));
        }

        /**
         * Writes the three angle fields directly, with no conversion or clamping.
         */
        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        @Override
        public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            // Only four parts move; part1, part4 and part4_1 keep whatever angles they already
            // have. Each angle is scaled by limbSwingAmount, so at 0 all four are 0. part2 and
            // part2_1 take the same function value with factors -1 and 1, so if it is 0.5 at
            // amount 1 they get -0.5 and 0.5; part3 and part3_1 instead use frequency 0.6662 with
            // a π offset between them.
            this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0f) * -1.0f * limbSwingAmount;
            this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f) * 1.0f * limbSwingAmount;
            this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f + (float) Math.PI) * 1.0f * limbSwingAmount;
            this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0f) * 1.0f * limbSwingAmount;
        }
    }
}
