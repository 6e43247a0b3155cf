/*
 * Registers a quartz blockling creature with Forge and supplies its server behaviour and its
 * client model. The constructor puts a model-registration handler on the mod event bus.
 * initElements builds the EntityType and stores it in the static field entity. The renderer, the
 * attribute setup, the packet constructor and the breeding factory all read that field, so
 * initElements must run before any of them. Attributes are registered later, through
 * DeferredWorkQueue, during common setup. CustomEntity holds the goals, sounds, drops, damage
 * filtering and breeding, while ModelBlockling builds seven boxes on a 64 by 32 texture and swings
 * four of them as the entity moves.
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
public class BlocklingQuartzEntity extends BlocklingsCollectionModElements.ModElement {
   /**
    * Stays null until initElements assigns it, so the renderer, attributes, packet constructor and
    * breeding factory all see null if they run first.
    */
   public static EntityType entity = null;

   public BlocklingQuartzEntity(BlocklingsCollectionModElements instance) {
      super(instance, 73);
      // A new handler is registered for each instance of this element, and its only listener is
      // marked client-only.
      FMLJavaModLoadingContext.get().getModEventBus().register(new BlocklingQuartzEntity.ModelRegisterHandler());
   }

   @Override
   public void initElements() {
      // CustomEntity::new serves as the normal factory and, through setCustomClientFactory, as the
      // client factory fed by spawn packets. The values 0.5F and 0.9F and the name
      // blockling_quartz go through the builder chain, and the registry name is set last.
      entity = EntityType.Builder.<BlocklingQuartzEntity.CustomEntity>func_220322_a(BlocklingQuartzEntity.CustomEntity::new, EntityClassification.CREATURE)
            .setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3)
            .setCustomClientFactory(BlocklingQuartzEntity.CustomEntity::new).func_220320_c().func_220321_a(0.5F, 0.9F)
            .func_206830_a("blockling_quartz").setRegistryName("blockling_quartz");
      // The supplier reads the static field when it is called, so the list gets the type built on
      // the line above rather than a captured null.
      elements.entities.add(() -> entity);
   }

   @Override
   public void init(FMLCommonSetupEvent event) {
      // setupAttributes is queued with runLater instead of running inside the event, and it relies
      // on entity being set by the time it runs.
      DeferredWorkQueue.runLater(this::setupAttributes);
   }

   private static class ModelRegisterHandler {
      private ModelRegisterHandler() {
      }

      @SubscribeEvent
      @OnlyIn(Dist.CLIENT)
      public void registerModels(ModelRegistryEvent event) {
         // The anonymous MobRenderer returns the same texture whatever entity it is given, so
         // every quartz blockling looks the same; 0.5F is its third constructor argument.
         RenderingRegistry.registerEntityRenderingHandler(BlocklingQuartzEntity.entity,
               renderManager -> new MobRenderer(renderManager, new BlocklingQuartzEntity.ModelBlockling<>(), 0.5F) {
                  @Override
                  public ResourceLocation func_110775_a(Entity entity) {
                     return new ResourceLocation("blocklings_collection:textures/24_blockling_quartz.png");
                  }
               });
      }
   }

   private void setupAttributes() {
      // Each builder call returns the builder, which is reassigned, so the four values 0.4, 30.0,
      // 0.0 and 0.0 pile onto the base map before it is built and stored under entity.
      AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
      ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
      ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30.0);
      ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0.0);
      ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0.0);
      GlobalEntityTypeAttributes.put(BlocklingQuartzEntity.entity, ammma.func_233813_a_());
   }

   public static class CustomEntity extends AnimalEntity {
      /**
       * Ignores the packet's contents and delegates with the static type, so it depends on
       * initElements having run on the client.
       */
      public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
         this(BlocklingQuartzEntity.entity, world);
      }

      public CustomEntity(EntityType<BlocklingQuartzEntity.CustomEntity> type, World world) {
         super(type, world);
         this.field_70728_aV = 0;
         this.func_94061_f(false);
         this.func_110163_bv();
      }

      @Override
      public IPacket<?> func_213297_N() {
         // Hands spawning to Forge's NetworkHooks, whose packet the client turns into an entity
         // through the custom client factory set in initElements.
         return NetworkHooks.getEntitySpawningPacket(this);
      }

      @Override
      protected void func_184651_r() {
         // The eight goals are added after the superclass ones, with priorities 1 to 8 where a
         // lower number is preferred. The tempt goal uses the same item that func_70877_b accepts,
         // so changing one without the other makes tempting and breeding disagree.
         super.func_184651_r();
         this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
         this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
         this.field_70714_bg.func_75776_a(3,
               new TemptGoal(this, 1.0,
                     Ingredient.func_199804_a(
                           new IItemProvider[] { new ItemStack(Items.field_151034_e, 1).func_77973_b() }),
                     false));
         this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
         this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
         this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, 0.5F));
         this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));
         this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1.0));
      }

      @Override
      public CreatureAttribute func_70668_bt() {
         return CreatureAttribute.field_223222_a_;
      }

      @Override
      public boolean func_213397_c(double distanceToClosestPlayer) {
         return false;
      }

      @Override
      protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
         // The superclass drops come first, and then one stack of a single item is always added,
         // whatever the looting level or the damage source.
         super.func_213333_a(source, looting, recentlyHitIn);
         this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
      }

      @Override
      public SoundEvent func_184639_G() {
         // The step, damage and death sounds are each looked up by name in the registry on every
         // call rather than being cached.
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
         // One damage source is refused outright by returning false without calling super, so the
         // entity takes no damage from it; every other source goes through the normal handling.
         return source == DamageSource.field_180137_b ? false : super.func_70097_a(source, amount);
      }

      public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
         // The child is always a new quartz blockling, whatever the partner, and the cast holds
         // only because entity builds CustomEntity instances.
         CustomEntity retval = (CustomEntity) BlocklingQuartzEntity.entity.func_200721_a(serverWorld);
         // Finishes the child's spawn with the BREEDING reason and the difficulty at the child's
         // own position, passing null spawn data and null NBT.
         retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())),
               SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
         return retval;
      }

      @Override
      public boolean func_70877_b(ItemStack stack) {
         // A null stack is rejected. Otherwise only the items are compared, so count and NBT are
         // ignored: a stack of five of the item matches just as a stack of one does.
         if (stack == null) {
            return false;
         } else {
            return new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b();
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
         // The texture is 64 by 32, and the two ints given to each ModelRenderer below are offsets
         // into it. Parts share these offsets, so part3 at 53,2 and part3_1 at 53,14 read
         // different regions.
         this.field_78090_t = 64;
         this.field_78089_u = 32;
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

      @Override
      public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn,
            float red, float green, float blue, float alpha) {
         // All seven parts are drawn with the same matrix stack, light, overlay and colour, so
         // tinting applies to the whole model at once.
         ImmutableList.of(this.part4_1, this.part2_1, this.part3, this.part1, this.part3_1, this.part2, this.part4)
               .forEach((modelRenderer) -> modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red,
                     green, blue, alpha));
      }

      /**
       * Writes x, y and z into the three rotation fields of the given part, overwriting any
       * earlier values.
       */
      public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
         modelRenderer.field_78795_f = x;
         modelRenderer.field_78796_g = y;
         modelRenderer.field_78808_h = z;
      }

      @Override
      public void func_225597_a_(Entity entity, float f, float f1, float f2, float f3, float f4) {
         // f sets the phase and f1 scales the swing, so when f1 is 0 every angle here is 0 and the
         // parts rest. part2 and part2_1 take the same function value with opposite signs and
         // always mirror each other. part3 and part3_1 use rate 0.6662, with part3_1 offset by
         // 3.1415927 so that the two sides swing in turn.
         this.part2.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * -1.0F * f1;
         this.part3.field_78795_f = MathHelper.func_76134_b(f * 0.6662F) * f1;
         this.part3_1.field_78795_f = MathHelper.func_76134_b(f * 0.6662F + 3.1415927F) * f1;
         this.part2_1.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * 1.0F * f1;
      }
   }
}
