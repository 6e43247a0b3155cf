/*
 * Defines a mob: it builds and registers its entity type, sets up its attributes, gives it AI
 * goals, sounds, a drop and breeding rules, and provides a client-side box model and renderer. The
 * constructor registers the model handler on the mod event bus, initElements builds the type into
 * the static field entity, and init queues the attribute setup for later. CustomEntity reads that
 * same static field in its packet constructor and when it breeds, and the renderer draws
 * ModelBlockling_zombie with one fixed texture. initElements must therefore run before anything
 * else reads entity, or those paths see null.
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

/**
 * The mod element that owns the entity type; the mod's element collection constructs it with the
 * instance it passes to the superclass.
 */
@BlocklingsCollectionModElements.ModElement.Tag
public class BlocklingPlagueZombieEntity extends BlocklingsCollectionModElements.ModElement {
    /**
     * Stays null until initElements runs; the registration supplier, the attribute map, the
     * renderer registration, the packet constructor and breeding all read it later.
     */
    public static EntityType entity = null;

    public BlocklingPlagueZombieEntity(BlocklingsCollectionModElements instance) {
        super(instance, 1262);
        // A fresh handler object is registered so that its annotated registerModels method
        // receives the client model event from the mod bus.
        FMLJavaModLoadingContext.get().getModEventBus().register(new BlocklingPlagueZombieEntity.ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        // Builds a CREATURE type from CustomEntity::new, with velocity updates on, tracking range
        // 10000 and update interval 3. The same constructor reference also serves as the client
        // factory, and the resolved overload is the one taking the Forge spawn packet. The 0.5 and
        // 0.9 floats and the string id are passed to the builder as given.
        entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new).func_220321_a((float) 0.5, (float) 0.9).func_206830_a("blockling_plague_zombie").setRegistryName("blockling_plague_zombie");
        // The supplier reads the static field when it is called, so it returns whatever entity
        // holds at that point, not a copy taken now.
        elements.entities.add(() -> entity);
    }

    private static class ModelRegisterHandler {
        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            // The factory runs once per render manager and builds a MobRenderer around a new
            // model, passing 0.5 as its float argument.
            RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
                        return new MobRenderer(renderManager, new ModelBlockling_zombie<>(), (float) 0.5) {
                            // Whatever entity is passed in, the same texture location is returned,
                            // so every instance looks the same.
                            public ResourceLocation func_110775_a(Entity entity) {
                                return new ResourceLocation("blocklings_collection:textures/392_blockling_plague_zombie.png");
                            }
                        };
                    }
            );
        }
    }

    @Override
    public void init(FMLCommonSetupEvent event) {
        // The attribute setup is queued rather than run at once; by the time it runs, entity has
        // already been assigned in initElements.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    private void setupAttributes() {
        // Starts from the MobEntity base map and sets four attributes in turn, to 0.4, 30, 0 and
        // 0.0. Each call returns the builder, which is reassigned before the next one.
        AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
        ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
        ammma = ammma.func_233815_a_(Attributes.field_233818_a_, (double) 30);
        ammma = ammma.func_233815_a_(Attributes.field_233826_i_, (double) 0);
        ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0.0D);
        // The built map is stored under the static type, so a null entity here would key the
        // attributes to null.
        GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
    }

    /**
     * The living mob itself; an AnimalEntity subclass, so breeding and tempting go through the
     * overrides below.
     */
    public static class CustomEntity extends AnimalEntity {

        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            // The packet's contents are ignored; the type always comes from the static field.
            this(entity, world);
        }

        public CustomEntity(EntityType<CustomEntity> type, World world) {
            super(type, world);
            field_70728_aV = 0;
            func_94061_f(false);
            func_110163_bv();
        }

        /**
         * Returns Forge's spawn packet, so the client builds the entity through the packet
         * constructor set as the custom client factory.
         */
        public IPacket<?> func_213297_N() {
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        @Override
        protected void func_184651_r() {
            // The superclass goals are added first, then eight more on field_70714_bg with
            // priorities 1 through 8.
            super.func_184651_r();
            field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            // Tempts with speed 1 using an ingredient made from the item of a one-count stack.
            // That is the same item func_70877_b accepts, so the lure item and the accepted item
            // stay alike only if both are edited together.
            field_70714_bg.func_75776_a(3, new TemptGoal(this, 1, Ingredient.func_199804_a(new IItemProvider[]{new ItemStack(Items.field_151034_e, 1).func_77973_b()}), false));
            this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
            this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
            this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, (float) 0.5));
            this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2D));
            this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1.0D));
        }

        public CreatureAttribute func_70668_bt() {
            return CreatureAttribute.field_223222_a_;
        }

        /**
         * Returns false for every distance, whatever value is passed.
         */
        public boolean func_213397_c(double distanceToClosestPlayer) {
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            super.func_213333_a(source, looting, recentlyHitIn);
            // The superclass drops happen first, then one extra stack of size 1 is always added,
            // whatever the source, looting level or recent-hit flag.
            this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        @Override
        public net.minecraft.util.SoundEvent func_184639_G() {
            // Each call looks the sound up by id in the Forge registry instead of caching it.
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
        }

        @Override
        public net.minecraft.util.SoundEvent func_184601_bQ(DamageSource source) {
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
        }

        @Override
        public net.minecraft.util.SoundEvent func_184615_bR() {
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
        }

        @Override
        public boolean func_70097_a(DamageSource source, float amount) {
            // Damage is refused, and returns false, whenever the source's func_76364_f is a
            // PotionEntity. All other damage goes to the superclass.
            if (source.func_76364_f() instanceof PotionEntity)
                return false;
            return super.func_70097_a(source, amount);
        }

        @Override
        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
            // The offspring is built from the static type and cast to CustomEntity, so the partner
            // argument has no effect on what is produced. A null entity here would fail at this
            // call.
            CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
            // Initialises the child with SpawnReason.BREEDING and null data and NBT. The BlockPos
            // passed in is built from the child's own func_233580_cy_ value.
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
            return retval;
        }

        public boolean func_70877_b(ItemStack stack) {
            // A null stack is rejected before any item comparison.
            if (stack == null) {
                return false;
            }

            // Compares item identity only, so stack count and NBT do not matter. A stack of 64 of
            // that item returns true.
            if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b()) {
                return true;
            }

            return false;
        }

    }

    /**
     * A client-only box model with seven parts; only part2 and part2_1 are animated.
     */
    @OnlyIn(Dist.CLIENT)
    public static class ModelBlockling_zombie<T extends Entity> extends EntityModel<T> {
        public ModelRenderer part1;
        public ModelRenderer part2;
        public ModelRenderer part2_1;
        public ModelRenderer part3;
        public ModelRenderer part3_1;
        public ModelRenderer part4;
        public ModelRenderer part4_1;

        public ModelBlockling_zombie() {
            // Two fields of the model are set to 64 and 32 before any part is created, so every
            // ModelRenderer below is built after they hold these values.
            field_78090_t = 64;
            field_78089_u = 32;

            this.part1 = new ModelRenderer(this, 0, 2);
            this.part1.func_78793_a(-6.0F, 9.0F, -7.0F);
            part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 13.0F, 0.0F, 0.0F, 0.0F);
            this.part4 = new ModelRenderer(this, 1, 6);
            this.part4.func_78793_a(-4.5F, 15.0F, -8.0F);
            part4.func_228302_a_(0.0F, 0.0F, 0.0F, 4.0F, 2.0F, 2.0F, 0.0F, 0.0F, 0.0F);
            this.part3_1 = new ModelRenderer(this, 53, 14);
            this.part3_1.func_78793_a(-8.0F, 14.0F, -2.0F);
            part3_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);
            // part3_1 and part3 sit at x -8 and 7 with the same box sizes, and both get the same
            // rotation of minus half pi on their first axis.
            setRotateAngle(part3_1, -((float) Math.PI / 2F), 0.0F, 0.0F);
            this.part2 = new ModelRenderer(this, 0, 0);
            this.part2.func_78793_a(2.0F, 22.0F, -2.0F);
            part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
            this.part2_1 = new ModelRenderer(this, 40, 0);
            this.part2_1.func_78793_a(-4.0F, 22.0F, -2.0F);
            part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
            this.part3 = new ModelRenderer(this, 53, 2);
            this.part3.func_78793_a(7.0F, 14.0F, -2.0F);
            part3.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);
            setRotateAngle(part3, -((float) Math.PI / 2F), 0.0F, 0.0F);
            this.part4_1 = new ModelRenderer(this, 40, 6);
            this.part4_1.func_78793_a(1.5F, 15.0F, -8.0F);
            part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 4.0F, 2.0F, 2.0F, 0.0F, 0.0F, 0.0F);
        }

        @Override
        public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
            // Draws the seven parts in this fixed order, all with the same light, overlay and
            // colour arguments.
            ImmutableList.of(part1, part4, part3_1, part2, part2_1, part3, part4_1).forEach((modelRenderer) -> {
                modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha);
            });
        }

        /**
         * Writes the three angles straight into the part's three rotation fields.
         */
        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        /**
         * Sets this entity's model rotation angles
         */
        public void func_225597_a_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            // part2 and part2_1 get the same magnitude with opposite signs, so they swing against
            // each other. If func_76134_b returns 0.5 and limbSwingAmount is 0.8, part2 gets -0.4
            // and part2_1 gets 0.4. When limbSwingAmount is 0, both are 0.
            part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F * limbSwingAmount;
            part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;
        }
    }
}
