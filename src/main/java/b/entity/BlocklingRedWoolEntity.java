/*
 * Builds and registers one creature type whose class is CustomEntity, gives it an attribute map
 * during common setup and, on the client, a renderer that draws ModelBlockling with a single
 * texture. The static entity field is the state they share: initElements assigns it, and
 * setupAttributes, the renderer registration, the packet constructor and func_241840_a all read
 * it, so they rely on initElements having run first. CustomEntity supplies the goal list, sounds,
 * offspring creation and the accepted item check. ModelBlockling builds seven boxes and moves four
 * of them from the limb swing values.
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
public class BlocklingRedWoolEntity extends BlocklingsCollectionModElements.ModElement {

    /**
     * Null until initElements assigns it; the type is read from here rather than passed around, so
     * code that runs before initElements sees null.
     */
    public static EntityType entity = null;

    public BlocklingRedWoolEntity(BlocklingsCollectionModElements instance) {
        super(instance, 273);
        // The handler is registered on the mod event bus at construction, and it only reads entity
        // later, when its event fires.
        FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        // CustomEntity::new in the builder resolves to the (EntityType, World) constructor, while
        // setCustomClientFactory gets the (SpawnEntity, World) one. The same string is used for
        // the builder id and the registry name, so renaming means changing both.
        entity =
                EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE)
                        .setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3)
                        .setCustomClientFactory(CustomEntity::new).func_220321_a(0.5F, 0.9F)
                        .func_206830_a("blockling_red_wool")
                        .setRegistryName("blockling_red_wool");
        // Adds a supplier rather than the value, so the list yields whatever entity holds when the
        // supplier is called.
        elements.entities.add(() -> entity);
    }

    @Override
    public void init(FMLCommonSetupEvent event) {
        // setupAttributes is queued through DeferredWorkQueue rather than called directly, and it
        // needs entity already assigned by initElements.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    private static class ModelRegisterHandler {
        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            // The anonymous MobRenderer ignores the entity passed to func_110775_a and returns the
            // same texture for every instance.
            RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> new MobRenderer(renderManager,
                    new ModelBlockling<>(), 0.5f) {
                @Override
                public ResourceLocation func_110775_a(Entity entity) {
                    return new ResourceLocation(
                            "blocklings_collection:textures/76_blockling_red_wool.png");
                }
            });
        }
    }

    private void setupAttributes() {
        // Starts from MobEntity's map and applies four Attributes entries in turn with values 0.4,
        // 30, 0 and 0, each call returning the builder the next one uses; the built map is stored
        // under entity.
        AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
        ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
        ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
        ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
        ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);
        GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
    }

    public static class CustomEntity extends AnimalEntity {

        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            // This is the constructor setCustomClientFactory receives; it ignores the packet and
            // takes the type from the static entity.
            this(entity, world);
        }

        public CustomEntity(EntityType<CustomEntity> type, World world) {
            super(type, world);
            // These three calls run on both construction paths, since the packet constructor
            // delegates here.
            field_70728_aV = 0;
            func_94061_f(false);
            func_110163_bv();
        }

        @Override
        public IPacket<?> func_213297_N() {
            // Uses Forge's spawning packet, which pairs with the custom client factory set on the
            // type.
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        @Override
        protected void func_184651_r() {
            // Goals from super are added first; the eight below get the numbers 1 to 8 in the
            // order written.
            super.func_184651_r();
            field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            // The tempting item is Items.field_151034_e, the same item func_70877_b accepts, so
            // changing one without the other makes them disagree.
            this.field_70714_bg.func_75776_a(3,
                    new TemptGoal(this, 1.0,
                            Ingredient.func_199804_a(new IItemProvider[] {new ItemStack((Items.field_151034_e), 1).func_77973_b()}),
                            false));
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
            // Returns false whatever the distance.
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            super.func_213333_a(source, looting, recentlyHitIn);
            // Runs after super, so this one-item stack of Items.field_151016_H comes on top of
            // anything super produces in the same call.
            this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));

        }

        @Override
        public SoundEvent func_184639_G() {
            // Each of the three sound methods looks its event up in the registry by name on every
            // call instead of keeping it in a field.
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
            // The ageable partner is not used. The child comes from the static entity type, and
            // the cast holds because that type was built with CustomEntity::new. It is then
            // initialised with SpawnReason.BREEDING, no extra data or NBT, and the value
            // serverWorld.func_175649_E returns for the child's own position.
            CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())),
                    SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
            return retval;
        }

        public boolean func_70877_b(ItemStack stack) {
            // A null stack yields false instead of failing on the lookup below.
            if (stack == null) {
                return false;
            }
            // Compares by reference what func_77973_b returns for a fresh stack and for the given
            // one, so the given stack's size plays no part.
            if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b()) {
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
            // Set before any ModelRenderer is created; the two numbers after this in each
            // constructor below are that part's texture offsets.
            field_78090_t = 64;
            field_78089_u = 32;

            part4_1 = new ModelRenderer(this, 40, 6);
            part4_1.func_78793_a(1.5f, 15.0f, -8.0f);
            part4_1.func_228302_a_(0.0f, 0.0f, 0.0f, 2.5f, 5, 2, 0.0f, 0.0f, 0.0f);

            part2_1 = new ModelRenderer(this, 40, 0);
            part2_1.func_78793_a(-4.0f, 22.0f, -2.0f);
            part2_1.func_228302_a_(0.0f, 0.0f, 0.0f, 3, 2, 3, 0.0f, 0.0f, 0.0f);

            part3 = new ModelRenderer(this, 53, 2);
            part3.func_78793_a(6.5f, 13.0f, -2.0f);
            part3.func_228302_a_(0.0f, 0.0f, 0.0f, 2, 7, 3, 0.0f, 0.0f, 0.0f);

            // part1 is the largest box, 13 units on each side with its corner at (-6, 9, -7). It
            // and each pair (part2/part2_1 at 2..5 and -4..-1, part3/part3_1 at 6.5..8.5 and
            // -7.5..-5.5, part4/part4_1 at -3..-0.5 and 1.5..4) are centred on x = 0.5.
            part1 = new ModelRenderer(this, 0, 2);
            part1.func_78793_a(-6.0f, 9.0f, -7.0f);
            part1.func_228302_a_(0.0f, 0.0f, 0.0f, 13, 13, 13, 0.0f, 0.0f, 0.0f);

            part3_1 = new ModelRenderer(this, 53, 14);
            part3_1.func_78793_a(-7.5f, 13.0f, -2.0f);
            part3_1.func_228302_a_(0.0f, 0.0f, 0.0f, 2, 7, 3, 0.0f, 0.0f, 0.0f);

            part2 = new ModelRenderer(this, 0, 0);
            part2.func_78793_a(2.0f, 22.0f, -2.0f);
            part2.func_228302_a_(0.0f, 0.0f, 0.0f, 3, 2, 3, 0.0f, 0.0f, 0.0f);

            part4 = new ModelRenderer(this, 1, 6);
            part4.func_78793_a(-3.0f, 15.0f, -8.0f);
            part4.func_228302_a_(0.0f, 0.0f, 0.0f, 2.5f, 5, 2, 0.0f, 0.0f, 0.0f);
        }

        @Override
        public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn,
                                   float red, float green, float blue, float alpha) {
            // Draws the seven parts in this fixed order with the same matrix, buffer, light,
            // overlay and colour; a part left out of this list is built but never drawn.
            ImmutableList.of(part4_1,
                    part2_1, part3, part1, part3_1, part2, part4).forEach(modelRenderer -> modelRenderer
                    .func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha));
        }

        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            // Writes x, y and z into three fields of the given renderer, the first being the same
            // field func_225597_a_ sets for four parts.
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        // Swings the feet and arms while walking
        @Override
        public void func_225597_a_(Entity e, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
                                   float headPitch) {
            // part2 and part2_1 use the same term with opposite signs, so with limbSwing 0 and
            // limbSwingAmount 1 they get -v and +v of one value; part3_1 adds π to the argument
            // part3 uses, at the 0.6662 rate. limbSwingAmount scales all four, so 0 leaves each at
            // 0, and part1, part4 and part4_1 are never changed here.
            this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0f) * -1.0f * limbSwingAmount;
            this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f) * limbSwingAmount;
            this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f + (float) Math.PI) * limbSwingAmount;
            this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0f) * 1.0f * limbSwingAmount;
        }
    }
}
