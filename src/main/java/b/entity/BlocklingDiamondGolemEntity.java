/*
 * Defines a creature entity type for the mod, together with its spawn and attribute setup, client
 * renderer and block model. The constructor hooks client model registration into the mod event
 * bus. initElements builds the static entity type, and init then queues setupAttributes, which
 * keys its map by that type, so initElements must run first. CustomEntity supplies the server-side
 * behaviour: goals, sounds, drops, damage filtering and breeding. The renderer draws it with
 * ModelBlockling_iron_golem and a fixed texture.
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
public class BlocklingDiamondGolemEntity extends BlocklingsCollectionModElements.ModElement {
    /**
     * Shared static type, null until initElements runs; the attribute setup, renderer registration
     * and the packet constructor of CustomEntity all read it, so none of them may run before it is
     * assigned.
     */
    public static EntityType entity = null;

    public BlocklingDiamondGolemEntity(BlocklingsCollectionModElements instance) {
        super(instance, 1214);
        // A handler instance is registered rather than static methods, so the non-static
        // registerModels is what the bus calls.
        FMLJavaModLoadingContext.get().getModEventBus().register(new BlocklingDiamondGolemEntity.ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        entity = EntityType.Builder.<BlocklingDiamondGolemEntity.CustomEntity>func_220322_a(BlocklingDiamondGolemEntity.CustomEntity::new, EntityClassification.CREATURE)
                .setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3)
                .setCustomClientFactory(BlocklingDiamondGolemEntity.CustomEntity::new).func_220321_a(0.5f, 0.9f)
                .func_206830_a("blockling_diamond_golem").setRegistryName("blockling_diamond_golem");
        // The supplier is read lazily, so it returns whatever entity holds when the element list
        // is consumed.
        elements.entities.add(() -> entity);
    }

    @Override
    public void init(FMLCommonSetupEvent event) {
        // Deferred so that GlobalEntityTypeAttributes.put runs later from the queue rather than
        // directly inside the setup event.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    // CLIENT
    private static class ModelRegisterHandler {
        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            // Each render manager gets a MobRenderer that draws a new model instance with a 0.5f
            // shadow radius.
            RenderingRegistry.registerEntityRenderingHandler(BlocklingDiamondGolemEntity.entity,
                    renderManager ->
                    {
                        return new MobRenderer(renderManager, new BlocklingDiamondGolemEntity.ModelBlockling_iron_golem(), 0.5f) {
                            @Override
                            public ResourceLocation func_110775_a(Entity entity) {
                                // Every instance of this type uses the same texture, whatever
                                // entity is passed in.
                                return new ResourceLocation("blocklings_collection:textures/376_blockling_diamond_golem.png");
                            }
                        };
                    });
        }
    }

    // ATTRIBUTES
    private void setupAttributes() {
        // Starts from the attribute builder MobEntity provides and overrides four attributes, 0.4,
        // 30.0, 0.0 and 0.0, before building the map stored for this entity type.
        AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
        ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
        ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30.0);
        ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0.0);
        ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0.0);
        GlobalEntityTypeAttributes.put(BlocklingDiamondGolemEntity.entity, ammma.func_233813_a_());
    }

    // ENTITY
    public static class CustomEntity extends AnimalEntity {
        /**
         * Used when the client builds an entity from a spawn packet; it ignores the packet
         * contents and always uses the static type, so it needs initElements to have run.
         */
        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            this(BlocklingDiamondGolemEntity.entity, world);
        }

        /**
         * Both constructors end here; the three calls run on every creation, including on the
         * client and for bred children.
         */
        public CustomEntity(EntityType<CustomEntity> type, World world) {
            super(type, world);
            field_70728_aV = 0;
            func_94061_f(false);
            func_110163_bv();
        }

        @Override
        public IPacket<?> func_213297_N() {
            // Sends the Forge spawn packet so the client side goes through the custom client
            // factory and the packet constructor above.
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        @Override
        protected void func_184651_r() {
            // Goals from super are kept; these eight are added with priorities 1 to 8, and a lower
            // number wins when goals compete, so the two wandering goals outrank swimming,
            // panicking and breeding.
            super.func_184651_r();
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            // The tempting item here is the same one func_70877_b accepts for breeding; change
            // both together.
            this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1, Ingredient.func_199804_a(new IItemProvider[]{new ItemStack(Items.field_151034_e, 1).func_77973_b()}), false));
            this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
            this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
            this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, (float) 0.5));
            this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));
            this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1));
        }

        @Override
        public CreatureAttribute func_70668_bt() {
            return CreatureAttribute.field_223222_a_;
        }

        @Override
        public boolean func_213397_c(double distanceToClosestPlayer) {
            // Answers false for every distance, so player distance alone never makes this creature
            // despawn.
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            // The super drops happen first; one extra stack of a fixed item is then dropped on
            // every death, whatever the looting level or killer.
            super.func_213333_a(source, looting, recentlyHitIn);
            func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        @Override
        public SoundEvent func_184639_G() {
            // Each sound getter looks up its event in the Forge registry by id on every call
            // instead of caching it.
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
            // Damage whose source entity is a thrown potion is refused outright, and so is one
            // specific DamageSource constant, compared by identity; all other damage goes through
            // the normal handling.
            if (source.func_76364_f() instanceof PotionEntity)
                return false;
            if (source == DamageSource.field_76379_h)
                return false;
            return super.func_70097_a(source, amount);
        }

        @Override
        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
            // The child is created from the static type in the given world, then initialised with
            // BREEDING as the spawn reason and the local difficulty at the child's current
            // position; the other parent is not consulted.
            CustomEntity retval = (CustomEntity) BlocklingDiamondGolemEntity.entity.func_200721_a(serverWorld);
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
            return retval;
        }

        @Override
        public boolean func_70877_b(ItemStack stack) {
            // Null stacks are rejected before the item comparison; count and NBT are ignored, so
            // any stack of the matching item counts as breeding food.
            if (stack == null)
                return false;
            if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
                return true;
            return false;
        }
    }

    // MODEL IRON GOLEM
    @OnlyIn(Dist.CLIENT)
    public static class ModelBlockling_iron_golem<T extends Entity> extends EntityModel<T> {
        public ModelRenderer part1;
        public ModelRenderer part2;
        public ModelRenderer part2_1;
        public ModelRenderer part3;
        public ModelRenderer part3_1;
        public ModelRenderer part4;
        public ModelRenderer part4_1;
        public ModelRenderer part4_2;
        public ModelRenderer part5;

        public ModelBlockling_iron_golem() {
            // Texture sheet size that the UV offsets given to each ModelRenderer, such as 47, 27
            // for part3, index into.
            field_78090_t = 64;
            field_78089_u = 45;

            part2 = new ModelRenderer(this, 0, 0);
            // Pivot point first, then a box of 3 by 2 by 3 starting at that pivot; part2_1 mirrors
            // this box at x -4.0F instead of 2.0F.
            part2.func_78793_a(2.0F, 22.0F, -2.0F);
            part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

            part3 = new ModelRenderer(this, 47, 27);
            part3.func_78793_a(6.5F, 11.0F, -2.5F);
            part3.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 12.0F, 5.0F, 0.0F, 0.0F, 0.0F);

            part4_2 = new ModelRenderer(this, 54, 14);
            part4_2.func_78793_a(-0.6F, 17.0F, -9.0F);
            part4_2.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 6.0F, 2.0F, 0.0F, 0.0F, 0.0F);

            part3_1 = new ModelRenderer(this, 29, 27);
            part3_1.func_78793_a(-8.5F, 11.0F, -2.5F);
            part3_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 12.0F, 5.0F, 0.0F, 0.0F, 0.0F);

            part4_1 = new ModelRenderer(this, 41, 6);
            part4_1.func_78793_a(1.9F, 14.0F, -8.0F);
            part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 4.0F, 4.0F, 2.0F, 0.0F, 0.0F, 0.0F);

            part1 = new ModelRenderer(this, 1, 0);
            part1.func_78793_a(-6.0F, 9.0F, -7.0F);
            // part1 is the largest box, 13 on each side, with its pivot at -6, 9, -7.
            part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 13.0F, 0.0F, 0.0F, 0.0F);

            part5 = new ModelRenderer(this, 0, 28);
            part5.func_78793_a(-6.5F, 13.0F, -8.0F);
            part5.func_228302_a_(0.0F, 0.0F, 0.0F, 14.0F, 1.0F, 2.0F, 0.0F, 0.0F, 0.0F);

            part4 = new ModelRenderer(this, 0, 6);
            part4.func_78793_a(-4.5F, 14.0F, -8.0F);
            part4.func_228302_a_(0.0F, 0.0F, 0.0F, 4.0F, 4.0F, 2.0F, 0.0F, 0.0F, 0.0F);

            part2_1 = new ModelRenderer(this, 41, 0);
            part2_1.func_78793_a(-4.0F, 22.0F, -2.0F);
            part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
        }

        @Override
        public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
            // Every part must appear in this list to be drawn; they are drawn in this fixed order,
            // all with the same light, overlay and colour values.
            ImmutableList.of(part2, part3, part4_2, part3_1, part4_1, part1, part5, part4, part2_1)
                    .forEach(modelRenderer -> modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha));
        }

        /**
         * Sets the three rotation fields of one part directly; the animation method below writes
         * the x rotation field of each part itself instead of calling this.
         */
        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        @Override
        public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            // Only the x rotations of four parts change with limb swing; the other five parts keep
            // a fixed pose. For example, with limbSwing 0 and limbSwingAmount 1, part2 gets cos(0)
            // times -1, which is -1, and part2_1 gets +1, so the two swing in opposite directions.
            this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F * limbSwingAmount;
            this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * limbSwingAmount;
            // Adding PI puts part3_1 half a cycle behind part3: at limbSwing 0 and amount 1, part3
            // is 1 and part3_1 is cos(PI), which is -1. Both use the 0.6662F rate, slower than the
            // 1.0F rate of part2 and part2_1.
            this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + (float) Math.PI) * limbSwingAmount;
            this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;
        }
    }
}
