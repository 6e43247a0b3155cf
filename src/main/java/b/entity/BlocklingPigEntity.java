/*
 * Registers a passive mob type with the mod's element system and supplies its goals, attributes,
 * sounds, drops and a client-side block model. The constructor puts a model handler on the mod
 * event bus, and initElements then builds the EntityType into the static entity field. The
 * renderer registration, the attribute setup, the packet constructor and the breeding code all
 * read that field, so initElements has to run before any of them. During common setup the
 * attribute map is queued through DeferredWorkQueue and stored for that type. CustomEntity is the
 * living mob, and ModelBlockling_pig draws eight boxes and swings four of them.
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
public class BlocklingPigEntity extends BlocklingsCollectionModElements.ModElement {

    /**
     * Null until initElements assigns it. The renderer handler, setupAttributes and every
     * CustomEntity constructor read this shared value later.
     */
    public static EntityType entity = null;

    public BlocklingPigEntity(BlocklingsCollectionModElements instance) {
        super(instance, 512);
        // Registering the handler object lets its @SubscribeEvent method receive
        // ModelRegistryEvent from the mod bus.
        FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        // The type uses the two-argument CustomEntity constructor as its factory and the
        // packet-taking one as the client factory, with velocity updates on, a tracking range of
        // 10000 and an update interval of 3. The floats 0.5 and 0.9 and the string id go to the
        // builder as given.
        entity = EntityType.Builder.<BlocklingPigEntity.CustomEntity>func_220322_a(BlocklingPigEntity.CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(BlocklingPigEntity.CustomEntity::new).func_220321_a(0.5f, 0.9f).func_206830_a("blockling_pig")
                .setRegistryName("blockling_pig");
        // A supplier is added rather than the value, so the collection reads entity at the time it
        // calls it.
        elements.entities.add(() -> entity);
    }

    @Override
    public void init(FMLCommonSetupEvent event) {
        // Attribute setup is deferred to the queue instead of running directly inside the setup
        // event, and by then entity must already be set by initElements.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    private static class ModelRegisterHandler {

        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            // Binds entity to a MobRenderer that uses the block model and the float 0.5. The
            // anonymous subclass supplies the texture.
            RenderingRegistry.registerEntityRenderingHandler(entity,
                    renderManager -> new MobRenderer(renderManager, new BlocklingPigEntity.ModelBlockling_pig(), 0.5f) {
                        // Returns the same texture location for every entity passed in, so all
                        // instances look alike.
                        public ResourceLocation func_110775_a(Entity entity) {
                            return new ResourceLocation("blocklings_collection:textures/254_blockling_pig.png");
                        }
                    }
                    );
        }
    }

    private void setupAttributes() {

        // Starts from the base mob attribute builder and adds four values (0.4, 30, 0, 0). Each
        // call returns the builder, which is reassigned along the chain.
        AttributeModifierMap.MutableAttribute ema = MobEntity.func_233666_p_();
        ema = ema.func_233815_a_(Attributes.field_233821_d_, 0.4);
        ema = ema.func_233815_a_(Attributes.field_233818_a_, 30);
        ema = ema.func_233815_a_(Attributes.field_233826_i_, 0);
        ema = ema.func_233815_a_(Attributes.field_233823_f_, 0);
        // The finished map is stored under entity in the global attribute table.
        GlobalEntityTypeAttributes.put(entity, ema.func_233813_a_());
    }

    /**
     * The living mob, built on AnimalEntity so that the breeding goal, the offspring method and
     * the food check below fit that class's hooks.
     */
    public static class CustomEntity extends AnimalEntity {

        /**
         * Spawn path for the client: the packet's content is not read, and the static entity type
         * is used instead.
         */
        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            this(entity, world);
        }

        /**
         * Both construction paths end here, since the packet constructor delegates to this one, so
         * the field write and the two calls apply to every instance.
         */
        public CustomEntity(EntityType<BlocklingPigEntity.CustomEntity> type, World world) {
            super(type, world);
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
            // Keeps whatever goals the superclass adds, then adds eight more, each passed with a
            // number from 1 to 8.
            super.func_184651_r();
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            // The tempt ingredient holds one item, taken from a one-item stack. func_70877_b
            // checks for the same item, so tempting and breeding food match.
            this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1, Ingredient.func_199804_a(new IItemProvider[]{new ItemStack(Items.field_151034_e, 1).func_77973_b()}), false));
            this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
            this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
            this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, 0.5f));
            // PanicGoal gets 1.2, above the 0.8 given to both walking goals and the 1 given to
            // tempting and breeding.
            this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));
            this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1));
        }

        @Override
        public CreatureAttribute func_70668_bt() {
            return CreatureAttribute.field_223222_a_;
        }

        @Override
        public boolean func_213397_c(double distanceToClosestPlayer) {
            // Returns false for every distance, whatever the distance to the closest player.
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            // After the superclass drops, one more single-item stack is always added, regardless
            // of source, looting level or recent hit.
            super.func_213333_a(source, looting, recentlyHitIn);
            this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        @Override
        public SoundEvent func_184639_G() {
            // This method and the two below look up their sound by id on every call instead of
            // keeping the event in a field.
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
        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
            // The child is created from the static entity type, so offspring are always this class
            // whatever the partner is. It is then initialized with BREEDING as the reason, no
            // extra data and no NBT, using a BlockPos built from the new entity's own
            // func_233580_cy_ value.
            BlocklingPigEntity.CustomEntity retval = (BlocklingPigEntity.CustomEntity) entity.func_200721_a(serverWorld);
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
            return retval;
        }

        @Override
        public boolean func_70877_b(ItemStack stack) {
            // A null stack returns false before any item is read.
            if (stack == null)
                return false;
            // Only the item itself is compared, so stack count and NBT do not matter. A stack of
            // the tempting item returns true, and anything else returns false.
            if ((new ItemStack(Items.field_151034_e, 1)).func_77973_b() == stack.func_77973_b())
                return true;
            return false;
        }

    }

    /**
     * Client-only model made of eight ModelRenderer boxes, each with its own texture offset, a
     * point and a box call.
     */
    @OnlyIn(Dist.CLIENT)
    public static class ModelBlockling_pig<T extends Entity> extends EntityModel<T> {

        public ModelRenderer part1;
        public ModelRenderer part2;
        public ModelRenderer part2_1;
        public ModelRenderer part4;
        public ModelRenderer part4_1;
        public ModelRenderer part2_2;
        public ModelRenderer part2_3;
        public ModelRenderer part5;

        public ModelBlockling_pig() {
            field_78090_t = 64;
            field_78089_u = 40;

            // In each box call the first three floats are zero and the next three vary: 3, 2, 3
            // for the four small parts, 6, 2.9, 2 for part5, 4, 2, 2 for part4 and part4_1, and
            // 13, 13, 13 for part1, the largest.
            part2_1 = new ModelRenderer(this, 39, 0);
            part2_1.func_78793_a(-4.0F, 22.0F, -5.0F);
            part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
            part5 = new ModelRenderer(this, 1, 28);
            part5.func_78793_a(-2.5F, 15.0F, -8.0F);
            part5.func_228302_a_(0.0F, 0.0F, 0.0F, 6.0F, 2.9F, 2.0F, 0.0F, 0.0F, 0.0F);
            part2_2 = new ModelRenderer(this, 39, 5);
            part2_2.func_78793_a(2.0F, 22.0F, 1.0F);
            part2_2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
            part2_3 = new ModelRenderer(this, 52, 5);
            part2_3.func_78793_a(-4.0F, 22.0F, 1.0F);
            part2_3.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
            part2 = new ModelRenderer(this, 0, 0);
            part2.func_78793_a(2.0F, 22.0F, -5.0F);
            part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
            part1 = new ModelRenderer(this, 0, 0);
            part1.func_78793_a(-6.0F, 9.0F, -7.0F);
            part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 13.0F, 0.0F, 0.0F, 0.0F);
            part4_1 = new ModelRenderer(this, 0, 7);
            part4_1.func_78793_a(2.9F, 13.0F, -8.0F);
            part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 4.0F, 2.0F, 2.0F, 0.0F, 0.0F, 0.0F);
            part4 = new ModelRenderer(this, 52, 0);
            part4.func_78793_a(-5.9F, 13.0F, -8.0F);
            part4.func_228302_a_(0.0F, 0.0F, 0.0F, 4.0F, 2.0F, 2.0F, 0.0F, 0.0F, 0.0F);
        }

        @Override
        public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
            // All eight parts render in this fixed list order with the same matrix, buffer, light,
            // overlay and colour arguments.
            ImmutableList.of(part2_1, part5, part2_2, part2_3, part2, part1, part4_1, part4).forEach(modelRenderer -> modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha));
        }

        /**
         * Writes the three angle fields of the given part in x, y, z order.
         */
        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        @Override
        public void func_225597_a_(Entity entityIn, float f, float f1, float f2, float f3, float f4) {
            // Four parts get a value from MathHelper.func_76134_b of f times a factor, scaled by
            // f1. part2 uses 0.6662 and the others use 1, and part2_3 receives the same value as
            // part2_1. part2_2 is multiplied by -1, so for the same f and f1 it always holds the
            // negation of part2_1. With f1 = 0 all four become 0.
            this.part2.field_78795_f = MathHelper.func_76134_b(f * 0.6662F) * 1.0F * f1;
            this.part2_3.field_78795_f = MathHelper.func_76134_b(f * 1F) * 1F * f1;
            this.part2_2.field_78795_f = MathHelper.func_76134_b(f * 1F) * -1F * f1;
            this.part2_1.field_78795_f = MathHelper.func_76134_b(f * 1F) * 1F * f1;
        }

    }

}
