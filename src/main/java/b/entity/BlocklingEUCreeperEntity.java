/*
 * Registers a creature-class mob type named blockling_eu_creeper and supplies its behaviour,
 * attributes and client model. The element's constructor puts a model handler on the mod event
 * bus. initElements then builds the shared static entity type that every other part reads, so it
 * must run before the renderer is registered, before attributes are set and before any entity is
 * made. init queues setupAttributes, which stores the attribute map for that type. CustomEntity
 * defines the mob's goals, sounds, drops, damage filtering and breeding, and
 * ModelBlockling_creeper draws ten boxes and swings four of them from the animation inputs.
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
public class BlocklingEUCreeperEntity extends BlocklingsCollectionModElements.ModElement {
    /**
     * Shared by all nested classes and lambdas; it stays null until initElements runs, so anything
     * that reads it earlier gets null.
     */
    public static EntityType entity = null;

    public BlocklingEUCreeperEntity(BlocklingsCollectionModElements instance) {
        super(instance, 1332);
        // Without this registration registerModels is never called, so no renderer is tied to the
        // type.
        FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        // The custom client factory resolves to the packet constructor, which pairs with the Forge
        // spawning packet that CustomEntity sends. The type id and the registry name are both
        // blockling_eu_creeper.
        entity = (EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new).func_220320_c().func_220321_a(0.5F, 0.9F).func_206830_a("blockling_eu_creeper").setRegistryName("blockling_eu_creeper"));
        // The supplier reads the static field only when it is called, so it returns the type
        // assigned just above.
        elements.entities.add(() -> entity);
    }

    @Override
    public void init(FMLCommonSetupEvent event) {
        // Attribute registration is queued with DeferredWorkQueue rather than run inline inside
        // the setup event.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    private static class ModelRegisterHandler {
        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            // The factory lambda returns a new renderer each time it is called and needs entity to
            // be non-null at this point.
            RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
                return new MobRenderer(renderManager, new ModelBlockling_creeper(), 0.5f) {
                    @Override
                    public ResourceLocation func_110775_a(Entity entity) {
                        // Every entity uses this one texture, whatever its state.
                        return new ResourceLocation("blocklings_collection:textures/415_blockling_eu_creeper.png");
                    }
                };
            });
        }
    }

    private void setupAttributes() {
        // Starts from the MobEntity base map and sets four values; each call returns the builder,
        // which is reassigned.
        AttributeModifierMap.MutableAttribute builder = MobEntity.func_233666_p_();
        builder = builder.func_233815_a_(Attributes.field_233821_d_, 0.4);
        builder = builder.func_233815_a_(Attributes.field_233818_a_, 30);
        builder = builder.func_233815_a_(Attributes.field_233826_i_, 0);
        builder = builder.func_233815_a_(Attributes.field_233823_f_, 0);
        // The built map is stored globally against entity, so this must run after initElements has
        // assigned it.
        GlobalEntityTypeAttributes.put(entity, builder.func_233813_a_());
    }

    public static class CustomEntity extends AnimalEntity {
        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            // Client-side path: the packet is not read, and the shared static type is used
            // instead.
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
            // The Forge spawning packet makes the client build this class through the custom
            // client factory set in initElements.
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        @Override
        protected void func_184651_r() {
            // Goals from super are kept, and these are added after them with priorities 1 to 8,
            // where a lower number wins when goals compete.
            super.func_184651_r();
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            // The tempt item is the same Items.field_151034_e that func_70877_b accepts, so the
            // item that lures the mob is also the one that breeds it.
            this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1,
                    Ingredient.func_199804_a(new IItemProvider[]{new ItemStack(Items.field_151034_e, 1).func_77973_b()}), false));
            this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
            this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
            this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, 0.5F));
            this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));
            this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1));
        }

        @Override
        public CreatureAttribute func_70668_bt() {
            return CreatureAttribute.field_223222_a_;
        }

        @Override
        public boolean func_213397_c(double distanceToClosestPlayer) {
            // Returns false for every distance, so the argument is never read.
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            // super runs first, so the stack below is added on top of whatever it drops, once per
            // call.
            super.func_213333_a(source, looting, recentlyHitIn);
            this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        @Override
        public SoundEvent func_184639_G() {
            // Each call builds the id again and looks it up in the sound registry; nothing is
            // cached.
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
        }

        @Override
        public SoundEvent func_184601_bQ(DamageSource ds) {
            // The damage source is not read, so every kind of hit plays the same sound.
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
        }

        @Override
        public SoundEvent func_184615_bR() {
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
        }

        // Ignores arrows, explosions and two fixed damage sources
        @Override
        public boolean func_70097_a(DamageSource source, float amount) {
            // Each check returns false without calling super, so the amount is dropped. Only
            // sources that pass all four checks reach super, with the amount unchanged. The arrow
            // test looks at the func_76364_f entity, not at the source object.
            if (source.func_76364_f() instanceof ArrowEntity)
                return false;
            if (source == DamageSource.field_180137_b)
                return false;
            if (source.func_94541_c())
                return false;
            if (source == DamageSource.field_82728_o)
                return false;
            return super.func_70097_a(source, amount);
        }

        @Override
        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
            // The cast holds because entity is built from CustomEntity::new. The partner argument
            // is never read, so nothing from either parent reaches the child.
            CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
            // Spawn data and NBT are passed as null, with SpawnReason.BREEDING and the difficulty
            // looked up at the child's own position.
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null,
                    (CompoundNBT) null);
            return retval;
        }

        @Override
        public boolean func_70877_b(ItemStack stack) {
            // A null stack is rejected before its item is read.
            if (stack == null)
                return false;
            // Only the item is compared, so count and other stack data make no difference; for
            // example a stack of 16 of that item returns true.
            if ((new ItemStack(Items.field_151034_e, 1)).func_77973_b() == stack.func_77973_b())
                return true;
            return false;
        }
    }

    @OnlyIn(Dist.CLIENT)
    public static class ModelBlockling_creeper<T extends Entity> extends EntityModel<T> {
        /**
         * Ten parts with no parent links; each is drawn on its own in the order listed in the
         * render method.
         */
        public ModelRenderer part1;
        public ModelRenderer part2;
        public ModelRenderer part2_1;
        public ModelRenderer part4;
        public ModelRenderer part4_1;
        public ModelRenderer part2_2;
        public ModelRenderer part2_3;
        public ModelRenderer part5;
        public ModelRenderer part6;
        public ModelRenderer part6_1;

        public ModelBlockling_creeper() {
            // These two fields are set before any part is built, since each ModelRenderer below is
            // created with this model.
            field_78090_t = 64;
            field_78089_u = 32;

            // Each part gets two texture offsets, a position, then a box whose fourth to sixth
            // values set its size. part1 is the 13 by 13 by 13 block, and every other box is 1 to
            // 3 units per side.
            part5 = new ModelRenderer(this, 52, 10);
            part5.func_78793_a(-0.6F, 15.0F, -8.0F);
            part5.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 3.0F, 2.0F, 0.0F, 0.0F, 0.0F);

            part4_1 = new ModelRenderer(this, 0, 5);
            part4_1.func_78793_a(1.4F, 12.0F, -8.0F);
            part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 3.0F, 2.0F, 0.0F, 0.0F, 0.0F);

            part2_2 = new ModelRenderer(this, 39, 5);
            part2_2.func_78793_a(2.0F, 22.0F, 1.0F);
            part2_2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

            part6_1 = new ModelRenderer(this, 56, 18);
            part6_1.func_78793_a(1.2F, 16.0F, -8.0F);
            part6_1.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 3.0F, 2.0F, 0.0F, 0.0F, 0.0F);

            part6 = new ModelRenderer(this, 52, 15);
            part6.func_78793_a(-1.5F, 16.0F, -8.0F);
            part6.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 3.0F, 2.0F, 0.0F, 0.0F, 0.0F);

            part2_1 = new ModelRenderer(this, 39, 0);
            part2_1.func_78793_a(-4.0F, 22.0F, -5.0F);
            part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

            part2 = new ModelRenderer(this, 0, 0);
            part2.func_78793_a(2.0F, 22.0F, -5.0F);
            part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

            part4 = new ModelRenderer(this, 51, 0);
            part4.func_78793_a(-3.6F, 12.0F, -8.0F);
            part4.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 3.0F, 2.0F, 0.0F, 0.0F, 0.0F);

            part1 = new ModelRenderer(this, 0, 0);
            part1.func_78793_a(-6.0F, 9.0F, -7.0F);
            part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 13.0F, 0.0F, 0.0F, 0.0F);

            part2_3 = new ModelRenderer(this, 51, 5);
            part2_3.func_78793_a(-4.0F, 22.0F, 1.0F);
            part2_3.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
        }

        @Override
        public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
            // All ten parts are drawn with the same light, overlay and colour. The list order is
            // the draw order, and a part left out of this list is not drawn.
            ImmutableList.of(part5, part4_1, part2_2, part6_1, part6,
                            part2_1, part2, part4, part1, part2_3)
                    .forEach((modelRenderer) -> modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha));
        }

        /**
         * Writes x, y and z into the three fields of the given part in a single call.
         */
        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        @Override
        public void func_225597_a_(Entity e, float f1, float f2, float f3, float f4, float f5) {
            // Only f1 and f2 are used. Each of the four parts gets the same MathHelper value of f1
            // scaled by f2, with sign -1 for part2 and part2_2 and +1 for part2_1 and part2_3. For
            // example, if that value is 1 and f2 is 0.5, part2 gets -0.5 and part2_1 gets 0.5. The
            // minus pair sits at x 2 and the plus pair at x -4, so the two sides move opposite
            // ways, and an f2 of 0 leaves all four at 0.
            this.part2.field_78795_f = MathHelper.func_76134_b(f1 * 1f) * -1f * f2;
            this.part2_3.field_78795_f = MathHelper.func_76134_b(f1 * 1f) * 1f * f2;
            this.part2_2.field_78795_f = MathHelper.func_76134_b(f1 * 1f) * -1f * f2;
            this.part2_1.field_78795_f = MathHelper.func_76134_b(f1 * 1f) * 1f * f2;
        }
    }
}
