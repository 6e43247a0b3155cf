/*
 * Defines a passive creature for the mod and registers its entity type, attributes, client
 * renderer and box model. The constructor attaches a model-registration handler to the mod event
 * bus. initElements builds the EntityType into the static entity field and gives the shared
 * element list a supplier for it, and init queues the attribute setup. That static field is read
 * by the renderer registration, the attribute map, the packet constructor and breeding, so
 * initElements must assign it before any of those run. Rendering draws eleven box parts, and four
 * of them swing as the creature walks.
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
public class BlocklingJukeboxFrendensEntity extends BlocklingsCollectionModElements.ModElement {
    /**
     * Stays null until initElements assigns it; every other reference in this file reads this
     * field rather than holding its own copy.
     */
    public static EntityType entity = null;

    public BlocklingJukeboxFrendensEntity(BlocklingsCollectionModElements instance) {
        super(instance, 1110);
        // Registering an instance on the mod event bus lets its @SubscribeEvent method receive
        // ModelRegistryEvent.
        FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
    }

    public void initElements() {
        // Both factories build CustomEntity: the plain constructor for normal spawning and the
        // packet constructor for the client. The same name string serves as the builder name and
        // the registry name, with tracking range 10000 and update interval 3.
        entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new)
                .func_220321_a(0.5F, 0.9F).func_206830_a("blockling_jukebox_frendens").setRegistryName("blockling_jukebox_frendens");
        // The supplier reads the static field each time it is called, so it returns whatever
        // initElements last assigned.
        this.elements.entities.add(() -> {
            return entity;
        });
    }

    public void init(FMLCommonSetupEvent event) {
        // Queues setupAttributes through DeferredWorkQueue rather than writing to the global
        // attribute map directly inside the setup event.
        DeferredWorkQueue.runLater(this::setupAttributes);
    }

    private static class ModelRegisterHandler {
        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(@SuppressWarnings("unused") ModelRegistryEvent event) {
            // Reads the static entity field at event time, so the renderer is bound to the type
            // that initElements built.
            RenderingRegistry.registerEntityRenderingHandler(BlocklingJukeboxFrendensEntity.entity, renderManager -> {
                return new MobRenderer(renderManager, new b.entity.BlocklingJukeboxFrendensEntity.ModelBlockling_jukebox(), (float) 0.5) {
                    // Every instance uses the same texture, whatever entity is passed in.
                    public ResourceLocation func_110775_a(Entity entity) {
                        return new ResourceLocation("blocklings_collection:textures/342_blockling_jukebox_frendens.png");
                    }
                };
            });
        }
    }

    private void setupAttributes() {
        // Starts from MobEntity's base attribute set and overrides four attributes with 0.4, 30, 0
        // and 0. Each call returns the builder, which is reassigned before the next call.
        AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
        ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4D);
        ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30.0D);
        ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0.0D);
        ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0.0D);
        // Builds the map and stores it under the static entity type, so entities of this type get
        // these values.
        GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
    }

    public static class CustomEntity extends AnimalEntity {
        /**
         * Used on the client when the spawn packet arrives; it ignores the packet's contents and
         * always uses the static entity type.
         */
        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
            this(entity, world);
        }

        public CustomEntity(EntityType<CustomEntity> type, World world) {
            super(type, world);
            this.field_70728_aV = 0;
            this.func_94061_f(false);
            this.func_110163_bv();
        }

        public IPacket<?> func_213297_N() {
            // Uses the Forge spawning packet so the client builds the entity through the custom
            // client factory set in initElements.
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        protected void func_184651_r() {
            // Calling super first keeps any goals the parent registers, and the eight below are
            // added with priorities 1 to 8, where a lower number wins in the goal selector. Random
            // walking, tempting, looking, swimming, leaping, panicking at 1.2 speed and breeding
            // compete under these priorities.
            super.func_184651_r();
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8D));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8D));
            // Tempts with the same single item that func_70877_b accepts for breeding, so the lure
            // and the breeding food stay consistent.
            this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1.0D, Ingredient.func_199804_a(new IItemProvider[]{new ItemStack(Items.field_151034_e, 1).func_77973_b()}), false));
            this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
            this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
            this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, (float) 0.5));
            this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2D));
            this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1.0D));
        }

        public CreatureAttribute func_70668_bt() {
            return CreatureAttribute.field_223222_a_;
        }

        public boolean func_213397_c(double distanceToClosestPlayer) {
            // Returns false for every distance, so the distance to the nearest player never
            // changes the result.
            return false;
        }

        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
            // Adds one fixed extra item after the parent's drops, whatever the damage source,
            // looting level or recent-hit flag.
            super.func_213333_a(source, looting, recentlyHitIn);
            this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        public SoundEvent func_184639_G() {
            // Looks the sound up in the Forge registry by id on each call instead of caching it;
            // the damage and death sounds below follow the same pattern.
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
        }

        public SoundEvent func_184601_bQ(DamageSource damagesource) {
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
        }

        public SoundEvent func_184615_bR() {
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
        }

        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
            // The offspring is always a new instance of this entity type. The partner passed in as
            // ageable is not read.
            b.entity.BlocklingJukeboxFrendensEntity.CustomEntity retval = (b.entity.BlocklingJukeboxFrendensEntity.CustomEntity) entity.func_200721_a(serverWorld);
            // Initialises the new entity with BREEDING as the spawn reason and the difficulty at
            // its own position, passing no extra spawn data and no NBT.
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
            return retval;
        }

        public boolean func_70877_b(ItemStack stack) {
            // A null stack gives false before any item comparison. Otherwise only the item is
            // compared, so stack size and NBT do not affect the result.
            if (stack == null) {
                return false;
            } else if ((new ItemStack(Items.field_151034_e, 1)).func_77973_b() != stack.func_77973_b()) {
                return false;
            } else {
                return true;
            }
        }
    }

    @OnlyIn(Dist.CLIENT)
    public static class ModelBlockling_jukebox<T extends Entity> extends EntityModel<T> {
        public ModelRenderer part3;
        public ModelRenderer part4;
        public ModelRenderer part4_1;
        public ModelRenderer part5_2;
        public ModelRenderer part3_1;
        public ModelRenderer part2;
        public ModelRenderer part5_3;
        public ModelRenderer part1;
        public ModelRenderer part5;
        public ModelRenderer part5_1;
        public ModelRenderer part2_1;

        public ModelBlockling_jukebox() {
            // Sets the two texture dimensions, 64 and 50, before any ModelRenderer is created,
            // because each part is constructed against this model.
            this.field_78090_t = 64;
            this.field_78089_u = 50;
            // Each part repeats the same three steps: construct with two texture offsets, set a
            // position triple, then add one box from nine floats. part1's box is 13 by 13 by 13,
            // far larger than any other part.
            part3 = new ModelRenderer(this, 53, 2);
            part3.func_78793_a(6.5F, 13.0F, -2.0F);
            part3.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);
            part4 = new ModelRenderer(this, 1, 6);
            part4.func_78793_a(-3.0F, 15.0F, -8.0F);
            part4.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);
            part4_1 = new ModelRenderer(this, 40, 6);
            part4_1.func_78793_a(1.5F, 15.0F, -8.0F);
            part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);
            part5_2 = new ModelRenderer(this, 22, 41);
            part5_2.func_78793_a(0.0F, 6.0F, -4.0F);
            part5_2.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 7.0F, 0.0F, 0.0F, 0.0F);
            part3_1 = new ModelRenderer(this, 53, 14);
            part3_1.func_78793_a(-7.5F, 13.0F, -2.0F);
            part3_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);
            part2 = new ModelRenderer(this, 0, 0);
            part2.func_78793_a(2.0F, 22.0F, -2.0F);
            part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
            part5_3 = new ModelRenderer(this, 47, 43);
            part5_3.func_78793_a(0.0F, 5.0F, -3.0F);
            part5_3.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 5.0F, 0.0F, 0.0F, 0.0F);
            part1 = new ModelRenderer(this, 0, 2);
            part1.func_78793_a(-6.0F, 9.0F, -7.0F);
            part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 13.0F, 0.0F, 0.0F, 0.0F);
            part5 = new ModelRenderer(this, 0, 29);
            part5.func_78793_a(0.0F, 8.0F, -6.0F);
            part5.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 3.0F, 11.0F, 0.0F, 0.0F, 0.0F);
            part5_1 = new ModelRenderer(this, 25, 29);
            part5_1.func_78793_a(0.0F, 7.0F, -5.0F);
            part5_1.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 9.0F, 0.0F, 0.0F, 0.0F);
            part2_1 = new ModelRenderer(this, 40, 0);
            part2_1.func_78793_a(-4.0F, 22.0F, -2.0F);
            part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
        }

        @Override
        public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
            // Draws the eleven parts in this fixed order with the same light, overlay and colour
            // for each; a part left out of this list would not be drawn at all.
            ImmutableList.of(part3, part4, part4_1, part5_2, part3_1, part2, part5_3, part1, part5, part5_1, part2_1).forEach((modelRenderer) -> {
                modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha);
            });
        }

        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        @Override
        public void func_225597_a_(Entity e, float f, float f1, float f2, float f3, float f4) {
            // f sets the phase of the swing and f1 scales it, so with f1 equal to 0 all four
            // angles are 0. The -1.0F and 1.0F factors give part2 and part2_1 equal swings of
            // opposite sign. The π offset puts part3_1 half a cycle from part3, which swings at
            // 0.6662 times the rate. The other seven parts never move.
            this.part2.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * -1.0F * f1;
            this.part3.field_78795_f = MathHelper.func_76134_b(f * 0.6662F) * f1;
            this.part3_1.field_78795_f = MathHelper.func_76134_b(f * 0.6662F + (float) Math.PI) * f1;
            this.part2_1.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * 1.0F * f1;
        }
    }
}
