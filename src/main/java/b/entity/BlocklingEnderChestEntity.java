/*
 * Defines a mod element that registers a blockling creature type, its attributes, its client
 * renderer and its behaviour. initElements builds the EntityType and stores it in the static
 * entity field, which the attribute setup, the renderer factory, the spawn-packet constructor and
 * breeding all read afterwards, so initElements must run before any of them. Attributes are
 * attached later, from the common setup event, through a deferred task. On the client, a
 * model-registry listener binds a MobRenderer that draws the box model once and then again through
 * an extra layer with the same texture.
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
public class BlocklingEnderChestEntity extends BlocklingsCollectionModElements.ModElement {

  /**
   * Stays null until initElements runs, and is then shared by every reader in this class; the raw
   * type lets the same value serve both the generic constructor and the registry calls.
   */
  public static EntityType entity = null;

  public BlocklingEnderChestEntity(BlocklingsCollectionModElements instance) {
    super(instance, 914);

    // A new handler instance is registered on the mod bus, so registerModels receives
    // ModelRegistryEvent without being static.
    FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
  }

  @Override
  public void initElements() {
    // Both factories point at CustomEntity constructors, so server-created entities and
    // client-side spawns from packets go through this class. The same "blockling_ender_chest"
    // string is passed twice and should be kept in step.
    entity =
      (EntityType) EntityType.Builder.<BlocklingEnderChestEntity.CustomEntity>func_220322_a(BlocklingEnderChestEntity.CustomEntity::new,
            EntityClassification.CREATURE)
          .setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3)
          .setCustomClientFactory(BlocklingEnderChestEntity.CustomEntity::new).func_220320_c()
          .func_220321_a(0.5F, 0.9F).func_206830_a("blockling_ender_chest")
          .setRegistryName("blockling_ender_chest");

   // A supplier is stored rather than the value, so the static field is read only when the
   // collection asks for it.
   elements.entities.add(() -> entity);
  }

  @Override
  public void init(FMLCommonSetupEvent event) {
    // The attribute map is queued with runLater instead of being built inside this handler.
    DeferredWorkQueue.runLater(this::setupAttributes);
  }

  /**
   * Client-only layer that draws the parent renderer's model a second time over the normal pass.
   */
  @OnlyIn(Dist.CLIENT)
  private static class GlowingLayer<T extends Entity, M extends EntityModel<T>>
      extends LayerRenderer<T, M> {

    public GlowingLayer(IEntityRenderer<T, M> er) {
      super(er);
    }

    /**
     * Gets a buffer for the same texture the base renderer uses. It then redraws the parent model
     * with a fixed packed-light value in place of packedLightIn, so this pass does not follow the
     * light passed in. Colour and alpha are all 1.0.
     */
    public void func_225628_a_(MatrixStack matrixStackIn, IRenderTypeBuffer bufferIn, int packedLightIn,
                               T entitylivingbaseIn, float limbSwing, float limbSwingAmount,
                               float partialTicks, float ageInTicks, float netHeadYaw,
                               float headPitch) {
      IVertexBuilder ivertexbuilder = bufferIn.getBuffer(
          RenderType.func_228652_i_(
              new ResourceLocation("blocklings_collection:textures/277_blockling_ender_chest.png")));
      this.func_215332_c()
          .func_225598_a_(matrixStackIn, ivertexbuilder, 15728640,
              OverlayTexture.field_229196_a_, 1.0F, 1.0F, 1.0F, 1.0F);
    }

  }

  private static class ModelRegisterHandler {

    @SubscribeEvent
    @OnlyIn(Dist.CLIENT)
    public void registerModels(ModelRegistryEvent event) {
      // The anonymous renderer's instance initializer adds the layer with this renderer as its
      // parent, so the layer redraws the same ModelBlockling instance; 0.5f is the MobRenderer
      // shadow size.
      RenderingRegistry.registerEntityRenderingHandler(entity,
          renderManager -> new MobRenderer(renderManager, new BlocklingEnderChestEntity.ModelBlockling(), 0.5f) {
            {
              this.func_177094_a(new BlocklingEnderChestEntity.GlowingLayer(this));
            }

            // The path must match the one in GlowingLayer, or the two passes would draw different
            // textures.
            public ResourceLocation func_110775_a(Entity entity) {
              return new ResourceLocation(
                  "blocklings_collection:textures/277_blockling_ender_chest.png");
            }
          });
    }

  }

  // Called after init() on the FMLCommonSetupEvents. Sets the attributes of the entity.
  private void setupAttributes() {
    // Starts from the MobEntity base map. Each call returns the builder, which is reassigned. Four
    // attributes get 0.4, 30.0, 0.0 and 0.0, and the built map is stored against the static type.
    AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
    ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
    ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30.0);
    ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0.0);
    ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0.0);
    GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
  }

  public static class CustomEntity extends AnimalEntity {

    public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
      // The packet's contents are ignored; the entity is built from the static type exactly as a
      // server spawn would be.
      this(entity, world);
    }

    public CustomEntity(EntityType<CustomEntity> type, World world) {
      super(type, world);
      field_70728_aV = 0;
      this.func_94061_f(false); // Keeps the AI enabled
      this.func_110163_bv(); // Make the entity persistent

    }

    @Override
    public IPacket<?> func_213297_N() {
      // Forge's spawning packet lets the client rebuild the entity through the custom client
      // factory set in initElements.
      return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    protected void func_184651_r() {
      // The parent's goals are kept, then eight goals are added with priorities 1 to 8, where a
      // lower number means higher priority.
      super.func_184651_r();

      this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
      this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
      // The tempt ingredient uses the same item as func_70877_b, so changing one without the other
      // would split tempting from breeding.
      this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1, Ingredient.func_199804_a(
          new IItemProvider[]{new ItemStack(Items.field_151034_e, 1).func_77973_b()}),
          false));
      this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
      this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
      this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, 0.5f));
      this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));
      this.field_70714_bg.func_75776_a(8,
          new BreedGoal(this, 1));
    }

    @Override
    public CreatureAttribute func_70668_bt() {
      return CreatureAttribute.field_223222_a_;
    }

    @Override
    public SoundEvent func_184639_G() {
      // Each call looks the sound up by name in the Forge registry, so these sounds must be
      // registered under these exact names.
      return ForgeRegistries.SOUND_EVENTS.getValue(
          new ResourceLocation("blocklings_collection:blockling_step"));
    }

    @Override
    public SoundEvent func_184601_bQ(DamageSource ds) {
      return ForgeRegistries.SOUND_EVENTS.getValue(
          new ResourceLocation("blocklings_collection:blockling_damage"));
    }

    @Override
    public SoundEvent func_184615_bR() {
      return ForgeRegistries.SOUND_EVENTS.getValue(
          new ResourceLocation("blocklings_collection:blockling_death"));
    }

    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
      // Two sources are rejected by identity and one by a flag on the source. Each returns false
      // before super runs, so no damage handling happens for them; every other source falls
      // through.
      if (source == DamageSource.field_180137_b) {
        return false;
      }
      if (source.func_94541_c()) {
        return false;
      }
      if (source == DamageSource.field_188407_q) {
        return false;
      }
      return super.func_70097_a(source, amount);
    }

    /**
     * Returns false for every distance, whatever value is passed.
     */
    public boolean func_213397_c(double dist) {
      return false;
    }

    public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity parent) {
      // The child is a fresh entity from the static type; the parent argument is not read. It is
      // initialised at its own position with SpawnReason.BREEDING and no extra data or NBT.
      BlocklingEnderChestEntity.CustomEntity retval =
          (BlocklingEnderChestEntity.CustomEntity) entity.func_200721_a(serverWorld);
      retval.func_213386_a(serverWorld,
          serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())),
          SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
      return retval;
    }

    /**
     * Null gives false. Otherwise the stack's item is compared by reference with the item of a
     * one-count stack, so the stack's count and NBT do not matter: a stack of 64 of that item
     * matches.
     */
    public boolean func_70877_b(ItemStack stack) {
      if (stack == null) {
        return false;
      }
      if (new ItemStack(Items.field_151034_e, 1).func_77973_b()
          == stack.func_77973_b()) {
        return true;
      }
      return false;
    }
    @Override
    protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
      // After the parent's drops, one stack of a fixed item is always added, whatever the looting
      // level or recentlyHitIn.
      super.func_213333_a(source, looting, recentlyHitIn);
      this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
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
      field_78090_t = 64;
      field_78089_u = 32;

      // Parts are built in the same order they are drawn. The three pairs mirror each other across
      // x: part3 and part3_1 sit at 6.5 and -7.5 with equal 2x7x3 boxes, part2 and part2_1 at 2
      // and -4, and part4_1 and part4 at 1.5 and -3.
      part4_1 = new ModelRenderer(this, 40, 6);
      part4_1.func_78793_a(1.5f, 15.0f, -8.0f);
      part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5f, 5.0f, 2.0f, 0.0f, 0.0f, 0.0f);

      part2_1 = new ModelRenderer(this, 40, 0);
      part2_1.func_78793_a(-4.0f, 22.0f, -2.0f);
      part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0f, 2.0f, 3.0f, 0.0f, 0.0f, 0.0f);

      part3 = new ModelRenderer(this, 53, 2);
      part3.func_78793_a(6.5f, 13.0f, -2.0f);
      part3.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0f, 7.0f, 3.0f, 0.0F, 0.0F, 0.0F);

      part1 = new ModelRenderer(this, 0, 2);
      part1.func_78793_a(-6.0f, 9.0f, -7.0f);
      part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0f, 13.0f, 13.0f, 0.0f, 0.0f, 0.0f);

      part3_1 = new ModelRenderer(this, 53, 14);
      part3_1.func_78793_a(-7.5f, 13.0f, -2.0f);
      part3_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0f, 7.0f, 3.0f, 0.0F, 0.0F, 0.0F);

      part2 = new ModelRenderer(this, 0, 0);
      part2.func_78793_a(2.0f, 22.0f, -2.0f);
      part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0f, 2.0f, 3.0f, 0.0F, 0.0F, 0.0F);

      part4 = new ModelRenderer(this, 1, 6);
      part4.func_78793_a(-3.0f, 15.0f, -8.0f);
      part4.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5f, 5.0f, 2.0f, 0.0F, 0.0F, 0.0F);
    }

    public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn,
        int packedOverlayIn, float red, float green, float blue, float alpha) {
      // A new list is built on each call, and every part is drawn with the same light, overlay and
      // colour values it receives.
      ImmutableList.of(part4_1, part2_1, part3, part1, part3_1, part2, part4)
              .forEach(modelRenderer -> modelRenderer
          .func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green,
              blue, alpha));
    }

    /**
     * Writes the three values directly into the part's fields, with no conversion or clamping.
     */
    public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
      modelRenderer.field_78795_f = x;
      modelRenderer.field_78796_g = y;
      modelRenderer.field_78808_h = z;
    }

    public void func_225597_a_(Entity entity, float f, float f1, float f2, float f3,
        float f4) {
      // Every angle is multiplied by f1, so f1 = 0 leaves all four parts at 0 whatever f is. part2
      // and part2_1 use the same term with signs -1 and 1, so they are always opposite: a term of
      // 0.8 with f1 = 0.5 gives -0.4 and 0.4. part3_1 shifts part3's argument by π, and part1,
      // part4 and part4_1 are never rotated here.
      this.part2.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * -1.0F * f1;
      this.part3.field_78795_f = MathHelper.func_76134_b(f * 0.6662F) * f1;
      this.part3_1.field_78795_f = MathHelper.func_76134_b(f * 0.6662F + (float) Math.PI) * f1;
      this.part2_1.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * 1.0F * f1;

     }

  }

}
