/*
 * Defines a modded creature type with its client-side model and renderer, and registers them at
 * load time. The mod element constructor hooks model registration onto the mod event bus, and
 * initElements builds the entity type into the static field that every other part reads. Attribute
 * setup is queued during common setup and needs that field to be set by then. CustomEntity
 * supplies the entity's goals, sounds, drops, breeding item and offspring, while
 * ModelBlockling_Grass_Path builds seven unparented boxes and swings four of them from the two
 * movement inputs.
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
public class BlocklingGrassPathEntity extends BlocklingsCollectionModElements.ModElement {
    /**
     * Stays null until initElements runs; the packet constructor, renderer registration, attribute
     * setup and offspring creation all read it, so none of them may run earlier.
     */
    public static EntityType entity = null;

    public BlocklingGrassPathEntity(BlocklingsCollectionModElements instance) {
        super(instance, 88);
        // Registers a fresh handler instance, so its annotated method is invoked through the mod
        // event bus rather than the general game bus.
        FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        // The same constructor reference is passed as the client factory, so a client-side spawn
        // goes through the packet constructor, which delegates back to the type constructor. The
        // string "blockling_grass_path" is used both as the build argument and as the registry
        // name.
        entity = (EntityType.Builder.<CustomEntity>func_220322_a(BlocklingGrassPathEntity.CustomEntity::new, EntityClassification.CREATURE)
                .setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(BlocklingGrassPathEntity.CustomEntity::new).func_220321_a(0.5F, 0.9F)

                .func_206830_a("blockling_grass_path").setRegistryName("blockling_grass_path"));
        // The supplier reads the static field each time it is called, so it returns the built type
        // as long as it is called after the assignment above.
        elements.entities.add(() -> entity);
    }

    @Override
    public void init(FMLCommonSetupEvent event) {

        // The attribute map is queued rather than built inside the setup event; it uses the field
        // assigned in initElements.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    private static class ModelRegisterHandler {
        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            // The renderer is passed a new model instance and a shadow size of 0.5.
            RenderingRegistry.registerEntityRenderingHandler(entity,
                    renderManager -> new MobRenderer(renderManager, new ModelBlockling_Grass_Path<>(), 0.5f) {
                        @Override
                        public ResourceLocation func_110775_a(Entity entity) {
                            // The same texture path is returned for every entity, whatever
                            // argument is passed.
                            return new ResourceLocation("blocklings_collection:textures/29_blockling_grass_path.png");
                        }
                    });
        }
    }

    private void setupAttributes() {
        // Each call returns the builder, which is reassigned so the four values 0.4, 30, 0 and 3
        // all land on one map.
        AttributeModifierMap.MutableAttribute ammap = MobEntity.func_233666_p_();
        ammap = ammap.func_233815_a_(Attributes.field_233821_d_, 0.4);
        ammap = ammap.func_233815_a_(Attributes.field_233818_a_, 30);
        ammap = ammap.func_233815_a_(Attributes.field_233826_i_, 0);
        ammap = ammap.func_233815_a_(Attributes.field_233823_f_, 3);

        // Built once and stored against the static type, so this must run after initElements has
        // set it.
        GlobalEntityTypeAttributes.put(entity, ammap.func_233813_a_());
    }

    public static class CustomEntity extends AnimalEntity {

        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            // The type comes from the static field, so a spawn packet handled before initElements
            // would pass null to the other constructor.
            this(entity, world);
        }

        public CustomEntity(EntityType<CustomEntity> type, World world) {
            super(type, world);
            // Both construction paths end here, so these three steps run for every instance, on
            // client and server.
            field_70728_aV = 0;
            func_94061_f(false);
            func_110163_bv();
        }

        @Override
        public IPacket<?> func_213297_N() {
            // Forge's spawning packet is used so the client builds the entity through the custom
            // client factory set in initElements.
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        @Override
        protected void func_184651_r() {
            // The inherited goals are registered first, then eight more at priorities 1 through 8.
            // The tempt item here is the same item accepted by the breeding check below.
            super.func_184651_r();
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1.0,
                    Ingredient.func_199804_a(new IItemProvider[] { new ItemStack(Items.field_151034_e, 1).func_77973_b() }), false));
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
            // Returns false for every distance, so the argument never changes the result.
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            // Inherited drops come first; one extra stack of a fixed item is then added, with
            // count 1 regardless of looting or how the entity died.
            super.func_213333_a(source, looting, recentlyHitIn);
            this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        @Override
        public SoundEvent func_184639_G() {
            // Each sound is looked up in the Forge registry by id on every call rather than
            // cached.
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
        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
            // A new instance is created from the static type in the given world and initialized
            // with the BREEDING spawn reason and null data and tag. The second parent is not
            // consulted.
            CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null,
                    (CompoundNBT) null);
            return retval;
        }

        @Override
        public boolean func_70877_b(ItemStack stack) {
            // A null stack is rejected before its item is read.
            if (stack == null)
                return false;
            // Only the item is compared, so a stack of any size holding the tempt item counts.
            if ((new ItemStack(Items.field_151034_e, 1)).func_77973_b() == stack.func_77973_b())
                return true;
            return false;
        }
    }

    @OnlyIn(Dist.CLIENT)
    public static class ModelBlockling_Grass_Path<T extends Entity> extends EntityModel<T> {
        public ModelRenderer part1;
        public ModelRenderer part2;
        public ModelRenderer part2_1;
        public ModelRenderer part3;
        public ModelRenderer part3_1;
        public ModelRenderer part4;
        public ModelRenderer part4_1;

        public ModelBlockling_Grass_Path() {
            // Set before any part is created; the two numbers passed to each part constructor are
            // offsets into a texture of this size.
            field_78090_t = 64;
            field_78089_u = 32;

            // The side parts come in pairs placed at opposite x offsets: part3 at 6.5 and part3_1
            // at -7.5, part2 at 2 and part2_1 at -4, part4_1 at 1.5 and part4 at -3. Each member
            // of a pair has the same box size.
            part3 = new ModelRenderer(this, 53, 2);
            part3.func_78793_a(6.5F, 13.0F, -2.0F);
            part3.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);

            part2 = new ModelRenderer(this, 0, 0);
            part2.func_78793_a(2.0F, 22.0F, -2.0F);
            part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

            part3_1 = new ModelRenderer(this, 53, 14);
            part3_1.func_78793_a(-7.5F, 13.0F, -2.0F);
            part3_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);

            part4_1 = new ModelRenderer(this, 40, 6);
            part4_1.func_78793_a(1.5F, 15.0F, -8.0F);
            part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);

            part1 = new ModelRenderer(this, 0, 2);
            part1.func_78793_a(-6.0F, 10.0F, -7.0F);
            part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 12.0F, 13.0F, 0.0F, 0.0F, 0.0F);

            part2_1 = new ModelRenderer(this, 40, 0);
            part2_1.func_78793_a(-4.0F, 22.0F, -2.0F);
            part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

            part4 = new ModelRenderer(this, 1, 6);
            part4.func_78793_a(-3.0F, 15.0F, -8.0F);
            part4.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);
        }

        @Override
        public void func_225598_a_(MatrixStack matrixStack, IVertexBuilder buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
            // Every part is drawn with the same matrix, light, overlay and colour; the list order
            // fixes the draw order.
            ImmutableList.of(part3, part2, part3_1, part4_1, part1, part2_1, part4)
                    .forEach((modelRenderer) -> modelRenderer.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha));
        }

        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            // The three angles are written in x, y, z order to the part's three rotation fields.
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        @Override
        public void func_225597_a_(Entity e, float f, float f1, float f2, float f3, float f4) {
            // part2 and part2_1 use the same argument f and multipliers of -1 and 1, so their
            // angles are always equal and opposite. part3 and part3_1 use frequency 0.6662, with
            // part3_1's argument shifted by π. Every angle is scaled by f1, so f1 = 0 gives 0 for
            // all four parts, whatever f is; part1, part4 and part4_1 are never changed here.
            this.part2.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * -1.0F * f1;
            this.part3.field_78795_f = MathHelper.func_76134_b(f * 0.6662F) * f1;
            this.part3_1.field_78795_f = MathHelper.func_76134_b(f * 0.6662F + (float) Math.PI) * f1;
            this.part2_1.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * 1.0F * f1;
        }
    }
}
