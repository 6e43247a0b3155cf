/*
 * Registers a creature entity type and its attributes and, on the client, a renderer with a cuboid
 * model and fixed texture. initElements builds the type into the static entity field and hands a
 * supplier for it to the shared element list. The common setup event queues setupAttributes, which
 * stores an attribute map under that same type. CustomEntity supplies the creature's goals,
 * sounds, drops, breeding item and offspring. The client model builds nine parts once and swings
 * four of them from the limb-swing arguments.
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

/**
 * Ties the entity type, its attributes, renderer and model together under one mod element; most
 * steps read the static entity field, so initElements must run before any of them.
 */
@BlocklingsCollectionModElements.ModElement.Tag
public class BlocklingSpruceLogEntity extends BlocklingsCollectionModElements.ModElement
{
    /**
     * Stays null until initElements assigns it; the packet constructor, renderer registration,
     * setupAttributes and child creation all read it later.
     */
    public static EntityType entity = null;

    public BlocklingSpruceLogEntity(BlocklingsCollectionModElements instance)
    {
        // Registering the handler on the mod event bus is what lets registerModels receive the
        // client model event.
        super(instance, 228);
        FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
    }

    @Override
    public void initElements()
    {
        // CustomEntity::new is given both as the normal factory and as the custom client factory,
        // so clients build the entity through the packet constructor; entities of this type are
        // tracked at range 10000 with update interval 3.
        entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new).func_220321_a(0.5f, 0.9f).func_206830_a("blockling_spruce_log").setRegistryName("blockling_spruce_log");
        // The lambda reads the field when it is called rather than capturing it now, so it yields
        // the built type.
        elements.entities.add((Supplier<EntityType<?>>) () -> entity);
    }

    @Override
    public void init(FMLCommonSetupEvent event)
    {
        // setupAttributes is queued to run later rather than called directly from this handler.
        DeferredWorkQueue.runLater(this::setupAttributes);

    }

    /**
     * Its only method is annotated client-only, so the renderer is registered only on the client
     * side.
     */
    private static class ModelRegisterHandler
    {
        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event)
        {
            // Each renderer gets a fresh model instance with shadow size 0.5, and its texture
            // override returns the same file for every entity, ignoring its argument.
            RenderingRegistry.registerEntityRenderingHandler(entity,
                    renderManager -> new MobRenderer(renderManager, new BlocklingSpruceLogEntity.ModelBlockling_spruce_log<>(), 0.5f)
                    {
                        public ResourceLocation func_110775_a(Entity entity)
                        {
                            return new ResourceLocation("blocklings_collection:textures/61_blockling_spruce_log.png");
                        }
                    });
        }
    }

    /**
     * Starts from the MobEntity base builder, overrides four attribute values and stores the
     * result under entity; each builder call's return value is reassigned, so no setting is lost.
     */
    private void setupAttributes()
    {
        AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
        // 0.40000000000000002 is the double literal nearest to 0.4, so the stored value is 0.4.
        ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.40000000000000002);
        ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30.0);
        ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0.0);
        ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0.0);
        GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
    }

    public static class CustomEntity extends AnimalEntity
    {
        /**
         * The spawn packet is ignored; the static type is used, which is why the type must exist
         * before any client receives a spawn.
         */
        public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world)
        {
            this(entity, world);
        }

        public CustomEntity(EntityType<CustomEntity> type, World world)
        {
            super(type, world);
            field_70728_aV = 0;
            func_94061_f(false);
            func_110163_bv();
        }

        @Override
        public IPacket<?> func_213297_N()
        {
            // Forge's spawning packet lets the client rebuild the entity through the custom client
            // factory set in initElements.
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        @Override
        protected void func_184651_r()
        {
            // The superclass goals go in first; the eight added below take priorities 1 to 8 in
            // the order listed.
            super.func_184651_r();
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            // The lure item here is the same item func_70877_b accepts, so what tempts the
            // creature is also what it breeds with.
            this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1, Ingredient.func_199804_a(new IItemProvider[]{new ItemStack(Items.field_151034_e, 1).func_77973_b()}), false));
            this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
            this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
            this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, (float) 0.5));
            this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));
            this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1));
        }

        @Override
        public CreatureAttribute func_70668_bt()
        {
            return CreatureAttribute.field_223222_a_;
        }

        @Override
        public boolean func_213397_c(double distanceToClosestPlayer)
        {
            // Returns false for any distance, whatever the player's distance.
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn)
        {
            // The superclass drops come first; one stack of Items.field_151016_H is then added on
            // every call.
            super.func_213333_a(source, looting, recentlyHitIn);
            this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        @Override
        public SoundEvent func_184639_G()
        {
            // The sound is looked up by name in the Forge registry on every call rather than
            // cached.
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
        }

        @Override
        public SoundEvent func_184601_bQ(DamageSource damageSource)
        {
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
        }

        @Override
        public SoundEvent func_184615_bR()
        {
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
        }


        @Override
        public boolean func_70097_a(DamageSource source, float amount)
        {
            // Compares by reference, so only that exact DamageSource constant is refused before
            // the superclass handles damage.
            if (source == DamageSource.field_76367_g)
                return false;
            return super.func_70097_a(source, amount);
        }


        @Override
        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable)
        {
            // The partner argument is ignored; the child is always a new instance of the static
            // type created in the given world.
            CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
            // The child is initialised with the difficulty at its own position,
            // SpawnReason.BREEDING and null spawn data and NBT.
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
            return retval;
        }

        @Override
        public boolean func_70877_b(ItemStack stack)
        {
            // A null stack is rejected before any method is called on it.
            if (stack == null)
            {
                return false;
            }
            else if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
            {
                return true;
            }

            return false;
        }
    }

    /**
     * Client-only; its nine parts are built in the constructor and drawn and animated by the
     * methods below.
     */
    @OnlyIn(Dist.CLIENT)
    public static class ModelBlockling_spruce_log<T extends Entity> extends EntityModel<T>
    {
        public ModelRenderer part1;
        public ModelRenderer part2;
        public ModelRenderer part2_1;
        public ModelRenderer part3;
        public ModelRenderer part3_1;
        public ModelRenderer part4;
        public ModelRenderer part4_1;
        public ModelRenderer part5;
        public ModelRenderer part5_1;

        public ModelBlockling_spruce_log()
        {
            field_78090_t = 64;
            field_78089_u = 45;

            // Each part gets two integer offsets into the 64 by 45 texture set above, then an
            // offset and a box description.
            part3 = new ModelRenderer(this, 53, 2);
            part3.func_78793_a(6.5F, 13.0F, -2.0F);
            part3.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);


            part3_1 = new ModelRenderer(this, 53, 14);
            part3_1.func_78793_a(-7.5F, 13.0F, -2.0F);
            part3_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);


            part5_1 = new ModelRenderer(this, 29, 19);
            part5_1.func_78793_a(-4.3F, -1.0F, -5.3F);
            part5_1.func_228302_a_(0.0F, 0.0F, 0.0F, 0.0F, 10.0F, 13.0F, 0.0F, 0.0F, 0.0F);
            // part5 receives the same y value with the opposite sign, so the two parts mirror each
            // other.
            setRotateAngle(part5_1, 0.0F, 0.8210029F, 0.0F);


            part2 = new ModelRenderer(this, 0, 0);
            part2.func_78793_a(2.0F, 22.0F, -2.0F);
            part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);


            part4_1 = new ModelRenderer(this, 40, 6);
            part4_1.func_78793_a(1.5F, 15.0F, -8.0F);
            part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);


            part4 = new ModelRenderer(this, 1, 6);
            part4.func_78793_a(-3.0F, 15.0F, -8.0F);
            part4.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);


            part5 = new ModelRenderer(this, 0, 19);
            part5.func_78793_a(5.7F, -1.0F, -5.4F);
            part5.func_228302_a_(0.0F, 0.0F, 0.0F, 0.0F, 10.0F, 13.0F, 0.0F, 0.0F, 0.0F);
            setRotateAngle(part5, 0.0F, -0.8210029F, 0.0F);


            part1 = new ModelRenderer(this, 0, 2);
            part1.func_78793_a(-6.0F, 9.0F, -7.0F);
            part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 13.0F, 0.0F, 0.0F, 0.0F);


            part2_1 = new ModelRenderer(this, 40, 0);
            part2_1.func_78793_a(-4.0F, 22.0F, -2.0F);
            part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);


        }

        @Override
        public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha)
        {
            // Only parts in this list are drawn, so a new part field must also be added here; all
            // share the same light, overlay and colour.
            ImmutableList.of(part3, part3_1, part5_1, part2, part4_1, part4, part5, part1, part2_1).forEach(modelRenderer -> modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha));
        }

        /**
         * Overwrites all three fields, so any earlier value on these fields is replaced, not added
         * to.
         */
        public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z)
        {
            modelRenderer.field_78795_f = x;
            modelRenderer.field_78796_g = y;
            modelRenderer.field_78808_h = z;
        }

        @Override
        public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch)
        {
            // part2 and part2_1 use the same expression with opposite signs, so their values are
            // always opposite; every line is scaled by limbSwingAmount, so at 0 all four parts get
            // 0.
            this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F * limbSwingAmount;
            this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * 1.0F * limbSwingAmount;
            // Adding π to the argument offsets this part from part3, which uses the same 0.6662
            // factor.
            this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + (float) Math.PI) * 1.0F * limbSwingAmount;
            this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;
        }
    }
}
