/*
 * Registers a mob type for the mod and supplies its attributes, client renderer and model. The
 * constructor hooks a model handler onto the mod event bus, initElements builds the EntityType
 * into the static field entity, and init defers attribute registration, so initElements must run
 * before the deferred task and before the handler fires. CustomEntity holds the mob's behaviour:
 * goals, sounds, the item it responds to and breeding, all resolving the type through the same
 * static field. ModelBlockling is a client-only seven-part model whose four lower parts swing from
 * the limb-motion arguments.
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
public class BlocklingAlthemodiumFurnaceEntity extends BlocklingsCollectionModElements.ModElement {
	/**
	 * Stays null until initElements runs; setupAttributes, the renderer registration, the packet
	 * constructor and func_241840_a all read it, so none may run earlier.
	 */
	public static EntityType entity = null;

	public BlocklingAlthemodiumFurnaceEntity(BlocklingsCollectionModElements instance) {
		super(instance, 738);
		// Registers a handler instance rather than the class, so its non-static @SubscribeEvent
		// method is picked up.
		FMLJavaModLoadingContext.get().getModEventBus().register(new BlocklingAlthemodiumFurnaceEntity.ModelRegisterHandler());
	}

	@Override
	public void initElements() {
		// CustomEntity::new serves as both the server factory and the custom client factory; the
		// client one resolves to the packet constructor, which ignores the packet.
		entity = (EntityType.Builder.<b.entity.BlocklingAlthemodiumFurnaceEntity.CustomEntity>func_220322_a(b.entity.BlocklingAlthemodiumFurnaceEntity.CustomEntity::new,
						EntityClassification.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(10000)
				.setUpdateInterval(3).setCustomClientFactory(b.entity.BlocklingAlthemodiumFurnaceEntity.CustomEntity::new)
				.func_220320_c().func_220321_a(0.5F, 0.9F).func_206830_a("blockling_althemodium_furnace")
				.setRegistryName("blockling_althemodium_furnace"));
		// The supplier reads the static field when called, not when added, so it returns whatever
		// entity holds at that time.
		this.elements.entities.add(() -> {
			return entity;
		});
	}

	@Override
	public void init(FMLCommonSetupEvent event) {
		// Deferred rather than run now; setupAttributes keys the attribute map by entity, which
		// initElements must already have set.
		DeferredWorkQueue.runLater(this::setupAttributes);
	}

	private static class ModelRegisterHandler {
		@SubscribeEvent
		@OnlyIn(Dist.CLIENT)
		public void registerModels(ModelRegistryEvent event) {
			RenderingRegistry.registerEntityRenderingHandler(entity, renderManager -> {
				// Every instance gets the same model and texture, since func_110775_a ignores its
				// argument.
				return new MobRenderer(renderManager, new ModelBlockling<Entity>(), (float) 0.5) {
					@Override
					public ResourceLocation func_110775_a(Entity entity) {
						return new ResourceLocation("blocklings_collection:textures/240_blockling_allthemodium_furnace.png");
					}
				};
			});
		}
	}

	// Boilerplate Setup for custom mob Attributes
	private void setupAttributes() {
		// Starts from MobEntity's base map and overrides four attributes: 0.4, 30, and two set to
		// zero.
		AttributeModifierMap.MutableAttribute ammma = MobEntity.func_233666_p_();
		ammma = ammma.func_233815_a_(Attributes.field_233821_d_, 0.4);
		ammma = ammma.func_233815_a_(Attributes.field_233818_a_, 30);
		ammma = ammma.func_233815_a_(Attributes.field_233826_i_, (double) 0f);
		ammma = ammma.func_233815_a_(Attributes.field_233823_f_, (double) 0f);
		// Registration is keyed by the EntityType object itself, so a null entity here would
		// register under null.
		GlobalEntityTypeAttributes.put(entity, ammma.func_233813_a_());
	}

	public static class CustomEntity extends AnimalEntity {

		public CustomEntity(FMLPlayMessages.SpawnEntity packet, World world) {
			// The packet is unused; the client rebuilds the mob from the static type, so it needs
			// initElements to have run on the client too.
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
			// Forge's spawn packet is used so the client side builds the mob through the custom
			// client factory set in initElements.
			return NetworkHooks.getEntitySpawningPacket(this);
		}

		@Override
		protected void func_184651_r() {
			super.func_184651_r();

			// Goals are added with priorities 1 to 8 in the order written; the first argument is
			// the priority and lower numbers take precedence when goals compete.
			this.field_70714_bg.func_75776_a(1, new RandomWalkingGoal(this, 0.8));

			this.field_70714_bg.func_75776_a(2, new WaterAvoidingRandomWalkingGoal(this, 0.8));

			// The item here must match the one in func_70877_b; changing one without the other
			// makes the mob follow an item it will not accept, or the reverse.
			this.field_70714_bg.func_75776_a(3, new TemptGoal(this, 1, Ingredient.func_199804_a(new ItemStack(Items.field_151034_e, 1).func_77973_b()), false));

			this.field_70714_bg.func_75776_a(4, new LookRandomlyGoal(this));

			this.field_70714_bg.func_75776_a(5, new SwimGoal(this));

			this.field_70714_bg.func_75776_a(6, new LeapAtTargetGoal(this, (float) 0.5));

			this.field_70714_bg.func_75776_a(7, new PanicGoal(this, 1.2));

			this.field_70714_bg.func_75776_a(8, new BreedGoal(this, 1.0));

		}

		@Override
		public CreatureAttribute func_70668_bt() {
			return CreatureAttribute.field_223222_a_;
		}

		@Override
		public boolean func_213397_c(double distanceToClosestPlayer) {
			// Returns false for any distance, so the argument is never read.
			return false;
		}

		@Override
		protected void func_213333_a(DamageSource source, int looting, boolean recentlyHitIn) {
			// The parent's handling runs first; a stack of one Items.field_151016_H is then passed
			// to func_199701_a_ each time, whatever the source, looting or recentlyHitIn.
			super.func_213333_a(source, looting, recentlyHitIn);
			{
				ItemStack _ci = new ItemStack(Items.field_151016_H, 1);
				func_199701_a_(_ci);
			}
		}

		@Override
		public SoundEvent func_184639_G() {
			return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
		}

		@Override
		public SoundEvent func_184601_bQ(DamageSource damageSource) {
			return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_damage"));
		}

		@Override
		public SoundEvent func_184615_bR() {
			return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_death"));
		}

		@Override
		public boolean func_70097_a(DamageSource source, float amount) {
			// This one source is turned away with false before the parent sees it, so it never
			// reaches the parent's damage handling; every other source goes on unchanged.
			if (source == DamageSource.field_180137_b)
				return false;
			return super.func_70097_a(source, amount);
		}

		@Override
		public AgeableEntity func_241840_a(ServerWorld serverWorld, AgeableEntity ageable) {
			// The cast holds because entity was built with CustomEntity::new; the ageable partner
			// is never read, so the offspring takes nothing from it.
			CustomEntity retval = (CustomEntity) entity.func_200721_a(serverWorld);
			// Initialised with SpawnReason.BREEDING and null data and NBT, using a value that
			// serverWorld derives from the new instance's own position.
			retval.func_213386_a(serverWorld, serverWorld.func_175649_E(new BlockPos(retval.func_233580_cy_())),
					SpawnReason.BREEDING, (ILivingEntityData) null, (CompoundNBT) null);
			return retval;
		}

		@Override
		public boolean func_70877_b(ItemStack stack) {
			// Null is rejected before the comparison; otherwise only the item is compared, so a
			// stack of 64 matches as well as a stack of one.
			if (stack == null)
				return false;
			return new ItemStack(Items.field_151034_e, 1).func_77973_b() == stack.func_77973_b();
		}

	}

	/**
	 * Client-only, so it must be reached only from client code such as ModelRegisterHandler.
	 */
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
			// The values 64 and 32 here are paired with the two ints passed to each ModelRenderer
			// constructor below.
			this.field_78090_t = 64;
			this.field_78089_u = 32;

			// Each part is made with two ints, placed with func_78793_a at a point, then given one
			// box through func_228302_a_ with offset, extents (part1 is 13 by 13 by 13) and zero
			// trailing values.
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
		public void func_225598_a_(MatrixStack matrixStack, IVertexBuilder buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
			// Parts are independent, not children of one another, so each is drawn with the same
			// matrix, light, overlay and colour; a part left out of this list would never appear.
			ImmutableList.of(this.part4_1, this.part2_1, this.part3, this.part1, this.part3_1, this.part2, this.part4)
					.forEach((modelRenderer) -> modelRenderer.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha));
		}

		public void setRotateAngle(ModelRenderer modelRenderer, float x, float y, float z) {
			modelRenderer.field_78795_f = x;
			modelRenderer.field_78796_g = y;
			modelRenderer.field_78808_h = z;
		}

		@Override
		public void func_225597_a_(Entity e, float f, float f1, float f2, float f3, float f4) {
			// Pairs swing in opposition: part2 takes the negated value that part2_1 takes, and
			// part3_1 uses part3's phase shifted by pi; with f1 at 0 all four become 0, so the
			// parts hang still.
			this.part2.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * -1.0F * f1;
			this.part3.field_78795_f = MathHelper.func_76134_b(f * 0.6662F) * 1.0F * f1;
			this.part3_1.field_78795_f = MathHelper.func_76134_b(f * 0.6662F + (float) Math.PI) * 1.0F * f1;
			// part1, part4 and part4_1 are never given a rotation here, so they keep whatever
			// angle they last had.
			this.part2_1.field_78795_f = MathHelper.func_76134_b(f * 1.0F) * 1.0F * f1;
		}
	}

}
