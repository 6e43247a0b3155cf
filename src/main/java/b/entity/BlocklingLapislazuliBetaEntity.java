/*
 * Defines one breedable creature: initElements builds its EntityType and adds it to the shared
 * element list, init queues attribute setup, CustomEntity supplies behaviour, and ModelBlockling
 * with a MobRenderer draws it on the client. The static entity field links these parts.
 * initElements must assign it before setupAttributes, renderer registration, the spawn-packet
 * constructor or breeding read it, because each of them dereferences it. The renderer handler is
 * put on the mod event bus when the element is constructed.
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

@BlocklingsCollectionModElements.ModElement.Tag
public class BlocklingLapislazuliBetaEntity extends BlocklingsCollectionModElements.ModElement {
    /**
     * Raw EntityType that stays null until initElements runs; anything that reads it before then
     * gets null.
     */
    public static EntityType entity = null;

    public BlocklingLapislazuliBetaEntity(BlocklingsCollectionModElements instance) {
        super(instance, 1409);
        // An instance is registered, not the class, so the non-static registerModels method is the
        // listener that receives ModelRegistryEvent.
        FMLJavaModLoadingContext.get().getModEventBus().register(new BlocklingLapislazuliBetaEntity.ModelRegisterHandler());
    }

    public void initElements() {
        // CustomEntity::new is both the normal factory and the client factory used for spawn
        // packets. Tracking range 10000 and update interval 3 control how far away and how often
        // the entity is synced. The string passed to func_206830_a matches the registry name.
        entity = (EntityType) ((EntityType.Builder) EntityType.Builder.<BlocklingLapislazuliBetaEntity.CustomEntity>func_220322_a(BlocklingLapislazuliBetaEntity.CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(BlocklingLapislazuliBetaEntity.CustomEntity::new).func_220321_a(0.5F, 0.9F)).func_206830_a("blockling_lapislazuli_beta").setRegistryName("blockling_lapislazuli_beta");
        // A supplier is stored rather than the value, so whoever reads the list later gets the
        // field as it is at that moment.
        this.elements.entities.add(() -> {
            return entity;
        });
    }

    public void init(FMLCommonSetupEvent event) {
        // runLater defers setupAttributes until after the parallel setup phase, so
        // GlobalEntityTypeAttributes.put is not called from a worker thread.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    private void setupAttributes() {
        // Starts from the MobEntity base attribute builder and overrides four attributes. Each
        // func_233815_a_ call returns the builder, so reassigning it only continues the chain.
        AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
        ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
        ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30.0D);
        ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0.0D);
        ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0.0D);
        // The built map is keyed by the static entity type, so this must run after initElements
        // has assigned it.
        GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
    }

    /**
     * Server and client instance of the creature. AnimalEntity supplies ageing and breeding, and
     * the overrides below feed it a child factory and an item test.
     */
    public static class CustomEntity extends AnimalEntity {
        /**
         * Client-side path: the packet is not read and the type comes from the static field, so
         * this needs initElements to have run.
         */
        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            this(BlocklingLapislazuliBetaEntity.entity, world);
        }

        public CustomEntity(EntityType<BlocklingLapislazuliBetaEntity.CustomEntity> type, World world) {
            // Every construction path, including the packet constructor and offspring creation,
            // ends here, so these three settings apply to each instance.
            super(type, world);
            this.field_70728_aV = 0;
            this.func_94061_f(false);
            this.func_110163_bv();
        }

        public IPacket<?> func_213297_N() {
            // The Forge spawn packet is what lets the client build the entity with the custom
            // client factory set in initElements.
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        protected void func_184651_r() {
            // super runs first so the base-class goals stay registered. Lower priority numbers are
            // checked first and win when goals compete for the same controls, so random walking
            // (1) outranks panic (7) and breeding (8).
            super.func_184651_r();
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8D));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8D));
            // The lure is the single item Items.field_151034_e, the same item func_70877_b
            // accepts, so the tempting item and the breeding item always match.
            this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1.0D, Ingredient.func_199804_a(new IItemProvider[]{(new ItemStack(Items.field_151034_e, 1)).func_77973_b()}), false));
            this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
            this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
            this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, 0.5F));
            this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2D));
            this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1.0D));
        }

        public CreatureAttribute func_70668_bt() {
            return CreatureAttribute.field_223222_a_;
        }

        public boolean func_213397_c(double distanceToClosestPlayer) {
            return false;
        }

        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            // Base drops happen first. Then one stack of Items.field_151016_H is always added,
            // whatever the source, looting level or recent-hit flag.
            super.func_213333_a(source, looting, recentlyHitIn);
            this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        public SoundEvent func_184639_G() {
            // Each sound is looked up in the Forge registry by id on every call rather than
            // cached.
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
        }

        public SoundEvent func_184601_bQ(DamageSource ds) {
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
        }

        public SoundEvent func_184615_bR() {
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
        }

        public boolean func_70097_a(DamageSource source, float amount) {
            // Immune to damage from thrown potions
            if (source.func_76364_f() instanceof PotionEntity) {
                // Returning false reports the hit as not taken, and super is skipped, so none of
                // the base damage handling runs for potion hits.
                return false;
            } else {
                return super.func_70097_a(source, amount);
            }
        }

        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
            // The child is a fresh instance built only from the static type. Nothing is copied
            // from this entity or from ageable.
            BlocklingLapislazuliBetaEntity.CustomEntity retval = (BlocklingLapislazuliBetaEntity.CustomEntity) BlocklingLapislazuliBetaEntity.entity.func_200721_a(serverWorld);
            // The child is initialised as a BREEDING spawn, with the local difficulty at its own
            // block position and null spawn data and NBT.
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
            return retval;
        }

        public boolean func_70877_b(ItemStack stack) {
            // A null stack is rejected. Otherwise only the item kind is compared, so count and NBT
            // don't matter; for example, a stack of 16 of that item still returns true.
            if (stack == null) {
                return false;
            } else if ((new ItemStack(Items.field_151034_e, 1)).func_77973_b() == stack.func_77973_b()) {
                return true;
            } else {
                return false;
            }
        }
    }

    private static class ModelRegisterHandler {
        private ModelRegisterHandler() {
        }

        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            RenderingRegistry.registerEntityRenderingHandler(BlocklingLapislazuliBetaEntity.entity, (renderManager) -> {
                // 0.5F is the shadow size. Every instance uses the same texture, whichever entity
                // is passed in.
                return new MobRenderer(renderManager, new BlocklingLapislazuliBetaEntity.ModelBlockling(), 0.5F) {
                    public ResourceLocation func_110775_a(Entity entity) {
                        return new ResourceLocation("blocklings_collection:textures/440_blockling_lapislazuli_beta.png");
                    }
                };
            });
        }
    }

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
            // The texture sheet is 64 by 32. The two ints given to each ModelRenderer are that
            // part's offset in it; for example, part3 sits at (53, 2) and part3_1 directly below
            // at (53, 14).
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

        public void func_225598_a_(MatrixStack matrixstack, IVertexBuilder buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
            // All seven parts are drawn with the same light, overlay and colour. None is attached
            // to another, so each is placed on its own.
            ImmutableList.of(this.part4_1, this.part2_1, this.part3, this.part1, this.part3_1, this.part2, this.part4).forEach((modelRenderer) -> {
                modelRenderer.func_228309_a_(matrixstack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
            });
        }

        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            // Writes the three angle fields of the given part in one call, overwriting any values
            // the animation set.
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        public void func_225597_a_(Entity e, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            // Only part2, part2_1, part3 and part3_1 move; the other parts keep their constructor
            // pose. part2 and part2_1 share an argument with opposite multipliers (-1 and 1), so
            // their angles are always exact negatives. part3 and part3_1 differ only by 3.1415927
            // added to the argument. With limbSwingAmount 0, all four angles are 0, so a still
            // entity rests in its constructor pose.
            this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F * limbSwingAmount;
            this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * limbSwingAmount;
            this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + 3.1415927F) * limbSwingAmount;
            this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;
        }
    }
}
