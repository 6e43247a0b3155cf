/*
 * Defines a rideless creature for the mod, registers its entity type in the mod's element list,
 * and gives it a renderer, base attributes, AI goals, sounds, drops, breeding rules and a blocky
 * model with swinging limbs. The static entity type is null until initElements runs. The renderer
 * lambda, setupAttributes, the spawn-packet constructor and child creation all read it, so the
 * type must be built before any of them run. Attribute setup is queued from common setup, and the
 * renderer is registered when the client's model-registration event fires on the mod bus.
 */
package b.entity;

import b.BlocklingsCollectionModElements;
import b.item.BlocklingsHolystoneItem;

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
public class BlocklingAmbrosiumOreEntity extends BlocklingsCollectionModElements.ModElement {
   /**
    * Shared by every part of this class; stays null until initElements assigns the built type.
    */
   public static EntityType entity = null;
   /**
    * The 655 goes to the superclass unchanged. Registering the handler here lets the mod bus
    * deliver the model-registration event to registerModels later on.
    */
   public BlocklingAmbrosiumOreEntity(BlocklingsCollectionModElements instance) {
      super(instance, 655);
      FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
   }

   /**
    * The same CustomEntity::new reference serves as both the normal factory and the client
    * factory, with the two constructors chosen by argument types. The 0.5 by 0.9 values are passed
    * to the builder as the entity's size.
    */
   public void initElements() {
      entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE)
              .setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new)
              .func_220321_a(0.5F, 0.9F).func_206830_a("blockling_ambrosium_ore")
              .setRegistryName("blockling_ambrosium_ore");
      // A supplier is added rather than the value, so the list reads the current static field when
      // it is asked.
      elements.entities.add(() -> entity);
   }

   public void init(FMLCommonSetupEvent event) {
      // runLater defers setupAttributes to the work queue instead of running it directly inside
      // the setup event.
      DeferredWorkQueue.runLater(this::setupAttributes);
   }

   private static class ModelRegisterHandler {
      @SubscribeEvent
      @OnlyIn(Dist.CLIENT)
      public void registerModels(ModelRegistryEvent event) {
         // The factory builds a new renderer for each render manager, with its own ModelBlockling
         // and a shadow argument of 0.5.
         RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
            return new MobRenderer(renderManager, new ModelBlockling(), 0.5F) {
               // Returns the same texture location whatever entity is passed, so every instance of
               // this type looks alike.
               public ResourceLocation func_110775_a(Entity entity) {
                  return new ResourceLocation("blocklings_collection:textures/201_blockling_ambrosium_ore.png");
               }
            };
         });
      }
   }

   private void setupAttributes() {
      // Starts from the MobEntity attribute set and sets four values on it: 0.4, 30, 0 and 0. Each
      // call's returned builder is reassigned before the next call.
      AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
      ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
      ammma = ammma.func_233815_a_(Attributes.field_233818_a_, (double) 30);
      ammma = ammma.func_233815_a_(Attributes.field_233826_i_, (double) 0);
      ammma = ammma.func_233815_a_(Attributes.field_233823_f_, (double) 0);
      // Stores the built map against the static type, so it relies on initElements having run
      // before the queued work executes.
      GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
   }

   public static class CustomEntity extends AnimalEntity {
      /**
       * Client-side path from the custom spawn packet; the packet is ignored and the static type
       * is used, so both sides build the same type.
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
         // Uses the Forge spawn packet so that the client goes through the custom client factory
         // set in initElements.
         return NetworkHooks.getEntitySpawningPacket(this);
      }

      /**
       * Goals are added after the superclass's, with priorities 1 to 8 in the order written.
       * Tempting uses a single vanilla item, while the breeding-item check further down uses a
       * different item.
       */
      protected void func_184651_r() {
         super.func_184651_r();
         this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
         this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
         this.field_70714_bg.func_75776_a(3,
                 new TemptGoal(this, 1.0, Ingredient.func_199804_a(new IItemProvider[]{new ItemStack(Items.field_151034_e, 1).func_77973_b()}), false));
         this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
         this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
         this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, 0.5F));
         this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));
         this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1.0));
      }

      public CreatureAttribute func_70668_bt() {
         return CreatureAttribute.field_223222_a_;
      }

      public boolean func_213397_c(double distanceToClosestPlayer) {
         // Returns false for any distance.
         return false;
      }

      protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
         // Keeps the superclass drops and then adds one extra stack of a single vanilla item on
         // each call.
         super.func_213333_a(source, looting, recentlyHitIn);
         this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
      }

      public SoundEvent func_184639_G() {
         // Each sound is looked up by id in the Forge registry on every call rather than cached.
         return ForgeRegistries.SOUND_EVENTS
                 .getValue(new ResourceLocation("blocklings_collection:blockling_step"));
      }

      public SoundEvent func_184601_bQ(DamageSource ds) {
         return ForgeRegistries.SOUND_EVENTS
                 .getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
      }

      public SoundEvent func_184615_bR() {
         return ForgeRegistries.SOUND_EVENTS
                 .getValue(new ResourceLocation("blocklings_collection:blockling_death"));
      }

      public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
         // Creates the child from the static type in the given world and initialises it with the
         // BREEDING reason, no spawn data and no NBT. The difficulty is taken at the child's own
         // current position.
         CustomEntity child = (CustomEntity) entity.func_200721_a(serverWorld);
         child.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(child.func_233580_cy_())),
                 SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
         return child;
      }

      public boolean func_70877_b(ItemStack itemstack) {
         // A null stack is rejected before its item is read.
         if (itemstack == null)
            return false;
         // Only the item is compared, so a stack of any size or with any tag matches if its item
         // is the holystone item.
         if (new ItemStack(BlocklingsHolystoneItem.block, 1).func_77973_b() == itemstack.func_77973_b())
            return true;
         return false;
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

      /**
       * Texture dimensions are 64 by 32. Each part gets a texture offset, a pivot and one box;
       * part1 is the 13 by 13 by 13 body, and the smaller boxes around it are limbs.
       */
      public ModelBlockling() {
         field_78090_t = 64;
         field_78089_u = 32;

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
      public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn,
                                 int packedOverlayIn, float red, float green, float blue, float alpha) {
         // The list is rebuilt on each call, and every part is drawn in list order with the same
         // light, overlay and colour arguments.
         ImmutableList<ModelRenderer> modelRenderers = ImmutableList
                 .of(this.part4_1, this.part2_1, this.part3, this.part1, this.part3_1, this.part2, this.part4);
         modelRenderers.forEach(
                 (modelRenderer) -> modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn,
                         packedOverlayIn, red, green, blue, alpha));
      }

      public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
         // Writes the three rotation fields directly, replacing any earlier values.
         modelRenderer.field_78795_f = x;
         modelRenderer.field_78796_g = y;
         modelRenderer.field_78808_h = z;
      }

      @Override
      public void func_225597_a_(Entity entityIn, float limbSwing, float limbSwingAmount, float ageInTicks,
                                 float netHeadYaw, float headPitch) {
         // Each pair uses the same helper with opposite phase: part2 and part2_1 by sign, and
         // part3 and part3_1 by a π offset, so paired limbs swing against each other. Every angle
         // is scaled by limbSwingAmount, so at 0 all four are 0 whatever limbSwing is. part1,
         // part4 and part4_1 are never rotated here.
         this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F * limbSwingAmount;
         this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * 1.0F * limbSwingAmount;
         this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + (float) Math.PI) * 1.0F * limbSwingAmount;
         this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;
      }
   }
}
