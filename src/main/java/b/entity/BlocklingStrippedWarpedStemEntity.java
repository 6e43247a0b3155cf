/*
 * Defines a mod creature: it builds and registers the creature's entity type, attaches a default
 * attribute set during common setup, and on the client binds a renderer that draws a seven-box
 * model with one texture. The static entity field is the shared link. initElements fills it, and
 * the attribute setup, the renderer, the packet constructor and the offspring method all read it,
 * so none of them work while it is still null. CustomEntity supplies the creature's goals, sounds,
 * damage rule and extra item drop, and ModelBlockling supplies its geometry and the walking swing
 * of four parts.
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
public class BlocklingStrippedWarpedStemEntity extends BlocklingsCollectionModElements.ModElement {
    /**
     * Built once in initElements and null before that; every other member here reads it
     * statically, including the nested classes.
     */
    public static EntityType entity = null;

    public BlocklingStrippedWarpedStemEntity(BlocklingsCollectionModElements instance) {
        super(instance, 875);
        // Puts the client model handler on the mod event bus as soon as the element exists; its
        // method only has effect on the client.
        FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        // Both constructor references are given, so clients build the creature through the
        // spawn-packet constructor. The chain passes 0.5 and 0.9 and uses the same id string for
        // the build call and the registry name.
        entity = EntityType.Builder.<BlocklingStrippedWarpedStemEntity.CustomEntity>func_220322_a(BlocklingStrippedWarpedStemEntity.CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(BlocklingStrippedWarpedStemEntity.CustomEntity::new)

                .func_220320_c().func_220321_a(0.5F, 0.9F)

                .func_206830_a("blockling_stripped_warped_stem").setRegistryName("blockling_stripped_warped_stem");
        // A supplier is added rather than the value, so whoever reads the list later gets the type
        // current at that time.
        elements.entities.add(() -> entity);
    }

    @Override
    public void init(FMLCommonSetupEvent event) {
        // Puts the attribute map into a global table, so the work is handed to the deferred queue
        // instead of running directly in the setup callback.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    /**
     * Holds the client renderer registration. It keeps no state and reads only the outer static
     * entity field when the event fires.
     */
    private static class ModelRegisterHandler {
        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            // The factory gets the render manager and returns an anonymous renderer whose texture
            // method ignores its argument and always returns one fixed texture; 0.5f is passed as
            // the renderer's third argument.
            RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
                return new MobRenderer(renderManager, new BlocklingStrippedWarpedStemEntity.ModelBlockling<BlocklingStrippedWarpedStemEntity.CustomEntity>(), 0.5f) {
                    public ResourceLocation func_110775_a(Entity entity) {
                        return new ResourceLocation("blocklings_collection:textures/264_blockling_stripped_warped_stem.png");
                    }
                };
            });
        }
    }
    /**
     * Starts from the mob base builder and sets four attributes to 0.4, 30, 0 and 0. Each call
     * returns the builder, hence the reassignment. The final build is stored against entity, which
     * must already be set.
     */
    private void setupAttributes() {
        AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
        ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
        ammma = ammma.func_233815_a_(Attributes.field_233818_a_, (double)30);
        ammma = ammma.func_233815_a_(Attributes.field_233826_i_, (double)0);
        ammma = ammma.func_233815_a_(Attributes.field_233823_f_, (double)0);
        GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
    }
    /**
     * Passive breedable creature. Both constructors end in the same setup, and the methods below
     * override parent behaviour for goals, sounds, loot, damage and offspring.
     */
    public static class CustomEntity extends AnimalEntity {
        /**
         * Used by the client factory. The packet's contents are ignored and the shared static type
         * is used instead, so that type must already be built.
         */
        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            this(entity, world);
        }

        /**
         * Every instance, from either constructor, runs these three setup steps.
         */
        public CustomEntity(EntityType<CustomEntity> type, World world) {
            super(type, world);
            field_70728_aV = 0;
            func_94061_f(false);
            func_110163_bv();
        }

        /**
         * Returns Forge's spawn packet, so clients construct this class through the custom client
         * factory instead of the vanilla packet path.
         */
        public IPacket<?> func_213297_N() {
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        /**
         * Keeps the parent's goals and adds eight more at priorities 1 to 8, where a lower number
         * wins when goals compete. The tempt goal and the item check further down use the same
         * single item.
         */
        @Override
        protected void func_184651_r() {
            super.func_184651_r();
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1, Ingredient.func_199804_a(new IItemProvider[]{new ItemStack(Items.field_151034_e, 1).func_77973_b()}), false));
            this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
            this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
            this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, (float) 0.5));
            this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));
            this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1));
        }

        public CreatureAttribute func_70668_bt() {
            return CreatureAttribute.field_223222_a_;
        }

        /**
         * Returns false whatever distance is passed.
         */
        public boolean func_213397_c(double distanceToClosestPlayer) {
            return false;
        }

        /**
         * Runs the parent's handling first, then drops one more stack of a single fixed item on
         * every call, regardless of source, looting level or recent hit.
         */
        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            super.func_213333_a(source, looting, recentlyHitIn);
            this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        /**
         * Each sound getter builds a resource location and looks it up in the Forge sound registry
         * on every call; the double cast only satisfies the compiler.
         */
        public net.minecraft.util.SoundEvent func_184639_G() {
            return (SoundEvent) (Object) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
        }

        public net.minecraft.util.SoundEvent func_184601_bQ(DamageSource ds) {
            return (SoundEvent) (Object) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
        }

        public net.minecraft.util.SoundEvent func_184615_bR() {
            return (SoundEvent) (Object) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
        }

        @Override
        public boolean func_70097_a(DamageSource source, float amount) {
            // This is a reference comparison, so only that exact shared source instance is
            // refused, and false reports that no damage was taken. All other sources go to the
            // parent.
            if (source == DamageSource.field_180137_b)
                return false;
            return super.func_70097_a(source, amount);
        }

        /**
         * Ignores the partner and builds the offspring from the shared static type, so the child
         * is always this class. Initialization gets the BREEDING reason, no spawn data, no NBT,
         * and the difficulty at the child's current position.
         */
        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
            CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
            return retval;
        }

        /**
         * A null stack gives false. Otherwise the result is true only when the stack's item is the
         * one the tempt goal uses, so stack count and NBT do not matter.
         */
        public boolean func_70877_b(ItemStack stack) {
            if (stack == null)
                return false;
            if ((new ItemStack(Items.field_151034_e, 1)).func_77973_b() == stack.func_77973_b())
                return true;
            return false;
        }
    }
    /**
     * Client-only geometry of seven boxes. Each is placed by a position and sized by an extent
     * triple, and no part is nested under another.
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
         * The 64 and 32 are set first because parts created afterwards read them. Each part gets
         * two texture offsets at creation, then a position and a box whose last three arguments
         * are zero.
         */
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

        /**
         * Draws all seven parts with the same matrix, buffer, light, overlay and colour. The list
         * order only decides draw order, and a part left out of the list would not be drawn.
         */
        @Override
        public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
            ImmutableList.of(part4_1, part2_1, part3, part1, part3_1, part2, part4)
                    .forEach((modelRenderer) -> modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha));
        }

        /**
         * Overwrites the three rotation fields of the given part, replacing any earlier values
         * rather than adding to them.
         */
        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        /**
         * Only four parts move, each rotating about one axis by limbSwingAmount times a function
         * of limbSwing, so when limbSwingAmount is 0 all four rotations are 0. part2 and part2_1
         * get equal values of opposite sign. part3 and part3_1 use a slower rate of 0.6662, and
         * part3_1's argument is offset by 3.1415927. The other three parts keep whatever rotation
         * they already had.
         */
        public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F * limbSwingAmount;
            this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * 1.0F * limbSwingAmount;
            this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + 3.1415927F) * 1.0F * limbSwingAmount;
            this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;
        }
    }
}
