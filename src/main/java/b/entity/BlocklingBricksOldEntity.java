/*
 * Defines a mod element that registers a small animal-like creature type named
 * "blockling_bricks_old", together with its attributes, its client renderer and a seven-box model.
 * The static entity field is shared state: initElements assigns it, and the renderer registration,
 * setupAttributes, the packet constructor and breeding all read it afterwards, so they rely on
 * initElements having run first. The constructor hooks the model handler onto the mod event bus,
 * and init queues the attribute setup. CustomEntity supplies the goals, drops, sounds and breeding
 * rules, and ModelBlockling draws the boxes and swings four of them while walking.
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
public class BlocklingBricksOldEntity extends BlocklingsCollectionModElements.ModElement {
    /**
     * Raw type, null until initElements assigns it; every other member reads it from here instead
     * of holding its own copy.
     */
    public static EntityType entity = null;

    public BlocklingBricksOldEntity(BlocklingsCollectionModElements instance) {
        super(instance, 1376);
        // A fresh handler instance is registered, so its @SubscribeEvent method receives
        // ModelRegistryEvent on the mod bus rather than on the game bus.
        FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        // CustomEntity::new resolves to two constructors: the builder's factory takes the
        // (EntityType, World) one, and setCustomClientFactory takes the (SpawnEntity, World) one.
        // The same "blockling_bricks_old" string serves as both the builder id and the registry
        // name.
        entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE)
                .setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3)
                .setCustomClientFactory(CustomEntity::new).func_220321_a(0.5f, 0.9f)
                .func_206830_a("blockling_bricks_old").setRegistryName("blockling_bricks_old");
        // The lambda reads the field when the supplier is called, not when it is created, so it
        // yields whatever entity holds at that moment.
        elements.entities.add(() -> entity);
    }

    @Override
    public void init(FMLCommonSetupEvent event) {
        // setupAttributes is queued through DeferredWorkQueue.runLater instead of being called
        // directly inside the setup event.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    private static class ModelRegisterHandler {
        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            RenderingRegistry.registerEntityRenderingHandler(entity,
                    renderManager -> new MobRenderer(renderManager, new ModelBlockling(), 0.5f) {
                        // Ignores its argument, so every instance shares one fixed texture path.
                        public ResourceLocation func_110775_a(Entity entity) {
                            return new ResourceLocation("blocklings_collection:textures/429_blockling_bricks_old.png");
                        }
                    });
        }
    }

    private void setupAttributes() {
        // Starts from the MobEntity base map, and each func_233815_a_ call returns the builder,
        // which is reassigned. Four attributes are set (0.4, 30, 0 and 0) before the map is built
        // and stored under entity.
        AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
        ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
        ammma = ammma.func_233815_a_(Attributes.field_233818_a_, (double) 30);
        ammma = ammma.func_233815_a_(Attributes.field_233826_i_, (double) 0);
        ammma = ammma.func_233815_a_(Attributes.field_233823_f_, (double) 0);
        GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
    }

    public static class CustomEntity extends AnimalEntity {
        /**
         * The packet contents are ignored; the instance is built from the static type exactly as
         * on the server.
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
            // Uses Forge's spawn packet, which carries the data that the client factory registered
            // in initElements receives.
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        @Override
        protected void func_184651_r() {
            // Goals are added after the parent's, with distinct priorities 1 through 8 in the
            // order listed. The TemptGoal ingredient is the same item that func_70877_b accepts.
            super.func_184651_r();
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1.0,
                    Ingredient.func_199804_a(new ItemStack(Items.field_151034_e, 1).func_77973_b()), false));
            this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
            this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
            this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, 0.5f));
            this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));
            this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1.0));
        }

        @Override
        public CreatureAttribute func_70668_bt() {
            // Fixed value for every instance.
            return CreatureAttribute.field_223222_a_;
        }

        @Override
        public boolean func_213397_c(double distanceToClosestPlayer) {
            // Returns false for every distance; the argument is not read.
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            // Parent drops come first, then exactly one extra stack of Items.field_151016_H,
            // whatever the source, looting level or recentlyHitIn.
            super.func_213333_a(source, looting, recentlyHitIn);
            this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        @Override
        public SoundEvent func_184639_G() {
            // Looked up by id in the Forge sound registry on each call; the damage and death
            // sounds below work the same way.
            return (ForgeRegistries.SOUND_EVENTS
                    .getValue(new ResourceLocation("blocklings_collection:blockling_step")));
        }

        @Override
        public SoundEvent func_184601_bQ(DamageSource dsc) {
            // The damage source is not consulted, so every kind of damage plays one sound.
            return (ForgeRegistries.SOUND_EVENTS
                    .getValue(new ResourceLocation("blocklings_collection:blockling_damage")));
        }

        @Override
        public SoundEvent func_184615_bR() {
            return (ForgeRegistries.SOUND_EVENTS
                    .getValue(new ResourceLocation("blocklings_collection:blockling_death")));
        }

        @Override
        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
            // The partner argument is unused; the offspring is always a new instance of the static
            // type, cast to CustomEntity.
            CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
            // Initialises the new instance with SpawnReason.BREEDING and null data and NBT, using
            // the world value at the BlockPos built from the new instance's own func_233580_cy_.
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())),
                    SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
            return retval;
        }

        @Override
        public boolean func_70877_b(ItemStack stack) {
            // A null stack is rejected before any item is read.
            if (stack == null) {
                return false;
            }
            // Compares item references. A fresh one-item stack of Items.field_151034_e supplies
            // the reference, so stack size and NBT are ignored and any count of that item returns
            // true.
            if ((new ItemStack(Items.field_151034_e, 1)).func_77973_b() == stack.func_77973_b()) {
                return true;
            }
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
            this.field_78090_t = 64;
            this.field_78089_u = 32;
            // Each box follows the same three steps: construct with two integer offsets, call
            // func_78793_a with a position, then func_228302_a_ with three offsets, three sizes
            // and three zero values.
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
        public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn,
                int packedOverlayIn, float red, float green, float blue, float alpha) {
            // All seven boxes render in this fixed order with identical light, overlay and colour
            // arguments.
            ImmutableList.of(this.part4_1, this.part2_1, this.part3, this.part1, this.part3_1, this.part2, this.part4)
                    .forEach((modelRenderer) -> {
                        modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green,
                                blue, alpha);
                    });
        }

        /**
         * Overwrites all three rotation fields of the given renderer at once, replacing rather
         * than adding.
         */
        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        @Override
        public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                float netHeadYaw, float headPitch) {
            // Only four boxes move; part1, part4 and part4_1 keep their rest pose. part2 and
            // part2_1 take the same func_76134_b value with opposite signs. For example, if it
            // returns 0.8 and limbSwingAmount is 0.5, part2 gets -0.4 and part2_1 gets 0.4.
            this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0f) * -1.0f * limbSwingAmount;
            this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * limbSwingAmount;
            // Adding Math.PI to the argument puts part3_1 half a cycle out of phase with part3.
            // Both run at the 0.6662 rate, slower than the 1.0 rate used for part2 and part2_1.
            this.part3_1.field_78795_f = MathHelper
                    .func_76134_b(limbSwing * 0.6662F + (float) Math.PI) * limbSwingAmount;
            this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0f) * 1.0f * limbSwingAmount;
        }
    }
}
