/*
 * Defines and registers a passive creature with the registry name "blockling_dirt_old".
 * initElements builds its EntityType and stores it in the static field entity, and every other
 * step depends on that field. Common setup defers the attribute map registration, and on the
 * client the nested handler binds the type to a MobRenderer that draws ModelBlockling with one
 * texture. CustomEntity holds the behaviour: AI goals, named sounds, drops, the item it accepts
 * and the creation of offspring from the same static type. So initElements has to run before
 * attribute setup, renderer registration, packet spawning or breeding.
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
public class BlocklingDirtOldEntity extends BlocklingsCollectionModElements.ModElement {
    /**
     * Stays null until initElements runs; attribute setup, renderer registration, the packet
     * constructor and breeding all read it and need it set.
     */
    public static EntityType entity = null;

    public BlocklingDirtOldEntity(BlocklingsCollectionModElements instance) {
        // Hands the instance and the number 1355 to the parent ModElement, whose code gives the
        // number its meaning.
        super(instance, 1355);

        // Puts the handler on the mod event bus so that registerModels gets ModelRegistryEvent
        // from there.
        FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        // The two CustomEntity::new references resolve to different constructors: the first to
        // (EntityType, World), the one given to setCustomClientFactory to
        // (FMLPlayMessages.SpawnEntity, World). Java chooses each by the functional type that
        // builder method takes.
        EntityType.Builder<CustomEntity> entityTypeBuilder = EntityType.Builder
                .<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE)
                .setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3)
                .setCustomClientFactory(CustomEntity::new)
                .func_220321_a(0.5F, 0.9F);

        // func_206830_a and setRegistryName get the same string; renaming means changing both.
        entity = entityTypeBuilder.func_206830_a("blockling_dirt_old").setRegistryName("blockling_dirt_old");
        // The lambda reads the static field on each call instead of copying it now, so it always
        // returns the current value of entity.
        elements.entities.add(() -> entity);
    }

    /**
     * The queued setupAttributes runs after this method returns; entity must be assigned by then,
     * because it is the key for the stored map.
     */
    @Override
    public void init(FMLCommonSetupEvent event) {
        // Schedule setupAttributes for deferred execution
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    /**
     * Has no fields of its own; it reads the outer static entity when the event arrives.
     */
    private static class ModelRegisterHandler {
        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            // func_110775_a returns the same texture path for every instance because it ignores
            // its argument; each renderer the factory builds gets a new ModelBlockling, with 0.5f
            // passed as the third argument.
            RenderingRegistry.registerEntityRenderingHandler(entity,
                    renderManager -> new MobRenderer(renderManager, new ModelBlockling<>(), 0.5f) {
                        @Override
                        public ResourceLocation func_110775_a(Entity entity) {
                        return new ResourceLocation("blocklings_collection:textures/422_blockling_dirt_old.png");
                        }
                    }
            );
        }
    }

    /**
     * Takes the map from MobEntity.func_233666_p_() and sets four attributes on it to 0.4, 30, 0
     * and 0, in that order.
     */
    private void setupAttributes() {
        // Create the attribute map and register it
        AttributeModifierMap.MutableAttribute attributeBuilder = MobEntity.func_233666_p_();
        attributeBuilder = attributeBuilder.func_233815_a_(Attributes.field_233821_d_, 0.4);
        attributeBuilder = attributeBuilder.func_233815_a_(Attributes.field_233818_a_, 30);
        attributeBuilder = attributeBuilder.func_233815_a_(Attributes.field_233826_i_, 0);
        attributeBuilder = attributeBuilder.func_233815_a_(Attributes.field_233823_f_, 0);

        // func_233813_a_ freezes the builder into the stored map, keyed by entity, which must not
        // be null here.
        GlobalEntityTypeAttributes.put(entity, attributeBuilder.func_233813_a_());
    }

    public static class CustomEntity extends AnimalEntity {
        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            // Ignores the packet and uses the static type, so entity must already be assigned on
            // the side that receives the packet.
            this(entity, world);
        }

        public CustomEntity(EntityType<CustomEntity> type, World world) {
            super(type, world);
            // Every instance gets these three calls, since the packet constructor also ends up
            // here.
            field_70728_aV = 0;
            func_94061_f(false);
            func_110163_bv();
        }

        public IPacket<?> func_213297_N() {
            // Forge creates the spawn packet, and the client rebuilds the entity from it through
            // the factory given to setCustomClientFactory.
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        @Override
        protected void func_184651_r() {
            // The parent's goals are kept by calling super first; the eight added below take the
            // numbers 1 to 8, none repeated.
            super.func_184651_r();
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            // The lure item here is the same one func_70877_b tests for, so whatever tempts the
            // creature is also the item that method returns true for.
            this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1, Ingredient.func_199804_a(new ItemStack(Items.field_151034_e, 1).func_77973_b()), false));
            this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
            this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
            this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, 0.5f));
            this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));
            this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1));
        }

        public CreatureAttribute func_70668_bt() {
            return CreatureAttribute.field_223222_a_;
        }

        @Override
        public boolean func_213397_c(double distanceToClosestPlayer) {
            // The distance is not consulted; the result is false in every case.
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            // Drops from the parent are made first, and then one stack of Items.field_151016_H is
            // added on every call, regardless of source, looting or recentlyHitIn.
            super.func_213333_a(source, looting, recentlyHitIn);
            func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        public SoundEvent func_184639_G() {
            // Each call does a registry lookup by this fixed name, so the sound exists only if
            // that name has been registered.
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
        }

        public SoundEvent func_184601_bQ(DamageSource damageSource) {
            // The damageSource argument is not read, so all damage plays the same sound.
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
        }

        public SoundEvent func_184615_bR() {
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
        }

        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
            // Creates the child from the static type, not from this instance's type, and sets it
            // up with SpawnReason.BREEDING and null data and NBT. Difficulty comes from
            // serverWorld at a BlockPos built from the child's func_233580_cy_(). The cast is
            // valid because initElements builds entity from the CustomEntity factory.
            CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
            retval.func_213386_a(serverWorld,
                    serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null,
                    (CompoundNBT) null);
            return retval;
        }

        @Override
        public boolean func_70877_b(ItemStack stack) {
            // A null stack returns false before anything is read from it.
            if (stack == null) {
                return false;
            }
            // A one-item stack exists only so its func_77973_b() result can be compared by
            // reference with the given stack's. Count is not part of the test, so 16 of that item
            // also match.
            if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
                return true;
            return false;
        }
    }

    /**
     * Client-only model made of seven boxes; func_225597_a_ moves only part2, part2_1, part3 and
     * part3_1, and the other three keep their initial angles.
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

        /**
         * The two texture-size fields, 64 and 32, are set before any part is created, because each
         * ModelRenderer(this, ...) receives this model at construction. Each part then gets three
         * position floats and a nine-float func_228302_a_ call whose first three and last three
         * values are zero.
         */
        public ModelBlockling() {
            this.field_78090_t = 64;
            this.field_78089_u = 32;

            this.part4_1 = new ModelRenderer(this, 40, 6);
            this.part4_1.func_78793_a(1.5F, 15.0F, -8.0F);
            this.part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);

            this.part2_1 = new ModelRenderer(this, 40, 0);
            this.part2_1.func_78793_a(-4.0F, 22.0F, -2.0F);
            this.part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

            this.part3 = new ModelRenderer(this, 53, 2);
            this.part3.func_78793_a(6.5F, 13.0F, -2.0F);
            this.part3.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);

            this.part1 = new ModelRenderer(this, 0, 2);
            this.part1.func_78793_a(-6.0F, 9.0F, -7.0F);
            // Its middle triple, 13 in every slot, is the largest of the seven parts; the others
            // range from 2 to 5.
            this.part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 13.0F, 0.0F, 0.0F, 0.0F);

            this.part3_1 = new ModelRenderer(this, 53, 14);
            this.part3_1.func_78793_a(-7.5F, 13.0F, -2.0F);
            this.part3_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);

            this.part2 = new ModelRenderer(this, 0, 0);
            this.part2.func_78793_a(2.0F, 22.0F, -2.0F);
            this.part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

            this.part4 = new ModelRenderer(this, 1, 6);
            this.part4.func_78793_a(-3.0F, 15.0F, -8.0F);
            this.part4.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);
        }

        @Override
        public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
            // Renders the seven parts in this order with identical matrix stack, buffer, light,
            // overlay and colour arguments; any part missing from this list is never drawn.
            ImmutableList.of(
                    part4_1,
                    part2_1,
                    part3,
                    part1,
                    part3_1,
                    part2,
                    part4
            ).forEach((modelRenderer) -> {
                modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha);
            });
        }

        /**
         * Assigns all three angle fields of a part together; func_225597_a_ changes only
         * field_78795_f, which this method takes as x.
         */
        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }
        /**
         * Uses only limbSwing and limbSwingAmount. part2 and part2_1 share one expression with
         * signs -1 and +1, so they always hold opposite angles, and part3 and part3_1 use rate
         * 0.6662 with a π phase offset between them. All four results are multiplied by
         * limbSwingAmount, so limbSwingAmount 0 gives angles of 0 for any limbSwing.
         */
        @Override
        public void func_225597_a_(Entity entityIn, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F * limbSwingAmount;
            this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * limbSwingAmount;
            this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + (float)Math.PI) * limbSwingAmount;
            this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;
        }
    }
}
