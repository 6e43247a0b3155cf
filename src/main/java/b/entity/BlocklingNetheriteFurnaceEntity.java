/*
 * Defines a breedable creature entity type, its default attributes and, on the client, a
 * block-shaped model and renderer with a fixed texture. The constructor hooks a model handler onto
 * the mod event bus; initElements builds the EntityType and hands a supplier of it to the shared
 * element lists; init defers attribute registration to the main thread. The static field entity is
 * shared state read by the renderer registration, the attribute setup, the packet constructor and
 * breeding, so each of those relies on initElements having already assigned it. CustomEntity
 * supplies goals, sounds, an extra death drop, refused damage sources and breeding; ModelBlockling
 * draws and animates seven boxes.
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
public class BlocklingNetheriteFurnaceEntity extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Stays null until initElements runs; it is raw-typed so that the same value can serve as the
	 * type of CustomEntity and as the key for attributes and rendering.
	 */
	public static EntityType entity = null;

	public BlocklingNetheriteFurnaceEntity(BlocklingsCollectionModElements instance) {
		super(instance, 728);
        // Registering an instance, rather than the class, is what lets the non-static
        // registerModels method receive ModelRegistryEvent.
        FMLJavaModLoadingContext.get().getModEventBus().register(new BlocklingNetheriteFurnaceEntity.ModelRegisterHandler());
	}

	@Override
	public void initElements() {
        // The custom client factory lets clients build the entity from a Forge spawn packet
        // through the packet constructor; the same name string is used for the builder and for the
        // registry name.
        entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new
                , EntityClassification.CREATURE)
                .setShouldReceiveVelocityUpdates(true)
                .setTrackingRange(10000)
                .setUpdateInterval(3)
                .setCustomClientFactory(CustomEntity::new)
                .func_220320_c()
                .func_220321_a(0.5f, 0.9f)
                .func_206830_a("blockling_netherite_furnace")
        .setRegistryName("blockling_netherite_furnace");

        // A lambda is stored instead of the value so that the field is read when the supplier is
        // called, not when it is added.
        elements.entities.add((Supplier<EntityType<?>>) () -> entity);
	}

	@Override
	public void init(FMLCommonSetupEvent event) {
        // runLater runs setupAttributes on the main thread after parallel setup, so the put into
        // the global attribute map is not made from a worker thread.
        DeferredWorkQueue.runLater(this::setupAttributes);
	}

    private static class ModelRegisterHandler {
        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            // Binds the static type to an anonymous MobRenderer with a shadow size of 0.5, whose
            // texture method returns the same path for every entity.
            RenderingRegistry.registerEntityRenderingHandler(BlocklingNetheriteFurnaceEntity.entity, renderManager -> new MobRenderer(renderManager, new BlocklingNetheriteFurnaceEntity.ModelBlockling<>(), (float) 0.5) {
                public ResourceLocation func_110775_a(Entity entity) {
                    return new ResourceLocation("blocklings_collection:textures/235_blockling_netherite_furnace.png");
                }
            });
        }
    }
    /**
     * Starts from the MobEntity base map and overrides four attributes with 0.4, 30.0, 0 and 0;
     * each call returns the builder, which is reassigned, and func_233813_a_ turns it into the map
     * stored for this type.
     */
    private void setupAttributes() {
        AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
        ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
        ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30.0);
        ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
        ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);

        GlobalEntityTypeAttributes.put(BlocklingNetheriteFurnaceEntity.entity, ammma.func_233813_a_());
    }
    public static class CustomEntity extends AnimalEntity {

        /**
         * Ignores the packet contents and delegates using the static type, so entity must be set
         * before any spawn packet arrives.
         */
        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            this(BlocklingNetheriteFurnaceEntity.entity, world);
        }

        public CustomEntity(EntityType<CustomEntity> type, World world) {
            super(type, world);
            this.field_70728_aV = 0;
            this.func_94061_f(false);
            this.func_110163_bv();
        }

        @Override
        public IPacket<?> func_213297_N() {
            // Sends the Forge spawning packet, which is what makes clients use the custom client
            // factory set in initElements.
            return NetworkHooks.getEntitySpawningPacket(this);
        }


        @Override
        protected void func_184651_r() {
            // Calls super first so base goals stay registered; the GoalSelector treats lower
            // numbers as higher priority, so random walking at 1 comes before panic at 7 and
            // breeding at 8.
            super.func_184651_r();
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            // The tempt goal uses the same item that func_70877_b accepts for breeding, so
            // anything that tempts this entity can also be fed to it.
            this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1.0, Ingredient.func_199804_a(new ItemStack(Items.field_151034_e, 1).func_77973_b()), false));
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
            // Returns false for every distance; the argument is not read.
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            // Drops one extra item after the normal loot, whatever the source, looting level or
            // recent-hit flag.
            super.func_213333_a(source, looting, recentlyHitIn);
            this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        @Override
        public SoundEvent func_184639_G() {
            // The sound is looked up in the Forge registry by name on each call, not cached.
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

        // Immune to fall, lightning and trident damage
        @Override
        public boolean func_70097_a(DamageSource source, float amount) {
            // The first two sources are matched by reference against the shared DamageSource
            // constants, while the third is matched by its message id string, so any source
            // created with that id is refused. Returning false skips super, so no damage is
            // applied.
            if (source == DamageSource.field_76379_h)
                return false;
            if (source == DamageSource.field_180137_b)
                return false;
            if (source.func_76355_l().equals("trident"))
                return false;

            return super.func_70097_a(source, amount);
        }


        @Override
        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
            // Builds a fresh instance from the static type and cast to CustomEntity, then runs
            // spawn finalization with SpawnReason.BREEDING and the difficulty at the new entity's
            // own position.
            CustomEntity retval = (CustomEntity) BlocklingNetheriteFurnaceEntity.entity.func_200721_a(serverWorld);
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
            return retval;
        }

        @Override
        public boolean func_70877_b(ItemStack stack) {
            // A null stack is treated as not a breeding item rather than reaching the item
            // comparison.
            if (stack == null)
                return false;

            // Compares only the item, so stack size and NBT do not matter.
            return new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b();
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

        /**
         * The texture sheet is 64 by 32, and each ModelRenderer is created with its own texture
         * offset on that sheet, for example 40, 6 for part4_1.
         */
        public ModelBlockling() {
            field_78090_t = 64;
            field_78089_u = 32;

            part4_1 = new ModelRenderer(this, 40, 6);
            part4_1.func_78793_a(1.5F, 15.0F, -8.0F);
            part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);

            part2_1 = new ModelRenderer(this, 40, 0);
            part2_1.func_78793_a(-4.0F, 22.0F, -2.0F);
            part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

            part3 = new ModelRenderer(this, 53, 2);
            part3.func_78793_a(6.5F, 13.0F, -2.0F);
            part3.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);

            part1 = new ModelRenderer(this, 0, 2);
            part1.func_78793_a(-6.0F, 9.0F, -7.0F);
            part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 13.0F, 0.0F, 0.0F, 0.0F);

            part3_1 = new ModelRenderer(this, 53, 14);
            part3_1.func_78793_a(-7.5F, 13.0F, -2.0F);
            part3_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);

            part2 = new ModelRenderer(this, 0, 0);
            part2.func_78793_a(2.0F, 22.0F, -2.0F);
            part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

            part4 = new ModelRenderer(this, 1, 6);
            part4.func_78793_a(-3.0F, 15.0F, -8.0F);
            part4.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);
        }

        @Override
        public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
            // Renders the parts in this fixed order with the same light, overlay and color for
            // each; a new list is built on every render call.
            ImmutableList.of(part4_1, part2_1, part3, part1, part3_1, part2, part4).forEach((modelRenderer) -> {
                modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha);
            });
        }

        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        /**
         * Only part2, part2_1, part3 and part3_1 move; part1, part4 and part4_1 keep the pose set
         * in the constructor.
         */
        public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            // part2 and part2_1 use the same function of limbSwing scaled by -1 and +1, so their
            // values are always negatives of each other. With limbSwingAmount 0 all four values
            // are 0, so a still entity holds its rest pose.
            this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F * limbSwingAmount;
            this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * limbSwingAmount;
            // The argument here differs from part3's by Math.PI at the same 0.6662 rate, so part3
            // and part3_1 move out of step with each other.
            this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + (float) Math.PI) * limbSwingAmount;
            this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;
        }
    }
}
