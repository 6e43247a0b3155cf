/*
 * Defines a water-dwelling creature: its entity type, attributes, client renderer, behaviour and
 * block model. The constructor puts a renderer handler on the mod event bus. initElements builds
 * the type into the static entity field, and the renderer, the attribute setup, the spawn-packet
 * constructor and breeding all read that field later, so initElements must run first. CustomEntity
 * swims through a custom movement controller and navigator, is tempted and bred with one item,
 * ignores several damage sources and drops one extra item when it dies. ModelBlockling builds
 * seven boxes and swings four of them as the creature walks.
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
import net.minecraft.entity.ai.controller.MovementController;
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
import net.minecraft.pathfinding.SwimmerPathNavigator;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.world.IWorldReader;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DeferredWorkQueue;
import net.minecraftforge.fml.client.registry.RenderingRegistry;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.network.FMLPlayMessages;
import net.minecraftforge.fml.network.NetworkHooks;
import net.minecraftforge.registries.ForgeRegistries;

@BlocklingsCollectionModElements.ModElement.Tag
public class BlocklingWaterOldEntity extends BlocklingsCollectionModElements.ModElement {

    /**
     * Raw-typed and shared by all instances; it stays null until initElements assigns it, so
     * anything that reads it earlier gets null.
     */
    public static EntityType entity = null;

    public BlocklingWaterOldEntity(BlocklingsCollectionModElements instance) {
        // Passes the collection instance and the fixed number 1412 to the element base class.
        super(instance, 1412);
        // Registers a handler object rather than its class, so the non-static @SubscribeEvent
        // method on that object is the one the bus calls.
        FMLJavaModLoadingContext.get().getModEventBus().register(new BlocklingWaterOldEntity.ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        // The same constructor reference serves as the normal factory and the custom client
        // factory. The two floats 0.5 and 0.9 and the id string go to the builder, and
        // setRegistryName uses the same id.
        entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3)
                .setCustomClientFactory(CustomEntity::new).func_220321_a(0.5f, 0.9f).func_206830_a("blockling_water_old").setRegistryName("blockling_water_old");
        // Adds a supplier instead of the value, so whoever later calls it reads what entity holds
        // at that time.
        elements.entities.add(() -> entity);
    }

    @Override
    public void init(FMLCommonSetupEvent event) {
        // Queues setupAttributes to run after this setup event instead of running it inside the
        // event.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    private static class ModelRegisterHandler {
        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            // The renderer is given a shadow size of 0.5, and its anonymous subclass returns the
            // same texture for every entity it draws.
            RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> new MobRenderer(renderManager, new BlocklingWaterOldEntity.ModelBlockling<>(), 0.5f) {
                public ResourceLocation func_110775_a(Entity entity) {
                    return new ResourceLocation("blocklings_collection:textures/441_blockling_water_old.png");
                }
            });
        }
    }

    private void setupAttributes() {
        // Starts from the MobEntity default attribute builder; each call below returns the
        // builder, which is assigned back to the variable.
        AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
        ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
        ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
        ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
        ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);
        // Adds Forge's swim-speed attribute at 0.4 next to the four vanilla values 0.4, 30, 0 and
        // 0.
        ammma = ammma.func_233815_a_(ForgeMod.SWIM_SPEED.get(), 0.4);
        // Stores the built map under the static type, which must already be non-null.
        GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
    }

    /**
     * The living mob; every method below overrides or adds to AnimalEntity behaviour.
     */
    public static class CustomEntity extends AnimalEntity {

        // Client-side factory used when the spawn packet arrives
        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            // Delegates with the static type, so a spawn packet that arrives before initElements
            // has run would pass null.
            this(entity, world);
        }

        public CustomEntity(EntityType<CustomEntity> type, World world) {
            super(type, world);
            field_70728_aV = 0;
            func_94061_f(false);
            func_110163_bv();

            // Swimming movement: drifts upward while submerged and steers toward the move target
            this.field_70765_h = new MovementController(this) {
                @Override
                public void func_75641_c() {
                    // The 0.005 upward push is added every tick while the fluid check holds,
                    // whether the entity is moving or not.
                    if (CustomEntity.this.func_208600_a(FluidTags.field_206959_a))
                        CustomEntity.this.func_213317_d(CustomEntity.this.func_213322_ci().func_72441_c(0.0, 0.005, 0.0));
                    // Steering runs only while the action is MOVE_TO and the navigator call
                    // returns false; in every other case the else branch sets speed to zero.
                    if (this.field_188491_h == MovementController.Action.MOVE_TO && !CustomEntity.this.func_70661_as().func_75500_f()) {
                        double deltaX = this.field_75646_b - CustomEntity.this.func_226277_ct_();
                        double deltaY = this.field_75647_c - CustomEntity.this.func_226278_cu_();
                        double deltaZ = this.field_75644_d - CustomEntity.this.func_226281_cx_();
                        // deltaY divided by the straight-line distance, which is the sine of the
                        // climb angle: for dx=3, dy=4, dz=0 the distance is 5, giving 0.8.
                        double adjustedDeltaY = deltaY / (double) MathHelper.func_76133_a(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
                        // The target yaw is atan2(dz, dx) in degrees minus 90, and the turn is
                        // capped at 90 degrees per tick; for dx=0, dz=1 atan2 gives 90, so the
                        // target yaw is 0.
                        CustomEntity.this.field_70177_z = this.func_75639_a(CustomEntity.this.field_70177_z, (float) (MathHelper.func_181159_b(deltaZ, deltaX) * (double) (180 / (float) Math.PI)) - 90.0f, 90.0f);
                        // The body yaw is set to match the head yaw, so both face the same way.
                        CustomEntity.this.field_70761_aq = CustomEntity.this.field_70177_z;
                        // Moves the speed one eighth of the way toward the speed factor times the
                        // attribute: from 0 toward 0.4 the new speed is 0.05.
                        CustomEntity.this.func_70659_e(MathHelper.func_219799_g(0.125f, CustomEntity.this.func_70689_ay(),
                                (float) (this.field_75645_e * CustomEntity.this.func_233637_b_(Attributes.field_233821_d_))));
                        // Vertical push equals speed times the climb sine times 0.1; with 0.05 and
                        // 0.8 that adds 0.004.
                        CustomEntity.this.func_213317_d(CustomEntity.this.func_213322_ci().func_72441_c(0.0, (double) CustomEntity.this.func_70689_ay() * adjustedDeltaY * 0.1, 0.0));
                    } else {
                        CustomEntity.this.func_70659_e(0.0f);
                    }
                }
            };
            // Replaces the navigator the superclass created with a swimmer navigator on the same
            // world.
            this.field_70699_by = new SwimmerPathNavigator(this, this.field_70170_p);
        }

        @Override
        public IPacket<?> func_213297_N() {
            // Uses the Forge spawn packet so the client builds the entity through the custom
            // client factory set in initElements.
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        @Override
        protected void func_184651_r() {
            super.func_184651_r();
            // Lower numbers mean higher priority in the goal selector; both wandering goals use
            // speed 0.8, and the tempt goal uses the same item that the breeding check below
            // accepts.
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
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

        /**
         * Returns false for every distance.
         */
        public boolean func_213397_c(double distanceToClosestPlayer) {
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            super.func_213333_a(source, looting, recentlyHitIn);
            // Drops one fixed item on top of whatever the superclass drops.
            this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        @Override
        public SoundEvent func_184639_G() {
            // The sound is looked up in the registry by id on every call rather than cached.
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
            // Each check that matches returns false before super is called, so that damage is
            // never applied; the first two test the type of the immediate source entity, which is
            // false when there is none.
            if (source.func_76364_f() instanceof ArrowEntity)
                return false;
            if (source.func_76364_f() instanceof PotionEntity)
                return false;
            if (source == DamageSource.field_76379_h)
                return false;
            if (source == DamageSource.field_76367_g)
                return false;
            if (source == DamageSource.field_76369_e)
                return false;
            if (source == DamageSource.field_180137_b)
                return false;
            // Matches by the source's type string rather than by identity, so any source carrying
            // this name is rejected.
            if (source.func_76355_l().equals("trident"))
                return false;
            if (source == DamageSource.field_82728_o)
                return false;
            return super.func_70097_a(source, amount);
        }

        @Override
        public AgeableEntity func_241840_a(ServerWorld world, AgeableEntity entity) {
            // Ignores the partner argument and creates a fresh instance of the registered type in
            // the given world.
            CustomEntity retval = (CustomEntity) BlocklingWaterOldEntity.entity.func_200721_a(world);
            // Finishes spawning with the BREEDING reason, null extra data and no NBT, using the
            // difficulty at the child's current position.
            retval.func_213386_a(world, world.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
            return retval;
        }

        @Override
        public boolean func_70877_b(ItemStack stack) {
            // A null stack is rejected; any other stack is accepted only when its item is the same
            // single item the tempt goal uses.
            if (stack == null)
                return false;
            if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
                return true;
            return false;
        }

        @Override
        public boolean func_70648_aU() {
            // Returns true in every case.
            return true;
        }

        @Override
        public boolean func_205019_a(IWorldReader world) {
            // Wraps the entity's own bounding box as a shape and returns whatever the world's
            // check reports for it.
            return world.func_195585_a(this, VoxelShapes.func_197881_a(this.func_174813_aQ()));
        }

        @Override
        public boolean func_96092_aw() {
            // Returns false in every case.
            return false;
        }
    }

    // Model
    @OnlyIn(Dist.CLIENT)
    public static class ModelBlockling<T extends Entity> extends EntityModel<T> {

        /**
         * Fields part1 to part4_1 are the seven boxes; the constructor sets each one's texture
         * offset, pivot point and size.
         */
        public ModelRenderer part1;
        public ModelRenderer part2;
        public ModelRenderer part2_1;
        public ModelRenderer part3;
        public ModelRenderer part3_1;
        public ModelRenderer part4;
        public ModelRenderer part4_1;

        public ModelBlockling() {
            // Declares a 64 by 32 texture, against which every texture offset below is read.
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
            // The 13-unit cube is by far the largest box; the other six are 2 to 3 units across.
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
            // Draws all seven boxes in a fixed order with the same light, overlay and colour
            // values.
            ImmutableList.of(this.part4_1, this.part2_1, this.part3, this.part1, this.part3_1, this.part2, this.part4).forEach((modelRenderer) ->
                    modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha));
        }

        /**
         * Sets all three rotation angles of the given box in one call.
         */
        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        @Override
        public void func_225597_a_(Entity entityIn, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            // part2 and part2_1 swing at rate 1.0 with opposite signs, and part3 and part3_1 at
            // rate 0.6662 half a cycle apart, so each pair moves in opposition. At limbSwing 0
            // with amount 1 they take -1, 1, 1 and -1 radians; when the amount is 0 all four rest
            // at 0, and part1, part4 and part4_1 never move.
            this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F * limbSwingAmount;
            this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * 1.0F * limbSwingAmount;
            this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + (float) Math.PI) * 1.0F * limbSwingAmount;
            this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;
        }
    }
}
