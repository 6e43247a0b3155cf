/*
 * Defines one mod element that registers a creature entity type along with its attribute values,
 * renderer and model. The element's constructor hooks a client model handler onto the mod event
 * bus. initElements builds the EntityType into the static entity field, and init queues the
 * attribute setup. That static field is the state shared by every part: the CustomEntity
 * constructors, breeding, renderer registration and setupAttributes all read it, so each relies on
 * initElements having run first. CustomEntity holds the behaviour (goals, sounds, damage
 * filtering, breeding), while ModelBlockling builds and animates seven boxes on the client.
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
import net.minecraft.entity.projectile.ArrowEntity;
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
public class BlocklingAncientDebrisEntity extends BlocklingsCollectionModElements.ModElement {
    /**
     * Stays null until initElements assigns it; every later reader (spawn-packet constructor,
     * renderer factory, attribute setup, breeding) reads this single shared instance.
     */
    public static EntityType entity = null;

    public BlocklingAncientDebrisEntity(BlocklingsCollectionModElements instance) {
        // The number 473 is handed unchanged to the base ModElement constructor.
        super(instance, 473);
        // Registered at construction time so the handler is already on the mod event bus when the
        // model registry event fires.
        FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        // CustomEntity::new serves both as the normal factory and as the custom client factory, so
        // client-side spawns reach the packet constructor below.
        entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true)
                .setTrackingRange(10000)
                .setUpdateInterval(3).setCustomClientFactory(CustomEntity::new).func_220320_c().func_220321_a(0.5f, 0.9f)
                .func_206830_a("blockling_ancient_debris").setRegistryName("blockling_ancient_debris");
        // A supplier is added instead of the value, so the field is read whenever the element list
        // asks for it rather than now.
        elements.entities.add(() -> entity);
    }

    @Override
    public void init(FMLCommonSetupEvent event) {
        // Queued with DeferredWorkQueue.runLater instead of running directly inside the common
        // setup event handler.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    private static class ModelRegisterHandler {
        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            // The renderer factory closes over the static entity field, so it needs initElements
            // to have already assigned it.
            RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
                return new MobRenderer(renderManager, new ModelBlockling<>(), 0.5f) {
                    @Override
                    public ResourceLocation func_110775_a(Entity entity) {
                        // Returns the same fixed texture location for every entity instance,
                        // whatever its state.
                        return new ResourceLocation("blocklings_collection:textures/141_blockling_ancient_debris.png");
                    }
                };
            });
        }
    }

    /**
     * Starts from the map that MobEntity.func_233666_p_ returns, chains four attribute values onto
     * it, then stores the built result under entity in GlobalEntityTypeAttributes.
     */
    private void setupAttributes() {
        // func_233815_a_ returns the map, so each line reassigns ammma to keep the chain going.
        AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
        ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
        ammma = ammma.func_233815_a_(Attributes.field_233818_a_, (double) 30);
        ammma = ammma.func_233815_a_(Attributes.field_233826_i_, (double) 0);
        ammma = ammma.func_233815_a_(Attributes.field_233823_f_, (double) 0);
        GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
    }

    public static class CustomEntity extends AnimalEntity {
        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            // The spawn packet's contents are ignored; the instance is built from the static
            // entity type exactly as on the server.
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
            // The base class goals are added first, then eight more with distinct priorities 1 to
            // 8 go onto the same field_70714_bg selector.
            super.func_184651_r();
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            // The tempt item is the same one that func_70877_b accepts for breeding, so both rules
            // change together if this item is replaced.
            this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1.0, Ingredient.func_199804_a(new IItemProvider[]{(new ItemStack(Items.field_151034_e, 1)).func_77973_b()}), false));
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
            // Returns false for any distance, ignoring the argument.
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            super.func_213333_a(source, looting, recentlyHitIn);
            // Drops one extra stack of a single item after whatever the superclass drop logic
            // produced, no matter the looting level or how the entity died.
            func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        @Override
        public SoundEvent func_184639_G() {
            // The three sound methods each build a new ResourceLocation on every call and look the
            // sound up by name in the Forge sound registry.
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
            // Damage is refused when the source's func_76364_f entity is an ArrowEntity, or when
            // the source is one of the two DamageSource constants checked next; refused damage
            // returns false without reaching the superclass.
            if (source.func_76364_f() instanceof ArrowEntity)
                return false;
            if (source == DamageSource.field_76367_g)
                return false;
            if (source == DamageSource.field_180137_b)
                return false;
            // Any other source, for example a plain melee hit, falls through to the normal
            // AnimalEntity damage handling.
            return super.func_70097_a(source, amount);
        }

        @Override
        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
            // The offspring is always made from the static entity type, and the ageable argument
            // plays no part in building it.
            CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
            // Initialised with SpawnReason.BREEDING, null spawn data and null NBT, using the
            // difficulty that serverWorld.func_175649_E reports at the child's block position.
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
            return retval;
        }

        @Override
        public boolean func_70877_b(ItemStack stack) {
            if (stack == null)
                return false;
            // Compares only the stack's item; count and NBT are ignored. Null returns false above,
            // and any other item returns false below.
            if ((new ItemStack(Items.field_151034_e, 1)).func_77973_b() == stack.func_77973_b())
                return true;
            return false;
        }
    }

    /**
     * Client-only box model made of seven ModelRenderer parts, each given texture offsets in its
     * constructor followed by a position and a box size.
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

        public ModelBlockling() {
            // These two fields get 64 and 32 before any part is made, because each part below is
            // built against this model.
            this.field_78090_t = 64;
            this.field_78089_u = 32;

            // Each part is made in three steps: construction with texture offsets (40, 6 here), a
            // func_78793_a call with the part's position, and a func_228302_a_ call with a box of
            // the given sizes (2.5 by 5 by 2 here).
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
        public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
            // Draws the seven parts in this fixed list order, each with the same light, overlay
            // and colour arguments.
            ImmutableList.of(part4_1, part2_1, part3, part1, part3_1, part2, part4).forEach(modelRenderer
                    -> modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha));
        }

        /**
         * Sets all three angle fields of the given part at once.
         */
        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        @Override
        public void func_225597_a_(Entity entityIn, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            // Each angle is scaled by limbSwingAmount, so at an amount of 0 all four moving parts
            // sit at angle 0; part2 and part2_1 use the same argument with factors -1 and +1, so
            // their angles are always equal and opposite.
            this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0f) * -1.0f * limbSwingAmount;
            this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f) * 1.0f * limbSwingAmount;
            // part3_1 uses the same 0.6662 rate as part3 but adds a phase of π, so the pair swings
            // half a cycle apart. part1, part4 and part4_1 are never given angles here.
            this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f + (float) Math.PI) * 1.0f * limbSwingAmount;
            this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0f + 0) * 1.0f * limbSwingAmount;
        }
    }
}
