/*
 * Defines a mod creature type and registers it, along with its client renderer, glow layer, box
 * model and attribute set. The static entity field ties the parts together: initElements builds
 * and assigns it, and the attribute setup, the client model handler, the packet constructor and
 * the breeding method all read it later, so initElements must run before any of them. Attributes
 * are queued from the common setup event. Rendering is hooked in through a handler that the
 * constructor puts on the mod event bus. At run time CustomEntity supplies goals, damage
 * filtering, drops and sounds, and the renderer draws the model once normally and once more
 * through the glow layer at a fixed light value.
 */
package b.entity;

import b.BlocklingsCollectionModElements;

import com.google.common.collect.ImmutableList;
import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.IEntityRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.client.renderer.model.ModelRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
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

@BlocklingsCollectionModElements.ModElement.Tag
public class BlocklingEndPortalFrameEntity extends BlocklingsCollectionModElements.ModElement {
   /**
    * Raw EntityType that stays null until initElements runs; every other member that needs the
    * type reads this field instead of keeping its own reference.
    */
   public static EntityType entity = null;

   public BlocklingEndPortalFrameEntity(BlocklingsCollectionModElements instance) {
      super(instance, 944);
      // The handler is put on the mod event bus here so its ModelRegistryEvent method runs when
      // that event fires; it reads entity, which must be set by then.
      FMLJavaModLoadingContext.get().getModEventBus().register(new BlocklingEndPortalFrameEntity.ModelRegisterHandler());
   }

   public void initElements() {
      // Both the normal factory and setCustomClientFactory are given CustomEntity::new; for the
      // client factory this resolves to the packet constructor. The same id string goes to
      // func_206830_a and to setRegistryName.
      entity = EntityType.Builder.<BlocklingEndPortalFrameEntity.CustomEntity>func_220322_a(BlocklingEndPortalFrameEntity.CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(BlocklingEndPortalFrameEntity.CustomEntity::new).func_220320_c().func_220321_a(0.5F, 0.9F).func_206830_a("blockling_end_portal_frame").setRegistryName("blockling_end_portal_frame");
      // The supplier reads entity when it is called, not when it is added, so it yields whatever
      // the field holds at that moment.
      this.elements.entities.add(() -> {
         return entity;
      });
   }

   public void init(FMLCommonSetupEvent event) {
      // Attribute setup is queued through DeferredWorkQueue instead of running directly inside
      // this setup handler.
      DeferredWorkQueue.runLater(this::setupAttributes);
   }

   private static class ModelRegisterHandler {
      @SubscribeEvent
      @OnlyIn(Dist.CLIENT)
      public void registerModels(ModelRegistryEvent event) {
         RenderingRegistry.registerEntityRenderingHandler(BlocklingEndPortalFrameEntity.entity, (renderManager) -> {
            return new MobRenderer(renderManager, new BlocklingEndPortalFrameEntity.ModelBlockling_end_portal_frame(), 0.5F) {
               {
                  // The instance initializer hands func_177094_a a GlowingLayer built around this
                  // renderer, which is what the layer's super call receives.
                  this.func_177094_a(new GlowingLayer(this));
               }

               // Returns the same texture path for any entity; GlowingLayer uses the same path, so
               // changing one without the other gives the two passes different textures.
               public ResourceLocation func_110775_a(Entity entity) {
                  return new ResourceLocation("blocklings_collection:textures/287_blockling_end_portal_frame.png");
               }
            };
         });
      }
   }

   /**
    * Starts from MobEntity.func_233666_p_(), sets four Attributes to 0.4, 30, 0 and 0, and stores
    * the built map under entity; each builder result is reassigned before the next call.
    */
   private void setupAttributes() {
      AttributeModifierMap.MutableAttribute attributeBuilder = MobEntity.func_233666_p_();
      attributeBuilder = attributeBuilder.func_233815_a_(Attributes.field_233821_d_, 0.4D);
      attributeBuilder = attributeBuilder.func_233815_a_(Attributes.field_233818_a_, 30.0D);
      attributeBuilder = attributeBuilder.func_233815_a_(Attributes.field_233826_i_, 0.0D);
      attributeBuilder = attributeBuilder.func_233815_a_(Attributes.field_233823_f_, 0.0D);
      GlobalEntityTypeAttributes.put(entity, attributeBuilder.func_233813_a_());
   }

   public static class CustomEntity extends AnimalEntity {
      /**
       * Used through the custom client factory: the packet is not read, and the type comes from
       * the static field, so the client gets the same type as the server.
       */
      public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
         this(BlocklingEndPortalFrameEntity.entity, world);
      }

      public CustomEntity(EntityType<CustomEntity> type, World world) {
         super(type, world);
         this.field_70728_aV = 0;
         this.func_94061_f(false);
         this.func_110163_bv();
      }

      /**
       * Sends Forge's spawn packet, which lets the client build the entity through the custom
       * client factory rather than the plain one.
       */
      public IPacket<?> func_213297_N() {
         return NetworkHooks.getEntitySpawningPacket(this);
      }

      protected void func_184651_r() {
         super.func_184651_r();
         // Goals are added after the superclass call, each paired with an int from 1 to 8 in call
         // order. The TemptGoal ingredient and func_70877_b both use field_151034_e, so the item
         // that tempts is the same one func_70877_b accepts.
         this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8D));
         this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8D));
         this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1.0D, Ingredient.func_199804_a(new IItemProvider[]{(new ItemStack(Items.field_151034_e, 1)).func_77973_b()}), false));
         this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
         this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
         this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, 0.5F));
         this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2D));
         this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1.0D));
      }

      public CreatureAttribute func_70668_bt() {
         return CreatureAttribute.field_223222_a_;
      }

      public boolean func_213397_c(double distanceToClosestPlayer) {
         // Returns false for every distance.
         return false;
      }

      protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
         super.func_213333_a(source, looting, recentlyHitIn);
         // Adds one field_151016_H stack after the superclass call; the count stays 1 whatever
         // looting or recentlyHitIn are.
         this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
      }

      public SoundEvent func_184639_G() {
         // Each sound is looked up in the Forge registry by id on every call, and the damage and
         // death sounds below follow the same pattern.
         return (SoundEvent)(Object)ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
      }

      public SoundEvent func_184601_bQ(DamageSource damageSource) {
         return (SoundEvent)(Object)ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
      }

      public SoundEvent func_184615_bR() {
         return (SoundEvent)(Object)ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
      }

      /**
       * Returns false before the superclass sees the source when func_76364_f() is an arrow or
       * potion entity, when it is one of five DamageSource constants compared by identity, when
       * func_94541_c() is true, or when it is named trident or witherSkull. Every rejecting branch
       * returns the same false, so their order only decides which check runs first; any other
       * source goes to super with the amount unchanged.
       */
      public boolean func_70097_a(DamageSource source, float amount) {
         // instanceof also matches subclasses of ArrowEntity and PotionEntity.
         if (source.func_76364_f() instanceof ArrowEntity) {
            return false;
         } else if (source.func_76364_f() instanceof PotionEntity) {
            return false;
         } else if (source == DamageSource.field_76367_g) {
            return false;
         } else if (source == DamageSource.field_180137_b) {
            return false;
         } else if (source.func_94541_c()) {
            return false;
         } else if (source.func_76355_l().equals("trident")) {
            return false;
         } else if (source == DamageSource.field_82728_o) {
            return false;
         } else if (source == DamageSource.field_188407_q) {
            return false;
         } else if (source == DamageSource.field_82727_n) {
            return false;
         } else if (source.func_76355_l().equals("witherSkull")) {
            return false;
         } else {
            return super.func_70097_a(source, amount);
         }
      }

      /**
       * Builds a fresh instance from the static type in the given server world, runs func_213386_a
       * on it with SpawnReason.BREEDING and null data and tag, and returns it. The cast holds
       * because the type's factory is CustomEntity::new.
       */
      public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
         CustomEntity retval = (CustomEntity)BlocklingEndPortalFrameEntity.entity.func_200721_a(serverWorld);
         retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData)null, (CompoundNBT)null);
         return retval;
      }

      public boolean func_70877_b(ItemStack stack) {
         // A null stack gives false before func_77973_b() is called on it.
         if (stack == null) {
            return false;
         } else {
            // Compares, by reference, the result of func_77973_b() on a fresh one-item stack of
            // field_151034_e with the result on the given stack.
            return (new ItemStack(Items.field_151034_e, 1)).func_77973_b() == stack.func_77973_b();
         }
      }
   }

   @OnlyIn(Dist.CLIENT)
   private static class GlowingLayer<T extends Entity, M extends EntityModel<T>> extends LayerRenderer<T, M> {
      public GlowingLayer(IEntityRenderer<T, M> renderer) {
         super(renderer);
      }

      public void func_225628_a_(MatrixStack matrixStackIn, IRenderTypeBuffer bufferIn, int packedLightIn, T entitylivingbaseIn, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
         IVertexBuilder ivertexbuilder = bufferIn.getBuffer(RenderType.func_228652_i_(new ResourceLocation("blocklings_collection:textures/287_blockling_end_portal_frame.png")));
         // Passes the fixed light value 15728640 instead of packedLightIn, so this pass ignores
         // the light it is given. It uses 1.0 for all four colour factors, which leaves the
         // texture colours unscaled.
         this.func_215332_c().func_225598_a_(matrixStackIn, ivertexbuilder, 15728640, OverlayTexture.field_229196_a_, 1.0F, 1.0F, 1.0F, 1.0F);
      }
   }

   @OnlyIn(Dist.CLIENT)
   public static class ModelBlockling_end_portal_frame<T extends Entity> extends EntityModel<T> {
      public ModelRenderer part1;
      public ModelRenderer part2;
      public ModelRenderer part2_1;
      public ModelRenderer part3;
      public ModelRenderer part3_1;
      public ModelRenderer part4;
      public ModelRenderer part4_1;
      public ModelRenderer part5;

      /**
       * Builds eight parts. The pairs part2/part2_1, part3/part3_1 and part4/part4_1 each share
       * the same nine box values and differ only in texture offsets and in the first number given
       * to func_78793_a (2 vs -4, 6.5 vs -7.5, -3 vs 1.5).
       */
      public ModelBlockling_end_portal_frame() {
         this.field_78090_t = 64;
         this.field_78089_u = 40;
         this.part5 = new ModelRenderer(this, 0, 29);
         this.part5.func_78793_a(-2.5F, 7.0F, -4.0F);
         this.part5.func_228302_a_(0.0F, 0.0F, 0.0F, 6.0F, 2.0F, 7.0F, 0.0F, 0.0F, 0.0F);
         this.part1 = new ModelRenderer(this, 0, 2);
         this.part1.func_78793_a(-6.0F, 9.0F, -7.0F);
         this.part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 13.0F, 0.0F, 0.0F, 0.0F);
         this.part4 = new ModelRenderer(this, 1, 6);
         this.part4.func_78793_a(-3.0F, 15.0F, -8.0F);
         this.part4.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);
         this.part2 = new ModelRenderer(this, 0, 0);
         this.part2.func_78793_a(2.0F, 22.0F, -2.0F);
         this.part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
         this.part3 = new ModelRenderer(this, 53, 2);
         this.part3.func_78793_a(6.5F, 13.0F, -2.0F);
         this.part3.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);
         this.part2_1 = new ModelRenderer(this, 40, 0);
         this.part2_1.func_78793_a(-4.0F, 22.0F, -2.0F);
         this.part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
         this.part3_1 = new ModelRenderer(this, 53, 14);
         this.part3_1.func_78793_a(-7.5F, 13.0F, -2.0F);
         this.part3_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);
         this.part4_1 = new ModelRenderer(this, 40, 6);
         this.part4_1.func_78793_a(1.5F, 15.0F, -8.0F);
         this.part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);
      }

      public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
         // Renders all eight parts in a fixed list order with identical arguments; a part added to
         // the class must also be added here, or it is never drawn.
         ImmutableList.of(this.part5, this.part1, this.part4, this.part2, this.part3, this.part2_1, this.part3_1, this.part4_1).forEach((modelRenderer) -> {
            modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha);
         });
      }

      /**
       * Writes the three given values into field_78795_f, field_78796_g and field_78808_h of the
       * part. The animation method below overwrites field_78795_f on four parts every call.
       */
      public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
         modelRenderer.field_78795_f = x;
         modelRenderer.field_78796_g = y;
         modelRenderer.field_78808_h = z;
      }

      public void func_225597_a_(Entity entityIn, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
         // Only field_78795_f changes, on part2, part2_1, part3 and part3_1. part2 and part2_1 get
         // the same product with opposite signs: if func_76134_b(limbSwing) is 0.5 and
         // limbSwingAmount is 0.4, part2 gets -0.2 and part2_1 gets 0.2. The argument for part3_1
         // is the one for part3 plus 3.1415927. When limbSwingAmount is 0, all four become 0.
         this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F * limbSwingAmount;
         this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * limbSwingAmount;
         this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + 3.1415927F) * limbSwingAmount;
         this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;
      }
   }
}
