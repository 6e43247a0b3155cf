/*
 * Defines a creature mod element: it builds an entity type, gives it attributes, and on the client
 * gives it a renderer and a seven-box model. initElements fills the static entity field, which the
 * renderer registration, setupAttributes (queued from init), the packet constructor and breeding
 * all read later, so it must run before them or they see null. CustomEntity holds per-instance
 * behaviour, while ModelBlockling and the anonymous MobRenderer draw it.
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
public class BlocklingSlimyMudGreenEntity extends BlocklingsCollectionModElements.ModElement {
    /**
     * Shared type for this element; it stays null until initElements runs, and every later use
     * reads it from here.
     */
    public static EntityType entity = null;

    public BlocklingSlimyMudGreenEntity(BlocklingsCollectionModElements instance) {
        super(instance, 613);
        // The handler is registered on the mod bus here so that its client-only model hook is in
        // place before the registry event fires.
        FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        // Both the server factory and the custom client factory point at CustomEntity
        // constructors; the client one takes the spawn packet, which pairs with the spawning
        // packet returned by CustomEntity.
        entity = (EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3)
                .setCustomClientFactory(CustomEntity::new).func_220321_a(0.5f, 0.9f)).func_206830_a("blockling_slimy_mud_green")
                .setRegistryName("blockling_slimy_mud_green");
        // A supplier is added rather than the value, so the list reads the field when it is used.
        elements.entities.add(() -> entity);
    }

    @Override
    public void init(FMLCommonSetupEvent event) {
        // Attribute setup is queued instead of run inline, so GlobalEntityTypeAttributes.put is
        // not called from inside the setup event itself; by then entity has been set by
        // initElements.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    private static class ModelRegisterHandler {

        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            // The renderer uses a fresh ModelBlockling and a 0.5 shadow size, and overrides the
            // texture lookup to return one fixed texture for every instance.
            RenderingRegistry.registerEntityRenderingHandler(entity,
                    renderManager -> new MobRenderer(renderManager, new ModelBlockling<Entity>(), 0.5f) {
                        @Override
                        public ResourceLocation func_110775_a(Entity entity) {
                            return new ResourceLocation("blocklings_collection:textures/182_blockling_slimy_mud_green.png");
                        }
                    });
        }
    }

    private void setupAttributes() {
        // Starts from the MobEntity base map; each call returns the builder, so the result is
        // reassigned before the next value is applied.
        AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
        ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
        ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30.0);
        ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0.0);
        ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0.0);
        // The built map is stored under this element's type; if entity were still null here, the
        // map would be keyed on null.
        GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
    }

    public static class CustomEntity extends AnimalEntity {
        /**
         * Used on the client when the spawn packet arrives; it ignores the packet and builds the
         * instance from the shared type.
         */
        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            this(entity, world);
        }

        public CustomEntity(EntityType<CustomEntity> type, World world) {
            super(type, world);
            field_70728_aV = 0;
            func_94061_f(false);
            func_110163_bv();
        }

        /**
         * Returns the Forge spawning packet, which is what lets the custom client factory run on
         * the other side.
         */
        @Override
        public IPacket<?> func_213297_N() {
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        @Override
        protected void func_184651_r() {
            // The superclass's goals go in first, then eight more at priorities 1 to 8.
            super.func_184651_r();
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            // The tempt goal uses the same item that func_70877_b accepts, so the item that draws
            // this creature is also the one that counts for breeding.
            this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1, Ingredient.func_199804_a(new ItemStack(Items.field_151034_e, 1).func_77973_b()),

                    false));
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
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            // Keeps the superclass's drops and then adds exactly one extra stack of count 1.
            super.func_213333_a(source, looting, recentlyHitIn);
            this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        @Override
        public SoundEvent func_184639_G() {
            // Each sound is looked up by name in the Forge registry on every call, so nothing is
            // cached between calls.
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
        }

        @Override
        public net.minecraft.util.SoundEvent func_184601_bQ(DamageSource ds) {
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
        }

        @Override
        public net.minecraft.util.SoundEvent func_184615_bR() {
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
        }

        @Override
        public boolean func_70097_a(DamageSource source, float amount) {
            // One damage source is refused outright by identity comparison; false is returned
            // without reaching the superclass, while every other source goes through as usual.
            if (source == DamageSource.field_76379_h)
                return false;
            return super.func_70097_a(source, amount);
        }

        @Override
        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
            // The cast is valid because the shared type's factory is CustomEntity::new; the child
            // is set up with the BREEDING reason and null data and NBT.
            CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
            return retval;
        }

        @Override
        public boolean func_70877_b(ItemStack stack) {
            // A null stack is treated as not acceptable instead of throwing.
            if (stack == null) {
                return false;
            }
            // The items are compared by reference, so only stacks of that exact item return true,
            // whatever their count.
            if ((new ItemStack(Items.field_151034_e, 1)).func_77973_b() == stack.func_77973_b())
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
            field_78090_t = 64;
            field_78089_u = 32;

            part1 = new ModelRenderer(this, 0, 2);
            part1.func_78793_a(-6f, 9.0F, -7f);
            part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13f, 13f, 13f, 0.0F, 0.0F, 0.0F);

            part2 = new ModelRenderer(this, 0, 0);
            // part2 and part2_1 share the same 3×2×3 size at y 22 and sit at x 2 and x −4.
            part2.func_78793_a(2f, 22f, -2f);
            part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3f, 2f, 3f, 0.0F, 0.0F, 0.0F);

            part2_1 = new ModelRenderer(this, 40, 0);
            part2_1.func_78793_a(-4f, 22f, -2f);
            part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3f, 2f, 3f, 0.0F, 0.0F, 0.0F);

            part3 = new ModelRenderer(this, 53, 2);
            // part3 and part3_1 are 2×7×3 boxes placed on opposite sides, at x 6.5 and x −7.5.
            part3.func_78793_a(6.5f, 13.0F, -2f);
            part3.func_228302_a_(0.0F, 0.0F, 0.0F, 2f, 7f, 3f, 0.0F, 0.0F, 0.0F);

            part3_1 = new ModelRenderer(this, 53, 14);
            part3_1.func_78793_a(-7.5f, 13.0F, -2f);
            part3_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2f, 7f, 3f, 0.0F, 0.0F, 0.0F);

            part4 = new ModelRenderer(this, 1, 6);
            // part4 and part4_1 are 2.5×5×2 boxes placed at the front (z −8), at x −3 and x 1.5.
            part4.func_78793_a(-3f, 15f, -8f);
            part4.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5f, 5.0F, 2f, 0.0F, 0.0F, 0.0F);

            part4_1 = new ModelRenderer(this, 40, 6);
            part4_1.func_78793_a(1.5f, 15f, -8f);
            part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5f, 5.0F, 2f, 0.0F, 0.0F, 0.0F);
        }

        @Override
        public void func_225597_a_(T entity, float f, float f1, float f2, float f3, float f4) {
            // part2 and part2_1 get the same magnitude with opposite sign; part3_1's input is
            // shifted by π from part3's at the same 0.6662 rate. Every value is scaled by f1, so
            // when f1 is 0 each of the four is 0.
            this.part2.field_78795_f = MathHelper.func_76134_b(f * 1F) * -1F * f1;
            this.part3.field_78795_f = MathHelper.func_76134_b(f * 0.6662F) * f1;
            this.part3_1.field_78795_f = MathHelper.func_76134_b(f * 0.6662F + (float) Math.PI) * f1;
            this.part2_1.field_78795_f = MathHelper.func_76134_b(f * 1F) * 1F * f1;
        }

        @Override
        public void func_225598_a_(MatrixStack matrixStack, IVertexBuilder buffer, int packedLight, int packedOverlay,
                           float red, float green, float blue, float alpha) {
            // Every part is drawn once in this fixed list with the caller's light and colour, so
            // any new part must also be added here or it will not appear.
            ImmutableList.of(this.part4_1, this.part2_1, this.part3, this.part1, this.part3_1, this.part2, this.part4).forEach((modelRenderer) -> {
                modelRenderer.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
            });
        }

        /**
         * Sets all three angle fields at once; the first is the same field that func_225597_a_
         * overwrites on four parts each time it runs.
         */
        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }
    }
}
