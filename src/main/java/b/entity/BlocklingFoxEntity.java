/*
 * Defines a creature entity type named blockling_fox and registers it with the mod's element list.
 * It attaches attribute values during common setup and, on the client, binds a mob renderer that
 * draws a box model with a fixed texture. The constructor hooks the model handler onto the mod
 * event bus. initElements fills the static entity field, which attribute setup, the renderer, the
 * packet constructor and offspring creation all read, so it must run before any of them.
 * CustomEntity supplies the goals, sounds, drops and breeding rules, and ModelBlockling_fox builds
 * eleven boxes and swings four of them with limb motion.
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
public class BlocklingFoxEntity extends BlocklingsCollectionModElements.ModElement {

    /**
     * Shared by every member below and null until initElements runs, so any read before that sees
     * null.
     */
    public static EntityType entity = null;

    public BlocklingFoxEntity(BlocklingsCollectionModElements instance) {
        super(instance, 518);
        // An instance is registered rather than the class, so the non-static @SubscribeEvent
        // method of ModelRegisterHandler is the one found on the mod bus.
        FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        // CustomEntity::new serves twice: as the type/world factory here, and in
        // setCustomClientFactory below, where it resolves to the packet constructor.
        entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE)
        .setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3)
        .setCustomClientFactory(CustomEntity::new).func_220321_a(0.5f, 0.9f).func_206830_a("blockling_fox")
        .setRegistryName("blockling_fox");
        // A supplier is stored rather than the value, so the list reads the static field when it
        // is asked, after the assignment above.
        elements.entities.add(() -> entity);
    }

    @Override
    public void init(FMLCommonSetupEvent event) {
        // DeferredWorkQueue.runLater queues setupAttributes to run after the parallel setup stage
        // instead of calling it inside the event.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    private static class ModelRegisterHandler {

        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            // The third MobRenderer argument, 0.5f, is the shadow size, and a fresh
            // ModelBlockling_fox is built for each renderer instance.
            RenderingRegistry.registerEntityRenderingHandler(BlocklingFoxEntity.entity,
                    renderManager -> new MobRenderer(renderManager, new ModelBlockling_fox<>(), 0.5f) {

                        @Override
                        public ResourceLocation func_110775_a(Entity entity) {
                            // The same texture path is returned whatever entity is passed in.
                            return new ResourceLocation("blocklings_collection:textures/256_blockling_fox.png");
                        }
                    });
        }
    }

    /**
     * Depends on entity being set already, which initElements guarantees because init runs later
     * in setup.
     */
    private void setupAttributes() {
        // Each call below returns the builder, and the result is reassigned so the chain is kept;
        // four attributes get the values 0.5, 30, 0 and 0 before the map is built and stored
        // against entity.
        AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
        ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.5);
        ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
        ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
        ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);
        GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
    }
    public static class CustomEntity extends AnimalEntity {

        /**
         * The packet's contents are ignored; this only delegates with the static entity type, so
         * the client factory works only after initElements has set it.
         */
        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            this(entity, world);
        }

        public CustomEntity(EntityType<CustomEntity> type, World world) {
            super(type, world);
            // Because the packet constructor delegates here, both construction paths apply these
            // three settings.
            this.field_70728_aV = 0;
            func_94061_f(false);
            this.func_110163_bv();
        }

        @Override
        public IPacket<?> func_213297_N() {
            // Sends Forge's spawning packet, which is what makes the client build the entity
            // through the custom client factory.
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        @Override
        protected void func_184651_r() {
            // Goals are added after the parent's, and in a goal selector a lower number takes
            // precedence, so RandomWalkingGoal at 1 outranks PanicGoal at 7 and BreedGoal at 8.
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

        /**
         * Returns false for any distance, including zero or negative values.
         */
        public boolean func_213397_c(double distanceToClosestPlayer) {
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            // The parent's drops come first, then one extra stack of field_151016_H is added on
            // every call.
            super.func_213333_a(source, looting, recentlyHitIn);
            this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        @Override
        public SoundEvent func_184639_G() {
            // The sound is looked up by registry name on each call, so the result depends on what
            // is registered under that name at that moment.
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
        }

        @Override
        public SoundEvent func_184601_bQ(DamageSource damageSource) {
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
        }

        @Override
        public SoundEvent func_184615_bR() {
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
        }

        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
            // The partner passed in is ignored, and the child is always a new instance of the
            // static entity type.
            CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
            // The child is initialised with the BREEDING reason and null data and NBT, using the
            // difficulty looked up at the child's own position.
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null,
                    (CompoundNBT) null);
            return retval;
        }

        /**
         * A null stack returns false; otherwise the result is true only when the stack holds the
         * same item as field_151034_e, so the count plays no part.
         */
        public boolean func_70877_b(ItemStack stack) {
            if (stack == null) {
                return false;
            }
            if ((new ItemStack(Items.field_151034_e, 1)).func_77973_b() == stack.func_77973_b())
                return true;
            return false;
        }
    }

    // Entity's Model
    @OnlyIn(Dist.CLIENT)
    public static class ModelBlockling_fox<T extends Entity> extends EntityModel<T> {

        /**
         * All eleven boxes are created in the constructor and drawn by func_225598_a_; only the
         * four part2 variants change per frame.
         */
        public ModelRenderer part1;
        public ModelRenderer part2;
        public ModelRenderer part2_1;
        public ModelRenderer part4;
        public ModelRenderer part4_1;
        public ModelRenderer part2_2;
        public ModelRenderer part2_3;
        public ModelRenderer part5;
        public ModelRenderer part9;
        public ModelRenderer part9_1;
        public ModelRenderer part10;

        public ModelBlockling_fox() {
            // The offset pairs passed to each ModelRenderer below, such as 52, 6, are read against
            // these two values.
            field_78090_t = 64;
            field_78089_u = 50;
            // Each part follows the same three steps: a ModelRenderer with two offsets,
            // func_78793_a with a position, then func_228302_a_ with a zero origin, three sizes
            // and three zeros.
            part2_1 = new ModelRenderer(this, 39, 0);
            part2_1.func_78793_a(-4.0F, 22.0F, -5.0F);
            part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, (float) 3.0, (float) 2.0, (float) 3.0, (float) 0.0, (float) 0.0, (float) 0.0);
            part2 = new ModelRenderer(this, 0, 0);
            part2.func_78793_a(2.0F, 22.0F, -5.0F);
            part2.func_228302_a_(0.0F, 0.0F, 0.0F, (float) 3.0, (float) 2.0, (float) 3.0, (float) 0.0, (float) 0.0, (float) 0.0);
            part2_2 = new ModelRenderer(this, 39, 6);
            part2_2.func_78793_a(2.0F, 22.0F, 1.0F);
            part2_2.func_228302_a_(0.0F, 0.0F, 0.0F, (float) 3.0, (float) 2.0, (float) 3.0, (float) 0.0, (float) 0.0, (float) 0.0);
            part2_3 = new ModelRenderer(this, 52, 6);
            part2_3.func_78793_a(-4.0F, 22.0F, 1.0F);
            part2_3.func_228302_a_(0.0F, 0.0F, 0.0F, (float) 3.0, (float) 2.0, (float) 3.0, (float) 0.0, (float) 0.0, (float) 0.0);
            part4_1 = new ModelRenderer(this, 36, 35);
            part4_1.func_78793_a(3.0F, 15.0F, -8.0F);
            part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, (float) 5.0, (float) 2.0, (float) 2.0, (float) 0.0, (float) 0.0, (float) 0.0);
            part4 = new ModelRenderer(this, 48, 28);
            part4.func_78793_a(-7.0F, 15.0F, -8.0F);
            part4.func_228302_a_(0.0F, 0.0F, 0.0F, (float) 5.0, (float) 2.0, (float) 2.0, (float) 0.0, (float) 0.0, (float) 0.0);
            part9 = new ModelRenderer(this, 23, 28);
            part9.func_78793_a(-6.0F, 7.0F, -6.0F);
            part9.func_228302_a_(0.0F, 0.0F, 0.0F, (float) 2.0, (float) 2.0, (float) 1.0, (float) 0.0, (float) 0.0, (float) 0.0);
            part10 = new ModelRenderer(this, 9, 32);
            part10.func_78793_a(-1.7F, 13.0F, 5.0F);
            part10.func_228302_a_(0.0F, 0.0F, 0.0F, (float) 5.0, (float) 5.0, (float) 13.0, (float) 0.0, (float) 0.0, (float) 0.0);
            // This is the only fixed rotation, about -0.352 on field_78795_f, and
            // setRotationAngles never touches part10, so it keeps this value.
            setRotateAngle(part10, -0.35185838F, 0.0F, 0.0F);
            part1 = new ModelRenderer(this, 0, 0);
            part1.func_78793_a(-6.0F, 9.0F, -7.0F);
            part1.func_228302_a_(0.0F, 0.0F, 0.0F, (float) 13.0, (float) 13.0, (float) 13.0, (float) 0.0, (float) 0.0, (float) 0.0);
            part5 = new ModelRenderer(this, 1, 28);
            part5.func_78793_a(-1.5F, 18.0F, -11.0F);
            part5.func_228302_a_(0.0F, 0.0F, 0.0F, (float) 4.0, (float) 2.0, (float) 5.0, (float) 0.0, (float) 0.0, (float) 0.0);
            part9_1 = new ModelRenderer(this, 31, 28);
            part9_1.func_78793_a(5.0F, 7.0F, -6.0F);
            part9_1.func_228302_a_(0.0F, 0.0F, 0.0F, (float) 2.0, (float) 2.0, (float) 1.0, (float) 0.0, (float) 0.0, (float) 0.0);
        }

        @Override
        public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green,
                float blue, float alpha) {
            // No part is attached to another, so each one is rendered on its own, in this order,
            // with the same light, overlay and colour values.
            ImmutableList.of(part2_1, part2, part2_2, part2_3, part4_1, part4, part9, part10, part1, part5, part9_1).forEach(modelRenderer -> modelRenderer
                    .func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha));
        }

        /**
         * Writes the three fields directly, with no conversion of the values passed in.
         */
        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        /**
         * Let v = func_76134_b(limbSwing) * limbSwingAmount. The two boxes at x = 2 (part2 and
         * part2_2) get -v, and the two at x = -4 (part2_3 and part2_1) get +v, so the sides swing
         * in opposite directions. For example, v = 0.4 gives -0.4 and +0.4, and a limbSwingAmount
         * of 0 sets all four to 0.
         */
        public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F * limbSwingAmount;
            this.part2_3.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;
            this.part2_2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F * limbSwingAmount;
            this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;
        }
    }
}
