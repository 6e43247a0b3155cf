/*
 * Registers one creature entity type, gives it an attribute table during common setup, and on the
 * client binds a renderer that draws a seven-box model with one fixed texture. initElements fills
 * the static entity field. The attribute setup, the renderer factory, the packet constructor and
 * breeding all read that field, so they rely on initElements having run first. CustomEntity holds
 * the behaviour: a goal list, sounds looked up by resource name, an extra drop on death, rejection
 * of damage tied to a PotionEntity, and breeding that always produces the same type.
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
 * Blockling Skyroot Bookshelf
 */
@BlocklingsCollectionModElements.ModElement.Tag
public class BlocklingSkyrootBookshelfEntity extends BlocklingsCollectionModElements.ModElement
{
    /**
     * Holds the built type. It is null until initElements assigns it, and every other user in this
     * file reads it, so none of them may run earlier.
     */
    public static EntityType entity = null;

    public BlocklingSkyrootBookshelfEntity(BlocklingsCollectionModElements instance)
    {
        super(instance, 664);
        // The handler is put on the mod event bus at construction so that it is subscribed before
        // the client fires ModelRegistryEvent.
        FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
    }

    @Override
    public void initElements()
    {
        // CustomEntity::new is passed twice: once as the type-and-world factory and once as the
        // client factory matching the packet constructor. A client-side spawn therefore rebuilds
        // through the static field. Tracking range 10000 and update interval 3 control how far
        // away and how often the server sends updates.
        entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE)
                .setShouldReceiveVelocityUpdates(true)
                .setTrackingRange(10000)
                .setUpdateInterval(3)
                .setCustomClientFactory(CustomEntity::new)
                .func_220321_a(0.5f, 0.90f)
                .func_206830_a("blockling_skyroot_bookshelf")

                .setRegistryName("blockling_skyroot_bookshelf");
        // The supplier returns whatever the field holds when the element registry calls it.
        elements.entities.add(() -> entity);
    }

    @Override
    public void init(FMLCommonSetupEvent event)
    {
        // runLater queues setupAttributes to run after the parallel setup event instead of inside
        // it.
        DeferredWorkQueue.runLater(this::setupAttributes);

    }

    private static class ModelRegisterHandler
    {
        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public void registerModels(ModelRegistryEvent event)
        {
            // Each render manager gets its own renderer with a new ModelBlockling and a shadow
            // size of 0.5.
            RenderingRegistry.registerEntityRenderingHandler(entity, renderManager ->
            {
                return new MobRenderer(renderManager, new ModelBlockling(), 0.5f)
                {
                    @Override
                    public ResourceLocation func_110775_a(Entity entity)
                    {
                        // The texture does not depend on the entity passed in, so every instance
                        // looks the same.
                        return new ResourceLocation("blocklings_collection:textures/205_blockling_skyroot_bookshelf.png");
                    }
                };
            });
        }
    }

    private void setupAttributes()
    {
        // Starts from MobEntity's base attribute builder and sets four values (0.4, 30, 0 and 0).
        // Each call returns the builder, which is reassigned here. The finished map is then bound
        // to the static type, so entity must already be set.
        AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
        ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
        ammma = ammma.func_233815_a_(Attributes.field_233818_a_, (double)30);
        ammma = ammma.func_233815_a_(Attributes.field_233826_i_, (double)0);
        ammma = ammma.func_233815_a_(Attributes.field_233823_f_, (double)0);
        GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
    }

    /**
     * Seven ModelRenderer parts are each built from this model with a texture offset. The largest,
     * part1, is 13 units on every side. The others are small boxes placed around it.
     */
    @OnlyIn(Dist.CLIENT)
    public static class ModelBlockling<T extends Entity> extends EntityModel<T>
    {
        public ModelRenderer part1;
        public ModelRenderer part2;
        public ModelRenderer part2_1;
        public ModelRenderer part3;
        public ModelRenderer part3_1;
        public ModelRenderer part4;
        public ModelRenderer part4_1;

        public ModelBlockling()
        {
            // The 64 by 32 texture sheet size is assigned before any part is created from this
            // model.
            this.field_78090_t = 64;
            this.field_78089_u = 32;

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
        public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha)
        {
            // Every part is drawn in the listed order with the same light, overlay and colour. A
            // new field would stay invisible unless it is also added to this list.
            ImmutableList.of(this.part4_1, this.part2_1, this.part3, this.part1, this.part3_1, this.part2, this.part4).forEach((modelRenderer)
                    -> {
                modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha);
            });
        }

        /**
         * Writes the three rotation fields directly from x, y and z. No code in this file calls
         * it.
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
            // Only the field that setRotateAngle fills from x changes here. part2 and part2_1 get
            // the same product with opposite signs, so they always mirror each other: if
            // func_76134_b gives c and limbSwingAmount is 0.5, part2 gets -0.5c and part2_1 gets
            // 0.5c. part3 and part3_1 use a slower 0.6662 rate, and part3_1 is shifted by π. When
            // the swing amount is 0, all four are 0.
            this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F * limbSwingAmount;
            this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * limbSwingAmount;
            this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + (float)Math.PI) * limbSwingAmount;
            this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;
        }
    }

    public static class CustomEntity extends AnimalEntity
    {
        /**
         * The packet's contents are ignored and the static type is used, so this constructor only
         * works after initElements.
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
            // NetworkHooks builds the spawn packet that the client answers by using the custom
            // client factory given in initElements.
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        @Override
        protected void func_184651_r()
        {
            // These goals are added after the parent's, at priorities 1 to 8, where lower numbers
            // come first. TemptGoal uses the same item that func_70877_b accepts, so changing one
            // item without the other would make those two checks disagree.
            super.func_184651_r();
            this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
            this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1.0, Ingredient.func_199804_a(new IItemProvider[] {new ItemStack(Items.field_151034_e, 1).func_77973_b()}), false));
            this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
            this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
            this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, 0.5f));
            this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));
            this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1.0));
        }

        @Override
        public CreatureAttribute func_70668_bt()
        {
            return CreatureAttribute.field_223222_a_;
        }

        @Override
        public boolean func_213397_c(double distanceToClosestPlayer)
        {
            // Returns false whatever the distance to the closest player.
            return false;
        }

        @Override
        protected void func_213333_a(DamageSource dsource, int looting, boolean recentlyHitIn)
        {
            super.func_213333_a(dsource, looting, recentlyHitIn);
            // After the parent's handling, one stack of Items.field_151016_H is always passed to
            // func_199701_a_, whatever the looting level or recent-hit flag.
            this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
        }

        @Override
        public SoundEvent func_184639_G()
        {
            // The sound is looked up by name from the registry on every call; step, damage and
            // death each use their own name.
            return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
        }

        @Override
        public SoundEvent func_184601_bQ(DamageSource ds)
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
            // When the source's func_76364_f result is a PotionEntity, the damage is refused
            // before the parent runs. Any other result, including null, fails the instanceof test
            // and goes to the parent.
            if (source.func_76364_f() instanceof PotionEntity)
                return false;
            return super.func_70097_a(source, amount);
        }

        @Override
        public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable)
        {
            // The offspring comes from the static type, not from either parent, so the cast holds
            // because that type's factory is CustomEntity::new. It is then initialised with
            // SpawnReason.BREEDING and null spawn data and NBT.
            CustomEntity retval = (CustomEntity)entity.func_200721_a(serverWorld);
            retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData)null, (CompoundNBT)null);
            return retval;
        }

        @Override
        public boolean func_70877_b(ItemStack stack)
        {
            // A null stack is rejected. Otherwise only the stack's item is compared with
            // Items.field_151034_e, so stack size does not matter.
            if (stack == null)
                return false;
            if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
                return true;
            return false;
        }
    }
}
