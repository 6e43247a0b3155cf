/*
 * Defines and registers an animal entity type for the mod. initElements builds the EntityType and
 * stores it in the static field that the other members read. init queues attribute registration
 * for that type. A client-only handler registers a renderer that draws a hand-built box model with
 * a fixed texture. CustomEntity supplies the goals, sounds, drops, breeding and spawn packet, and
 * ModelBlockling_cow builds eleven boxes and swings four of them. Because the type lives in one
 * static field, initElements must run before the attribute task, the renderer factory, the packet
 * constructor or breeding reads it.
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

@BlocklingsCollectionModElements.ModElement.Tag
public class BlocklingCowEntity extends BlocklingsCollectionModElements.ModElement {
    /**
     * Stays null until initElements runs. Every read in this class assumes it has already been
     * assigned.
     */
    public static EntityType entity = null;

    /**
     * The handler is registered on the mod event bus, not the game bus, because the model registry
     * event is fired there. One handler instance is registered per element instance.
     */
    public BlocklingCowEntity(BlocklingsCollectionModElements instance) {
        super(instance, 515);
        FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        // The builder is set for CREATURE classification, tracking range 10000, update interval 3,
        // velocity updates on, and the name "blockling_cow". The client factory routes spawn
        // packets to the packet constructor of CustomEntity.
        entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3)
                .setCustomClientFactory(CustomEntity::new)
                .func_220321_a(0.5f, 0.9f)
                .func_206830_a("blockling_cow")
                .setRegistryName("blockling_cow");
        // The supplier reads the static field when it is called, not when it is added, so it
        // yields the type built just above.
        elements.entities.add(() -> entity);
    }

    @Override
    public void init(FMLCommonSetupEvent event) {
        // Attribute registration is queued instead of run inline. setupAttributes reads the static
        // type, so initElements must have run by the time the queue executes it.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    /**
     * Holds no state. Its one method only acts on the client side.
     */
    private static class ModelRegisterHandler {

        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            // The factory builds a new renderer, and with it a new model instance, each time the
            // registry calls it.
            RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
                // The float 0.5 is the shadow size taken by the MobRenderer constructor.
                return new MobRenderer(renderManager, new ModelBlockling_cow<>(), (float) 0.5) {
                    @Override
                    public ResourceLocation func_110775_a(Entity entity) {
                        // Returns the same texture path whatever entity is passed, so every
                        // instance shares one texture.
                        return new ResourceLocation("blocklings_collection:textures/255_blockling_cow.png");
                    }
                };
            });
        }
    }

    /**
     * Starts from the MobEntity attribute builder and sets four attributes to 0.4, 30, 0 and 0.
     * Each call returns the builder, which is reassigned before the next one.
     */
    private void setupAttributes() {
        AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
        ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
        ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
        ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
        ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);
        // The built map is stored under the static type, so it must not be null at this point.
        GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
    }

    public static class CustomEntity extends AnimalEntity {

        /**
         * Ignores the packet contents and delegates with the static type. Client-side spawning
         * therefore depends on initElements having run.
         */
        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            this(entity, world);
        }

        /**
         * Both constructors end here, so the three setup calls after super apply to
         * server-created, client-spawned and bred instances alike.
         */
        public CustomEntity(EntityType<CustomEntity> type, World world) {
            super(type, world);
            field_70728_aV = 0;
            func_94061_f(false);
            func_110163_bv();
        }

        @Override
        public IPacket<?> func_213297_N() {
            // Uses the Forge spawning packet, which is what lets the custom client factory receive
            // FMLPlayMessages.SpawnEntity on the client.
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        @Override
        protected void func_184651_r() {
            // Calls super first so that any goals the parent adds are kept. The eight goals below
            // are then added with priorities 1 through 8 in listed order.
            super.func_184651_r();
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            // The tempting item is the same Items constant that func_70877_b accepts, so changing
            // one without the other would make the entity follow an item it cannot breed with.
            this.field_70714_bg.func_75776_a(3,
                    new TemptGoal(this, 1.0,
                            Ingredient.func_199804_a(new IItemProvider[]{new ItemStack(Items.field_151034_e, 1).func_77973_b()}), false));
            this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
            this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
            this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, 0.5f));
            this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));
            // Breeding requires two instances that both accept the item checked in func_70877_b.
            this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1));
        }

        @Override
        public CreatureAttribute func_70668_bt() {
            return CreatureAttribute.field_223222_a_;
        }

        @Override
        public boolean func_213397_c(double distanceToClosestPlayer) {
            // Returns false for every distance, whatever the nearest player's distance is.
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            // Super's drops come first, then exactly one extra stack of a single item is added on
            // every call, regardless of looting or whether the entity was recently hit.
            super.func_213333_a(source, looting, recentlyHitIn);
            this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        @Override
        public SoundEvent func_184639_G() {
            // The sound is looked up by registry name each call. The other two sound methods
            // follow the same pattern with their own names.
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
            // The offspring is created from the static type and cast to CustomEntity. The cast
            // holds because the type's factory is CustomEntity::new. The ageable partner argument
            // is not used.
            CustomEntity retval = (CustomEntity) entity.func_200721_a((World) serverWorld);
            // Initializes the new instance with SpawnReason.BREEDING, null spawn data and null
            // NBT, reading difficulty at the child's own position.
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
            return retval;
        }

        @Override
        public boolean func_70877_b(ItemStack stack) {
            // Rejects null before any item comparison, so a null stack returns false instead of
            // throwing.
            if (stack == null)
                return false;
            // Builds a one-count stack only to obtain its item, then compares items by reference.
            // Stack size and NBT of the argument are ignored, so a stack of 64 matches just as one
            // of 1 does.
            if ((new ItemStack(Items.field_151034_e, 1)).func_77973_b() == stack.func_77973_b())
                return true;
            return false;
        }
    }

    /**
     * Client-only box model. The constructor fixes the texture size at 64 by 40 and places all
     * eleven boxes, using the offsets and sizes as given. func_225598_a_ draws them and
     * func_225597_a_ animates four of them.
     */
    @OnlyIn(Dist.CLIENT)
    public static class ModelBlockling_cow<T extends Entity> extends EntityModel<T> {
        public ModelRenderer part1;
        public ModelRenderer part2;
        public ModelRenderer part2_1;
        public ModelRenderer part4;
        public ModelRenderer part4_1;
        public ModelRenderer part2_2;
        public ModelRenderer part2_3;
        public ModelRenderer part5;
        public ModelRenderer part8;
        public ModelRenderer part9;
        public ModelRenderer part9_1;

        public ModelBlockling_cow() {
            field_78090_t = 64;
            field_78089_u = 40;

            // Each part follows the same pattern of texture offset, then pivot position, then box
            // size. part2, part2_1, part2_2 and part2_3 are the four 3 by 2 by 3 boxes that the
            // animation rotates.
            part2_1 = new ModelRenderer(this, 39, 0);
            part2_1.func_78793_a(-4.0F, 22.0F, -5.0F);
            part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

            part2 = new ModelRenderer(this, 0, 0);
            part2.func_78793_a(2.0F, 22.0F, -5.0F);
            part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

            part8 = new ModelRenderer(this, 0, 36);
            part8.func_78793_a(-2.5F, 16.9F, -8.0F);
            part8.func_228302_a_(0.0F, 0.0F, 0.0F, 6.0F, 1.0F, 2.0F, 0.0F, 0.0F, 0.0F);

            part2_2 = new ModelRenderer(this, 39, 6);
            part2_2.func_78793_a(2.0F, 22.0F, 1.0F);
            part2_2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

            part2_3 = new ModelRenderer(this, 52, 6);
            part2_3.func_78793_a(-4.0F, 22.0F, 1.0F);
            part2_3.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

            part4_1 = new ModelRenderer(this, 0, 7);
            part4_1.func_78793_a(2.9F, 13.0F, -8.0F);
            part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 4.0F, 3.0F, 2.0F, 0.0F, 0.0F, 0.0F);

            part4 = new ModelRenderer(this, 52, 0);
            part4.func_78793_a(-5.9F, 13.0F, -8.0F);
            part4.func_228302_a_(0.0F, 0.0F, 0.0F, 4.0F, 3.0F, 2.0F, 0.0F, 0.0F, 0.0F);

            part9 = new ModelRenderer(this, 23, 28);
            part9.func_78793_a(-7.0F, 7.0F, -2.5F);
            part9.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 3.0F, 1.0F, 0.0F, 0.0F, 0.0F);

            part1 = new ModelRenderer(this, 0, 0);
            part1.func_78793_a(-6.0F, 9.0F, -7.0F);
            // part1 is the largest box, at 13 on each side. The other parts sit around it.
            part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 13.0F, 0.0F, 0.0F, 0.0F);

            part5 = new ModelRenderer(this, 1, 28);
            part5.func_78793_a(-3.5F, 17.9F, -8.0F);
            part5.func_228302_a_(0.0F, 0.0F, 0.0F, 8.0F, 4.0F, 2.0F, 0.0F, 0.0F, 0.0F);

            part9_1 = new ModelRenderer(this, 29, 28);
            part9_1.func_78793_a(7.0F, 7.0F, -2.5F);
            part9_1.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 3.0F, 1.0F, 0.0F, 0.0F, 0.0F);
        }

        @Override
        public void func_225598_a_(MatrixStack matrixStack, IVertexBuilder buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
            // The list is rebuilt on every render call. Each of the eleven parts is drawn with the
            // same matrix stack, light, overlay and color arguments.
            ImmutableList.of(
                    part2_1,
                    part2,
                    part8,
                    part2_2,
                    part2_3,
                    part4_1,
                    part4,
                    part9,
                    part1,
                    part5,
                    part9_1
            ).forEach(modelRenderer -> modelRenderer.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha));
        }

        /**
         * Writes all three angle fields of the given renderer at once, overwriting any earlier
         * values.
         */
        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        /**
         * Only the X angle of the four feet is written, and the other parts keep their constructor
         * pose. When limbSwingAmount is 0, all four angles are 0.
         */
        @Override
        public void func_225597_a_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            // Swing the four feet in alternating pairs while walking
            this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F * limbSwingAmount;
            // part2 and part2_2 get the negated value, while part2_1 and part2_3 get the positive
            // one, so the two pairs rotate in opposite directions. For example, if the function
            // yields 0.5 and limbSwingAmount is 0.6, part2 gets -0.3 and part2_3 gets 0.3.
            this.part2_3.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;
            this.part2_2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F * limbSwingAmount;
            this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;
        }
    }
}
