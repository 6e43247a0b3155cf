/*
 * Defines a breedable creature type for the mod: it builds the entity type, queues its attribute
 * table after common setup, and on the client links a seven-part model and one fixed texture to
 * it. The constructor subscribes the model handler to the mod bus. initElements then stores the
 * built type in the static entity field. setupAttributes, the renderer factory, the packet
 * constructor and breeding all read that field, so initElements must run before any of them.
 * CustomEntity holds the behaviour: goals, sounds, drops, the breeding item and ignoring potion
 * damage. ModelBlockling draws the creature and swings four of its parts as it walks.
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
public class BlocklingBookshelfFrendensEntity extends BlocklingsCollectionModElements.ModElement {
    /**
     * Stays null until initElements assigns it; every other member of this class reads it, so any
     * of them used earlier gets null instead of the type.
     */
    public static EntityType entity = null;

    public BlocklingBookshelfFrendensEntity(BlocklingsCollectionModElements instance) {
        super(instance, 1107);
        // The handler is registered as an instance, so its non-static @SubscribeEvent method is
        // the one that receives ModelRegistryEvent.
        FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        // Both CustomEntity constructors are wired in: the type-and-world one for normal creation
        // and the packet one as the client factory. Velocity updates are on, tracking range is
        // 10000 and the update interval is 3. The same string is used as id and registry name.
        entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new)
                .func_220321_a(0.5f, 0.9f).func_206830_a("blockling_bookshelf_frendens").setRegistryName("blockling_bookshelf_frendens");
        // Adds a supplier rather than the value, so the list reads the field whenever the supplier
        // is called, not at this moment.
        elements.entities.add(() -> entity);
    }

    @Override
    public void init(FMLCommonSetupEvent event) {
        // Runs setupAttributes through DeferredWorkQueue rather than inside the event call; entity
        // is already built by then because initElements came first.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    private static class ModelRegisterHandler {
        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            // The factory makes a new MobRenderer with its own ModelBlockling and shadow size 0.5
            // on each call.
            RenderingRegistry.registerEntityRenderingHandler(BlocklingBookshelfFrendensEntity.entity, renderManager -> {
                return new MobRenderer(renderManager, new ModelBlockling(), 0.5f) {
                    @Override
                    public ResourceLocation func_110775_a(Entity entity) {
                        // Every instance gets the same texture, whatever entity is passed in.
                        return new ResourceLocation("blocklings_collection:textures/341_blockling_bookshelf_frendens.png");
                    }
                };
            });
        }
    }

    private void setupAttributes() {
        // Starts from the shared mob attribute builder and overrides four values: 0.4, 30, 0 and
        // 0. Each call returns the builder, which is reassigned every time.
        AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
        ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
        ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
        ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
        ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);
        // The finished map is filed against the static type, so it has to exist before any
        // instance asks for its attributes.
        GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
    }

    public static class CustomEntity extends AnimalEntity {
        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            // The packet's contents are not used; the type comes from the static field.
            this(BlocklingBookshelfFrendensEntity.entity, world);
        }

        public CustomEntity(EntityType<CustomEntity> type, World world) {
            super(type, world);
            // These three steps run in every constructor path, so spawned, bred and client-built
            // instances all start with the same settings.
            field_70728_aV = 0;
            func_94061_f(false);
            func_110163_bv();
        }

        @Override
        public IPacket<?> func_213297_N() {
            // Uses Forge's spawn packet, which lets the client build the entity through the custom
            // client factory set in initElements.
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        @Override
        protected void func_184651_r() {
            // Calling super first keeps the inherited goals. The eight added here compete by
            // number, and lower numbers win.
            super.func_184651_r();
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            // The tempt item is the same item that func_70877_b accepts for breeding, so changing
            // one without the other splits the two behaviours.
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
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            super.func_213333_a(source, looting, recentlyHitIn);
            // Runs after the inherited drops and adds exactly one stack of Items.field_151016_H,
            // whatever the looting level or recent-hit flag.
            func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        @Override
        public SoundEvent func_184639_G() {
            // The sound is looked up by id on every call, not cached.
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
            // Only the direct source is checked. When it is a PotionEntity the method returns
            // false before super, so no damage is applied; every other source goes through super.
            if ((Object) source.func_76364_f() instanceof PotionEntity)
                return false;
            return super.func_70097_a(source, amount);
        }

        @Override
        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
            // The child is always a fresh CustomEntity of this type, whatever the partner passed
            // in. It is initialised with SpawnReason.BREEDING and the difficulty at its own
            // position, with no extra data or NBT.
            CustomEntity retval = (CustomEntity) BlocklingBookshelfFrendensEntity.entity.func_200721_a(serverWorld);
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
            return retval;
        }

        @Override
        public boolean func_70877_b(ItemStack stack) {
            // A null stack is rejected first, so the item comparison below never dereferences
            // null. Otherwise the result is true only for the same item used by TemptGoal.
            if (stack == null)
                return false;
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
            // Each part takes texture offsets, then a pivot, then a box. part1 is the body, 13
            // units on every side. The other six are small pieces of 2 to 3 units placed around
            // it; part4 and part4_1 mirror each other at x -3 and 1.5.
            this.part4_1 = new ModelRenderer(this, 40, 6);
            this.part4_1.func_78793_a(1.5f, 15.0f, -8.0f);
            this.part4_1.func_228302_a_(0.0f, 0.0f, 0.0f, 2.5f, 5.0f, 2.0f, 0.0f, 0.0f, 0.0f);
            this.part2_1 = new ModelRenderer(this, 40, 0);
            this.part2_1.func_78793_a(-4.0f, 22.0f, -2.0f);
            this.part2_1.func_228302_a_(0.0f, 0.0f, 0.0f, 3.0f, 2.0f, 3.0f, 0.0f, 0.0f, 0.0f);
            this.part3 = new ModelRenderer(this, 53, 2);
            this.part3.func_78793_a(6.5f, 13.0f, -2.0f);
            this.part3.func_228302_a_(0.0f, 0.0f, 0.0f, 2.0f, 7.0f, 3.0f, 0.0f, 0.0f, 0.0f);
            this.part1 = new ModelRenderer(this, 0, 2);
            this.part1.func_78793_a(-6.0f, 9.0f, -7.0f);
            this.part1.func_228302_a_(0.0f, 0.0f, 0.0f, 13.0f, 13.0f, 13.0f, 0.0f, 0.0f, 0.0f);
            this.part3_1 = new ModelRenderer(this, 53, 14);
            this.part3_1.func_78793_a(-7.5f, 13.0f, -2.0f);
            this.part3_1.func_228302_a_(0.0f, 0.0f, 0.0f, 2.0f, 7.0f, 3.0f, 0.0f, 0.0f, 0.0f);
            this.part2 = new ModelRenderer(this, 0, 0);
            this.part2.func_78793_a(2.0f, 22.0f, -2.0f);
            this.part2.func_228302_a_(0.0f, 0.0f, 0.0f, 3.0f, 2.0f, 3.0f, 0.0f, 0.0f, 0.0f);
            this.part4 = new ModelRenderer(this, 1, 6);
            this.part4.func_78793_a(-3.0f, 15.0f, -8.0f);
            this.part4.func_228302_a_(0.0f, 0.0f, 0.0f, 2.5f, 5.0f, 2.0f, 0.0f, 0.0f, 0.0f);
        }

        @Override
        public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
            // Draws all seven parts in one fixed order with the same light, overlay and colour
            // values.
            ImmutableList.of(this.part4_1, this.part2_1, this.part3, this.part1, this.part3_1, this.part2, this.part4).forEach(modelRenderer -> modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha));
        }

        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        @Override
        public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            // Every angle is multiplied by limbSwingAmount, so a creature standing still (amount
            // 0) has all four at 0. part2 and part2_1 share the same term with opposite signs: at
            // limbSwing 0 and amount 1, part2 gets -func_76134_b(0) and part2_1 gets
            // +func_76134_b(0). part3 and part3_1 use a 0.6662 rate and differ only by the
            // 3.1415927 added to part3_1's argument. part1, part4 and part4_1 are never rotated
            // here.
            this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * (float) 1) * -1 * limbSwingAmount;
            this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * (float) 0.6662 + (float) 0) * (float) 1 * limbSwingAmount;
            this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * (float) 0.6662 + (float) 3.1415927) * (float) 1 * limbSwingAmount;
            this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * (float) 1) * 1 * limbSwingAmount;
        }
    }
}
