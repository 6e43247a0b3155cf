/*
 * Registers one creature type and describes how it behaves and looks. initElements builds a static
 * EntityType, and the packet constructor, breeding, the renderer and the attribute setup all read
 * that type, so it must be set before any of them run. CustomEntity supplies the AI goals, sounds,
 * drops, damage filter and breeding rules. ModelBlockling draws seven boxes and swings four of
 * them while the mob walks, and a client-only handler binds that model and a texture to the type.
 * On common setup, the attribute map is queued for registration against the same type.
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
public class BlocklingLodestoneEntity extends BlocklingsCollectionModElements.ModElement {

  /**
   * Stays null until initElements runs; every other member here that needs the type reads this
   * field instead of taking a parameter.
   */
  public static EntityType entity = null;

  public BlocklingLodestoneEntity(BlocklingsCollectionModElements instance) {
    // 935 is handed to the base element unchanged; the handler goes on the mod bus so the renderer
    // binding happens when models are registered.
    super(instance, 935);
    FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
  }

  @Override
  public void initElements() {
    // Tracking range 10000 and update interval 3 are passed straight to the builder; the client
    // factory reuses the packet constructor, which ignores the packet and rebuilds from the static
    // type.
    entity = (EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE)
      .setShouldReceiveVelocityUpdates(true)
      .setTrackingRange(10000)
      .setUpdateInterval(3)
      .setCustomClientFactory(CustomEntity::new)
      .func_220321_a(0.5f, 0.9f)
      .func_206830_a("blockling_lodestone")
      .setRegistryName("blockling_lodestone"));
    // A supplier is stored rather than the value, so the list reads the field only when it is
    // consumed.
    elements.entities.add(() -> entity);
  }

  public static class CustomEntity extends AnimalEntity {

    /**
     * Only the world from the spawn message is used; the type always comes from the static field.
     */
    public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
      this(entity, world);
    }

    public CustomEntity(EntityType<CustomEntity> type, World world) {
      super(type, world);
      field_70728_aV = 0;
      func_94061_f(false);
      func_110163_bv();
    }

    @Override
    public IPacket<?> func_213297_N() {
      // Uses Forge's spawning packet so the client can construct the entity through the custom
      // client factory set in initElements.
      return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    protected void func_184651_r() {
      // Superclass goals are registered first; the eight below get integer priorities 1 to 8 in
      // the order listed.
      super.func_184651_r();
      this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
      this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
      // The tempt item is the same one func_70877_b accepts, so the item that lures the mob is
      // also the one that breeds it; the final false is passed to TemptGoal unchanged.
      this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1, Ingredient.func_199804_a(new IItemProvider[]{new ItemStack((Items.field_151034_e), 1).func_77973_b()}), false));
      this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
      this.field_70714_bg.func_75776_a(5, new SwimGoal(this));
      this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, ((float) 0.5)));
      this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));
      this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1));
    }

    @Override
    public CreatureAttribute func_70668_bt() {
      return CreatureAttribute.field_223222_a_;
    }

    public boolean func_213397_c(double distanceToClosestPlayer) {
      // Always false, whatever distance is given.
      return false;
    }

    @Override
    protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
      super.func_213333_a(source, looting, recentlyHitIn);
      // One extra stack of this item is added after whatever the superclass drops, regardless of
      // the looting level or whether the hit was recent.
      this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
    }

    public SoundEvent func_184639_G() {
      // Each sound is looked up by name in the Forge sound registry on every call; all three names
      // share the blocklings_collection namespace.
      return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
    }

    public SoundEvent func_184601_bQ(DamageSource ds) {
      return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
    }

    public SoundEvent func_184615_bR() {
      return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
    }

    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
      // Identity comparison against one shared DamageSource instance: that source is refused
      // outright, and every other source goes to the superclass.
      if (source == DamageSource.field_180137_b)
        return false;
      return super.func_70097_a(source, amount);
    }

    @Override
    public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
      // The partner argument is not read; the child is always a new instance of the static type,
      // initialized with SpawnReason.BREEDING, the difficulty at its own position, and null data
      // and NBT.
      CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
      retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
      return retval;
    }

    @Override
    public boolean func_70877_b(ItemStack stack) {
      // A null stack is rejected before its item is read; otherwise only the item is compared, so
      // stack size does not matter.
      if (stack == null)
        return false;
      if ((new ItemStack((Items.field_151034_e), 1)).func_77973_b() == stack.func_77973_b())
        return true;
      return false;
    }
  }

  private static class ModelRegisterHandler {

    @SubscribeEvent
    @OnlyIn(Dist.CLIENT)
    public void registerModels(ModelRegistryEvent event) {
      // Binds the static type to a MobRenderer with a fresh ModelBlockling and a 0.5 shadow size;
      // the texture path is fixed, so every instance uses the same file.
      RenderingRegistry.registerEntityRenderingHandler(entity,
        renderManager -> new MobRenderer(renderManager, new ModelBlockling(), 0.5f) {
          public ResourceLocation func_110775_a(Entity entity) {
            return new ResourceLocation("blocklings_collection:textures/" + "284_blockling_lodestone.png");
          }
        });
    }
  }

  @OnlyIn(Dist.CLIENT)
  public static class ModelBlockling<T extends Entity> extends EntityModel<T> {

    /**
     * Seven boxes; part2/part2_1 and part3/part3_1 are the pairs animated in func_225597_a_, while
     * part1, part4 and part4_1 are never moved here.
     */
    public ModelRenderer part1;
    public ModelRenderer part2;
    public ModelRenderer part2_1;
    public ModelRenderer part3;
    public ModelRenderer part3_1;
    public ModelRenderer part4;
    public ModelRenderer part4_1;

    public ModelBlockling() {
      this.field_78090_t = 64;
      this.field_78089_u = 32;

      // Each part is built from a texture offset pair and two calls, the second receiving the box
      // sizes; part1 gets 13, 13, 13, the largest box.
      part4_1 = new ModelRenderer(this, 40, 6);
      part4_1.func_78793_a(1.5F, 15.0F, -8.0F);
      part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);
      this.part2_1 = new ModelRenderer(this, 40, 0);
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
    public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
      // All seven parts are drawn in this list order with identical light, overlay and colour
      // arguments.
      ImmutableList.of(part4_1, part2_1, part3, part1, part3_1, part2, part4).forEach((modelRenderer) -> {
        modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha);
      });
    }

    /**
     * Writes the three given angles into the per-axis fields; func_225597_a_ sets only the first
     * of them, directly.
     */
    public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
      modelRenderer.field_78795_f = x;
      modelRenderer.field_78796_g = y;
      modelRenderer.field_78808_h = z;
    }

    public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
      // part2 and part2_1 use the same term with factors -1 and 1, so they are always equal and
      // opposite: if the term is 0.8 and limbSwingAmount is 0.5, part2 gets -0.4 and part2_1 gets
      // 0.4.
      part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0f) * -1 * limbSwingAmount;
      part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f) * limbSwingAmount;
      // Adding π to the argument puts part3_1 half a cycle out of phase with part3, both at the
      // slower 0.6662 rate.
      part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f + (float) Math.PI) * limbSwingAmount;
      part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0f) * 1 * limbSwingAmount;
    }
  }

  @Override
  public void init(FMLCommonSetupEvent event) {
    // Attribute registration is queued on Forge's deferred work queue instead of running inside
    // the event handler.
    DeferredWorkQueue.runLater(this::setupAttributes);
  }

  private void setupAttributes() {
    // Starts from the MobEntity defaults and overrides four attributes with 0.4, 30, 0 and 0; the
    // built map is stored under the static type, so entity must already be set.
    AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
    ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
    ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
    ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0);
    ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0);
    GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
  }
}
