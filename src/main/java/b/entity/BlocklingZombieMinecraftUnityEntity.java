/*
 * Registers a small animal mob for the mod and supplies its client model and renderer, its stats
 * and its behaviour. The element constructor hooks a client-only handler into the mod event bus.
 * initElements builds the EntityType into the static field entity and hands the mod a supplier for
 * it, and init later queues setupAttributes, which reads that same field. The renderer, the packet
 * constructor and child creation also reach the type through entity, so it must be set before any
 * of them run. CustomEntity holds the behaviour, and ModelBlockling_zombie holds the shape and the
 * leg animation.
 */
package b.entity;

import b.BlocklingsCollectionModElements;

import com.google.common.collect.ImmutableList;
import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import java.util.function.Supplier;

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
public class BlocklingZombieMinecraftUnityEntity extends BlocklingsCollectionModElements.ModElement {

    /**
     * Shared by every part of this file and null until initElements runs; it is declared without a
     * type argument, so the builder result is stored as a raw EntityType.
     */
    public static EntityType entity = null;

    public BlocklingZombieMinecraftUnityEntity(BlocklingsCollectionModElements instance) {
        super(instance, 1071);
        // The handler registered here acts only on the client, since its registerModels method is
        // marked client-only.
        FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        // Both CustomEntity constructors serve as factories: the type-and-world one for the
        // builder, and the packet one for spawning from a network message on the client. Numbers
        // such as the tracking range 10000 and update interval 3 go straight to the builder.
        entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE)
                .setShouldReceiveVelocityUpdates(true)
                .setTrackingRange(10000)
                .setUpdateInterval(3)
                .setCustomClientFactory(CustomEntity::new)
                .func_220321_a(0.5f, 0.9f)
                .func_206830_a("blockling_zombie_minecraft_unity")
                .setRegistryName("blockling_zombie_minecraft_unity");
        // The lambda reads the static field each time it is called rather than capturing a value,
        // so it hands back whatever entity holds at that moment.
        elements.entities.add((Supplier<EntityType<?>>) () -> entity);
    }

    @Override
    public void init(FMLCommonSetupEvent event) {
        // Deferred rather than run here, and it relies on initElements having already filled
        // entity, because setupAttributes files its map under that field.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    private static class ModelRegisterHandler {

        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            // Each entity of this type is drawn by a MobRenderer built around a fresh model, with
            // 0.5 passed as the third argument.
            RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
                return new MobRenderer(renderManager, new ModelBlockling_zombie<>(), 0.5f) {
                    // The argument is ignored, so every instance uses the same texture.
                    public ResourceLocation func_110775_a(Entity entity) {
                        return new ResourceLocation("blocklings_collection:textures/329_blockling_zombie_minecraft_unity.png");
                    }
                };
            });
        }
    }

    private void setupAttributes() {
        // Starts from the base map returned by the MobEntity helper and overrides four entries
        // with 0.4, 30, 0 and 0. Each call returns the builder, which is reassigned so the chain
        // can continue.
        AttributeModifierMap.MutableAttribute ace = MobEntity.func_233666_p_();
        ace = ace.func_233815_a_(Attributes.field_233821_d_, 0.4);
        ace = ace.func_233815_a_(Attributes.field_233818_a_, 30);
        ace = ace.func_233815_a_(Attributes.field_233826_i_, 0);
        ace = ace.func_233815_a_(Attributes.field_233823_f_, 0);
        GlobalEntityTypeAttributes.put(entity, ace.func_233813_a_());
    }

    // part1 is the body, part2 and part2_1 the legs swung while walking, part3 and part3_1 the arms
    @OnlyIn(Dist.CLIENT)
    public static class ModelBlockling_zombie<T extends Entity> extends EntityModel<T> {
        public ModelRenderer part1;
        public ModelRenderer part2;
        public ModelRenderer part2_1;
        public ModelRenderer part3;
        public ModelRenderer part3_1;
        public ModelRenderer part4;
        public ModelRenderer part4_1;

        public ModelBlockling_zombie() {
            field_78090_t = 64;
            field_78089_u = 32;

            // Each part follows the same three steps: create it at a texture offset, set its
            // pivot, then add its box. part1's box is 13 units on every side.
            part1 = new ModelRenderer(this, 0, 2);
            part1.func_78793_a(-6.0F, 9.0F, -7.0F);
            part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 13.0F, 0.0F, 0.0F, 0.0F);

            part4 = new ModelRenderer(this, 1, 6);
            part4.func_78793_a(-4.5F, 15.0F, -8.0F);
            part4.func_228302_a_(0.0F, 0.0F, 0.0F, 4.0F, 2.0F, 2.0F, 0.0F, 0.0F, 0.0F);

            part3_1 = new ModelRenderer(this, 53, 14);
            part3_1.func_78793_a(-8.0F, 14.0F, -2.0F);
            part3_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);
            // -1.5707964 is minus a quarter turn in radians; setRotateAngle writes it into the x
            // rotation, so this arm box is tilted a quarter turn from how it was built. part3 gets
            // the same tilt.
            setRotateAngle(part3_1, -1.5707964F, 0.0F, 0.0F);

            part2 = new ModelRenderer(this, 0, 0);
            part2.func_78793_a(2.0F, 22.0F, -2.0F);
            part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

            part2_1 = new ModelRenderer(this, 40, 0);
            part2_1.func_78793_a(-4.0F, 22.0F, -2.0F);
            part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

            part3 = new ModelRenderer(this, 53, 2);
            part3.func_78793_a(7.0F, 14.0F, -2.0F);
            part3.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);
            setRotateAngle(part3, -1.5707964F, 0.0F, 0.0F);

            part4_1 = new ModelRenderer(this, 40, 6);
            part4_1.func_78793_a(1.5F, 15.0F, -8.0F);
            part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 4.0F, 2.0F, 2.0F, 0.0F, 0.0F, 0.0F);
        }

        @Override
        public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn,
                           int packedOverlayIn, float red, float green,
                           float blue, float alpha) {
            // Draws the seven parts in a fixed order with the same light, overlay and colour. A
            // part left out of this list is never drawn, even though the constructor builds it.
            ImmutableList.of(part1, part4, part3_1, part2, part2_1, part3, part4_1).forEach(modelRenderer -> modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha));
        }

        /**
         * Writes the three angles into the part's rotation fields in x, y, z order; only the two
         * arms use it.
         */
        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        @Override
        public void func_225597_a_(Entity e, float f, float f1, float f2, float f3, float f4) {
            // Both legs take the same wave value of f with opposite signs, scaled by f1. For a
            // wave value of 0.5 and f1 of 0.8, part2 turns by -0.4 and part2_1 by 0.4, so the legs
            // swing against each other; with f1 at 0 both stay at 0. Nothing here touches the
            // arms, so they keep their constructor angles.
            this.part2.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * -1.0F * f1;
            this.part2_1.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * 1.0F * f1;
        }
    }

    public static class CustomEntity extends AnimalEntity {

        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            // The packet is ignored, and the instance is built through the shared entity type,
            // which must therefore already be set.
            this(entity, world);
        }

        public CustomEntity(EntityType<CustomEntity> type, World world) {
            super(type, world);
            // These three settings apply to every instance, whichever constructor started it.
            field_70728_aV = 0;
            func_94061_f(false);
            func_110163_bv();
        }

        @Override
        public IPacket<?> func_213297_N() {
            // Uses the Forge spawning packet so the client can build the entity through the custom
            // client factory set on the type.
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        @Override
        protected void func_184651_r() {
            // The inherited goals are added first. The goals below use priorities 1 to 8, and
            // lower numbers take precedence in the goal selector.
            super.func_184651_r();
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            // The tempting item is the same one func_70877_b accepts. Changing one without the
            // other would split what the mob follows from what it breeds with.
            this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1, Ingredient.func_199804_a(new ItemStack(Items.field_151034_e, 1).func_77973_b()), false));
            this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
            this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
            this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, 0.5f));
            this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));
            this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1));
        }

        @Override
        public CreatureAttribute func_70668_bt() {
            return CreatureAttribute.field_223222_a_;
        }

        @Override
        public boolean func_213397_c(double distanceToClosestPlayer) {
            // Returns false for every distance, so the result never depends on how near a player
            // is.
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            super.func_213333_a(source, looting, recentlyHitIn);
            // Runs the inherited drops first, then adds one stack of a single fixed item on every
            // death, whatever the damage source or looting level.
            func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        @Override
        public SoundEvent func_184639_G() {
            // The sound is looked up by name on each call rather than cached; the three sound
            // methods differ only in that name.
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
            // The partner is ignored. The child is always a new instance of the shared type, cast
            // to CustomEntity, then initialised at its block position with the BREEDING reason and
            // with no extra data or NBT.
            CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
            return retval;
        }

        @Override
        public boolean func_70877_b(ItemStack stack) {
            ItemStack itemstack = stack;
            // A null stack returns false here instead of reaching the item lookup below.
            if (itemstack == null)
                return false;
            // Only the item is compared, so any stack of that item returns true whatever its count
            // or other stack data.
            if ((new ItemStack(Items.field_151034_e, 1)).func_77973_b() == itemstack.func_77973_b())
                return true;
            return false;
        }
    }
}
