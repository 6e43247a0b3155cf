/*
 * Defines a passive creature for the mod, along with its attributes, behaviour and client-side
 * model. The constructor subscribes a handler to the mod event bus so that renderer registration
 * happens on the client. initElements builds the EntityType into the static entity field, and init
 * queues attribute setup for later. That static field is the shared state: the renderer,
 * setupAttributes, the packet constructor and breeding all read it, so it must be built before any
 * of them run.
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
public class BlocklingWooldVoidEntity extends BlocklingsCollectionModElements.ModElement {
    /**
     * Stays null until initElements runs, and every later lookup of the type depends on it being
     * set by then.
     */
    public static EntityType entity = null;

    public BlocklingWooldVoidEntity(BlocklingsCollectionModElements instance) {
        super(instance, 1172);
        FMLJavaModLoadingContext.get().getModEventBus().register(new BlocklingWooldVoidEntity.ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        // The builder takes the same constructor reference twice, once as the normal factory and
        // once as the client factory. The client factory takes the spawn packet that NetworkHooks
        // sends from func_213297_N.
        entity = EntityType.Builder.<BlocklingWooldVoidEntity.CustomEntity>func_220322_a(BlocklingWooldVoidEntity.CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true)
                .setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(BlocklingWooldVoidEntity.CustomEntity::new).func_220321_a(0.5f, 0.9f)
                .func_206830_a("blockling_woold_void").setRegistryName("blockling_woold_void");
        // The supplier reads the static field each time it is called, so it returns the built type
        // rather than the null it held when the lambda was created.
        elements.entities.add(() -> entity);
    }

    @Override
    public void init(FMLCommonSetupEvent event) {
        // Runs on Forge's deferred queue rather than inside the setup event.
        // GlobalEntityTypeAttributes.put keys on entity, so the type built in initElements has to
        // exist by then.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    private static class ModelRegisterHandler {

        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            // Every instance of this type is drawn with the same model and a fixed texture. The
            // third MobRenderer argument, 0.5f, sets the shadow size.
            RenderingRegistry.registerEntityRenderingHandler(BlocklingWooldVoidEntity.entity, renderManager -> new MobRenderer(renderManager, new BlocklingWooldVoidEntity.ModelBlockling(), 0.5f) {
                @Override
                public ResourceLocation func_110775_a(Entity entity) {
                    return new ResourceLocation("blocklings_collection:textures/362_blockling_wool_void.png");
                }
            });
        }
    }

    /**
     * Starts from the base mob attribute set and overrides four values: 0.4, 30, 0 and 0. Each
     * builder call returns the builder, so reassigning it only chains the calls. The finished map
     * is stored globally for this entity type.
     */
    private void setupAttributes() {
        AttributeModifierMap.MutableAttribute builder = MobEntity.func_233666_p_();
        builder = builder.func_233815_a_(Attributes.field_233821_d_, 0.4);
        builder = builder.func_233815_a_(Attributes.field_233818_a_, 30.0F);
        builder = builder.func_233815_a_(Attributes.field_233826_i_, 0);
        builder = builder.func_233815_a_(Attributes.field_233823_f_, 0);
        GlobalEntityTypeAttributes.put(entity, builder.func_233813_a_());
    }

    public static class CustomEntity extends AnimalEntity {

        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            // Ignores the packet contents and builds the entity from the static type, which is why
            // that field must be set before any client spawn.
            this(entity, world);
        }

        public CustomEntity(EntityType<BlocklingWooldVoidEntity.CustomEntity> type, World world) {
            super(type, world);
            // Sets the base state for every new instance, whether it was spawned, bred or built
            // from a packet.
            field_70728_aV = 0;
            func_94061_f(false);
            func_110163_bv();
        }

        public IPacket<?> func_213297_N() {
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        @Override
        protected void func_184651_r() {
            super.func_184651_r();
            // In the goal selector, a lower number means a higher priority. The two random-walking
            // goals sit at 1 and 2, above tempting at 3, panic at 7 and breeding at 8.
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(3,
                    new TemptGoal(this, 1,
                            Ingredient.func_199804_a(new ItemStack(Items.field_151034_e, 1).func_77973_b()), false));
            this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
            this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
            this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, 0.5f));
            this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));
            this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1));
        }

        public CreatureAttribute func_70668_bt() {
            return CreatureAttribute.field_223222_a_;
        }

        /**
         * Always returns false, whatever the distance to the nearest player.
         */
        public boolean func_213397_c(double distanceToClosestPlayer) {
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            // Adds one extra stack on top of whatever the superclass drops. That stack does not
            // depend on looting level or on who dealt the hit.
            super.func_213333_a(source, looting, recentlyHitIn);
            this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        @Override
        public SoundEvent func_184639_G() {
            // Each of the three sound getters looks the sound up in the registry by name on every
            // call, instead of caching it.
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
        public boolean func_70097_a(DamageSource source, float amount) {
            // These checks compare by reference against the shared static DamageSource instances.
            // Damage from either source returns false before the superclass can apply it, and
            // every other source goes through as normal.
            if (source == DamageSource.field_76379_h) {
                return false;
            }
            if (source == DamageSource.field_188407_q) {
                return false;
            }
            return super.func_70097_a(source, amount);
        }

        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
            // The offspring is always a new instance of this type, whatever the partner is. It is
            // initialised with SpawnReason.BREEDING, the local difficulty at its own position, and
            // no extra spawn data or NBT.
            BlocklingWooldVoidEntity.CustomEntity retval = (BlocklingWooldVoidEntity.CustomEntity) entity.func_200721_a(serverWorld);
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null,
                    (CompoundNBT) null);
            return retval;
        }

        public boolean func_70877_b(ItemStack stack) {
            // A null stack counts as not breeding food.
            if (stack == null)
                return false;
            // Only the item is compared, so stack size and NBT make no difference. Any stack of
            // that item matches.
            if ((new ItemStack(Items.field_151034_e, 1)).func_77973_b() == stack.func_77973_b())
                return true;
            return false;
        }
    }

    @OnlyIn(Dist.CLIENT)
    public static class ModelBlockling<T extends Entity> extends EntityModel<T> {
        public ModelRenderer part4_1;
        public ModelRenderer part2_1;
        public ModelRenderer part3;
        public ModelRenderer part1;
        public ModelRenderer part3_1;
        public ModelRenderer part2;
        public ModelRenderer part4;

        public ModelBlockling() {
            // The texture is 64 by 32. Each part's two ints give its offset into that texture.
            field_78090_t = 64;
            field_78089_u = 32;
            // Each part gets a pivot point, then a box drawn from that pivot with the listed
            // width, height and depth. For example, part1 is a 13-unit cube pivoted at (-6, 9,
            // -7).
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
        public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue,
                float alpha) {
            // Draws all seven parts in a fixed order with the same light, overlay and colour. A
            // new part is only drawn if it is added to this list.
            ImmutableList.of(part4_1, part2_1, part3, part1, part3_1, part2, part4).forEach(modelRenderer -> modelRenderer.func_228309_a_(matrixStackIn, bufferIn,
                    packedLightIn, packedOverlayIn, red, green, blue, alpha));
        }

        /**
         * Writes the x, y and z rotation fields of the given part directly.
         */
        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        @Override
        public void func_225597_a_(Entity e, float f, float f1, float f2, float f3, float f4) {
            // f drives the phase and f1 scales the swing. At f = 0 and f1 = 1, part2 gets -1 and
            // part2_1 gets 1. Meanwhile part3 gets cos(0) = 1 and part3_1 gets cos(pi) = -1, so
            // each pair swings in opposite directions. Parts not set here keep their initial zero
            // rotation.
            this.part2.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * -1F * f1;
            this.part3.field_78795_f = MathHelper.func_76134_b(f * 0.6662F) * f1;
            this.part3_1.field_78795_f = MathHelper.func_76134_b(f * 0.6662F + (float) Math.PI) * f1;
            this.part2_1.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * 1F * f1;
        }
    }
}
