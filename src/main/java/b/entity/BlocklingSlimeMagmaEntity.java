/*
 * Defines and registers a mod entity type named blockling_slime_magma, together with its
 * attributes, its behaviour and how the client draws it. The element's constructor hooks a client
 * model handler onto the mod event bus. initElements builds the shared static EntityType, and init
 * defers attribute setup until that type exists. CustomEntity holds the living entity's behaviour,
 * while ModelBlockling and GlowingLayer draw it using one texture. CustomEntity, the renderer
 * registration and setupAttributes all read the static entity field, so initElements must run
 * before any of them.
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
public class BlocklingSlimeMagmaEntity extends BlocklingsCollectionModElements.ModElement {
   /**
    * Stays null until initElements assigns it; spawning, breeding, renderer registration and
    * attribute setup all dereference it.
    */
   public static EntityType entity = null;

   public BlocklingSlimeMagmaEntity(BlocklingsCollectionModElements instance) {
      // Passes the mod instance and 622 to the base element, then registers the model handler on
      // the mod event bus so registerModels receives ModelRegistryEvent.
      super(instance, 622);
      FMLJavaModLoadingContext.get().getModEventBus().register(new BlocklingSlimeMagmaEntity.ModelRegisterHandler());
   }

   public void initElements() {
      // Builds the type with CustomEntity::new as both server and client factory, CREATURE
      // classification, velocity updates on, tracking range 10000 and update interval 3. It then
      // stores the result under the registry name blockling_slime_magma.
      entity = (EntityType.Builder.<BlocklingSlimeMagmaEntity.CustomEntity>func_220322_a(BlocklingSlimeMagmaEntity.CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(BlocklingSlimeMagmaEntity.CustomEntity::new).func_220320_c().func_220321_a(0.5F, 0.9F).func_206830_a("blockling_slime_magma")).setRegistryName("blockling_slime_magma");
      // The supplier reads the static field each time it is called, so it returns whatever
      // initElements stored rather than a value captured earlier.
      this.elements.entities.add(() -> {
         return entity;
      });
   }

   public void init(FMLCommonSetupEvent event) {
      // runLater queues setupAttributes instead of calling it here, so it runs once entity has
      // been assigned by initElements.
      DeferredWorkQueue.runLater(() -> {
         this.setupAttributes();
      });
   }

   private static class ModelRegisterHandler {
      private ModelRegisterHandler() {
      }

      @SubscribeEvent
      @OnlyIn(Dist.CLIENT)
      public void registerModels(ModelRegistryEvent event) {
         // Both the model and the renderer come from this factory lambda, so each call builds a
         // fresh ModelBlockling. entity must already be built when this event fires.
         RenderingRegistry.registerEntityRenderingHandler(BlocklingSlimeMagmaEntity.entity, (renderManager) -> {
            return new MobRenderer(renderManager, new BlocklingSlimeMagmaEntity.ModelBlockling(), 0.5F) {
               {
                  // The instance initializer attaches GlowingLayer, so every renderer made by this
                  // factory draws the model a second time through that layer.
                  this.func_177094_a(new BlocklingSlimeMagmaEntity.GlowingLayer(this));
               }

               // Returns the same texture path that GlowingLayer loads, so the base pass and the
               // glow pass sample one image.
               public ResourceLocation func_110775_a(Entity entity) {
                  return new ResourceLocation("blocklings_collection:textures/186_blockling_slime_magma.png");
               }
            };
         });
      }
   }

   private void setupAttributes() {
      // Starts from MobEntity's base builder and reassigns the builder after each func_233815_a_
      // call, which sets values 0.2, 30, 0 and 0. func_233813_a_ then builds the final map, which
      // is stored against entity.
      AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
      ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.2D);
      ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30.0D);
      ammma = ammma.func_233815_a_(Attributes.field_233826_i_, (double)0.0F);
      ammma = ammma.func_233815_a_(Attributes.field_233823_f_, (double)0.0F);
      GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
   }

   public static class CustomEntity extends AnimalEntity {
      public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
         // Ignores the packet's contents and delegates to the type constructor with the static
         // entity, so it fails if initElements has not yet run.
         this(BlocklingSlimeMagmaEntity.entity, world);
      }

      public CustomEntity(EntityType<BlocklingSlimeMagmaEntity.CustomEntity> type, World world) {
         super(type, world);
         // Sets field_70728_aV to 0, passes false to func_94061_f and calls func_110163_bv on
         // every new instance, whether it comes from the server factory or the client factory.
         this.field_70728_aV = 0;
         this.func_94061_f(false);
         this.func_110163_bv();
      }

      public IPacket<?> func_213297_N() {
         // Uses NetworkHooks so the client builds this entity through the custom client factory
         // registered in initElements.
         return NetworkHooks.getEntitySpawningPacket(this);
      }

      protected void func_184651_r() {
         super.func_184651_r();
         // Each goal is added to field_70714_bg with its number, from 1 for random walking up to 8
         // for breeding. Lower numbers are preferred when goals compete.
         this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8D));
         this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8D));
         // Tempts with an Ingredient of Items.field_151034_e, the same item func_70877_b accepts.
         // Changing one without the other makes the tempting item and the breeding item differ.
         this.field_70714_bg.func_75776_a(3, new TemptGoal(this, (double)1.0F, Ingredient.func_199804_a(new IItemProvider[]{new ItemStack(Items.field_151034_e, 1).func_77973_b()}), false));
         this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
         this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
         this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, 0.5F));
         this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2D));
         this.field_70714_bg.func_75776_a(8, new BreedGoal(this, (double)1.0F));
      }

      public CreatureAttribute func_70668_bt() {
         return CreatureAttribute.field_223222_a_;
      }

      public boolean func_213397_c(double distanceToClosestPlayer) {
         // Returns false for every distance value.
         return false;
      }

      protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
         super.func_213333_a(source, looting, recentlyHitIn);
         // Adds one stack of Items.field_151016_H after the parent's drops; (int)(1.0D) evaluates
         // to 1.
         this.func_199701_a_(new ItemStack(Items.field_151016_H, (int)(1.0D)));
      }

      public SoundEvent func_184639_G() {
         // Looks the sound up in the Forge sound registry on every call instead of caching it.
         return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
      }

      public SoundEvent func_184601_bQ(DamageSource ds) {
         return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
      }

      public SoundEvent func_184615_bR() {
         return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
      }

      public boolean func_70097_a(DamageSource source, float amount) {
         // field_76379_h and field_180137_b are compared by identity and rejected with false
         // before the parent runs. Every other source goes to the parent.
         if(source == DamageSource.field_76379_h) {
            return false;
         } else if(source == DamageSource.field_180137_b) {
            return false;
         } else {
            return super.func_70097_a(source, amount);
         }
      }

      public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
         // The cast holds because initElements gave entity the CustomEntity::new factory. The
         // second parent is not consulted.
         BlocklingSlimeMagmaEntity.CustomEntity retval = (BlocklingSlimeMagmaEntity.CustomEntity)BlocklingSlimeMagmaEntity.entity.func_200721_a(serverWorld);
         // Runs func_213386_a with SpawnReason.BREEDING and null data and NBT, using the world's
         // value at the new entity's own block position.
         retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData)null, (CompoundNBT)null);
         return retval;
      }

      public boolean func_70877_b(ItemStack stack) {
         // A null stack is never a breeding item.
         if(stack == null) {
            return false;
         } else {
            // Compares only the item, so any stack count of Items.field_151034_e matches.
            return new ItemStack(Items.field_151034_e, (int)(1.0D)).func_77973_b() == stack.func_77973_b();
         }
      }
   }

   @OnlyIn(Dist.CLIENT)
   public static class ModelBlockling<T extends Entity> extends EntityModel<T> {
      public ModelRenderer part1;
      public ModelRenderer part2;
      public ModelRenderer part2_1;
      public ModelRenderer part3;
      public ModelRenderer part3_1;
      public ModelRenderer part4;
      public ModelRenderer part4_1;

      public ModelBlockling() {
         // Sets the 64 by 32 values that the per-part offsets below, such as 40,6 or 53,14, are
         // measured against.
         this.field_78090_t = 64;
         this.field_78089_u = 32;
         // Each part gets texture offsets, then func_78793_a with a position, then func_228302_a_
         // with sizes. part1 is the 13 by 13 by 13 box, and the others are small boxes around it.
         this.part4_1 = new ModelRenderer(this, 40, 6);
         this.part4_1.func_78793_a(1.5F, 15.0F, -8.0F);
         this.part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);
         this.part2_1 = new ModelRenderer(this, 40, 0);
         this.part2_1.func_78793_a(-4.0F, 22.0F, -2.0F);
         this.part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
         this.part3 = new ModelRenderer(this, 53, 2);
         this.part3.func_78793_a(6.5F, 13.0F, -2.0F);
         this.part3.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);
         this.part1 = new ModelRenderer(this, 0, 2);
         this.part1.func_78793_a(-6.0F, 9.0F, -7.0F);
         this.part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 13.0F, 0.0F, 0.0F, 0.0F);
         this.part3_1 = new ModelRenderer(this, 53, 14);
         this.part3_1.func_78793_a(-7.5F, 13.0F, -2.0F);
         this.part3_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);
         this.part2 = new ModelRenderer(this, 0, 0);
         this.part2.func_78793_a(2.0F, 22.0F, -2.0F);
         this.part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
         this.part4 = new ModelRenderer(this, 1, 6);
         this.part4.func_78793_a(-3.0F, 15.0F, -8.0F);
         this.part4.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);
      }

      public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
         // part2 and part2_1 use the same term with signs -1 and +1, so they always hold opposite
         // angles. When limbSwingAmount is 0, all four angles come out 0.
         this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F * limbSwingAmount;
         this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * 1.0F * limbSwingAmount;
         // part3_1 takes part3's argument plus pi, putting the two parts half a turn apart on the
         // same 0.6662 rate. part4 and part4_1 are never animated.
         this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + 3.1415927F) * 1.0F * limbSwingAmount;
         this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;
      }

      public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
         // Draws all seven parts with identical light, overlay and colour arguments. The list
         // fixes the draw order, and each part must be listed here or it never renders.
         ImmutableList.of(this.part4_1, this.part2_1, this.part3, this.part1, this.part3_1, this.part2, this.part4).forEach((modelRenderer) -> {
            modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha);
         });
      }

      /**
       * Overwrites field_78795_f, field_78796_g and field_78808_h in that order with x, y and z.
       */
      public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
         modelRenderer.field_78795_f = x;
         modelRenderer.field_78796_g = y;
         modelRenderer.field_78808_h = z;
      }
   }

   @OnlyIn(Dist.CLIENT)
   private static class GlowingLayer<T extends Entity, M extends EntityModel<T>> extends LayerRenderer<T, M> {
      public GlowingLayer(IEntityRenderer<T, M> er) {
         super(er);
      }

      public void func_225628_a_(MatrixStack matrixStackIn, IRenderTypeBuffer bufferIn, int packedLightIn, T entitylivingbaseIn, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
         // Requests the buffer for RenderType.func_228652_i_ with the entity's own texture, then
         // redraws the parent's model with colour and alpha all set to 1.
         IVertexBuilder ivertexbuilder = bufferIn.getBuffer(RenderType.func_228652_i_(new ResourceLocation("blocklings_collection:textures/186_blockling_slime_magma.png")));
         // fixed full light value so the layer glows regardless of surroundings
         this.func_215332_c().func_225598_a_(matrixStackIn, ivertexbuilder, 15728640, OverlayTexture.field_229196_a_, 1.0F, 1.0F, 1.0F, 1.0F);
      }
   }
}
