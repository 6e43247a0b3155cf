/*
 * Defines a gold blockling creature, registering its entity type, attributes, behaviour and client
 * model and renderer as one element of the mod. The static entity field links these parts:
 * initElements builds and stores it, and the attribute setup, the spawn-packet constructor,
 * breeding and renderer registration all read it later. The constructor hooks model registration
 * onto the mod event bus, common setup defers attribute registration, and CustomEntity carries the
 * in-world behaviour that ModelBlockling and the anonymous MobRenderer draw.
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
public class BlocklingGoldFrendensEntity extends BlocklingsCollectionModElements.ModElement {
    /**
     * Stays null until initElements runs, and is shared by every static and instance use below, so
     * none of them may run before it.
     */
    public static EntityType entity = null;

    public BlocklingGoldFrendensEntity(BlocklingsCollectionModElements instance) {
        super(instance, 1123);
        // Registers the handler on the mod event bus here so it is in place before
        // ModelRegistryEvent fires, which registerModels needs in order to find entity.
        FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        // Both factories build CustomEntity, which is why later casts of entity's products to
        // CustomEntity hold. The registry name and the string passed to func_206830_a are the same
        // id.
        entity = EntityType.Builder.<BlocklingGoldFrendensEntity.CustomEntity>func_220322_a(BlocklingGoldFrendensEntity.CustomEntity::new, EntityClassification.CREATURE)
                .setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3)
                .setCustomClientFactory(BlocklingGoldFrendensEntity.CustomEntity::new).func_220320_c().func_220321_a(0.5F, 0.9F)
                .func_206830_a("blockling_gold_frendens").setRegistryName("blockling_gold_frendens");
        // The supplier reads entity when it is called rather than when it is added, so it returns
        // the built type even though the field was null at construction.
        elements.entities.add(() -> entity);
    }

    @Override
    public void init(FMLCommonSetupEvent event) {
        // Deferred so that attribute registration runs on the queue after common setup instead of
        // on the setup thread directly.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    /**
     * Starts from the map returned by MobEntity.func_233666_p_, overrides four attribute base
     * values (0.4, 30, 0 and 0), then builds it and stores it under entity. This requires
     * initElements to have assigned entity first.
     */
    private void setupAttributes() {
        AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
        ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4D);
        ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30.0D);
        ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0.0D);
        ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0.0D);
        GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
    }

    public static class CustomEntity extends AnimalEntity {
        /**
         * The spawn packet is ignored; the client instance is built from the static entity type,
         * exactly as the server one is.
         */
        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            this(entity, world);
        }

        public CustomEntity(EntityType<BlocklingGoldFrendensEntity.CustomEntity> type, World world) {
            super(type, world);
            this.field_70728_aV = 0;
            this.func_94061_f(false);
            func_110163_bv();
        }

        public IPacket<?> func_213297_N() {
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        /**
         * Keeps the parent's goals and adds eight more with priorities 1 to 8. The TemptGoal uses
         * the same single item that func_70877_b accepts.
         */
        @Override
        protected void func_184651_r() {
            super.func_184651_r();
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8D));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8D));
            this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1.0D, Ingredient.func_199804_a(new IItemProvider[] { (new ItemStack(Items.field_151034_e, 1)).func_77973_b() }), false));
            this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
            this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
            this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, 0.5F));
            this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2D));
            this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1.0D));
        }

        public CreatureAttribute func_70668_bt() {
            return CreatureAttribute.field_223222_a_;
        }

        /**
         * Returns false for every distance passed in.
         */
        public boolean func_213397_c(double distanceToClosestPlayer) {
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            super.func_213333_a(source, looting, recentlyHitIn);
            func_199701_a_(new ItemStack((IItemProvider)Items.field_151016_H, 1));
        }

        public SoundEvent func_184639_G() {
            // Each of the three sound methods builds a new ResourceLocation and looks it up in the
            // Forge sound registry on every call, with no caching.
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
        }

        public SoundEvent func_184601_bQ(DamageSource ds) {
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
        }

        public SoundEvent func_184615_bR() {
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
        }

        /**
         * The partner argument is not used: the child is always a fresh instance of entity, set up
         * with SpawnReason.BREEDING and null data and NBT at its own position.
         */
        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
            BlocklingGoldFrendensEntity.CustomEntity retval = (BlocklingGoldFrendensEntity.CustomEntity)entity.func_200721_a(serverWorld);
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData)null, (CompoundNBT)null);
            return retval;
        }

        /**
         * A null stack returns false. Otherwise it builds a throwaway stack only to compare its
         * item with the stack's item, so the count and other stack data are ignored.
         */
        public boolean func_70877_b(ItemStack stack) {
            if (stack == null) {
                return false;
            } else if ((new ItemStack((IItemProvider)Items.field_151034_e, 1)).func_77973_b() == stack.func_77973_b()) {
                return true;
            } else {
                return false;
            }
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

        /**
         * The two integers in each ModelRenderer constructor are its texture offsets, within the
         * 64 by 32 size set just above. Each part gets its own offset and box dimensions, and
         * part1 is the 13 by 13 by 13 body.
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
            // Draws all seven parts with the same matrix stack, light, overlay and colour. The
            // list order only sets the draw order, and each call builds a new list.
            ImmutableList.of(this.part4_1, this.part2_1, this.part3, this.part1, this.part3_1, this.part2, this.part4).forEach(modelRenderer -> modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha));
        }

        /**
         * Copies x, y and z, in that order, into the three angle fields of the given part.
         */
        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        /**
         * Only four parts move; the others keep their set pose. part2 and part2_1 get the same
         * value with opposite signs, and part3_1 uses part3's rate of 0.6662 shifted by pi, so
         * each pair swings in opposition. When limbSwingAmount is 0, all four angles are 0.
         */
        public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) *-1.0F * limbSwingAmount;
            this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * limbSwingAmount;
            this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + 3.1415927F) * limbSwingAmount;
            this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;
        }
    }

    private static class ModelRegisterHandler {
        private ModelRegisterHandler() {
        }

        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            // Every renderer made by this factory pairs a new ModelBlockling with 0.5F and returns
            // one fixed texture, whatever entity is passed to func_110775_a.
            RenderingRegistry.registerEntityRenderingHandler(entity, renderManager ->
                    new MobRenderer(renderManager, new ModelBlockling(), 0.5F) {
                        public ResourceLocation func_110775_a(Entity entity) {
                            return new ResourceLocation("blocklings_collection:textures/346_blockling_gold_frendens.png");
                        }
                    });
        }
    }
}
