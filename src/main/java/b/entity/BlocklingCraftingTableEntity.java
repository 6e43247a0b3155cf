/*
 * Registers a creature entity type for the mod, gives it base attributes, AI goals, sounds, a
 * breeding item and an extra drop, and on the client draws it with a seven-box model and one
 * texture. The constructor hooks the model handler onto the mod event bus, initElements builds the
 * type into the static entity field, and init queues setupAttributes for later. That static field
 * is shared state: the packet constructor, the renderer, the attribute map and the breeding
 * offspring all read it, so each of them sees null until initElements has run.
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
public class BlocklingCraftingTableEntity extends BlocklingsCollectionModElements.ModElement {

    /**
     * Raw EntityType, so code that needs a CustomEntity casts the instance it gets, as
     * func_241840_a does.
     */
    public static EntityType entity = null;

    public BlocklingCraftingTableEntity(BlocklingsCollectionModElements instance) {
        super(instance, 27);
        // Registering an instance rather than the class is what lets the non-static
        // @SubscribeEvent method in the handler receive ModelRegistryEvent.
        FMLJavaModLoadingContext.get().getModEventBus().register(new BlocklingCraftingTableEntity.ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        // CustomEntity::new is the server factory, while the client factory goes through the
        // packet constructor, which reaches this same type through the static field. The name
        // passed to func_206830_a matches the registry name.
        entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE)
                .setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3)
                .setCustomClientFactory(CustomEntity::new).func_220321_a(0.5f, 0.9f).func_206830_a("blockling_crafting_table")
                .setRegistryName("blockling_crafting_table");
        // A supplier is added rather than the value, so the list reads the field at the moment it
        // is called.
        elements.entities.add(() -> entity);
    }

    @Override
    public void init(FMLCommonSetupEvent event) {
        // DeferredWorkQueue runs setupAttributes on the main thread after the parallel
        // common-setup phase, rather than on the setup worker thread.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    /**
     * Client-only renderer hookup, registered as an instance by the constructor.
     */
    private static class ModelRegisterHandler {

        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            // Every entity of the type gets a MobRenderer around a new ModelBlockling, with a
            // shadow radius of 0.5.
            RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
                return new MobRenderer(renderManager, new ModelBlockling<>(), 0.5f) {
                    // Whatever entity is passed, the same texture path comes back, so all
                    // instances look identical.
                    public ResourceLocation func_110775_a(Entity entity) {
                        return new ResourceLocation("blocklings_collection:textures/9_blockling_crafting_table.png");
                    }
                };
            });
        }
    }

    private void setupAttributes() {
        // movement speed, max health, armor, attack damage
        AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
        // Each func_233815_a_ returns the builder, so reassigning ammma chains the values 0.4,
        // 30.0, 0.0 and 0.0 onto MobEntity's base map.
        ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
        ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30.0);
        ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0.0);
        ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0.0);
        // The built map is keyed by the static type, so it only attaches to the right type if
        // initElements filled the field before this deferred work runs.
        GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
    }

    public static class CustomEntity extends AnimalEntity {
        /**
         * Used by the client factory when the spawn packet arrives; the packet itself is ignored
         * and the static type is used.
         */
        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            this(entity, world);
        }

        public CustomEntity(EntityType<CustomEntity> type, World world) {
            super(type, world);
            // These run for every new instance, including bred offspring and client copies.
            this.field_70728_aV = 0;
            this.func_94061_f(false);
            this.func_110163_bv();
        }

        @Override
        public IPacket<?> func_213297_N() {
            // Forge's spawn packet is returned so the client builds its copy through the custom
            // client factory given in initElements.
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        @Override
        protected void func_184651_r() {
            // The superclass goals are kept and these are added after them; the first argument of
            // each call is the priority number, from 1 for random walking up to 8 for breeding.
            super.func_184651_r();
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            // The tempting item is the same one func_70877_b accepts, so the item that lures it is
            // also the one it breeds with.
            this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1.0,
                    Ingredient.func_199804_a(new IItemProvider[]{new ItemStack(Items.field_151034_e, 1).func_77973_b()}), false));
            this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
            this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
            this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, 0.5f));
            this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));
            this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1.0));
        }

        @Override
        public CreatureAttribute func_70668_bt() {
            return CreatureAttribute.field_223222_a_;
        }

        @Override
        public boolean func_213397_c(double distanceToClosestPlayer) {
            // Answers false whatever distance is passed in.
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            // The superclass drops are kept and one extra stack is always added, whatever the
            // looting level or recentlyHitIn.
            super.func_213333_a(source, looting, recentlyHitIn);
            this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        @Override
        public SoundEvent func_184639_G() {
            // The sound is looked up by name in Forge's registry on each call rather than being
            // cached.
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
        }

        @Override
        public SoundEvent func_184601_bQ(DamageSource ds) {
            // The damage source is ignored, so every kind of damage plays the same sound.
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
        }

        @Override
        public SoundEvent func_184615_bR() {
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
        }

        @Override
        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
            // The offspring is a new instance of the static type, whatever the partner is; the
            // cast holds because that type's factory builds CustomEntity.
            CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
            // Spawn setup takes the difficulty at the block position the new instance reports at
            // this point, copied into a new BlockPos from its three coordinates; the null data and
            // NBT pass no extra spawn data.
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_().func_177958_n(),
                            retval.func_233580_cy_().func_177956_o(), retval.func_233580_cy_().func_177952_p())), SpawnReason.BREEDING,
                    (ILivingEntityData) null, (CompoundNBT) null);
            return retval;
        }

        @Override
        public boolean func_70877_b(ItemStack stack) {
            // A null stack is rejected before the item comparison can dereference it.
            if (stack == null) {
                return false;
            }
            // A one-item stack is built only to get its item, and items are compared by identity,
            // so count and NBT do not matter: a stack of 16 of that item also returns true.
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
            // Set before any part is created, since each ModelRenderer is built from this model.
            field_78090_t = 64;
            field_78089_u = 32;

            part4_1 = new ModelRenderer(this, 40, 6);
            part4_1.func_78793_a(1.5f, 15.0f, -8.0f);
            part4_1.func_228302_a_(0.0f, 0.0f, 0.0f, 2.5f, 5.0f, 2.0f, 0.0f, 0.0f, 0.0f);

            part2_1 = new ModelRenderer(this, 40, 0);
            part2_1.func_78793_a(-4.0f, 22.0f, -2.0f);
            part2_1.func_228302_a_(0.0f, 0.0f, 0.0f, 3.0f, 2.0f, 3.0f, 0.0f, 0.0f, 0.0f);

            part3 = new ModelRenderer(this, 53, 2);
            part3.func_78793_a(6.5f, 13.0f, -2.0f);
            part3.func_228302_a_(0.0f, 0.0f, 0.0f, 2.0f, 7.0f, 3.0f, 0.0f, 0.0f, 0.0f);

            part1 = new ModelRenderer(this, 0, 2);
            part1.func_78793_a(-6.0f, 9.0f, -7.0f);
            part1.func_228302_a_(0.0f, 0.0f, 0.0f, 13.0f, 13.0f, 13.0f, 0.0f, 0.0f, 0.0f);

            part3_1 = new ModelRenderer(this, 53, 14);
            part3_1.func_78793_a(-7.5f, 13.0f, -2.0f);
            part3_1.func_228302_a_(0.0f, 0.0f, 0.0f, 2.0f, 7.0f, 3.0f, 0.0f, 0.0f, 0.0f);

            part2 = new ModelRenderer(this, 0, 0);
            part2.func_78793_a(2.0f, 22.0f, -2.0f);
            part2.func_228302_a_(0.0f, 0.0f, 0.0f, 3.0f, 2.0f, 3.0f, 0.0f, 0.0f, 0.0f);

            part4 = new ModelRenderer(this, 1, 6);
            part4.func_78793_a(-3.0f, 15.0f, -8.0f);
            part4.func_228302_a_(0.0f, 0.0f, 0.0f, 2.5f, 5.0f, 2.0f, 0.0f, 0.0f, 0.0f);
        }

        @Override
        public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
            // Parts are drawn in creation order, not field order, and all of them get the same
            // light, overlay and colour.
            ImmutableList.of(part4_1, part2_1, part3, part1, part3_1, part2, part4).forEach(modelRenderer -> modelRenderer
                    .func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha));
        }

        /**
         * Writes x, y and z into the part's three angle fields, in that order.
         */
        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        @Override
        public void func_225597_a_(Entity e, float f, float f1, float f2, float f3, float f4) {
            // part2 and part2_1 take the same func_76134_b(f) value scaled by f1, with signs -1
            // and 1, so their angles are always equal and opposite.
            this.part2.field_78795_f = MathHelper.func_76134_b(f * 1.0f) * -1.0f * f1;
            // part3 and part3_1 share the 0.6662 rate and differ only by the added 3.1415927f;
            // because all four angles are multiplied by f1, an f1 of 0 leaves every part at angle
            // 0.
            this.part3.field_78795_f = MathHelper.func_76134_b(f * 0.6662f) * f1;
            this.part3_1.field_78795_f = MathHelper.func_76134_b(f * 0.6662f + 3.1415927f) * f1;
            this.part2_1.field_78795_f = MathHelper.func_76134_b(f * 1.0f) * 1.0f * f1;
        }
    }
}
