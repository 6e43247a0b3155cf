/*
 * Defines and registers a second mob type on the same pattern, with speed 0.2, eight goals, a
 * damage filter and a six-part model. The static entity field is filled by initElements and then
 * read by the queued attribute setup, the renderer factory, the packet constructor and
 * func_241840_a, so initElements must come first. CustomEntity rejects three kinds of damage
 * before the superclass sees them. ModelBlockling_slime rotates only its two lowest boxes.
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
public class BlocklingBlackberrySlimeEntity extends BlocklingsCollectionModElements.ModElement {
   /**
    * Raw EntityType that is null until initElements; the cast in func_241840_a is needed because
    * it carries no type argument.
    */
   public static EntityType entity = null;

   public BlocklingBlackberrySlimeEntity(BlocklingsCollectionModElements instance) {
      // Passes 1274 to the ModElement base and registers the client handler on the mod event bus
      // while the element is constructed.
      super(instance, 1274);
      FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
   }

   public void initElements() {
      // The (type, world) constructor serves as the normal factory and the packet constructor as
      // the custom client factory. Both names are blockling_blackberry_slime, with the same size
      // arguments 0.5F and 0.9F as the other blockling types.
      entity = EntityType.Builder.<BlocklingBlackberrySlimeEntity.CustomEntity>func_220322_a(BlocklingBlackberrySlimeEntity.CustomEntity::new, EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(BlocklingBlackberrySlimeEntity.CustomEntity::new).func_220321_a(0.5F, 0.9F).func_206830_a("blockling_blackberry_slime").setRegistryName("blockling_blackberry_slime");
      // Stores a supplier, so the value is read when the supplier is called rather than when it is
      // added.
      this.elements.entities.add(() -> entity);
   }

   public void init(FMLCommonSetupEvent event) {
      // Queues setupAttributes on DeferredWorkQueue, so it runs after the setup event handler
      // instead of inside it.
      DeferredWorkQueue.runLater(this::setupAttributes);
   }

   private void setupAttributes() {
      // The first override is 0.2, half the 0.4 used by the black wool type. The other three
      // values, 30.0, 0.0 and 0.0, match it. Each result is reassigned before the next call, and
      // the built map is keyed by entity.
      AttributeModifierMap.MutableAttribute ammap = MobEntity.func_233666_p_();
      ammap = ammap.func_233815_a_(Attributes.field_233821_d_, 0.2D);
      ammap = ammap.func_233815_a_(Attributes.field_233818_a_, 30.0D);
      ammap = ammap.func_233815_a_(Attributes.field_233826_i_, 0.0D);
      ammap = ammap.func_233815_a_(Attributes.field_233823_f_, 0.0D);
      GlobalEntityTypeAttributes.put(entity, ammap.func_233813_a_());
   }

   private static class ModelRegisterHandler {
      private ModelRegisterHandler() {
      }

      @SubscribeEvent
      @OnlyIn(Dist.CLIENT)
      public void registerModels(ModelRegistryEvent event) {
         // Builds a new MobRenderer around a fresh ModelBlockling_slime, not the seven-part
         // ModelBlockling, with a 0.5F argument.
         RenderingRegistry.registerEntityRenderingHandler(BlocklingBlackberrySlimeEntity.entity, (renderManager) -> {
            return new MobRenderer(renderManager, new BlocklingBlackberrySlimeEntity.ModelBlockling_slime(), 0.5F) {
               // Gives every instance one fixed blocklings_collection texture, creating a new
               // ResourceLocation on each call.
               public ResourceLocation func_110775_a(Entity entity) {
                  return new ResourceLocation("blocklings_collection:textures/396_blockling_blackberry_slime.png");
               }
            };
         });
      }
   }

   public static class CustomEntity extends AnimalEntity {
      public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
         // Ignores the packet and builds from the static type, so it depends on initElements
         // having run on the client too.
         this(BlocklingBlackberrySlimeEntity.entity, world);
      }

      public CustomEntity(EntityType<CustomEntity> type, World world) {
         super(type, world);
         // Shared setup for both constructors, since the packet constructor delegates to this one.
         this.field_70728_aV = 0;
         this.func_94061_f(false);
         this.func_110163_bv();
      }

      public IPacket<?> func_213297_N() {
         // Forge's spawn packet pairs with the custom client factory set in initElements.
         return NetworkHooks.getEntitySpawningPacket(this);
      }

      protected void func_184651_r() {
         super.func_184651_r();
         // RandomWalkingGoal and WaterAvoidingRandomWalkingGoal are both added, at 1 and 2 with
         // the same 0.8 argument. The remaining six take 3 to 8, one higher than in the black wool
         // type.
         this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8D));
         this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8D));
         // The tempt ingredient is the single item of a one-count Items.field_151034_e stack, the
         // same item func_70877_b matches.
         this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1.0D, Ingredient.func_199804_a(new IItemProvider[]{new ItemStack(Items.field_151034_e, 1).func_77973_b()}), false));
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
         // The distance is ignored; the result is false in every case.
         return false;
      }

      protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
         // One stack of one Items.field_151016_H is added after whatever the superclass drops,
         // regardless of looting.
         super.func_213333_a(source, looting, recentlyHitIn);
         this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
      }

      public SoundEvent func_184639_G() {
         // Looks the event up in Forge's sound registry by id on every call rather than caching
         // it.
         return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
      }

      public SoundEvent func_184601_bQ(DamageSource ds) {
         // Same damage sound for every source; ds is not read.
         return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
      }

      public SoundEvent func_184615_bR() {
         return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
      }

      // Immune to arrows, fall damage and tridents
      public boolean func_70097_a(DamageSource source, float amount) {
         // The checks run in order, and the first match returns false without calling super, so
         // none of the normal damage handling runs for it. The first check tests func_76364_f()
         // for an ArrowEntity. The second matches only the shared DamageSource.field_76379_h
         // instance, by identity. The third compares func_76355_l() by string equality, so any
         // source whose name equals trident is rejected, whatever created it.
         if(source.func_76364_f() instanceof ArrowEntity) {
            return false;
         } else if(source == DamageSource.field_76379_h) {
            return false;
         } else if(source.func_76355_l().equals("trident")) {
            return false;
         } else {
            return super.func_70097_a(source, amount);
         }
      }

      public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
         // Creates the child from the static type in serverWorld and casts it. The ageable partner
         // is not used. func_213386_a then runs with the local difficulty at the child's position,
         // SpawnReason.BREEDING, and null spawn data and NBT.
         BlocklingBlackberrySlimeEntity.CustomEntity retval = (BlocklingBlackberrySlimeEntity.CustomEntity)BlocklingBlackberrySlimeEntity.entity.func_200721_a(serverWorld);
         retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData)null, (CompoundNBT)null);
         return retval;
      }

      public boolean func_70877_b(ItemStack stack) {
         // Null gives false. Otherwise only the item is compared, so a stack of any size of
         // Items.field_151034_e gives true and every other item gives false.
         if(stack == null) {
            return false;
         } else if(new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b()) {
            return true;
         } else {
            return false;
         }
      }
   }

   @OnlyIn(Dist.CLIENT)
   public static class ModelBlockling_slime<T extends Entity> extends EntityModel<T> {
      public ModelRenderer part2;
      public ModelRenderer part3;
      public ModelRenderer part4_1;
      public ModelRenderer part2_1;
      public ModelRenderer part4;
      public ModelRenderer part1;

      public ModelBlockling_slime() {
         // Uses a 64 by 32 texture sheet, and each ModelRenderer takes its column and row offset
         // on it; part4 starts at 0, 6 and part4_1 at 40, 6.
         this.field_78090_t = 64;
         this.field_78089_u = 32;
         this.part2 = new ModelRenderer(this, 0, 0);
         this.part2.func_78793_a(2.0F, 22.0F, -2.0F);
         // The fourth to sixth floats of the second call differ per part: 3, 2, 3 for the two
         // lowest parts, 3 on all three for part4 and part4_1, 2 for part3, and 13 for part1.
         this.part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
         this.part3 = new ModelRenderer(this, 53, 14);
         this.part3.func_78793_a(1.0F, 17.5F, -7.5F);
         this.part3.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 2.0F, 2.0F, 0.0F, 0.0F, 0.0F);
         this.part4_1 = new ModelRenderer(this, 40, 6);
         this.part4_1.func_78793_a(2.5F, 13.5F, -8.5F);
         this.part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 3.0F, 3.0F, 0.0F, 0.0F, 0.0F);
         this.part2_1 = new ModelRenderer(this, 40, 0);
         this.part2_1.func_78793_a(-4.0F, 22.0F, -2.0F);
         this.part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
         this.part4 = new ModelRenderer(this, 0, 6);
         this.part4.func_78793_a(-4.5F, 13.5F, -8.5F);
         this.part4.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 3.0F, 3.0F, 0.0F, 0.0F, 0.0F);
         this.part1 = new ModelRenderer(this, 0, 2);
         this.part1.func_78793_a(-6.0F, 9.0F, -7.0F);
         this.part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 13.0F, 13.0F, 0.0F, 0.0F, 0.0F);
      }

      public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
         // Draws all six fields in this list's order, passing each the same matrix, buffer, light,
         // overlay and colour; a part missing from the list would not appear.
         ImmutableList.of(this.part2, this.part3, this.part4_1, this.part2_1, this.part4, this.part1).forEach((modelRenderer) -> {
            modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha);
         });
      }

      public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
         // Assigns the three angle fields in x, y, z order; func_225597_a_ writes the first of
         // them directly instead.
         modelRenderer.field_78795_f = x;
         modelRenderer.field_78796_g = y;
         modelRenderer.field_78808_h = z;
      }

      public void func_225597_a_(Entity e, float f, float f1, float f2, float f3, float f4) {
         // Only part2 and part2_1 change, and they get the same call with opposite signs, so one
         // is always the negative of the other; both become 0 when f1 is 0. e, f2, f3 and f4 are
         // unused, and part1, part3, part4 and part4_1 are never rotated here.
         this.part2.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * -1.0F * f1;
         this.part2_1.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * 1.0F * f1;
      }
   }
}
