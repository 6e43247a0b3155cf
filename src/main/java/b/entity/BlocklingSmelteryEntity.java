/*
 * Defines a passive, breedable creature type and everything needed to register, drive and draw it.
 * initElements builds the EntityType into the static entity field. The queued attribute setup, the
 * client renderer registered on ModelRegistryEvent, the packet constructor and the breeding
 * factory all read that field later, so none of them works before that assignment. CustomEntity
 * adds AI goals, a breeding item, an extra death drop and sounds looked up in the registry.
 * ModelBlockling draws seven boxes and swings four of them while walking.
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

/**
 * Passes itself and 580 to the ModElement base. It also hooks a ModelRegisterHandler onto the mod
 * event bus, so the renderer is registered when ModelRegistryEvent fires.
 */
@BlocklingsCollectionModElements.ModElement.Tag
public class BlocklingSmelteryEntity extends BlocklingsCollectionModElements.ModElement {
   /**
    * Raw-typed and null until initElements runs; every reader sees whatever the field holds at the
    * moment it reads it.
    */
   public static EntityType entity = null;
   public BlocklingSmelteryEntity(BlocklingsCollectionModElements instance) {
      super(instance, 580);
      FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
   }

   @Override
   public void initElements() {
      // CustomEntity::new resolves to the type/world constructor as the normal factory and to the
      // packet/world constructor as the custom client factory. The registry name is set on the
      // type that func_206830_a returns.
      entity = EntityType.Builder.<BlocklingSmelteryEntity.CustomEntity>func_220322_a(BlocklingSmelteryEntity.CustomEntity::new, EntityClassification.CREATURE)
            .setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3)
            .setCustomClientFactory(BlocklingSmelteryEntity.CustomEntity::new).func_220320_c().func_220321_a(0.5f, 0.9f)
            .func_206830_a("blockling_smeltery").setRegistryName("blockling_smeltery");
      // The supplier reads the static field when it is invoked, not when the lambda is created.
      elements.entities.add(() -> entity);
   }

   @Override
   public void init(FMLCommonSetupEvent event) {
      // Queued rather than run inside the event handler; entity must already be non-null when the
      // queued task runs.
      DeferredWorkQueue.runLater(this::setupAttributes);
   }

   private static class ModelRegisterHandler {
      @SubscribeEvent
      @OnlyIn(Dist.CLIENT)
      public void registerModels(ModelRegistryEvent event) {
         RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
            return new MobRenderer(renderManager, new BlocklingSmelteryEntity.ModelBlockling(), 0.5f) {
               @Override
               public ResourceLocation func_110775_a(Entity entity) {
                  return new ResourceLocation("blocklings_collection:textures/169_blockling_smeltery.png");
               }
            };
         });
      }
   }

   private void setupAttributes() {
      // Starts from the builder from MobEntity.func_233666_p_ and sets four values (0.4, 30, 0, 0)
      // through func_233815_a_, each call returning the builder. The map built by func_233813_a_
      // is then stored under the entity type.
      AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
      ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
      ammma = ammma.func_233815_a_(Attributes.field_233818_a_, (double) 30);
      ammma = ammma.func_233815_a_(Attributes.field_233826_i_, (double) 0);
      ammma = ammma.func_233815_a_(Attributes.field_233823_f_, (double) 0);
      GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
   }

   public static class CustomEntity extends AnimalEntity {
      /**
       * Client-side path: the packet is ignored and the type comes from the static field, so
       * initElements must have run first.
       */
      public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
         this(entity, world);
      }

      public CustomEntity(EntityType<BlocklingSmelteryEntity.CustomEntity> type, World world) {
         super(type, world);
         this.field_70728_aV = 0;
         this.func_94061_f(false);
         this.func_110163_bv();
      }

      @Override
      public IPacket<?> func_213297_N() {
         // The Forge spawn packet lets the client build the entity through the custom client
         // factory set in initElements.
         return NetworkHooks.getEntitySpawningPacket(this);
      }

      @Override
      protected void func_184651_r() {
         // super runs first so the parent's goals stay, and the eight goals below take the
         // integers 1 to 8 in order. TemptGoal's ingredient is the same item that func_70877_b
         // checks, so change both together.
         super.func_184651_r();
         this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
         this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
         this.field_70714_bg.func_75776_a(3,
               new TemptGoal(this, 1, Ingredient.func_199804_a(
                     new IItemProvider[] { new ItemStack(Items.field_151034_e, 1).func_77973_b() }), false));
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
         // Returns false for every distance.
         return false;
      }

      @Override
      protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
         // Parent drops run first. Then one Items.field_151016_H stack is dropped on every call,
         // whatever the damage source, looting level or recent-hit flag.
         super.func_213333_a(source, looting, recentlyHitIn);
         this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
      }

      @Override
      public SoundEvent func_184639_G() {
         // Looks the sound up in the Forge registry by a fixed location on each call; the two
         // getters below do the same with their own locations.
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
         // The cast holds because the type was built from CustomEntity::new. The child then goes
         // through func_213386_a with the local difficulty at its own position,
         // SpawnReason.BREEDING, and null spawn data and NBT.
         BlocklingSmelteryEntity.CustomEntity retval = (BlocklingSmelteryEntity.CustomEntity) (entity
               .func_200721_a(serverWorld));
         retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())),
               SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
         return retval;
      }

      @Override
      public boolean func_70877_b(ItemStack stack) {
         // Null gives false. Otherwise it compares, by reference, what func_77973_b returns for a
         // fresh one-count stack of Items.field_151034_e and for stack. Count is not compared, so
         // a stack of 16 of that item also gives true.
         if (stack == null)
            return false;
         if ((new ItemStack(Items.field_151034_e, 1)).func_77973_b() == stack.func_77973_b())
            return true;
         return false;
      }
   }

   @OnlyIn(Dist.CLIENT)
   public static class ModelBlockling<T extends Entity> extends EntityModel<T> {
      /**
       * The parts pair up with equal box sizes on opposite sides of the first coordinate:
       * part2/part2_1, part3/part3_1 and part4/part4_1. part1 is the lone 13 by 13 by 13 box.
       */
      public ModelRenderer part1;
      public ModelRenderer part2;
      public ModelRenderer part2_1;
      public ModelRenderer part3;
      public ModelRenderer part3_1;
      public ModelRenderer part4;
      public ModelRenderer part4_1;

      public ModelBlockling() {
         // Set before any part exists, because each ModelRenderer(this, ...) reads these two
         // values from the model when it is constructed. Parts built earlier would keep the prior
         // values.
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
      public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red,
                                 float green, float blue, float alpha) {
         // Draws all seven parts with the same stack, buffer, light, overlay and colour; a part
         // left out of this list is never drawn.
         ImmutableList.of(part4_1, part2_1, part3, part1, part3_1, part2, part4).forEach(modelRenderer -> modelRenderer
               .func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha));
      }

      public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
         // Writes the three values straight into the part with no conversion.
         modelRenderer.field_78795_f = x;
         modelRenderer.field_78796_g = y;
         modelRenderer.field_78808_h = z;
      }

      @Override
      public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                                 float netHeadYaw, float headPitch) {
         // Only field_78795_f of four parts changes, and each is scaled by limbSwingAmount, so an
         // amount of 0 sets all four to 0. part2 and part2_1 differ only by the factor -1 versus
         // 1, so they hold opposite values. part3_1 adds 3.1415927f (π) to part3's argument. The
         // part3 pair's argument grows 0.6662 per unit of limbSwing, so at limbSwing 10 it is
         // 6.662, against 10 for the part2 pair.
         part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1f) * -1f * limbSwingAmount;
         part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f) * limbSwingAmount;
         part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f + 3.1415927f) * limbSwingAmount;
         part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1f) * 1f * limbSwingAmount;
      }
   }
}
