/*
 * Defines a creature entity type, "blockling_ant_block", along with its base attribute values, its
 * client renderer and a model built from boxes. The constructor hooks ModelRegisterHandler onto
 * the mod event bus. initElements then builds the type into the static field entity and hands a
 * supplier of it to elements.entities, and init defers setupAttributes. CustomEntity is the living
 * creature: its AI goals, its tempt and breeding item, an extra drop, sound keys, a damage filter
 * and offspring creation. The packet constructor, attribute setup, renderer registration and
 * offspring creation all read the static entity, so initElements must assign it before any of them
 * runs.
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
import net.minecraft.entity.projectile.ArrowEntity;
import net.minecraft.entity.projectile.PotionEntity;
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

//                                             ENTITY
@BlocklingsCollectionModElements.ModElement.Tag
public class BlocklingAntBlockEntity extends BlocklingsCollectionModElements.ModElement {
    /**
     * Stays null until initElements assigns it, and every reader of this field depends on that
     * assignment having happened first.
     */
    public static EntityType entity = null;

    public BlocklingAntBlockEntity(BlocklingsCollectionModElements instance) {
        // Passes the element instance and the number 1523 to the parent element; the number is not
        // interpreted here.
        super(instance, 1523);
        // Registering an instance makes its @SubscribeEvent method run when the mod bus posts a
        // ModelRegistryEvent.
        FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        // CustomEntity::new serves as both the server factory and the custom client factory, and
        // overload resolution picks the type constructor for the first and the packet constructor
        // for the second. The registry name and the string passed to func_206830_a are both
        // "blockling_ant_block".
        entity = (EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new,
                EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(10000)
                .setUpdateInterval(3).setCustomClientFactory(CustomEntity::new).func_220320_c()
                .func_220321_a(0.5F, 0.9F).func_206830_a("blockling_ant_block")
                .setRegistryName("blockling_ant_block"));
        // The lambda reads entity when the supplier is called, not when it is added, so it returns
        // whatever value the field holds at that time.
        elements.entities.add(() -> entity);
    }

    @Override
    public void init(FMLCommonSetupEvent event) {
        // Queues setupAttributes on the deferred work queue instead of calling it directly inside
        // the setup event.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    private static class ModelRegisterHandler {
        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            // A renderer is built for each render manager from a fresh ModelBlockling, with 0.5f
            // as the MobRenderer's third argument.
            RenderingRegistry.registerEntityRenderingHandler(entity,
                    renderManager -> new MobRenderer(renderManager, new BlocklingAntBlockEntity.ModelBlockling(), 0.5f) {
                        // Ignores its argument and returns the same texture location for every
                        // entity.
                        public ResourceLocation func_110775_a(Entity entity) {
                            return new ResourceLocation("blocklings_collection:textures/478_blockling_ant_block.png");
                        }
                    });
        }
    }

    private void setupAttributes() {
        // Starts from MobEntity's inherited builder, then sets four attributes to 0.4, 30.0, 0.0
        // and 0.0. Each call's result is reassigned so that the chain continues on the returned
        // builder.
        AttributeModifierMap.MutableAttribute builder = MobEntity.func_233666_p_();
        builder = builder.func_233815_a_(Attributes.field_233821_d_, 0.4);
        builder = builder.func_233815_a_(Attributes.field_233818_a_, 30.0);
        builder = builder.func_233815_a_(Attributes.field_233826_i_, 0.0);
        builder = builder.func_233815_a_(Attributes.field_233823_f_, 0.0);
        // The built map is stored under entity, so this must run after initElements has assigned
        // it.
        GlobalEntityTypeAttributes.put(entity, builder.func_233813_a_());
    }

    public static class CustomEntity extends AnimalEntity {
        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            // The packet contents are not read; the static type is used, and it must already be
            // set.
            this(entity, world);
        }

        public CustomEntity(EntityType<CustomEntity> type, World world) {
            super(type, world);
            // These run after the super constructor, so they override anything the parent set for
            // the same field and flags.
            field_70728_aV = 0;
            func_94061_f(false);
            func_110163_bv();
        }

        public IPacket<?> func_213297_N() {
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        @Override
        protected void func_184651_r() {
            // Calling super first keeps the inherited goals. In a GoalSelector, lower numbers have
            // higher priority, so the random walking goal outranks breeding.
            super.func_184651_r();
            field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            // The tempt ingredient is Items.field_151034_e, the same item that func_70877_b
            // accepts; change both together or the lure and the breeding item will differ.
            field_70714_bg.func_75776_a(3, new TemptGoal(this, 1.0,
                    Ingredient.func_199804_a(new IItemProvider[]{new ItemStack(Items.field_151034_e, 1).func_77973_b()}), false));
            field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
            field_70714_bg.func_75776_a(5, new SwimGoal(this));
            field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, 0.5f));
            field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));
            field_70714_bg.func_75776_a(8, new BreedGoal(this, 1.0));
        }

        @Override
        public CreatureAttribute func_70668_bt() {
            return CreatureAttribute.field_223222_a_;
        }

        @Override
        public boolean func_213397_c(double distanceToClosestPlayer) {
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            super.func_213333_a(source, looting, recentlyHitIn);
            // After the inherited drop logic, one stack of Items.field_151016_H is always added,
            // whatever the looting level or recentlyHitIn value.
            this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        @Override
        public SoundEvent func_184639_G() {
            // The sound is looked up in the registry by key on every call rather than cached.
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

        // Ignores arrows, potions, explosions, tridents, wither skulls and several fixed damage sources
        @Override
        public boolean func_70097_a(DamageSource source, float amount) {
            // Each of the eleven checks returns false before the inherited handler runs, so only a
            // source that passes all of them reaches super. For example, an ArrowEntity source
            // stops here, while a source named "trident" gets past this check and the next few and
            // stops at the case-sensitive name comparison further down.
            if (source.func_76364_f() instanceof ArrowEntity)
                return false;
            if (source.func_76364_f() instanceof PotionEntity)
                return false;
            if (source == DamageSource.field_76367_g)
                return false;
            if (source == DamageSource.field_76369_e)
                return false;
            if (source == DamageSource.field_180137_b)
                return false;
            if (source.func_94541_c())
                return false;
            if (source.func_76355_l().equals("trident"))
                return false;
            if (source == DamageSource.field_82728_o) {
                return false;
            }
            if (source == DamageSource.field_188407_q) {
                return false;
            }
            if (source == DamageSource.field_82727_n) {
                return false;
            }
            if (source.func_76355_l().equals("witherSkull")) {
                return false;
            }
            return super.func_70097_a(source, amount);
        }

        @Override
        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
            // The cast holds only because the type was built with CustomEntity::new; the ageable
            // partner argument is never read.
            CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
            // The offspring is initialised at its own position with SpawnReason.BREEDING, and with
            // null spawn data and null NBT.
            retval.func_213386_a(serverWorld,
                    serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())),
                    SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
            return retval;
        }

        @Override
        public boolean func_70877_b(ItemStack stack) {
            // A null stack is rejected. Otherwise, only the item is compared, so the stack's count
            // and any other stack data do not matter.
            if (stack == null) {
                return false;
            } else if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b()) {
                return true;
            }
            return false;
        }
    }

    // Entity model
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
            // The two size fields are set to 64 and 32 before any part is created, because each
            // ModelRenderer below is constructed against this model.
            field_78090_t = 64;
            field_78089_u = 32;

            // Each part takes a pair of texture offsets, a position triple and a box; part1 gets
            // the largest extents, 13 on each axis, against 2 to 3 on most axes for the other
            // parts.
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
            // Only the parts in this list are drawn, in this order, all with the same light,
            // overlay and colour values; a new part must be added here or it will never render.
            ImmutableList.of(part4_1, part2_1, part3, part1, part3_1, part2, part4).forEach((modelRenderer) -> {
                modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha);
            });
        }

        /**
         * Writes the three values into the renderer's three angle fields in a single call.
         */
        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        @Override
        public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            // Only the field_78795_f angle of the four leg-like parts changes. part2 and part2_1
            // use the same term with opposite signs, and the 3.1415927 offset puts part3_1 half a
            // cycle away from part3, so each pair swings in opposite phase. With limbSwingAmount
            // at 0, all four angles come out as 0 whatever limbSwing is.
            this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F * limbSwingAmount;
            this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * limbSwingAmount;
            this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + 3.1415927F) * limbSwingAmount;
            this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;
        }
    }
}
