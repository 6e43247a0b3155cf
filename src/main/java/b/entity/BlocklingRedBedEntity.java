/*
 * Defines a mod element for one passive creature: it builds and registers the entity type, queues
 * the type's attribute values until after common setup, and on the client binds a renderer that
 * uses a nine-part box model and a fixed texture. initElements must run first, because the static
 * entity field it fills is read by the entity constructors, the renderer registration, the
 * attribute setup and the breeding child factory. CustomEntity supplies the AI goals, sounds,
 * drops and breeding rules. ModelBlockling_bed builds its parts once and swings four of them every
 * frame from the limb-swing values.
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
public class BlocklingRedBedEntity extends BlocklingsCollectionModElements.ModElement {

    /**
     * Stays null until initElements assigns it, so every reader depends on that call having
     * happened earlier.
     */
    public static EntityType entity = null;

    public BlocklingRedBedEntity(BlocklingsCollectionModElements instance) {
        super(instance, 917);

        // An instance is registered rather than the class, because the event bus only subscribes
        // the non-static handler method when it is given an instance.
        FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        // CustomEntity::new is given both as the normal factory and as the custom client factory,
        // so server-side creation and client-side spawn packets both end in a CustomEntity.
        entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new)
                .func_220321_a(0.5f, 0.9f).func_206830_a("blockling_red_bed")
                .setRegistryName("blockling_red_bed");
        // A supplier is stored rather than the value, so whoever collects the entities reads the
        // field at the time of the call.
        this.elements.entities.add(() -> entity);
    }

    @Override
    public void init(FMLCommonSetupEvent event) {
        // Forge's DeferredWorkQueue runs the attribute setup later on the main thread, not inside
        // the setup event, so the put into the global attribute map happens there.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    // nested handler registered on the mod event bus to set up the entity renderer on the client
    private static class ModelRegisterHandler {
        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            // The factory builds a new MobRenderer with a fresh model for each render manager, and
            // passes 0.5 as the shadow size.
            RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
                return new MobRenderer(renderManager, new ModelBlockling_bed(), 0.5f) {
                    @Override
                    public ResourceLocation func_110775_a(Entity entity) {
                        // The same texture location is returned whatever entity is passed in, so
                        // every instance looks the same.
                        return new ResourceLocation("blocklings_collection:textures/278_blockling_red_bed.png");
                    }
                };
            });
        }
    }

    // sets up the attribute values for this entity type
    private void setupAttributes() {
        // Each call returns the builder, and the result is reassigned, so the four values pile up
        // on the base mob attributes before the map is built and stored for this type.
        AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
        ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);          // MOVEMENT_SPEED
        ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30.0);         // MAX_HEALTH
        ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0.0);          // ARMOR
        ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0.0);
        GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
    }

    public static class CustomEntity extends AnimalEntity {

        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            // Client spawns arrive here through the custom client factory and reuse the static
            // type, so this constructor fails if initElements has not run.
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
            // Forge's spawning packet is used instead of the vanilla one, and that is what routes
            // client creation through the custom client factory.
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        @Override
        protected void func_184651_r() {
            super.func_184651_r();
            // Priorities run from 1 to 8 in the order the goals are added. Because the goal
            // selector prefers lower numbers, the two wandering goals outrank panic and breeding.
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8D));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8D));
            // The temptation item is the same one that func_70877_b accepts for breeding, so the
            // item that lures the creature is also the one that breeds it.
            this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1.0, Ingredient.func_199804_a(new ItemStack(Items.field_151034_e, 1).func_77973_b()), false));
            this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
            this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
            this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, 0.5f));
            this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2D));
            this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1.0D));
        }

        @Override
        public CreatureAttribute func_70668_bt() {
            return CreatureAttribute.field_223222_a_;
        }

        @Override
        public boolean func_213397_c(double distanceToClosestPlayer) {
            // Returns false for every distance; the argument is ignored.
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            super.func_213333_a(source, looting, recentlyHitIn);
            // The superclass drops come first, and then exactly one extra one-item stack is added
            // on every call.
            this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        @Override
        public SoundEvent func_184639_G() {
            // The sound is looked up by registry name on each call rather than being cached.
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
            // The cast holds because the type is built with CustomEntity::new. The partner passed
            // in as ageable is not used.
            CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
            // The child is set up with BREEDING as the reason and no extra data or NBT, using the
            // difficulty at its own current position.
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
            return retval;
        }

        @Override
        public boolean func_70877_b(ItemStack stack) {
            // A null stack is rejected before any item comparison.
            if (stack == null)
                return false;
            // Only the item type is compared, so a stack of any size or with any damage matches.
            if ((new ItemStack(Items.field_151034_e, 1)).func_77973_b() == stack.func_77973_b())
                return true;
            return false;
        }
    }

    @OnlyIn(Dist.CLIENT)
    public static class ModelBlockling_bed<T extends Entity> extends EntityModel<T> {
        public ModelRenderer part1;
        public ModelRenderer part2;
        public ModelRenderer part2_1;
        public ModelRenderer part3;
        public ModelRenderer part3_1;
        public ModelRenderer part4;
        public ModelRenderer part4_1;
        public ModelRenderer part2_2;
        public ModelRenderer part2_3;

        public ModelBlockling_bed() {
            // Both sizes are set before any part is created, since each ModelRenderer below is
            // built against this model.
            field_78090_t = 64;
            field_78089_u = 42;

            // The two integers are texture offsets. The parts are laid out in pairs: part2/part2_1
            // sit at z -7 and part2_2/part2_3 at z 4, with x positions 3 and -5 in both pairs.
            part2_3 = new ModelRenderer(this, 28, 4);
            part2_3.func_78793_a(-5.0F, 22.0F, 4.0F);
            part2_3.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

            part3_1 = new ModelRenderer(this, 53, 14);
            part3_1.func_78793_a(-7.5F, 14.5F, -2.0F);
            part3_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);

            part1 = new ModelRenderer(this, 0, 10);
            part1.func_78793_a(-6.0F, 14.0F, -8.0F);
            // part1 has by far the largest box, 13 by 8 by 16, and the smaller parts are placed
            // around it.
            part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 8.0F, 16.0F, 0.0F, 0.0F, 0.0F);

            part2_2 = new ModelRenderer(this, 15, 0);
            part2_2.func_78793_a(3.0F, 22.0F, 4.0F);
            part2_2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

            part4_1 = new ModelRenderer(this, 43, 6);
            part4_1.func_78793_a(1.5F, 15.0F, -9.0F);
            part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);

            part2_1 = new ModelRenderer(this, 40, 0);
            part2_1.func_78793_a(-5.0F, 22.0F, -7.0F);
            part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

            part3 = new ModelRenderer(this, 53, 2);
            part3.func_78793_a(6.5F, 14.5F, -2.0F);
            part3.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);

            part4 = new ModelRenderer(this, 1, 6);
            part4.func_78793_a(-3.0F, 15.0F, -9.0F);
            part4.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);

            part2 = new ModelRenderer(this, 0, 0);
            part2.func_78793_a(3.0F, 22.0F, -7.0F);
            part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
        }

        @Override
        public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
            // The list is rebuilt on every render call and holds all nine parts, so a new part
            // stays invisible unless it is added here.
            ImmutableList<ModelRenderer> parts = ImmutableList.of(part2_3, part3_1, part1, part2_2, part4_1, part2_1, part3, part4, part2);
            parts.forEach(part -> part.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha));
        }

        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        @Override
        public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            // part2 and part2_1 use the same function of limbSwing with opposite signs. For
            // example, with limbSwingAmount 0.5 and a function value of 1, part2 gets -0.5 and
            // part2_1 gets 0.5, so they swing against each other.
            this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * (1.0F)) * (-1.0F) * limbSwingAmount;
            // part3 and part3_1 use a slower factor of 0.6662, and part3_1 adds pi to the phase,
            // which puts it half a period behind part3.
            this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * (0.6662F)) * (limbSwingAmount);
            this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * (0.6662F) + (float) Math.PI) * (limbSwingAmount);
            this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * (1.0F)) * (1.0F) * limbSwingAmount;
        }
    }
}
