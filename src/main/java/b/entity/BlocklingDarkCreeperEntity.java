/*
 * Defines a mob, its spawn and breeding behaviour, and its client-side renderer and box model, all
 * held together by the static entity type field. The constructor hooks model registration onto the
 * mod event bus, initElements builds the type and hands a supplier for it to the shared element
 * list, and init defers the attribute setup to later. CustomEntity and the renderer both read that
 * static field, so initElements must run before any entity is built, any attributes are stored or
 * any renderer is registered. The model draws ten boxes and swings four of them in pairs as the
 * mob moves.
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
public class BlocklingDarkCreeperEntity extends BlocklingsCollectionModElements.ModElement {
    /**
     * Stays null until initElements runs; the second constructor, the attribute setup, the
     * breeding method and the renderer registration all read it.
     */
    public static EntityType entity = null;

    public BlocklingDarkCreeperEntity(BlocklingsCollectionModElements instance) {
        // The number is passed to the superclass unchanged.
        super(instance, 1301);
        // Registers a new handler instance, so its annotated method is called when the client
        // fires the model registry event.
        FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        // The constructor reference is given twice: once as the normal factory and once as the
        // client factory that gets built from the Forge spawn packet.
        entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new)
                .func_220321_a(0.5F, 0.9F)
                .func_206830_a("blockling_dark_creeper").setRegistryName("blockling_dark_creeper");
        // The lambda reads the static field when it is called, not when it is added, so it returns
        // whatever initElements stored.
        elements.entities.add((Supplier<EntityType<?>>) () -> entity);

    }

    @Override
    public void init(FMLCommonSetupEvent event) {
        // Deferred rather than called directly, so setupAttributes runs after this setup step, by
        // which time initElements has filled the static type.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    private static class ModelRegisterHandler {

        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event) {
            // Every instance of this type is drawn with the same box model, a shadow size of 0.5
            // and the one fixed texture below.
            RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> new MobRenderer(renderManager, new ModelBlockling_creeper(), 0.5f) {
                @Override
                public ResourceLocation func_110775_a(Entity entity) {
                    return new ResourceLocation("blocklings_collection:textures/405_blockling_dark_creeper.png");
                }
            });
        }
    }

    /**
     * Starts from the inherited mob attribute set and overrides four entries (0.4, 30, 0 and 0),
     * then stores the built map against the static type; with a null type the map would be stored
     * under a null key.
     */
    private void setupAttributes() {
        AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
        ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
        ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
        ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
        ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);
        GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
    }

    public static class CustomEntity extends AnimalEntity {

        /**
         * Ignores the packet's contents and defers to the type constructor with the static type,
         * so client copies get the same setup as server ones.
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
            // Uses the Forge spawn packet rather than the vanilla one; that packet is what reaches
            // the packet-taking constructor through the client factory.
            return NetworkHooks.getEntitySpawningPacket(this);
        }


        @Override
        protected void func_184651_r() {
            // Keeps the inherited goals and adds eight more at priorities 1 to 8, where a lower
            // number runs in preference to a higher one.
            super.func_184651_r();
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            // Tempts with the same single item that func_70877_b accepts, so players can lead the
            // mob with the item used to breed it.
            this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1, Ingredient.func_199804_a(new IItemProvider[]{new ItemStack(Items.field_151034_e, 1).func_77973_b()}), false));
            this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
            this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
            this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, (float) (0.5)));
            this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));
            this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1));
        }

        @Override
        public CreatureAttribute func_70668_bt() {
            return CreatureAttribute.field_223222_a_;
        }

        @Override
        public boolean func_213397_c(double distanceToClosestPlayer) {
            // Answers false whatever the distance passed in.
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            // Keeps the inherited drops and always adds one more stack of one item, no matter the
            // source, looting level or recent hit.
            super.func_213333_a(source, looting, recentlyHitIn);
            this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        @Override
        public SoundEvent func_184639_G() {
            // The sound is looked up by registry name on each call rather than being cached.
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
            // Returns false for this one damage source before the superclass sees it, so that
            // source is ignored; all other sources go through the normal damage path.
            if (source == DamageSource.field_180137_b)
                return false;
            return super.func_70097_a(source, amount);
        }

        @Override
        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
            // The child is built from the static type rather than from either parent, so both
            // parents must be of this type for the cast to hold.
            CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
            // Initialises the child with the local difficulty at its own position, with a breeding
            // spawn reason and no extra data or tag.
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
            return retval;
        }

        @Override
        public boolean func_70877_b(ItemStack stack) {
            // A null stack is treated as not a breeding item instead of failing on the item
            // lookup.
            if (stack == null)
                return false;
            // Compares only the item, so stack size and other stack data make no difference.
            if ((new ItemStack(Items.field_151034_e, 1)).func_77973_b() == stack.func_77973_b())
                return true;
            return false;
        }
    }

    @OnlyIn(Dist.CLIENT)
    public static class ModelBlockling_creeper<T extends Entity> extends EntityModel<T> {
        /**
         * The fields are public so code outside the model can change their angles; the constructor
         * sets up every part.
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
            // Texture sheet size of 64 by 32, which the texture offsets passed to each part below
            // are measured against.
            field_78090_t = 64;
            field_78089_u = 32;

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
            // The large 13 by 13 by 13 box, much bigger than every other part; the four 3 by 2 by
            // 3 boxes placed at height 22 are the ones the animation swings.
            part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 13.0F, 0.0F, 0.0F, 0.0F);

            part2_3 = new ModelRenderer(this, 51, 5);
            part2_3.func_78793_a(-4.0F, 22.0F, 1.0F);
            part2_3.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
        }

        @Override

        public void func_225598_a_(MatrixStack matrixStack, IVertexBuilder buffer, int packedLight, int packedOverlay, float f, float f1, float f2, float f3) {
            // Lists all ten parts on each call and draws each with the same matrix, buffer, light,
            // overlay and colour arguments, so leaving a part out of this list hides it.
            ImmutableList<ModelRenderer> parts = ImmutableList.of(part5, part4_1, part2_2, part6_1, part6, part2_1, part2, part4, part1, part2_3);
            parts.forEach((part) -> part.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, f, f1, f2, f3));
        }

        /**
         * Sets the three rotation angles of any part in one call.
         */
        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        // Swings the four legs in alternating pairs while walking
        @Override
        public void func_225597_a_(Entity e, float f, float f1, float f2, float f3, float f4) {
            // Worked example: with f at 0, so the cosine is 1, and f1 at 0.5, part2 and part2_2
            // get -0.5 while part2_3 and part2_1 get 0.5; when f1 is 0 all four angles are 0 and
            // the legs hang straight.
            this.part2.field_78795_f = MathHelper.func_76134_b(f * 1f) * -1f * f1;
            this.part2_3.field_78795_f = MathHelper.func_76134_b(f * 1f) * 1f * f1;
            this.part2_2.field_78795_f = MathHelper.func_76134_b(f * 1f) * -1f * f1;
            this.part2_1.field_78795_f = MathHelper.func_76134_b(f * 1f) * 1f * f1;
        }
    }
}
