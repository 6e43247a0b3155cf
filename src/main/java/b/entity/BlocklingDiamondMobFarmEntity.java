/*
 * Defines a mob entity type, its attribute values, its client renderer and a block model, wired in
 * through the mod's element system. initElements builds the EntityType into the static entity
 * field and queues it for registration; init later defers setupAttributes, and the client-only
 * ModelRegisterHandler binds a MobRenderer using the nested model. CustomEntity reads the same
 * static entity field from its packet constructor and when breeding, so initElements must have run
 * before any of those paths are used.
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
public class BlocklingDiamondMobFarmEntity extends BlocklingsCollectionModElements.ModElement {
    /**
     * Raw-typed and null until initElements assigns it; setupAttributes, the renderer lambda, the
     * packet constructor and func_241840_a all read it rather than holding their own reference.
     */
    public static EntityType entity = null;

    public BlocklingDiamondMobFarmEntity(BlocklingsCollectionModElements instance) {
        super(instance, 708);
        // The handler is registered on the mod event bus here so that its registerModels method
        // receives ModelRegistryEvent on the client.
        FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        // The client factory CustomEntity::new resolves to the packet constructor, which is how
        // clients build the entity from Forge's spawn packet; the same string is passed to
        // func_206830_a and setRegistryName, so change both together.
        entity = EntityType.Builder.<b.entity.BlocklingDiamondMobFarmEntity.CustomEntity>func_220322_a(b.entity.BlocklingDiamondMobFarmEntity.CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(b.entity.BlocklingDiamondMobFarmEntity.CustomEntity::new).func_220321_a(0.5f, 0.9f).func_206830_a("blockling_diamond_mob_farm")
                .setRegistryName("blockling_diamond_mob_farm");
        // The supplier reads entity when it is called, not when it is added, so it yields whatever
        // initElements last assigned.
        elements.entities.add(() -> entity);
    }

    @Override
    public void init(FMLCommonSetupEvent event) {
        // runLater moves the attribute work out of the parallel setup phase onto a later serial
        // step, and by then entity has been built.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    private static class ModelRegisterHandler {
        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
                // 0.5f is the renderer's shadow size; a new model instance is created each time
                // this factory runs.
                return new MobRenderer(renderManager, new ModelBlockling_mob_farm(), 0.5f) {
                    @Override
                    public ResourceLocation func_110775_a(Entity entity) {
                        // The texture path is fixed, so every instance renders with the same image
                        // whatever its state.
                        return new ResourceLocation("blocklings_collection:textures/225_blockling_diamond_mob_farm.png");
                    }
                };
            });
        }
    }

    private void setupAttributes() {
        // Starts from the attribute builder MobEntity provides, overrides four values, then stores
        // the finished map under entity; if entity were still null the map would be keyed on null.
        AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
        ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
        ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
        ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
        ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);
        GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
    }

    public static class CustomEntity extends AnimalEntity {
        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            // Delegates to the main constructor with the static type, which ignores the packet
            // contents entirely.
            this(entity, world);
        }

        public CustomEntity(EntityType<b.entity.BlocklingDiamondMobFarmEntity.CustomEntity> type, World world) {
            super(type, world);
            field_70728_aV = 0;
            func_94061_f(false);
            func_110163_bv();
        }

        @Override
        public IPacket<?> func_213297_N() {
            // Forge's spawning packet is needed so the client side goes through the custom client
            // factory instead of the vanilla spawn path.
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        @Override
        protected void func_184651_r() {
            // super runs first so the inherited goals exist before these eight are added under the
            // numbers 1 to 8.
            super.func_184651_r();
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            // The tempting item must match the one accepted in func_70877_b, otherwise the mob
            // would follow an item it cannot be bred with.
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
            // Returns false for every distance, so the distance argument has no effect.
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            // The inherited drop logic runs first with the unchanged source, looting and
            // recentlyHit values, and then one more stack is added; its count stays 1 at any
            // looting level.
            super.func_213333_a(source, looting, recentlyHitIn);
            this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        @Override
        public SoundEvent func_184639_G() {
            // Each call looks the sound up afresh in Forge's sound registry by this id.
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
        public boolean func_70097_a(DamageSource source, float amount) {
            // immune to thrown potions
            if (source.func_76364_f() instanceof PotionEntity)
                return false;
            // Returning false before super means a potion hit has no effect at all, not just
            // reduced damage; when func_76364_f() gives null, instanceof is false and the hit
            // falls through to here.
            return super.func_70097_a(source, amount);
        }

        @Override
        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
            // The partner argument is unused, so offspring never depend on the other parent; the
            // cast holds because entity was built from CustomEntity::new.
            b.entity.BlocklingDiamondMobFarmEntity.CustomEntity retval = (b.entity.BlocklingDiamondMobFarmEntity.CustomEntity) entity.func_200721_a(serverWorld);
            // The offspring is initialised with SpawnReason.BREEDING, the difficulty at its own
            // position, and null data and NBT.
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
            return retval;
        }

        @Override
        public boolean func_70877_b(ItemStack stack) {
            if (stack == null)
                return false;
            // Compares item identity only, so stack count and NBT are ignored; one item or a full
            // stack both count.
            if ((new ItemStack(Items.field_151034_e, 1)).func_77973_b() == stack.func_77973_b())
                return true;
            return false;
        }
    }

    @OnlyIn(Dist.CLIENT)
    public static class ModelBlockling_mob_farm<T extends Entity> extends EntityModel<T> {
        public ModelRenderer part1;
        public ModelRenderer part2;
        public ModelRenderer part2_1;
        public ModelRenderer part3;
        public ModelRenderer part3_1;
        public ModelRenderer part4;
        public ModelRenderer part4_1;
        public ModelRenderer part5;

        /**
         * Each part takes two integer offsets, then a point from func_78793_a and a box from
         * func_228302_a_; part3/part3_1, part4/part4_1 and part2/part2_1 are equal-sized pairs
         * placed on opposite sides of x.
         */
        public ModelBlockling_mob_farm() {
            field_78090_t = 64;
            field_78089_u = 46;
            this.part1 = new ModelRenderer(this, 0, 2);
            this.part1.func_78793_a(-6.0f, 9.0f, -7.0f);
            this.part1.func_228302_a_(0.0f, 0.0f, 0.0f, 13.0f, 13.0f, 13.0f, 0.0f, 0.0f, 0.0f);
            this.part4_1 = new ModelRenderer(this, 40, 6);
            this.part4_1.func_78793_a(1.5f, 15.0f, -8.0f);
            this.part4_1.func_228302_a_(0.0f, 0.0f, 0.0f, 2.5f, 5.0f, 2.0f, 0.0f, 0.0f, 0.0f);
            this.part3_1 = new ModelRenderer(this, 53, 14);
            this.part3_1.func_78793_a(-7.5f, 13.0f, -2.0f);
            this.part3_1.func_228302_a_(0.0f, 0.0f, 0.0f, 2.0f, 7.0f, 3.0f, 0.0f, 0.0f, 0.0f);
            this.part3 = new ModelRenderer(this, 53, 2);
            this.part3.func_78793_a(6.5f, 13.0f, -2.0f);
            this.part3.func_228302_a_(0.0f, 0.0f, 0.0f, 2.0f, 7.0f, 3.0f, 0.0f, 0.0f, 0.0f);
            this.part5 = new ModelRenderer(this, 0, 29);
            this.part5.func_78793_a(-7.0f, 21.1f, -8.0f);
            this.part5.func_228302_a_(0.0f, 0.0f, 0.0f, 15.0f, 1.0f, 15.0f, 0.0f, 0.0f, 0.0f);
            this.part2 = new ModelRenderer(this, 0, 0);
            this.part2.func_78793_a(2.0f, 22.0f, -2.0f);
            this.part2.func_228302_a_(0.0f, 0.0f, 0.0f, 3.0f, 2.0f, 3.0f, 0.0f, 0.0f, 0.0f);
            this.part4 = new ModelRenderer(this, 1, 6);
            this.part4.func_78793_a(-3.0f, 15.0f, -8.0f);
            this.part4.func_228302_a_(0.0f, 0.0f, 0.0f, 2.5f, 5.0f, 2.0f, 0.0f, 0.0f, 0.0f);
            this.part2_1 = new ModelRenderer(this, 40, 0);
            this.part2_1.func_78793_a(-4.0f, 22.0f, -2.0f);
            this.part2_1.func_228302_a_(0.0f, 0.0f, 0.0f, 3.0f, 2.0f, 3.0f, 0.0f, 0.0f, 0.0f);
        }

        @Override
        public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
            // Every part is drawn with the same matrix, buffer, light, overlay and colour, in list
            // order; a new part must be added to this list or it will never be drawn.
            ImmutableList.of(this.part1, this.part4_1, this.part3_1, this.part3, this.part5, this.part2, this.part4, this.part2_1).forEach((modelRenderer) -> {
                modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha);
            });
        }

        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            // Writes the three angles straight into the given renderer without combining them with
            // earlier values.
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        @Override
        public void func_225597_a_(Entity entityIn, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            // part2 and part2_1 get the same func_76134_b value scaled by -1 and +1, so they are
            // always equal and opposite: if it returns 0.5 with limbSwingAmount 0.8, part2 gets
            // -0.4 and part2_1 gets 0.4.
            this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1f) * -1f * limbSwingAmount;
            // part3_1 is fed the same argument as part3 plus 3.1415927, at the slower 0.6662 rate;
            // all four angles scale with limbSwingAmount, so a value of 0 leaves them at 0, and
            // part1, part4, part4_1 and part5 are never moved here.
            this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f) * limbSwingAmount;
            this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f + 3.1415927f) * limbSwingAmount;
            this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1f) * 1f * limbSwingAmount;
        }
    }
}
