/*
 * Registers and drives a breedable passive mob, with its renderer, its attribute values and its
 * block-shaped model. The constructor hooks model registration onto the mod event bus, then
 * initElements builds the shared static entity type. Init later queues the attribute setup, and
 * the client renderer, attribute map, spawn packet constructor and breeding all read that one
 * static type. For this reason initElements must run before any of them. CustomEntity holds the
 * behaviour, and ModelBlockling draws seven boxes and swings four of them while walking.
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
public class BlocklingBlockSilkyJewelEntity extends BlocklingsCollectionModElements.ModElement {

    /**
     * Null until initElements runs. Every other member here reads this field at the moment it is
     * used.
     */
    public static EntityType entity = null;

    public BlocklingBlockSilkyJewelEntity(BlocklingsCollectionModElements instance) {
        // Besides passing the element id up, registers the client renderer hook on the mod event
        // bus as soon as the element is constructed.
        super(instance, 598);
        FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
    }

    public void initElements() {
        // The custom client factory makes the client build entities through the packet
        // constructor. The registry name is the same string given to the builder's final call.
        entity = EntityType.Builder
                .<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true)
                .setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new)
                .func_220321_a(0.5f, 0.9f).func_206830_a("blockling_block_silky_jewel")
                .setRegistryName("blockling_block_silky_jewel");
        // The supplier reads the static field when it is called, so whoever consumes the list gets
        // the type built just above.
        elements.entities.add(() -> entity);
    }

    public void init(FMLCommonSetupEvent event) {
        // The attribute map needs the built entity type, so setupAttributes is queued to run later
        // rather than being called during the setup event.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    private static class ModelRegisterHandler {

        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            // Every instance shares one texture path, whatever its state. The 0.5f passed with the
            // model is the renderer's shadow size.
            RenderingRegistry.registerEntityRenderingHandler(entity,
                    renderManager -> new MobRenderer(renderManager, new ModelBlockling<>(), 0.5f) {
                        @Override
                        public ResourceLocation func_110775_a(Entity entity) {
                            return new ResourceLocation(
                                    "blocklings_collection:textures/176_blockling_block_silky_jewel.png");
                        }
                    });
        }
    }

    private void setupAttributes() {
        // Starts from the mob defaults. Each call returns the builder, which is reassigned, and
        // then sets four base values: 0.4, 30, 0 and 0.
        AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
        ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
        ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
        ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
        ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);
        AttributeModifierMap map = ammma.func_233813_a_();
        // Keys the finished map by the static type. If initElements has not yet run, the key would
        // be null.
        GlobalEntityTypeAttributes.put(entity, map);
    }

    public static class CustomEntity extends AnimalEntity {

        /**
         * The packet's contents are not used. The client builds the entity from the static type
         * alone.
         */
        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            this(entity, world);
        }

        public CustomEntity(EntityType<CustomEntity> type, World world) {
            super(type, world);
            this.field_70728_aV = 0;
            this.func_94061_f(false);
            this.func_110163_bv();
        }

        @Override
        public IPacket<?> func_213297_N() {
            // Pairs with the custom client factory. The Forge spawn packet is what makes the
            // client call the packet constructor.
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        @Override
        protected void func_184651_r() {
            super.func_184651_r();
            // In the goal selector, lower numbers win when goals compete for the same controls.
            // Random walking therefore outranks tempting, panicking and breeding.
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            // Tempts with a single-item ingredient. That item is the same one func_70877_b accepts
            // for breeding, so following and feeding match.
            this.field_70714_bg.func_75776_a(3,
                    new TemptGoal(this, 1.0,
                            Ingredient.func_199804_a(new IItemProvider[] {
                                    new ItemStack(Items.field_151034_e, 1).func_77973_b() }),
                            false));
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
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            super.func_213333_a(source, looting, recentlyHitIn);
            // Runs the inherited drops first, then always adds one fixed stack, whatever the
            // damage source or looting level.
            this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        @Override
        public SoundEvent func_184639_G() {
            // Each call looks the sound up in the Forge registry by id. The step, damage and death
            // sounds share this pattern.
            return ForgeRegistries.SOUND_EVENTS
                    .getValue(new ResourceLocation("blocklings_collection:blockling_step"));
        }

        @Override
        public SoundEvent func_184601_bQ(DamageSource ds) {
            return ForgeRegistries.SOUND_EVENTS
                    .getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
        }

        @Override
        public SoundEvent func_184615_bR() {
            return ForgeRegistries.SOUND_EVENTS
                    .getValue(new ResourceLocation("blocklings_collection:blockling_death"));
        }

        @Override
        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
            // Always creates a child of this static type, whatever the partner is. The cast holds
            // because the type's factory builds CustomEntity.
            CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
            // Initialises the child at its own current position, with the BREEDING reason and no
            // extra spawn data.
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())),
                    SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
            return retval;
        }

        @Override
        public boolean func_70877_b(ItemStack stack) {
            // Null stacks are rejected before any item comparison.
            if (stack == null)
                return false;
            // Compares items only, so a stack of any size of that item counts.
            if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
                return true;
            return false;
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
            field_78090_t = 64;
            field_78089_u = 32;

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
            // part1 is the 13-unit cube body. The other six are the smaller feet, side pieces and
            // front pieces placed around it.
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
        public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn,
                int packedOverlayIn, float red, float green, float blue, float alpha) {
            // Draws all seven parts in this fixed order, each with the same light, overlay and
            // colour values.
            ImmutableList.of(part4_1, part2_1, part3, part1, part3_1, part2, part4)
                    .forEach((modelRenderer) -> modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn,
                            packedOverlayIn, red, green, blue, alpha));
        }

        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            // Writes the three rotation angles directly, in x, y, z order.
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        // Swing feet and side parts with the walk cycle
        @Override
        public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                float netHeadYaw, float headPitch) {
            // Cosine swings over the walk cycle, scaled by swing amount, so a mob standing still
            // with amount 0 keeps every part level. With limbSwing 0 and amount 1, part2 gets -1
            // and part2_1 gets 1, so the feet move opposite each other.
            this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1f) * -1f * limbSwingAmount;
            // part3 and part3_1 use a slower 0.6662 rate. With limbSwing 0 and amount 1, part3
            // gets cos 0 = 1.
            this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f) * 1f * limbSwingAmount;
            // The added pi puts part3_1 half a cycle behind part3. At limbSwing 0 it gets cos pi =
            // -1, so the side parts alternate. part1, part4 and part4_1 are never rotated here.
            this.part3_1.field_78795_f = MathHelper.func_76134_b((limbSwing * 0.6662f) + 3.1415927f) * 1f
                    * limbSwingAmount;
            this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1f) * 1f * limbSwingAmount;
        }
    }
}
