/*
 * Defines a passive, breedable creature and registers it with the mod loader, along with its
 * client renderer, a seven-block textured model and its base attributes. The constructor hooks the
 * model handler onto the mod event bus, initElements builds the entity type into the static field,
 * and init queues attribute registration. The renderer, the attribute setup, the packet
 * constructor and child creation all read that static field, which stays null until initElements
 * has run. CustomEntity supplies the goals, sounds, drops, damage filter and breeding rules, while
 * ModelBlockling draws the parts and swings four of them with movement.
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
public class BlocklingBookBoxAEntity extends BlocklingsCollectionModElements.ModElement {
    /**
     * Shared entity type, assigned once in initElements and read by every later registration step
     * and by entity construction.
     */
    public static EntityType entity = null;
    public BlocklingBookBoxAEntity(BlocklingsCollectionModElements instance) {
        super(instance, 1511);
        // Registering here, before any model event fires, is what lets registerModels receive the
        // client model registry event.
        FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        // The custom client factory points at the packet constructor, so client-side spawns pair
        // with the spawning packet sent by CustomEntity; the tracking range is 10000 with updates
        // every 3 ticks.
        entity = (EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new).func_220321_a(0.5f, 0.9f))

                .func_206830_a("blockling_book_box_a").setRegistryName("blockling_book_box_a");
        // A supplier is stored rather than the value, so the collection reads whatever entity
        // holds at the time it is queried.
        elements.entities.add(() -> entity);

    }

    @Override
    public void init(FMLCommonSetupEvent event) {
        // Attribute registration is queued to run later rather than inside the setup event itself.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    private static class ModelRegisterHandler {
        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            // Builds the renderer with a fresh ModelBlockling and 0.5 as the shadow size, and
            // always returns one fixed texture regardless of which entity is drawn.
            RenderingRegistry.registerEntityRenderingHandler(entity,
                    renderManager -> new MobRenderer(renderManager, new ModelBlockling<>(), (float) 0.5) {
                        @Override
                        public ResourceLocation func_110775_a(Entity entity) {
                            return new ResourceLocation(
                                    "blocklings_collection:textures/474_blockling_book_box_a.png");
                        }
                    });
        }

    }

    private void setupAttributes() {
        // Starts from the mob defaults and overrides four base values (0.4, 30, 0 and 0); each
        // call returns the builder, so the reassignment keeps one chain.
        AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
        ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
        ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
        ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
        ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);
        // The built map is stored against the static type, so entity must already be set when this
        // queued task runs.
        GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
    }

    public static class CustomEntity extends AnimalEntity {
        /**
         * The packet contents are not read; the client instance is built from the static type
         * alone.
         */
        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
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
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        @Override
        protected void func_184651_r() {
            super.func_184651_r();
            // Lower numbers take precedence when goals compete for the same controls, so both
            // walking goals outrank panic and breeding here.
            field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            // Tempts with a single item, the same item that func_70877_b accepts for breeding; the
            // false flag is passed through unchanged.
            field_70714_bg.func_75776_a(3, new TemptGoal(this, 1, Ingredient.func_199804_a(
                    new IItemProvider[]{new ItemStack(Items.field_151034_e, 1).func_77973_b()}), false));
            field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
            field_70714_bg.func_75776_a(5, new SwimGoal(this));
            field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, (float) 0.5));
            field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));
            field_70714_bg.func_75776_a(8, new BreedGoal(this, 1));
        }

        @Override
        public CreatureAttribute func_70668_bt() {
            return CreatureAttribute.field_223222_a_;
        }

        @Override
        public boolean func_213397_c(double distanceToClosestPlayer) {
            // Returns false for any distance, whether or not a player is near.
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            super.func_213333_a(source, looting, recentlyHitIn);
            // Runs after the parent drops and adds exactly one extra stack of one item every time,
            // whatever the looting level or whether the entity was recently hit.
            func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        @Override
        public SoundEvent func_184639_G() {
            // Each sound is looked up by id in the Forge registry on every call rather than
            // cached.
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

        @Override
        public boolean func_70097_a(DamageSource source, float amount) {
            // Damage whose direct source entity is a thrown potion is refused outright with false;
            // every other source falls through to the parent handling.
            if (source.func_76364_f() instanceof PotionEntity)
                return false;
            return super.func_70097_a(source, amount);
        }

        @Override
        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
            // The child comes only from the static type; the partner argument plays no part, and
            // the child is initialised with the difficulty at its own position, the breeding spawn
            // reason and no extra data or NBT.
            CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING,
                    (ILivingEntityData) null, (CompoundNBT) null);
            return retval;
        }

        @Override
        public boolean func_70877_b(ItemStack stack) {
            // A null stack is refused before any item is read from it.
            if (stack == null)
                return false;
            // Compares only the item itself, so count and NBT are ignored; a stack of 5 of the
            // tempting item returns true, and any other item returns false.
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
            // These two texture size fields are set before any part is created, so each
            // ModelRenderer built below picks up the 32 and 64 values.
            field_78089_u = 32;
            field_78090_t = 64;

            // Each part gets a texture offset, a pivot position and a box size in model units; the
            // paired parts share sizes, e.g. part3 and part3_1 are both 2×7×3 at x 6.5 and -7.5,
            // and part2 and part2_1 are both 3×2×3 at x 2 and -4.
            part4_1 = new ModelRenderer(this, 40, 6);
            part4_1.func_78793_a(1.5f, 15f, -8f);
            part4_1.func_228302_a_(0, 0, 0, 2.5f, 5, 2, 0, 0, 0);
            part2_1 = new ModelRenderer(this, 40, 0);
            part2_1.func_78793_a(-4, 22f, -2f);
            part2_1.func_228302_a_(0, 0, 0, 3, 2, 3, 0, 0, 0);
            part3 = new ModelRenderer(this, 53, 2);
            part3.func_78793_a(6.5f, 13f, -2f);
            part3.func_228302_a_(0, 0, 0, 2, 7, 3, 0, 0, 0);
            part1 = new ModelRenderer(this, 0, 2);
            part1.func_78793_a(-6f, 9f, -7f);
            part1.func_228302_a_(0, 0, 0, 13, 13, 13, 0, 0, 0);
            part3_1 = new ModelRenderer(this, 53, 14);
            part3_1.func_78793_a(-7.5f, 13f, -2f);
            part3_1.func_228302_a_(0, 0, 0, 2, 7, 3, 0, 0, 0);
            part2 = new ModelRenderer(this, 0, 0);
            part2.func_78793_a(2, 22f, -2f);
            part2.func_228302_a_(0, 0, 0, 3, 2, 3, 0, 0, 0);
            part4 = new ModelRenderer(this, 1, 6);
            part4.func_78793_a(-3f, 15f, -8f);
            part4.func_228302_a_(0, 0, 0, 2.5f, 5, 2, 0, 0, 0);
        }

        @Override
        public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red,
                                   float green, float blue, float alpha) {
            // All seven parts are drawn independently in this list order with the same light,
            // overlay and colour, because none of them is parented to another.
            ImmutableList.of(part4_1, part2_1, part3, part1, part3_1, part2, part4)
                    .forEach(modelRenderer -> modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green,
                            blue, alpha));
        }

        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        @Override
        public void func_225597_a_(Entity entityIn, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
                                   float headPitch) {
            // The two pairs swing in opposite phase: with limbSwing 0 and limbSwingAmount 1, part2
            // gets -1 and part2_1 gets 1 from the sign flip, while part3 gets cos(0) = 1 and
            // part3_1 gets cos(π) = -1. The limbSwing factors of 1.0 and 0.6662 give the pairs
            // different frequencies, and a limbSwingAmount of 0 leaves all four angles at 0.
            part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0f) * -1.0f * limbSwingAmount;
            part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f) * limbSwingAmount;
            part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f + (float) Math.PI) * limbSwingAmount;
            part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0f) * 1.0f * limbSwingAmount;
        }

    }

}
