/*
 * Registers a creature entity type with the mod's element list, gives it its attribute values once
 * common setup runs, and on the client binds it to a renderer built from a fifteen-box model and
 * one texture. The static field entity links these steps: initElements fills it, and
 * setupAttributes, the renderer registration, the packet constructor and the breeding method all
 * read it later, so initElements must run first. CustomEntity supplies the behaviour: its goal
 * list, the item it follows and breeds with, its sounds, its extra drop and how a child is made.
 * ModelBlockling_cake builds its boxes once, draws them each time it renders, and swings four of
 * them with the walk.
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
public class BlocklingCakeSimplecraftEntity extends BlocklingsCollectionModElements.ModElement {
  /**
   * Stays null until initElements runs, and every later reader in this file takes the type from
   * here, so it must be built before attributes, rendering or breeding touch it.
   */
  public static EntityType entity = null;
  /**
   * Registers the model handler on the mod event bus in the constructor, so that registerModels
   * receives ModelRegistryEvent from that bus.
   */
  public BlocklingCakeSimplecraftEntity(BlocklingsCollectionModElements instance) {
    super(instance, 1080);
    FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
  }

  @Override
  public void initElements() {
    // Uses CustomEntity::new as both the normal factory and the client factory, so entities
    // spawned from a network packet go through the packet constructor. The name passed to
    // func_206830_a matches the registry name.
    entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE)
            .setShouldReceiveVelocityUpdates(true).setTrackingRange(10000).setUpdateInterval(3).setCustomClientFactory(CustomEntity::new).func_220321_a(0.5f, 0.9f)
            .func_206830_a("blockling_cake_simplecraft").setRegistryName("blockling_cake_simplecraft");
    // The supplier reads the static field when it is called, not when it is added here.
    elements.entities.add(() -> entity);
  }

  @Override
  public void init(FMLCommonSetupEvent event) {
    DeferredWorkQueue.runLater(this::setupAttributes);
  }

  private static class ModelRegisterHandler {
    @SubscribeEvent
    @OnlyIn(Dist.CLIENT)
    public void registerModels(ModelRegistryEvent event) {
      RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
        // Each renderer pairs a new ModelBlockling_cake with the value 0.5. It returns the same
        // texture for every entity it draws, whatever that entity's state.
        return new MobRenderer(renderManager, new ModelBlockling_cake(), (float) 0.5) {
          @Override
          public ResourceLocation func_110775_a(Entity entity) {
            return new ResourceLocation("blocklings_collection:textures/332_blockling_cake_simplecraft.png");
          }
        };
      });
    }
  }

  /**
   * Starts from the builder given by MobEntity.func_233666_p_ and overrides four values: 0.4, 30,
   * 0 and 0. Each func_233815_a_ result is assigned back to ammma so the chain is kept. The
   * finished map is stored under entity, which must already be set here.
   */
  private void setupAttributes() {
    AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
    ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
    ammma = ammma.func_233815_a_(Attributes.field_233818_a_, (double) 30);
    ammma = ammma.func_233815_a_(Attributes.field_233826_i_, (double) 0);
    ammma = ammma.func_233815_a_(Attributes.field_233823_f_, (double) 0);
    GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
  }
  /**
   * An animal that wanders, follows and breeds on one item, drops an extra stack when it dies, and
   * makes a child of its own type.
   */
  public static class CustomEntity extends AnimalEntity {
    /**
     * Client factory: it reads nothing from the packet and builds through the main constructor
     * with the static entity type.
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

    /**
     * Uses Forge's spawn packet so the client builds this entity through the custom client factory
     * set in initElements.
     */
    @Override
    public IPacket<?> func_213297_N() {
      return NetworkHooks.getEntitySpawningPacket(this);
    }

    /**
     * Adds these goals after the parent's own, with priorities 1 to 8. In the goal selector a
     * lower number wins when goals compete, so random walking ranks above tempting, panic and
     * breeding.
     */
    @Override
    protected void func_184651_r() {
      super.func_184651_r();
      this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
      this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
      // The tempt ingredient is the same item func_70877_b accepts, so the item that lures the
      // entity is also the one it breeds with.
      this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1.0, Ingredient.func_199804_a(new ItemStack(Items.field_151034_e, 1).func_77973_b()), false));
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

    /**
     * Returns false for any distance, so the argument has no effect.
     */
    @Override
    public boolean func_213397_c(double distanceToClosestPlayer) {
      return false;
    }

    /**
     * Keeps the parent's drops, then adds one stack of Items.field_151016_H through func_199701_a_
     * on every call.
     */
    @Override
    protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
      super.func_213333_a(source, looting, recentlyHitIn);
      this.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
    }

    /**
     * Each of the three sound methods looks up its sound by id in the Forge registry on every
     * call, rather than holding a reference.
     */
    @Override
    public SoundEvent func_184639_G() {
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

    /**
     * Creates the child from the static type, not from either parent. The BlockPos built from
     * retval.func_233580_cy_ is passed to serverWorld.func_175649_E, and that result goes to
     * func_213386_a with SpawnReason.BREEDING and null data and tag.
     */
    @Override
    public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
      CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
      retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null,
              (CompoundNBT) null);
      return retval;
    }

    /**
     * A null stack gives false. Otherwise only the stack's item is compared, so its count and
     * other data do not matter. A one-item stack is built just to read Items.field_151034_e back
     * through func_77973_b.
     */
    @Override
    public boolean func_70877_b(ItemStack stack) {
      if (stack == null)
        return false;
      if ((new ItemStack(Items.field_151034_e, 1)).func_77973_b() == stack.func_77973_b())
        return true;
      return false;
    }
  }

  /**
   * Fifteen boxes, each with its own texture offset in a 64 by 32 texture, positioned in the
   * constructor and drawn from a fixed list.
   */
  @OnlyIn(Dist.CLIENT)
  public static class ModelBlockling_cake<T extends Entity> extends EntityModel<T> {
    public ModelRenderer part1;
    public ModelRenderer part2;
    public ModelRenderer part2_1;
    public ModelRenderer part3;
    public ModelRenderer part3_1;
    public ModelRenderer part4;
    public ModelRenderer part4_1;
    public ModelRenderer part5;
    public ModelRenderer part6;
    public ModelRenderer part6_1;
    public ModelRenderer part7;
    public ModelRenderer part8;
    public ModelRenderer part9;
    public ModelRenderer part10;
    public ModelRenderer part11;

    public ModelBlockling_cake() {
      // The texture size is set before any part is created, because each part is built against
      // this model.
      field_78090_t = 64;
      field_78089_u = 32;
      // Every part follows the same three steps: a texture offset in its constructor, then
      // func_78793_a with three coordinates, then func_228302_a_ with nine numbers.
      part6 = new ModelRenderer(this, 23, 27);
      part6.func_78793_a(-4.0F, 11.0F, 2.0F);
      part6.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 1.0F, 2.0F, 0.0F, 0.0F, 0.0F);

      part4_1 = new ModelRenderer(this, 40, 6);
      part4_1.func_78793_a(1.5F, 15.0F, -8.0F);
      part4_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);

      part2_1 = new ModelRenderer(this, 40, 0);
      part2_1.func_78793_a(-4.0F, 22.0F, -2.0F);
      part2_1.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);

      part7 = new ModelRenderer(this, 34, 26);
      part7.func_78793_a(-5.0F, 11.0F, -0.5F);
      part7.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F);

      part11 = new ModelRenderer(this, 45, 29);
      part11.func_78793_a(2.0F, 11.0F, -5.0F);
      part11.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F);
      part8 = new ModelRenderer(this, 39, 26);
      part8.func_78793_a(3.0F, 11.0F, 1.0F);
      part8.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F);
      part1 = new ModelRenderer(this, 0, 2);
      part1.func_78793_a(-6.0F, 12.0F, -7.0F);
      part1.func_228302_a_(0.0F, 0.0F, 0.0F, 13.0F, 10.0F, 13.0F, 0.0F, 0.0F, 0.0F);
      part5 = new ModelRenderer(this, 0, 26);
      // part5 is the only part that sets field_78809_i to true.
      part5.field_78809_i = true;
      part5.func_78793_a(-1.0F, 11.0F, -2.0F);
      part5.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 1.0F, 3.0F, 0.0F, 0.0F, 0.0F);

      part6_1 = new ModelRenderer(this, 14, 27);
      part6_1.func_78793_a(-4.5F, 11.0F, -5.0F);
      part6_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 1.0F, 2.0F, 0.0F, 0.0F, 0.0F);
      part10 = new ModelRenderer(this, 34, 29);
      part10.func_78793_a(3.0F, 11.0F, 3.0F);
      part10.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F);
      part3_1 = new ModelRenderer(this, 53, 14);
      part3_1.func_78793_a(-7.5F, 13.0F, -2.0F);
      part3_1.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);
      // The parts come in matching pairs. part2 and part2_1 use the same 3, 2, 3 box at x 2 and
      // -4. part3 and part3_1 use the same 2, 7, 3 box at x 6.5 and -7.5. part4 and part4_1 use
      // the same 2.5, 5, 2 box at x -3 and 1.5.
      part2 = new ModelRenderer(this, 0, 0);
      part2.func_78793_a(2.0F, 22.0F, -2.0F);
      part2.func_228302_a_(0.0F, 0.0F, 0.0F, 3.0F, 2.0F, 3.0F, 0.0F, 0.0F, 0.0F);
      part9 = new ModelRenderer(this, 39, 29);
      part9.func_78793_a(5.0F, 11.0F, -2.0F);
      part9.func_228302_a_(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F);
      part3 = new ModelRenderer(this, 53, 2);
      part3.func_78793_a(6.5F, 13.0F, -2.0F);
      part3.func_228302_a_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 3.0F, 0.0F, 0.0F, 0.0F);
      part4 = new ModelRenderer(this, 1, 6);
      part4.func_78793_a(-3.0F, 15.0F, -8.0F);
      part4.func_228302_a_(0.0F, 0.0F, 0.0F, 2.5F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F);
    }

    @Override
    public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
      // The list names all fifteen fields once, so a new part must be added both here and in the
      // constructor, or it is never drawn. Every part gets the same light, overlay and colour
      // values.
      ImmutableList.of(part6, part4_1, part2_1, part7, part11, part8, part1, part5, part6_1, part10, part3_1, part2, part9, part3, part4)
              .forEach(modelRenderer -> modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha));
    }

    /**
     * Writes all three angle fields of one part at once. The walk method below writes only
     * field_78795_f, the field that receives x here.
     */
    public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
      modelRenderer.field_78795_f = x;
      modelRenderer.field_78796_g = y;
      modelRenderer.field_78808_h = z;
    }

    // Swings the feet and arms with the walk cycle
    @Override
    public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
      // Every angle is multiplied by limbSwingAmount, so with an amount of 0 all four parts rest
      // at 0 whatever limbSwing is. part2 and part2_1 share one input and differ only by the
      // factors -1 and 1, so their angles always have equal size and opposite sign, for example
      // -0.5 and 0.5.
      this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0f) * (float) -1 * limbSwingAmount;
      // part3 and part3_1 use the slower factor 0.6662 on limbSwing. They differ only by the
      // Math.PI added to part3_1's argument.
      this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f + (float) Math.PI) * limbSwingAmount;
      this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0f) * (float) 1 * limbSwingAmount;
      this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662f) * limbSwingAmount;
    }
  }
}
