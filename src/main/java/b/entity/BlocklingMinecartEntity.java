/*
 * Defines a mod element for one creature type: the entity itself, its attributes, its client model
 * and its renderer. The constructor registers a client model handler on the mod event bus,
 * initElements builds the EntityType into the static field entity, and init queues the attribute
 * setup. CustomEntity is the living creature, with goals, sounds, drops and breeding.
 * ModelBlockling_Minecart draws thirteen boxes and swings six of them as the creature walks.
 * Everything else reads the static entity field, so initElements must run before attributes are
 * stored, a renderer is registered or a creature is spawned.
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
public class BlocklingMinecartEntity extends BlocklingsCollectionModElements.ModElement {
    /**
     * Stays null until initElements runs; setupAttributes, the renderer and both CustomEntity
     * constructors use it.
     */
    public static EntityType entity = null;

    public BlocklingMinecartEntity(BlocklingsCollectionModElements instance) {
        super(instance, 79);
        // Registering here, rather than in initElements, has the handler on the bus before the
        // client model registry event fires.
        FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        // Both factories build CustomEntity. The server uses the type constructor;
        // setCustomClientFactory picks the packet constructor, which resolves back to the same
        // type.
        entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new)
                .func_220321_a(0.5F, 0.9F).func_206830_a("blockling_minecart").setRegistryName("blockling_minecart");
        // The supplier reads the static field when called, so it gives the built type rather than
        // the null it held at construction.
        elements.entities.add(() -> entity);
    }

    @Override
    public void init(FMLCommonSetupEvent event) {
        // The attribute map is queued rather than built right away; it goes through
        // DeferredWorkQueue.runLater, so it runs later, after this setup event has returned.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    private static class ModelRegisterHandler {
        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            // The third MobRenderer argument, 0.5f, is the shadow radius; the texture path is
            // fixed, so every instance looks the same.
            RenderingRegistry.registerEntityRenderingHandler(entity,
                    renderManager -> new MobRenderer(renderManager, new ModelBlockling_Minecart(), 0.5f) {
                        @Override
                        public ResourceLocation func_110775_a(Entity entity) {
                            return new ResourceLocation("blocklings_collection:textures/26_blockling_minecart.png");
                        }
                    });
        }
    }

    /**
     * Starts from the MobEntity base map and overrides four attribute values before storing the
     * result for this entity type. If entity were still null, the map would be stored against a
     * null key.
     */
    private void setupAttributes() {
        AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
        ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.6);
        ammma = ammma.func_233815_a_(Attributes.field_233818_a_, (double)30);
        ammma = ammma.func_233815_a_(Attributes.field_233826_i_, (double)0);
        ammma = ammma.func_233815_a_(Attributes.field_233823_f_, (double)0);
        GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
    }

    /**
     * The creature AI and behaviour; breeding and spawning copies both go through the static
     * entity type.
     */
    public static class CustomEntity extends AnimalEntity {
        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            // A network spawn ignores the packet contents and builds the creature from the shared
            // type.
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
            // The Forge spawning packet is needed for the client to reach the custom client
            // factory above.
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        /**
         * Goals are added after those from super. GoalSelector gives a lower number a higher
         * priority, so random walking (1) comes before tempting (3), panic (7) and breeding (8).
         */
        @Override
        protected void func_184651_r() {
            super.func_184651_r();
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            // The same item is accepted as a breeding item in func_70877_b, so the item that lures
            // the creature also breeds it.
            this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1, Ingredient.func_199804_a(Items.field_151034_e) , false));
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
            // Returns false whatever the distance passed in.
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            // The one extra item is added after the base drops, never in place of them, whatever
            // the looting level.
            super.func_213333_a(source, looting, recentlyHitIn);
            this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));

        }

        @Override
        public SoundEvent func_184639_G() {
            // Each sound is looked up by name in the Forge registry on every call, so it returns
            // whatever that registry holds for the name.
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
        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageableEntity) {
            // The cast holds because the type was built with CustomEntity::new; the partner
            // argument is not used, so the child does not depend on either parent.
            CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
            // The child is set up at its own position with SpawnReason.BREEDING and no spawn data
            // or NBT, then returned.
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING,null, null);
            return retval;
        }

        @Override
        public boolean func_70877_b(ItemStack stack) {
            // A null stack returns false rather than throwing when its item is read.
            if (stack == null)
                return false;
            // Only the item is compared, so stack size and NBT make no difference.
            if (new ItemStack(Items.field_151034_e , 1).func_77973_b() == stack.func_77973_b())
                return true;
            return false;
        }
    }

    /**
     * The model is client-only, like the renderer that builds it.
     */
    @OnlyIn(Dist.CLIENT)
    public static class ModelBlockling_Minecart<T extends Entity> extends EntityModel<T> {
        public ModelRenderer part2;
        public ModelRenderer part2_1;
        public ModelRenderer part3;
        public ModelRenderer part3_1;
        public ModelRenderer part4;
        public ModelRenderer part4_1;
        public ModelRenderer part5;
        public ModelRenderer part5_1;
        public ModelRenderer part5_2;
        public ModelRenderer part5_3;
        public ModelRenderer part5_4;
        public ModelRenderer part2_2;
        public ModelRenderer part2_3;

        public ModelBlockling_Minecart() {
            // These two numbers set the texture sheet size; each ModelRenderer's two constructor
            // ints are offsets into that sheet.
            this.field_78090_t = 93;
            this.field_78089_u = 55;
            // Each box is placed at a pivot, and its size follows as three dimensions after the
            // zero origin. For example, part5_3 is 1 wide, 13 tall and 11 deep, placed at x -6.
            part5_3 = new ModelRenderer(this, 57, 1);
            part5_3.func_78793_a(-6.0F, 9.0F, -6.0F);
            part5_3.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 13.0F, 11.0F, 0.0F, 0.0F, 0.0F);
            part5_2 = new ModelRenderer(this, 4, 21);
            part5_2.func_78793_a(6.0F, 9.0F, -6.0F);
            // The chained func_78784_a(28, 0) gives this box a texture offset other than the 4, 21
            // passed to its constructor.
            part5_2.func_78784_a(28, 0).func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 13.0F, 11.0F, 0.0F, 0.0F, 0.0F);
            part4_1 = new ModelRenderer(this, 45, 0);
            // This sets the mirror flag on part4_1, the partner of part4; the two are the same
            // size and differ only in x position (1.5 against -3).
            part4_1.field_78809_i = true;
            part4_1.func_78793_a(1.5F, 15.0F, -8.1F);
            part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);
            part2_1 = new ModelRenderer(this, 20, 0);
            // part2, part2_1, part2_2 and part2_3 are the same 3x2x3 box at height 22, one at each
            // combination of x (2 or -4) and z (-5 or 1).
            part2_1.func_78793_a(-4.0F, 22.0F, -5.0F);
            part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
            part3 = new ModelRenderer(this, 45, 10);
            part3.func_78793_a(6.5F, 13.0F, -2.0F);
            part3.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);
            part3_1 = new ModelRenderer(this, 33, 10);
            part3_1.func_78793_a(-7.5F, 13.0F, -2.0F);
            part3_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);
            part5 = new ModelRenderer(this, 0, 29);
            part5.func_78793_a(-6.0F, 9.0F, -7.0F);
            part5.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 1.0F, 0.0F, 0.0F, 0.0F);
            part5_1 = new ModelRenderer(this, 0, 14);
            part5_1.func_78793_a(-6.0F, 9.0F, 5.0F);
            part5_1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 1.0F, 0.0F, 0.0F, 0.0F);
            part5_4 = new ModelRenderer(this, 47, 38);
            part5_4.func_78793_a(-5.0F, 20.0F, -6.0F);
            part5_4.func_228302_a_(0.0F, 0.0F, 0.0F, 11.0F, 2.0F, 11.0F, 0.0F, 0.0F, 0.0F);
            part2 = new ModelRenderer(this, 5, 0);
            part2.func_78793_a(2.0F, 22.0F, -5.0F);
            part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
            part4 = new ModelRenderer(this, 34, 0);
            part4.func_78793_a(-3.0F, 15.0F, -8.1F);
            part4.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);
            part2_2 = new ModelRenderer(this, 5, 7);
            part2_2.func_78793_a(2.0F, 22.0F, 1.0F);
            part2_2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
            part2_3 = new ModelRenderer(this, 21, 7);
            part2_3.func_78793_a(-4.0F, 22.0F, 1.0F);
            part2_3.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
        }

        @Override
        public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha){
            // Every part is drawn with the same light, overlay and colour; a part left out of this
            // list would not appear on screen.
            ImmutableList.of(part5_3, part5_2, part4_1, part2_1, part3, part3_1, part5, part5_1, part5_4, part2, part4, part2_2, part2_3).forEach((modelRenderer) -> {
                modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha);
            });
        }

        /**
         * Sets all three rotation fields of one part at once.
         */
        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        /**
         * Each angle is func_76134_b of limbSwing times limbSwingAmount, so a standing creature
         * (amount 0) keeps every part at angle 0.
         */
        @Override
        public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            // part2 and part2_2 take -1 times the value, while part2_1 and part2_3 take +1 times
            // it. So the x=2 pair and the x=-4 pair always swing opposite: if func_76134_b gives
            // 0.8 and the amount is 0.5, part2 gets -0.4 and part2_1 gets 0.4.
            this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F * limbSwingAmount;
            this.part2_3.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;
            // part3_1 adds 3.1415927 to the argument that part3 uses, and both use the slower
            // 0.6662 rate, so the side parts move on their own rhythm apart from the lower four.
            this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + 3.1415927F) * limbSwingAmount;
            this.part2_2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F * limbSwingAmount;
            this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;
            this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * limbSwingAmount;
        }
    }
}
