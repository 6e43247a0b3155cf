/*
 * Registers a mod entity type, its client renderer and its attribute map, and defines the block
 * model and the animal class behind it. The constructor subscribes a model handler on the mod
 * event bus. initElements builds the EntityType into the static field entity, and common setup
 * defers the attribute registration, so both later steps read entity after initElements has set
 * it. The renderer pairs the model with one fixed texture, while CustomEntity supplies goals,
 * damage filtering, drops, sounds and breeding, all built on the same static type.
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
public class BlocklingWatermelonSlimeEntity extends BlocklingsCollectionModElements.ModElement {
    /**
     * Shared by the renderer registration, the attribute setup, the packet constructor and the
     * breeding method; it stays null until initElements assigns it, so all of those rely on that
     * call having run first.
     */
    public static EntityType entity = null;

    public BlocklingWatermelonSlimeEntity(BlocklingsCollectionModElements instance) {
        super(instance, 1280);
        // An instance is registered, so the bus calls the non-static @SubscribeEvent method on
        // that object.
        FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
    }

    @Override
    public void initElements() {
        // setCustomClientFactory(CustomEntity::new) resolves to the constructor taking a
        // SpawnEntity packet and a World, so client-side spawns go through that path rather than
        // the type-and-world constructor. The same id string is passed to func_206830_a and
        // setRegistryName.
        entity = (EntityType.Builder.<CustomEntity> func_220322_a(CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true)
                .setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new).func_220321_a(0.5F, 0.9F)
                .func_206830_a("blockling_watermelon_slime").setRegistryName("blockling_watermelon_slime"));
        // The lambda reads the field when it is called, so it returns the type assigned just
        // above.
        elements.entities.add(() -> entity);
    }

    @Override
    public void init(FMLCommonSetupEvent event) {
        // runLater queues setupAttributes for later on the main thread instead of running it
        // inside this event handler.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    private static class ModelRegisterHandler{
		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			// Each factory call builds a new model and passes a shadow size of 0.5f to
			// MobRenderer.
			RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
				return new MobRenderer(renderManager, new ModelBlockling_watermelon_slime(), 0.5f) {
					// Every instance gets the same texture, whatever entity is passed in.
					public ResourceLocation func_110775_a(Entity entity) {
						return new ResourceLocation("blocklings_collection:textures/398_blockling_watermelon_slime.png");
					}
				};
			});
		}
    }

    private void setupAttributes() {
        // Starts from the base mob builder and sets four attributes to 0.2, 30, 0 and 0; each
        // func_233815_a_ result is reassigned to ammma before the next call.
        AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
        ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.2);
        ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
        ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
        ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);
        // The built map is keyed by entity, so this must run after initElements has set that
        // field.
        GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
    }

    @OnlyIn(Dist.CLIENT)
    public static class ModelBlockling_watermelon_slime<T extends Entity> extends EntityModel<T> {
        public ModelRenderer part1;
        public ModelRenderer part2;
        public ModelRenderer part2_1;
        public ModelRenderer part3;
        public ModelRenderer part4;
        public ModelRenderer part4_1;
        public ModelRenderer part5;

        /**
         * Each part takes two offsets in its constructor, a position from func_78793_a and a box
         * from func_228302_a_; part1 has the largest box, 13 on each side, part5 is 9 on each
         * side, and the other five are 2 or 3 units per side.
         */
        public ModelBlockling_watermelon_slime() {
            this.field_78090_t = 64;
            this.field_78089_u = 47;

            this.part3 = new ModelRenderer(this, 53, 14);
            this.part3.func_78793_a(1.0F, 17.5F, -7.5F);
            this.part3.func_228302_a_(0.0F, 0.0F, 0.0F, 2, 2, 2, 0.0F, 0.0F, 0.0F);
            this.part2 = new ModelRenderer(this, 0, 0);
            this.part2.func_78793_a(2.0F, 22.0F, -2.0F);
            this.part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3, 2, 3, 0.0F, 0.0F, 0.0F);
            this.part4_1 = new ModelRenderer(this, 40, 6);
            this.part4_1.func_78793_a(2.5F, 13.5F, -8.5F);
            this.part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3, 3, 3, 0.0F, 0.0F, 0.0F);
            this.part4 = new ModelRenderer(this, 0, 6);
            this.part4.func_78793_a(-4.5F, 13.5F, -8.5F);
            this.part4.func_228302_a_(0.0F, 0.0F, 0.0F, 3, 3, 3, 0.0F, 0.0F, 0.0F);
            this.part1 = new ModelRenderer(this, 0, 2);
            this.part1.func_78793_a(-6.0F, 9.0F, -7.0F);
            this.part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13, 13, 13, 0.0F, 0.0F, 0.0F);
            this.part2_1 = new ModelRenderer(this, 40, 0);
            this.part2_1.func_78793_a(-4.0F, 22.0F, -2.0F);
            this.part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3, 2, 3, 0.0F, 0.0F, 0.0F);
            this.part5 = new ModelRenderer(this, 0, 29);
            this.part5.func_78793_a(-4.0F, 1.0F, -5.0F);
            this.part5.func_228302_a_(0.0F, 0.0F, 0.0F, 9, 9, 9, 0.0F, 0.0F, 0.0F);
        }

        @Override
        public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
            // All seven parts are drawn in this list order with the same light, overlay and colour
            // arguments; a part built above but left out of this list would not be drawn.
            ImmutableList.of(this.part3, this.part2, this.part4_1, this.part4, this.part1, this.part2_1, this.part5)
                    .forEach(modelRenderer -> modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha));
        }

        /**
         * Writes x, y and z straight into the part's three field_ values; nothing in this class
         * calls it.
         */
        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        /**
         * Both values are g times f1, where g = func_76134_b(f), with opposite signs; for example,
         * g of 1 and f1 of 0.5 give -0.5 for part2 and 0.5 for part2_1, and an f1 of 0 leaves both
         * at 0.
         */
        @Override
        public void func_225597_a_(Entity entity, float f, float f1, float f2, float f3, float f4) {
            // Swing the two feet in opposite phase while walking
            this.part2.field_78795_f = MathHelper.func_76134_b(f * 1F) * -1F * f1;
            this.part2_1.field_78795_f = MathHelper.func_76134_b(f * 1F) * 1F * f1;

        }
    }
    public static class CustomEntity extends AnimalEntity {

        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            // Delegates with the static entity type, so the client must already have initElements'
            // value.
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
            // Forge's spawn message is used so the client rebuilds the entity through the custom
            // client factory set in initElements.
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        @Override
        protected void func_184651_r() {
            // Goals the parent adds are kept, and eight more follow with priorities 1 to 8; the
            // tempt goal uses the same Items.field_151034_e item that func_70877_b accepts.
            super.func_184651_r();
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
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
            // Returns false for every distance passed in.
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            super.func_213333_a(source, looting, recentlyHitIn);
            // After the parent's drops, one stack of Items.field_151016_H is always added,
            // whatever the looting value or hit flag.
            this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        public SoundEvent func_184639_G() {
            // Each sound is looked up in the registry by id on every call and is not cached.
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
        }
        public SoundEvent func_184601_bQ(DamageSource ds) {
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
        }
        public SoundEvent func_184615_bR() {
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
        }

        @Override
        public boolean func_70097_a(DamageSource source, float amount) {
            // Three sources are refused before the parent sees them: any whose func_76364_f is an
            // ArrowEntity, the DamageSource.field_76379_h constant (compared by identity), and any
            // whose func_76355_l equals "trident". All other sources go to the parent with the
            // amount unchanged.
            if (source.func_76364_f() instanceof ArrowEntity)
                return false;
            if (source == DamageSource.field_76379_h)
                return false;
            if (source.func_76355_l().equals("trident"))
                return false;
            return super.func_70097_a(source, amount);
        }

        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
            // The partner argument is ignored; the child is a fresh instance of the static type,
            // set up with the BREEDING reason and null data and tag. The cast holds because that
            // type's factory builds CustomEntity.
            CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
            return retval;
        }

        public boolean func_70877_b(ItemStack stack) {
            // A null stack gives false; otherwise the result is true only when the stack's item
            // matches, and the stack count is not checked.
            if (stack == null) {
                return false;
            }
            if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
                return true;
            return false;
        }
    }

}
