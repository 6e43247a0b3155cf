/*
 * Defines a creature entity type together with its default attribute values, its client renderer
 * and its block model. The constructor adds a handler to the mod event bus, and initElements
 * builds the type into the static entity field. init defers setupAttributes, which keys the
 * attribute map by that same field. The renderer, the packet constructor and createChild also read
 * that field, so each of them relies on initElements having run first. CustomEntity holds the
 * entity's goals, drops, sounds, damage filtering and breeding, while ModelBlockling_iron_golem
 * draws nine boxes and swings four of them.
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
import net.minecraft.entity.projectile.PotionEntity;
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
public class BlocklingBedrockGolemEntity extends BlocklingsCollectionModElements.ModElement {
    /**
     * This stays null until initElements assigns it, and every other member reads this shared
     * static field instead of keeping its own reference.
     */
    public static EntityType entity = null;

    public BlocklingBedrockGolemEntity(BlocklingsCollectionModElements instance) {
        super(instance, 1241);
        // Registering the handler here lets its client-only method receive the model registry
        // event, which is where the renderer gets attached to the entity type.
        FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        // The second factory takes the Forge spawn message, so clients build the entity through
        // the packet constructor. The same name string serves both as the built type's id and as
        // its registry name, and the two must stay equal.
        entity = EntityType.Builder.<BlocklingBedrockGolemEntity.CustomEntity>func_220322_a(BlocklingBedrockGolemEntity.CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(BlocklingBedrockGolemEntity.CustomEntity::new)

                .func_220320_c().func_220321_a(0.5f, 0.9f)
                .func_206830_a("blockling_bedrock_golem").setRegistryName("blockling_bedrock_golem");
        // The supplier reads the field when it is called, not when it is added, so it yields the
        // type stored just above.
        elements.entities.add(() -> entity);
    }

    @Override
    public void init(FMLCommonSetupEvent event) {
        // The work is deferred instead of done inline, and setupAttributes uses the static field
        // as its map key, so it has to run after initElements or it would register under null.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    private static class ModelRegisterHandler {
        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            // Every instance shares one renderer that draws the bedrock-golem model, and the float
            // passed to MobRenderer is its shadow size.
            RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
                return new MobRenderer(renderManager, new BlocklingBedrockGolemEntity.ModelBlockling_iron_golem(), (float) 0.5) {
                    @Override
                    public ResourceLocation func_110775_a(Entity entity) {
                        // The texture is the same for every entity, whatever its state.
                        return new ResourceLocation("blocklings_collection:textures/385_blockling_bedrock_golem.png");
                    }
                };
            });
        }
    }

    /**
     * Four base values are layered onto the defaults from MobEntity, each call returning the
     * builder to reassign, and the finished map is then stored globally for this entity type.
     */
    private void setupAttributes() {
        AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
        ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
        ammma = ammma.func_233815_a_(Attributes.field_233818_a_, (double) 30);
        ammma = ammma.func_233815_a_(Attributes.field_233826_i_, (double) 0);
        ammma = ammma.func_233815_a_(Attributes.field_233823_f_, (double) 0);
        GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
    }

    public static class CustomEntity extends AnimalEntity {

        /**
         * The packet's contents are ignored, and the entity is built from the static type exactly
         * like a server-created one.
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

        @Override
        public IPacket<?> func_213297_N() {
            // The Forge spawning packet carries the custom type, which is what lets the client
            // pick the packet constructor registered in initElements.
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        @Override
        protected void func_184651_r() {
            // These goals are added after the inherited ones, and a lower number means higher
            // priority, so random walking is tried before tempting, swimming or panic.
            super.func_184651_r();
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            // The tempting item matches the item tested in func_70877_b, so changing one without
            // the other would let the entity follow an item it cannot breed with.
            this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1.0, Ingredient.func_199804_a(new ItemStack(Items.field_151034_e, 1).func_77973_b()),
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
            // This returns false for every distance, so any distance-based removal check never
            // succeeds.
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            super.func_213333_a(source, looting, recentlyHitIn);
            // After the inherited drops, exactly one extra stack of a fixed item is dropped every
            // time, whatever the looting level or recent hit.
            func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        @Override
        public SoundEvent func_184639_G() {
            // Each call looks the sound up by name in the Forge registry instead of caching it.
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
            // Each check below returns false before reaching super, so for a listed source the hit
            // is ignored whatever its amount. For example, an arrow dealing 9 is dropped at the
            // first check.
            if (source.func_76364_f() instanceof ArrowEntity)
                return false;
            if (source.func_76364_f() instanceof PotionEntity)
                return false;
            if (source == DamageSource.field_76379_h)
                return false;
            if (source == DamageSource.field_76367_g)
                return false;
            if (source == DamageSource.field_180137_b)
                return false;
            // This check covers every explosion-type source, however it was created.
            if (source.func_94541_c())
                return false;
            // Checks by name match on the damage type string, so any source named trident is
            // rejected whatever object it is.
            if (source.func_76355_l().equals("trident"))
                return false;
            if (source == DamageSource.field_82728_o)
                return false;
            if (source == DamageSource.field_188407_q)
                return false;
            if (source == DamageSource.field_82727_n)
                return false;
            if (source.func_76355_l().equals("witherSkull"))
                return false;
            // Only sources that pass every filter reach the inherited damage handling.
            return super.func_70097_a(source, amount);
        }

        @Override
        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
            // The partner argument is ignored, and the child is created from the static type; the
            // cast assumes that type builds CustomEntity.
            BlocklingBedrockGolemEntity.CustomEntity retval = (BlocklingBedrockGolemEntity.CustomEntity) entity.func_200721_a(serverWorld);
            // The child is initialised with the breeding reason and the difficulty at its own
            // position, with no spawn data and no NBT.
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
            return retval;
        }

        @Override
        public boolean func_70877_b(ItemStack stack) {
            // A null stack counts as not a breeding item.
            if (stack == null)
                return false;
            // Only the item is compared, not the count, so a stack of 5 matches the one-count
            // reference stack.
            if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
                return true;
            return false;
        }
    }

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
            // These two values give the texture sheet dimensions that the UV offsets passed to
            // each part are laid out against.
            field_78090_t = 64;
            field_78089_u = 45;

            // Each part gets a texture offset, a pivot point and a box starting at its pivot. The
            // parts have no parents, so each one is placed independently.
            part2 = new ModelRenderer(this, 0, 0);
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
            // All nine parts are drawn in this order with the same matrix, light, overlay and
            // colour, so a part left out of this list is never drawn.
            ImmutableList.of(part2, part3, part4_2, part3_1, part4_1, part1, part5, part4, part2_1).forEach(modelRenderer -> modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha));
        }

        /**
         * This assigns the three rotation angles of the given part directly, replacing whatever
         * values it had.
         */
        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        public void func_225597_a_(Entity e, float f, float f1, float f2, float f3, float f4) {
            // f drives the swing phase and f1 scales it, so with f1 at 0 every part rests at angle
            // 0. The pair part2 and part2_1 swing with opposite signs: at f 0 and f1 1 they get -1
            // and 1 radians.
            this.part2.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * -1F * f1;
            this.part3.field_78795_f = MathHelper.func_76134_b(f * 0.6662F) * f1;
            // Adding PI flips the cosine, so this part always mirrors part3. At f 0 and f1 1,
            // part3 gets 1 radian and this part gets -1, and this pair uses a different frequency
            // from the part2 pair.
            this.part3_1.field_78795_f = MathHelper.func_76134_b(f * 0.6662F + (float) Math.PI) * f1;
            this.part2_1.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * 1F * f1;
        }
    }
}
