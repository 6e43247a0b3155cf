/*
 * Defines a glass-textured blockling mob for mod element 146: a static entity type named
 * "blockling_glass", its attribute values, a client renderer with a seven-box model, and an
 * AnimalEntity subclass with goals, sounds, a drop, a damage filter and breeding. The static
 * entity field is the shared state: initElements assigns it, and the renderer registration,
 * setupAttributes, the packet constructor and the breeding method all read it afterwards. Both
 * constructors of CustomEntity end in the same setup, so instances made from a spawn packet match
 * those made directly.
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
public class BlocklingGlassEntity extends BlocklingsCollectionModElements.ModElement {
    public static EntityType entity = null;

    public BlocklingGlassEntity(BlocklingsCollectionModElements instance) {
        super(instance, 146);
        // The handler goes on the mod event bus here, in the constructor, so its model event
        // method is wired up before any model registration event can reach it.
        FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        // The Forge builder calls turn on velocity updates and set tracking range 10000 and update
        // interval 3. CustomEntity::new is both the factory and, through the packet constructor,
        // the custom client factory.
        entity = (EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE)
                .setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3)
                .setCustomClientFactory(CustomEntity::new).func_220321_a(0.5f, 0.9f)
                .func_206830_a("blockling_glass").setRegistryName("blockling_glass"));
        // The supplier reads the static field each time it is called, so it returns whatever
        // entity holds at that moment, not its value now.
        elements.entities.add((Supplier<EntityType<?>>) () -> entity);
    }

     @Override
    public void init(FMLCommonSetupEvent event) {

        // setupAttributes reads the static entity, so it depends on initElements having assigned
        // it before this deferred work runs.
        DeferredWorkQueue.runLater(this::setupAttributes);


    }

    private static class ModelRegisterHandler {

        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
                // One model instance and one texture serve every entity of this type;
                // func_110775_a builds the same ResourceLocation on each call and ignores its
                // argument.
                return new MobRenderer(renderManager, new ModelBlockling(), 0.5f) {
                    @Override
                    public ResourceLocation func_110775_a(Entity entity) {
                        return new ResourceLocation("blocklings_collection:textures/39_blockling_glass.png");
                    }
                };
            });
        }

    }

    private void setupAttributes() {

        // Starts from MobEntity.func_233666_p_ and sets four attributes in turn to 0.4, 30, 0 and
        // 0; each call's result is reassigned so the chain continues on the returned object.
        AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
        ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
        ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
        ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
        ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);
        // The built map is stored under the static entity; a new attribute must be added above
        // this line to be included.
        GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());



    }

    public static class CustomEntity extends AnimalEntity {
        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            // Spawn packets carry no type here, so the client instance takes the registered static
            // type and then runs the same setup as the server constructor.
            this(BlocklingGlassEntity.entity, world);
        }

        public CustomEntity(EntityType<CustomEntity> type, World world) {
            super(type, world);
            field_70728_aV = 0;
            func_94061_f(false);
            func_110163_bv();
        }

        @Override
        public IPacket<?> func_213297_N() {
            // Forge's spawning packet is what lets the client build the entity through the packet
            // constructor.
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        @Override

        protected void func_184651_r() {
            // The super call runs before the eight goals, which are given priorities 1 to 8 in the
            // order they are added.
            super.func_184651_r();

            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            // Items.field_151034_e is also the only item accepted by func_70877_b, so changing one
            // without the other makes the two disagree.
            this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1, Ingredient.func_199804_a(new IItemProvider[]{new ItemStack(Items.field_151034_e, 1).func_77973_b()}), false));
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
            // Returns false for any distance, whatever the argument.
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            super.func_213333_a(source, looting, recentlyHitIn);
            // One item of Items.field_151016_H is added after the super call, on top of whatever
            // the super method drops.
            this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        @Override
        public SoundEvent func_184639_G() {
            // Each sound is looked up in the Forge registry by name on every call rather than
            // cached.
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

        // Ignores hits from thrown potions and lightning
        @Override
        public boolean func_70097_a(DamageSource source, float amount) {
            // The check is on the result of func_76364_f, and both early returns hand back false
            // without reaching the super call.
            if (source.func_76364_f() instanceof PotionEntity)
                return false;
            if (source == DamageSource.field_180137_b)
                return false;
            return super.func_70097_a(source, amount);
        }

        @Override
        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
            // The cast holds because the static type was built with CustomEntity::new; the second
            // parent passed in is not read.
            CustomEntity retval = (CustomEntity) BlocklingGlassEntity.entity.func_200721_a(serverWorld);
            // The child is prepared with SpawnReason.BREEDING and null data and NBT, using the
            // difficulty at its own position.
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING,
                    (ILivingEntityData) null, (CompoundNBT) null);
            return retval;
        }

        @Override
        public boolean func_70877_b(ItemStack stack) {
            // Null yields false before any item is read.
            if (stack == null) {
                return false;
            }
            // Only the item is compared; count and other data of the stack do not matter, so a
            // stack of 5 of that item gives true.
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
            this.field_78090_t = 64;
            this.field_78089_u = 32;

            // The Position comments give the func_78793_a arguments and the Boxsize comments the
            // fourth to sixth func_228302_a_ arguments, so keep them in step when editing.
            this.part4_1 = new ModelRenderer(this, 40, 6);
            // Position 1.5 15 -8
            // Boxsize 2.5 5 2
            this.part4_1.func_78793_a(1.5f,15f,-8f);
            // This piece spans x 1.5 to 4 and z -8 to -6, so it sticks 1 unit out from the face
            // cube, whose z range is -7 to 6.
            this.part4_1.func_228302_a_(0f,0f,0f,2.5f,5f,2f,0f,0f,0f);


            this.part2_1 = new ModelRenderer(this, 40, 0);
            // Position -4 22 -2
            // Boxsize 3 2 3

            // Foot Left Piece
            this.part2_1.func_78793_a(-4.0f,22.0f,-2.0f);
            // Spanning y 22 to 24, this foot starts exactly where the face cube ends at y 22 (9 +
            // 13).
            this.part2_1.func_228302_a_(0f, 0f, 0f, 3.0f, 2.0f, 3.0f, 0.0f, 0.0f, 0.0f);



            this.part3 = new ModelRenderer(this, 53, 2);
            // Position 6.5 13 -2
            // Boxsize 2 7 3

            // ARM RIGHT
            this.part3.func_78793_a(6.5f,13f,-2f);
            // With x from 6.5 to 8.5, this arm sits just outside the cube's right side at x 7.
            this.part3.func_228302_a_(0f,0f,0f,2f,7f,3f,0f,0f,0f);



            this.part1 = new ModelRenderer(this, 0, 2);
            // Position -6 9 -7
            // Boxsize 13 13 13

            // Face Cube
            this.part1.func_78793_a(-6.0f, 9.0f, -7.0f);
            // The cube spans x -6 to 7, y 9 to 22 and z -7 to 6; the arms, feet and front pieces
            // are placed against these edges.
            this.part1.func_228302_a_(0f,0f,0f,13f,13f,13f,0f,0f,0f);



            this.part3_1 = new ModelRenderer(this, 53, 14);
            // Position -7.5 13 -2
            // Boxsize 2 7 3

            // Arm Left
            this.part3_1.func_78793_a(-7.5f,13f,-2f);
            // With x from -7.5 to -5.5, this arm overlaps the cube's left side at x -6 by half a
            // unit.
            this.part3_1.func_228302_a_(0f,0f,0f,2f,7f,3f,0f,0f,0f);



            this.part2 = new ModelRenderer(this, 0, 0);
            // Position 2 22 -2
            // Boxsize 3 2 3
            this.part2.func_78793_a(2f,22f,-2f);
            this.part2.func_228302_a_(0f, 0f, 0f, 3.0f, 2.0f, 3.0f, 0.0f, 0.0f, 0.0f);



            this.part4 = new ModelRenderer(this, 1, 6);
            // Position -3 15 -8
            // Boxsize 2.5 5 2
            this.part4.func_78793_a(-3f,15f,-8f);
            this.part4.func_228302_a_(0f,0f,0f,2.5f,5f,2f,0f,0f,0f);
        }

        @Override
        public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
            // Only parts in this list are drawn, each with the same light, overlay and colour
            // values; a new part must be added here to show up.
            ImmutableList.of(this.part4_1,this.part2_1, this.part3, this.part1, this.part3_1, this.part2, this.part4).forEach((modelRenderer) -> {
                modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha);
            });


        }
        /**
         * Writes the given x, y and z into the part's three rotation fields, in that order.
         */
        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        @Override
        public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            // part2 and part2_1 get the same product with factors -1 and 1, so their values are
            // always opposite: if the function gives 0.5 and limbSwingAmount is 0.8, part2 gets
            // -0.4 and part2_1 gets 0.4.
            this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F * limbSwingAmount;
            this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * limbSwingAmount;
            // part3_1 uses part3's argument plus π, and when limbSwingAmount is 0 all four values
            // are 0.
            this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + (float)Math.PI) * limbSwingAmount;
            this.part2_1.field_78795_f  = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;
        }
    }
}
