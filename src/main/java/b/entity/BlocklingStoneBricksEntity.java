/*
 * Defines one mod element that registers a small creature, its base attributes, its client
 * renderer and model, and its behaviour. The constructor hooks a model handler onto the mod event
 * bus. initElements then builds the entity type into the static entity field, which the attribute
 * setup, renderer registration, network spawn constructor and breeding code all read later, so it
 * must run before any of them. The nested CustomEntity supplies AI goals, drops, sounds and
 * breeding, while ModelBlockling draws seven boxes and swings four of them with walking speed.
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
public class BlocklingStoneBricksEntity extends BlocklingsCollectionModElements.ModElement {
  /**
   * Stays null until initElements runs. Every later reader depends on that call having happened
   * first.
   */
  public static EntityType entity = null;
  public BlocklingStoneBricksEntity(BlocklingsCollectionModElements instance) {
  super(instance, 143);
  // Registered here rather than in initElements so the handler is on the mod bus before the model
  // registry event fires.
  FMLJavaModLoadingContext.get().getModEventBus().register(new ModelRegisterHandler());
}@Override public void initElements() {
  // Builds the type with CustomEntity::new for both normal and client-side construction. Velocity
  // updates are enabled, the tracking range is large, updates go out every 3 ticks, the hitbox is
  // 0.5 by 0.9, and the registry name is blockling_stone_bricks.
  entity = EntityType.Builder.<CustomEntity>func_220322_a(CustomEntity::new, EntityClassification.CREATURE)

  .setShouldReceiveVelocityUpdates(true)

  .setTrackingRange(10000)
  .setUpdateInterval(3)

  .setCustomClientFactory(CustomEntity::new)

  .func_220321_a(0.5F, 0.9F)
  .func_206830_a("blockling_stone_bricks").setRegistryName("blockling_stone_bricks");

  // A supplier is stored instead of the value, so the collection reads whatever entity holds when
  // it is finally asked.
  elements.entities.add(() -> entity);

}



@Override public void init(FMLCommonSetupEvent event) {
  // Attribute setup is queued to run later in setup instead of running inline during the common
  // setup event.
  DeferredWorkQueue.runLater(this::setupAttributes);
}


  /**
   * Registered on the mod event bus. Its method only acts on the client side.
   */
  private static class ModelRegisterHandler{
    @SubscribeEvent @OnlyIn(Dist.CLIENT)
    public void registerModels(ModelRegistryEvent event) {
      RenderingRegistry.registerEntityRenderingHandler(entity,
        renderManager -> new MobRenderer(renderManager, new ModelBlockling<>(), 0.5F) {
          // Every instance renders with this one fixed texture path, whatever the entity's state.
          public ResourceLocation func_110775_a(Entity entity) {
            return new ResourceLocation("blocklings_collection:textures/38_blockling_stone_bricks.png");
          }
        });
    }
  }

  private void setupAttributes() {
    // Starts from the default mob attribute builder, sets four base values (0.4, 30.0, 0.0 and
    // 0.0), and stores the built map globally for this entity type. The entity must already be
    // built by this point, because the map is keyed by it.
    AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30.0);ammma = ammma.func_233815_a_(Attributes.field_233826_i_, 0.0);ammma = ammma.func_233815_a_(Attributes.field_233823_f_, 0.0);GlobalEntityTypeAttributes.put(BlocklingStoneBricksEntity.entity, ammma.func_233813_a_());}

  public static class CustomEntity extends AnimalEntity {
    /**
     * Uses the Forge spawn packet, so clients build the entity through the packet constructor
     * below.
     */
    @Override public IPacket<?> func_213297_N() {
      return NetworkHooks.getEntitySpawningPacket(this);
    }

    /**
     * Ignores the packet contents and delegates using the static entity type.
     */
    public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
      this(entity, world);
    }

    public CustomEntity(EntityType<CustomEntity> type, World world) {
      super(type, world);
      // Sets the experience value to zero, keeps AI switched on and marks the entity persistent.
      field_70728_aV = 0;
      func_94061_f(false);
      func_110163_bv();}

    @Override
    protected void func_184651_r() {
      super.func_184651_r();
      // A lower number means a higher goal priority. Both wandering goals move at 0.8 speed, so
      // only one of them runs at a time.
      field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));
      field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));
      // Tempts with exactly one item type, the same item that func_70877_b accepts for breeding.
      field_70714_bg.func_75776_a(3, new TemptGoal(this, 1.0, Ingredient.func_199804_a(new IItemProvider[]{new ItemStack(Items.field_151034_e, 1).func_77973_b()}), false));
      field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));
      field_70714_bg.func_75776_a(5, new SwimGoal(this));
      field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, 0.5f));
      field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));
      field_70714_bg.func_75776_a(8, new BreedGoal(this, 1.0));
    }@Override public CreatureAttribute func_70668_bt() {
      return CreatureAttribute.field_223222_a_;
    }@Override
    public boolean func_213397_c(double distanceToClosestPlayer) {
      // Returning false regardless of the distance means the entity never despawns by distance.
      return false;
    }@Override
    protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
      super.func_213333_a(source, looting, recentlyHitIn);
      // On top of the inherited drops, each death adds one stack of a single fixed item, whatever
      // the looting level.
      func_199701_a_(new ItemStack(Items.field_151016_H, 1));
    }@Override public SoundEvent func_184639_G() {  return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));}
    @Override public SoundEvent func_184601_bQ(DamageSource damageSource) {return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));}
    @Override public SoundEvent func_184615_bR() {return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_death"));}

    @Override public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
		      // Creates the child from the static entity type, not from the partner's type, so the
		      // child is always this creature.
		      CustomEntity child = (CustomEntity) entity.func_200721_a(serverWorld);
      // Runs initial-spawn setup with the BREEDING reason, using the difficulty at the child's own
      // position. No prior spawn data is passed in.
      child.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(child.func_233580_cy_())), SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
      return child;}@Override
      public boolean func_70877_b(ItemStack stack) {
		      // A null stack is rejected here before the item comparison is made.
		      if (stack == null)
		        return false;
		      // Only item identity is compared. Stack size and other stack data are ignored.
		      if (new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b())
		        return true;
		      return false;
      }}
@OnlyIn(Dist.CLIENT)
public static class ModelBlockling<T extends Entity> extends EntityModel<T>{
	public ModelRenderer part1;
    public ModelRenderer part2;
    public ModelRenderer part2_1;
    public ModelRenderer part3;
    public ModelRenderer part3_1;
    public ModelRenderer part4;
    public ModelRenderer part4_1;

	public ModelBlockling(){
		// The texture size is 64 by 32. Each part's UV offset below must fall inside it.
		this.field_78090_t = 64;
		this.field_78089_u = 32;

        // Each part takes a texture offset, then a pivot point, then a box whose origin sits at
        // that pivot. For example, part1 is a 13 by 13 by 13 cube pivoted at (-6, 9, -7).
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
	public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha){
		// Draws all seven parts in a fixed order, each with the same light, overlay and colour
		// values.
		ImmutableList.of(part4_1, part2_1, part3, part1, part3_1, part2, part4).forEach((modelRenderer) -> {
			modelRenderer.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha);
		});
	}

	/**
	 * Not called anywhere in this model. It sets all three rotation angles directly.
	 */
	public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z){
		modelRenderer.field_78795_f = x;
		modelRenderer.field_78796_g = y;
		modelRenderer.field_78808_h = z;
	}

	/**
	 * Only X rotations are set, and part1, part4 and part4_1 are never moved. Every amplitude is
	 * scaled by limbSwingAmount, so a still entity has zero swing.
	 */
	public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
		float pi = 3.1415927f;
		float swingAmplitude = 1;
		float armSwingSpeed = 0.6662f;

		// legs swing in opposite directions; arms swing half a cycle apart
		this.part2.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1.0F * -swingAmplitude * limbSwingAmount;
	    // The second pair uses a 0.6662 frequency. For example, at limbSwing 0 with
	    // limbSwingAmount 1, part3 gets cos(0) = 1 while part3_1 gets cos(pi) = -1.
	    this.part3.field_78795_f = MathHelper.func_76134_b(limbSwing * armSwingSpeed) * 1 * swingAmplitude * limbSwingAmount;
	    this.part3_1.field_78795_f = MathHelper.func_76134_b(limbSwing * armSwingSpeed + pi) * 1 * swingAmplitude * limbSwingAmount;
	    // The negation on part2 makes it mirror this part. At limbSwing 0, part2_1 is at
	    // +limbSwingAmount and part2 is at -limbSwingAmount.
	    this.part2_1.field_78795_f = MathHelper.func_76134_b(limbSwing * 1.0F) * 1 * swingAmplitude * limbSwingAmount;
	}
}}
