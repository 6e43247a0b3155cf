/*
 * Defines and registers a passive creature with the registry name "blockling_dirt". initElements
 * builds its EntityType and stores it in the static field entity, and every later step reads that
 * field. During common setup an attribute map keyed by that type is queued through
 * DeferredWorkQueue. On the client, the nested handler binds the type to a MobRenderer that draws
 * ModelBlockling with a fixed texture. CustomEntity supplies the goals, sounds, drops, accepted
 * item and offspring creation, so initElements must run before attribute setup, renderer
 * registration, packet spawning or breeding.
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
public class BlocklingDirtEntity extends BlocklingsCollectionModElements.ModElement {
    /**
     * Null until initElements assigns it; the packet constructor, breeding, attribute setup and
     * renderer registration all read it, so none of them may run earlier.
     */
    public static EntityType entity = null;

    public BlocklingDirtEntity(BlocklingsCollectionModElements instance) {
        // Passes the instance and the number 6 to the parent ModElement, which defines what the
        // number means.
        super(instance, 6);

        // Registers the handler on the mod event bus so that registerModels receives
        // ModelRegistryEvent from that bus.
        FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        // The first CustomEntity::new matches the (EntityType, World) constructor, and the one
        // given to setCustomClientFactory matches the (FMLPlayMessages.SpawnEntity, World)
        // constructor; Java picks each from the functional type that builder method expects.
        EntityType.Builder<CustomEntity> entityTypeBuilder = EntityType.Builder
                .<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE)
                .setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3)
                .setCustomClientFactory(CustomEntity::new)
                .func_220321_a(0.5F, 0.9F);

        // The same string goes to func_206830_a and to setRegistryName, so a rename has to change
        // both.
        entity = entityTypeBuilder.func_206830_a("blockling_dirt").setRegistryName("blockling_dirt");
        // The lambda reads the static field each time it is called rather than capturing it now,
        // so it returns whatever entity holds at that moment.
        elements.entities.add(() -> entity);
    }

    /**
     * setupAttributes runs later from Forge's deferred queue, not inside this call; by then
     * initElements must have set entity, because the attribute map is stored under it.
     */
    @Override
    public void init(FMLCommonSetupEvent event) {
        // Schedule setupAttributes for deferred execution
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    /**
     * Stateless listener holder; it reads the outer static entity only when the event arrives.
     */
    private static class ModelRegisterHandler {
        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            // func_110775_a ignores its argument, so every instance gets the same texture path;
            // each renderer built by this factory gets its own new ModelBlockling, with 0.5f as
            // the third constructor argument.
            RenderingRegistry.registerEntityRenderingHandler(entity,
                    renderManager -> new MobRenderer(renderManager, new ModelBlockling<>(), 0.5f) {
                        @Override
                        public ResourceLocation func_110775_a(Entity entity) {
                        return new ResourceLocation("blocklings_collection:textures/2_blockling_dirt.png");
                        }
                    }
            );
        }
    }

    /**
     * Starts from the map returned by MobEntity.func_233666_p_() and sets four attributes on top
     * of it to 0.4, 30, 0 and 0, in that order.
     */
    private void setupAttributes() {
        // Create the attribute map and register it
        AttributeModifierMap.MutableAttribute attributeBuilder = MobEntity.func_233666_p_();
        attributeBuilder = attributeBuilder.func_233815_a_(Attributes.field_233821_d_, 0.4);
        attributeBuilder = attributeBuilder.func_233815_a_(Attributes.field_233818_a_, 30);
        attributeBuilder = attributeBuilder.func_233815_a_(Attributes.field_233826_i_, 0);
        attributeBuilder = attributeBuilder.func_233815_a_(Attributes.field_233823_f_, 0);

        // func_233813_a_ turns the mutable builder into the stored map; entity must be non-null
        // here because it is the key.
        GlobalEntityTypeAttributes.put(entity, attributeBuilder.func_233813_a_());
    }

    public static class CustomEntity extends AnimalEntity {
        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            // The packet contents are not read; the instance always takes the static type, so
            // entity must already be set on the receiving side.
            this(entity, world);
        }

        public CustomEntity(EntityType<CustomEntity> type, World world) {
            super(type, world);
            // These three calls run for every instance whichever constructor was used, because the
            // packet constructor delegates here.
            field_70728_aV = 0;
            func_94061_f(false);
            func_110163_bv();
        }

        public IPacket<?> func_213297_N() {
            // Forge builds the spawn packet, and the client turns it into an entity through the
            // factory given to setCustomClientFactory.
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        @Override
        protected void func_184651_r() {
            // super is called first so that any goals the parent adds are kept; the eight below
            // then use the numbers 1 to 8, each once.
            super.func_184651_r();
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            // The tempting ingredient is the same item that func_70877_b accepts, so the item that
            // lures the creature is also the one that method answers true for.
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
            // Returns false for every distance, so the argument has no effect.
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            // The parent's drops come first; one stack of Items.field_151016_H is then added on
            // every call, whatever the source, looting level or recentlyHitIn.
            super.func_213333_a(source, looting, recentlyHitIn);
            func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        public SoundEvent func_184639_G() {
            // Each call looks up the sound by a fixed name in the Forge registry, so the result
            // depends on that name being registered.
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
        }

        /**
         * The damage source is not consulted, so every kind of damage gets the same sound.
         */
        public SoundEvent func_184601_bQ(DamageSource damageSource) {
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
        }

        public SoundEvent func_184615_bR() {
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
        }

        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
            // The child is built from the static type rather than from this instance, then set up
            // with SpawnReason.BREEDING, null data and null NBT. The difficulty passed in is read
            // at a BlockPos made from the child's func_233580_cy_(). The cast holds because
            // initElements builds entity with the CustomEntity factory.
            CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
            retval.func_213386_a(serverWorld,
                    serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null,
                    (CompoundNBT) null);
            return retval;
        }

        @Override
        public boolean func_70877_b(ItemStack stack) {
            // A null stack is rejected before any item is read from it.
            if (stack == null) {
                return false;
            }
            // A one-item stack is built only to compare its func_77973_b() result by reference
            // with the given stack's. The count is not compared, so a stack of 16 of that item
            // also returns true.
            if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
                return true;
            return false;
        }
    }

    /**
     * Client-only model of seven box parts; func_225597_a_ moves only part2, part2_1, part3 and
     * part3_1, and the rest keep their built-in angles.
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
         * The two texture-size fields are set to 64 and 32 before any part is built, because each
         * ModelRenderer(this, ...) is given this model when created. Each part then gets a
         * three-float position and a nine-float call to func_228302_a_ whose first three and last
         * three values are zero.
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
            // part1 has the largest middle triple, 13 in all three slots, against 2 to 5 for the
            // other parts.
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
            // Draws the seven parts in this fixed order, each with the same matrix stack, buffer,
            // light, overlay and colour; a part field not listed here is never drawn.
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
         * Sets all three angle fields of one part in one call; func_225597_a_ writes only
         * field_78795_f, the field this method receives as x.
         */
        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }
        /**
         * Only limbSwing and limbSwingAmount are used. part2 and part2_1 take the same expression
         * with signs -1 and +1, so their angles are always opposite, while part3 and part3_1 use
         * the rate 0.6662 with a π offset between them. Every result is scaled by limbSwingAmount,
         * so with limbSwingAmount 0 all four angles become 0 whatever limbSwing is.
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
