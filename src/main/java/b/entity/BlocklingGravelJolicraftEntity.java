/*
 * Defines a passive creature for the mod: its entity type, attribute defaults, AI, sounds, drops,
 * breeding, and a client-side box model with a fixed-texture renderer. initElements builds the
 * EntityType and stores it in the static entity field. The renderer registration, attribute setup,
 * the spawn-packet constructor and child creation all read that field, so it must be set before
 * any of them run. CustomEntity holds the behaviour, and ModelBlockling draws seven boxes and
 * swings four of them as the limbs move.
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
import net.minecraft.util.ResourceLocation;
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
public class BlocklingGravelJolicraftEntity extends BlocklingsCollectionModElements.ModElement {
  /**
   * Raw-typed and null until initElements assigns it; every other reader in this file depends on
   * that assignment having happened.
   */
  public static EntityType entity = null;

  public BlocklingGravelJolicraftEntity(BlocklingsCollectionModElements instance) {
    // Hands the shared instance and the number 397 to ModElement, whose use of the number is
    // defined there.
    super(instance, 397);
    // The handler is registered at construction so it is already on the mod bus when the model
    // event fires; its method only exists on the client.
    FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
  }

  @Override
  public void initElements() {
    // The client factory lets the client build the entity from a spawn packet through the packet
    // constructor; the box is 0.5 by 0.9, and the same id string is given to func_206830_a and
    // setRegistryName.
    entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE)
        .setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3)
        .setCustomClientFactory(CustomEntity::new).func_220321_a(0.5f, 0.9f)
        .func_206830_a("blockling_gravel_jolicraft").setRegistryName("blockling_gravel_jolicraft");
    // A supplier is stored rather than the value, so the list reads the field whenever it calls
    // it.
    elements.entities.add(() -> entity);
  }

  @Override
  public void init(FMLCommonSetupEvent event) {
    // setupAttributes is queued through DeferredWorkQueue instead of being run directly inside the
    // setup event.
    DeferredWorkQueue.runLater(this::setupAttributes);
  }

  private static class ModelRegisterHandler {
    @SubscribeEvent
    @OnlyIn(Dist.CLIENT)
    public void registerModels(ModelRegistryEvent event) {
      RenderingRegistry.registerEntityRenderingHandler(entity,
          renderManager -> new MobRenderer(renderManager, new ModelBlockling<>(), 0.5f) {
            @Override
            public ResourceLocation func_110775_a(Entity entity) {
              return new ResourceLocation("blocklings_collection:textures/117_blockling_gravel_jolicraft.png");
            }
          });
    }
  }

  private void setupAttributes() {
    // Starts from the MobEntity base set and overrides four attributes with 0.4, 30, 0 and 0; each
    // call returns the builder, which is reassigned.
    AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
    ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
    ammma = ammma.func_233815_a_(Attributes.field_233818_a_, (double) 30f);
    ammma = ammma.func_233815_a_(Attributes.field_233826_i_, (double) 0);
    ammma = ammma.func_233815_a_(Attributes.field_233823_f_, (double) 0);
    // The finished map is stored keyed by the type built in initElements.
    GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
  }

  @OnlyIn(Dist.CLIENT)
  public static class ModelBlockling<T extends Entity> extends EntityModel<T> {
    public ModelRenderer part1;
    public ModelRenderer part2;
    public ModelRenderer part3;
    public ModelRenderer part2_1;
    public ModelRenderer part3_1;
    public ModelRenderer part4;
    public ModelRenderer part4_1;

    public ModelBlockling() {
      // Sets a 64 by 32 texture sheet; each part's two constructor numbers are texture offsets
      // into it.
      field_78090_t = 64;
      field_78089_u = 32;

      // Each part gets a texture offset, a pivot from func_78793_a and a box whose size follows
      // that pivot; part4 and part4_1 are the same 2.5 by 5 by 2 box at x -3 and 1.5.
      part4_1 = new ModelRenderer(this, 40, 6);
      part4_1.func_78793_a(1.5f, 15.0f, -8.0f);
      part4_1.func_228302_a_(0f, 0f, 0f, (float) 2.5, 5.0f, 2.0f, 0.0f, 0.0f, 0f);

      part2_1 = new ModelRenderer(this, 40, 0);
      part2_1.func_78793_a(-4.0f, 22.0f, -2.0f);
      part2_1.func_228302_a_(0f, 0f, 0f, 3.0f, 2.0f, 3.0f, 0.0f, 0.0f, 0.0f);

      part3 = new ModelRenderer(this, 53, 2);
      part3.func_78793_a(6.5f, 13.0f, -2.0f);
      part3.func_228302_a_(0f, 0f, 0f, 2.0f, 7.0f, 3.0f, 0.0f, 0.0f, 0f);

      part1 = new ModelRenderer(this, 0, 2);
      part1.func_78793_a(-6.0f, 9.0f, -7.0f);
      // part1 is the 13-unit cube, the largest box and the one the smaller parts sit around.
      part1.func_228302_a_(0f, 0f, 0f, 13.0f, 13.0f, 13.0f, 0.0f, 0.0f, 0f);

      part3_1 = new ModelRenderer(this, 53, 14);
      part3_1.func_78793_a(-7.5f, 13.0f, -2.0f);
      part3_1.func_228302_a_(0f, 0f, 0f, 2.0f, 7.0f, 3.0f, 0.0f, 0.0f, 0.0f);

      part2 = new ModelRenderer(this, 0, 0);
      part2.func_78793_a(2.0f, 22.0f, -2.0f);
      part2.func_228302_a_(0f, 0f, 0f, 3.0f, 2.0f, 3.0f, 0.0f, 0.0f, 0f);

      part4 = new ModelRenderer(this, 1, 6);
      part4.func_78793_a(-3.0f, 15.0f, -8.0f);
      part4.func_228302_a_(0f, 0f, 0f, (float) 2.5, 5.0f, 2.0f, 0.0f, 0.0f, 0.0f);
    }

    @Override
    public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn,
        int packedOverlayIn, float red, float green, float blue, float alpha) {
      // All seven parts are drawn in this order with the same light, overlay and colour; a part
      // left out of this list would not be drawn.
      ImmutableList.of(part4_1, part2_1, part3, part1, part3_1, part2, part4)
          .forEach(modelRenderer -> modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn,
              red, green, blue, alpha));
    }

    /**
     * Writes the three rotation fields directly; nothing in this class calls it.
     */
    public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
      modelRenderer.field_78795_f = x;
      modelRenderer.field_78796_g = y;
      modelRenderer.field_78808_h = z;
    }

    @Override
    public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
        float netHeadYaw, float headPitch) {
      // Only x rotations change. part2 and part2_1 feed the same argument into the function with
      // opposite signs, so with limbSwing 0 and amount 1 they get -f(0) and f(0) and turn opposite
      // ways. part3_1 adds PI to part3's argument at the slower 0.6662 rate, and every angle
      // scales with limbSwingAmount.
      this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * -1.0F * limbSwingAmount;
      this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * 1.0F * limbSwingAmount;
      this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + (float) Math.PI) * 1.0F * limbSwingAmount;
      this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * limbSwingAmount;
    }
  }

  public static class CustomEntity extends AnimalEntity {
    public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
      // Used by the client factory; it delegates with the static type, so it needs initElements to
      // have run.
      this(entity, world);
    }

    public CustomEntity(EntityType<CustomEntity> type, World world) {
      super(type, world);
      // The packet constructor delegates here, so these settings apply to entities built from
      // either constructor.
      field_70728_aV = 0;
      func_94061_f(false);
      func_110163_bv();
    }

    @Override
    public IPacket<?> func_213297_N() {
      // Forge's spawning packet is what carries the entity to the client's custom factory.
      return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    protected void func_184651_r() {
      // Parent goals are kept, and eight goals are added at priorities 1 to 8. The tempt goal uses
      // the same item that func_70877_b accepts.
      super.func_184651_r();
      this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
      this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
      this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1, Ingredient.func_199804_a(new ItemStack(Items.field_151034_e, 1).func_77973_b()), false));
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
      super.func_213333_a(source, looting, recentlyHitIn);
      // After the parent's drops, one extra stack of field_151016_H is dropped on every call.
      this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
    }
    @Override
    public net.minecraft.util.SoundEvent func_184639_G() {
      // Each sound method looks the event up in the registry by id on every call instead of
      // caching it.
      return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
    }
    @Override
    public net.minecraft.util.SoundEvent func_184601_bQ(DamageSource ds) {
      return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
    }
    @Override
    public net.minecraft.util.SoundEvent func_184615_bR() {
      return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
    }
    @Override
    public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
      // The child comes from the static type, and the ageable partner is ignored. The cast holds
      // because the type was built with CustomEntity::new.
      CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
      // The child is initialised with the difficulty at its own position, the BREEDING reason, and
      // null data and tag.
      retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())),
          SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
      return retval;
    }

    public boolean func_70877_b(ItemStack stack) {
      // A null stack is rejected before its item is read.
      if (stack == null) {
        return false;
      }
      // Only item identity is compared against a fresh one-count stack, so the count and other
      // stack data of the given stack do not matter.
      if ((new ItemStack(Items.field_151034_e, 1)).func_77973_b() == stack.func_77973_b())
        return true;
      return false;
    }
  }
}
