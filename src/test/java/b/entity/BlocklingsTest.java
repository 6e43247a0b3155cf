/*
 * Exercises every entity type this mod registers by creating new blocklings and checking the
 * type's classification and size, starting attributes, goals, sounds, breeding, damage handling,
 * drops and client spawn. The registered types are gathered once before all tests into shared
 * static fields. Each check then builds its own world, so sounds and dropped entities from one
 * blockling never reach another's assertions. The grass blockling serves as the worked case with
 * exact values.
 */
package b.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import b.BlocklingsCollection;
import net.minecraft.entity.AgeableEntity;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityClassification;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.MobEntity;
import net.minecraft.entity.SpawnReason;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.entity.passive.AnimalEntity;
import net.minecraft.entity.projectile.ArrowEntity;
import net.minecraft.entity.projectile.PotionEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.fml.network.FMLPlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

/** The entity side of the blocklings, through the mod as the host loads it; most tests walk every registered type. */
class BlocklingsTest {
	private static BlocklingsCollection mod;
	private static List<EntityType<?>> types;

	@BeforeAll
	static void load() {
		mod = (BlocklingsCollection) host.Launcher.load();
		// Filtering by namespace keeps only this mod's types out of everything the registry holds.
		types = ForgeRegistries.ENTITIES.getValues().stream().filter(type -> type.getRegistryName().getNamespace().equals(BlocklingsCollection.MODID))
				.collect(Collectors.toList());
	}

	private static EntityType<?> type(String name) {
		return ForgeRegistries.ENTITIES.getValue(new ResourceLocation(BlocklingsCollection.MODID, name));
	}

	/** Whether the blockling's own class (its file) overrides the method. */
	private static boolean declares(Entity blockling, String method) {
		// Inherited declarations are not listed, so the answer is false unless the concrete class
		// declares that name itself; overloads of the same name also count.
		return Arrays.stream(blockling.getClass().getDeclaredMethods()).anyMatch(declared -> declared.getName().equals(method));
	}

	private static MobEntity create(EntityType<?> type, World world) {
		// Every type of this mod is expected to yield a MobEntity; any other result fails with
		// ClassCastException.
		return (MobEntity) type.func_200721_a(world);
	}

	@Test
	void everyEntityFileRegistersItsTypeWithClassificationAndSize() {
		// Counts elements whose class sits in package b.entity, so each such element must register
		// exactly one type.
		long entityFiles = mod.elements.getElements().stream().filter(element -> element.getClass().getPackage().getName().equals("b.entity")).count();
		assertEquals(entityFiles, types.size());
		for (Supplier<EntityType<?>> supplied : mod.elements.entities)
			assertSame(supplied.get(), ForgeRegistries.ENTITIES.getValue(supplied.get().getRegistryName()));
		EntityType<?> grass = type("blockling_grass");
		assertSame(BlocklingGrassEntity.entity, grass);
		assertEquals(EntityClassification.CREATURE, grass.func_220339_d());
		assertEquals(0.5f, grass.getWidth());
		assertEquals(0.9f, grass.getHeight());
		assertEquals(EntityClassification.AMBIENT, type("blockling_barrel").func_220339_d());
		assertEquals(1.8f, type("blockling_jungle_log").getHeight());
	}

	@Test
	void aNewBlocklingHasItsTypesAttributes() {
		// These are exact grass values. The first attribute is the one the loop below compares
		// with starting health, which is why 30 reappears in the damage test.
		MobEntity grass = create(type("blockling_grass"), new World());
		assertEquals(30, grass.func_233637_b_(Attributes.field_233818_a_));
		assertEquals(0.4, grass.func_233637_b_(Attributes.field_233821_d_));
		assertEquals(0, grass.func_233637_b_(Attributes.field_233826_i_));
		assertEquals(0, grass.func_233637_b_(Attributes.field_233823_f_));
		// A type without its own map cannot make an entity, so this fails on any file that misses its setup.
		for (EntityType<?> type : types) {
			MobEntity blockling = create(type, new World());
			// A new blockling starts at that attribute's value, e.g. 30 for grass.
			assertEquals(blockling.func_233637_b_(Attributes.field_233818_a_), blockling.getHealth(), type.getRegistryName().toString());
			// The other three are read without checking their values.
			blockling.func_233637_b_(Attributes.field_233821_d_);
			blockling.func_233637_b_(Attributes.field_233826_i_);
			blockling.func_233637_b_(Attributes.field_233823_f_);
		}
	}

	@Test
	void aNewBlocklingHasItsGoalsSettingsAndSounds() {
		MobEntity grass = create(type("blockling_grass"), new World());
		List<String> goals = new ArrayList<>();
		// Each goal becomes "priority SimpleName"; the list comparison is order-sensitive, so the
		// goals must come back in this order.
		grass.field_70714_bg.getGoals().forEach((goal, priority) -> goals.add(priority + " " + goal.getClass().getSimpleName()));
		assertEquals(Arrays.asList("1 RandomWalkingGoal", "2 WaterAvoidingRandomWalkingGoal", "3 TemptGoal", "4 LookRandomlyGoal", "5 SwimGoal", "6 LeapAtTargetGoal",
				"7 PanicGoal", "8 BreedGoal"), goals);
		assertTrue(grass.field_70715_bh.getGoals().isEmpty());
		// Grass hears its ambient sound first, which is the step sound, then damage, then death.
		assertEquals(Arrays.asList("blocklings_collection:blockling_step", "blocklings_collection:blockling_damage", "blocklings_collection:blockling_death"),
				sounds(type("blockling_grass")));
		// A file naming only generic sounds and no ambient one gives two.
		assertEquals(Arrays.asList("minecraft:entity.generic.hurt", "minecraft:entity.generic.death"),
				sounds(type("blockling_oak_planks_old")));
		for (EntityType<?> type : types) {
			String name = type.getRegistryName().toString();
			MobEntity blockling = create(type, new World());
			// The oak log file sets 64 where every other sets 0.
			assertEquals(name.equals("blocklings_collection:blockling_oak_log") ? 64 : 0, blockling.getExperienceValue(), name);
			assertFalse(blockling.canPickUpLoot(), name);
			assertTrue(blockling.isPersistent(), name);
			assertFalse(blockling.func_213397_c(1000), name);
			// A name that is not registered gives no sound, so fewer are heard. Three files name no ambient sound.
			List<String> heard = sounds(type);
			// Grass, heard three times above, must declare func_184639_G; oak planks old, heard
			// twice, must not.
			assertEquals(declares(blockling, "func_184639_G") ? 3 : 2, heard.size(), name + " " + heard);
			// Every sound must be this mod's blockling sound or a generic game sound.
			for (String sound : heard)
				assertTrue(sound.startsWith("blocklings_collection:blockling_") || sound.startsWith("minecraft:entity.generic."), name + " " + sound);
		}
	}

	/** The registered sounds heard while the blockling lives, is hurt and dies. */
	private static List<String> sounds(EntityType<?> type) {
		World world = new World();
		// A world of its own records only this blockling's sounds.
		MobEntity blockling = create(type, world);
		blockling.playAmbientSound();
		// A hit of 1, then one of 1000, so a hurt sound precedes a death sound, as in grass's
		// step, damage, death.
		blockling.func_70097_a(new DamageSource("generic"), 1);
		blockling.func_70097_a(new DamageSource("generic"), 1000);
		List<String> heard = new ArrayList<>();
		for (SoundEvent sound : world.getSounds()) {
			// Each heard sound must be the registered object itself, not an equal one.
			assertSame(sound, ForgeRegistries.SOUND_EVENTS.getValue(sound.getRegistryName()));
			heard.add(sound.getRegistryName().toString());
		}
		return heard;
	}

	@Test
	void aBlocklingBreedsWithItsItemIntoItsOwnType() {
		AnimalEntity grass = (AnimalEntity) create(type("blockling_grass"), new World());
		assertTrue(grass.func_70877_b(new ItemStack(Items.field_151034_e, 1)));
		assertFalse(grass.func_70877_b(new ItemStack(Items.field_151016_H, 1)));
		for (EntityType<?> type : types) {
			// A new ServerWorld per type keeps the child of one type out of another's world.
			ServerWorld world = new ServerWorld();
			MobEntity blockling = create(type, world);
			// The two hostile blocklings are no animals and do not breed.
			if (!(blockling instanceof AnimalEntity))
				continue;
			AnimalEntity parent = (AnimalEntity) blockling;
			// A null stack is refused by every breeding type.
			assertFalse(parent.func_70877_b(null), type.getRegistryName().toString());
			// The parent mates with itself; the child must share its type and class and be spawned
			// with reason BREEDING.
			AgeableEntity child = parent.func_241840_a(world, parent);
			assertSame(type, child.getType());
			assertSame(parent.getClass(), child.getClass());
			assertEquals(SpawnReason.BREEDING, ((MobEntity) child).getSpawnReason(), type.getRegistryName().toString());
		}
	}

	@Test
	void damageLowersHealthUnlessTheBlocklingRefusesItsSource() {
		for (EntityType<?> type : types) {
			MobEntity blockling = create(type, new World());
			// Damage 5 must be taken, so health drops to the first attribute minus 5, e.g. 30 to
			// 25 for grass.
			assertTrue(blockling.func_70097_a(new DamageSource("generic"), 5), type.getRegistryName().toString());
			assertEquals(blockling.func_233637_b_(Attributes.field_233818_a_) - 5, blockling.getHealth(), type.getRegistryName().toString());
		}
		World world = new World();
		MobEntity bedrock = create(type("blockling_bedrock"), world);
		// These are twelve sources the bedrock blockling ignores: DamageSource constants,
		// projectile sources with a source entity, an explosion and two plain names.
		List<DamageSource> refused = Arrays.asList(DamageSource.field_76379_h, DamageSource.field_76367_g, DamageSource.field_76369_e, DamageSource.field_180137_b,
				DamageSource.field_82728_o, DamageSource.field_188407_q, DamageSource.field_82727_n, new DamageSource("arrow", new ArrowEntity(world)),
				new DamageSource("thrown", new PotionEntity(world)), new DamageSource("explosion").setExplosion(), new DamageSource("trident"),
				new DamageSource("witherSkull"));
		for (DamageSource source : refused) {
			assertFalse(bedrock.func_70097_a(source, 5), source.func_76355_l());
			// Refused damage leaves health at its full 30.
			assertEquals(30, bedrock.getHealth(), source.func_76355_l());
		}
		// The grass blockling refuses none of them.
		MobEntity grass = create(type("blockling_grass"), world);
		for (DamageSource source : refused)
			assertTrue(grass.func_70097_a(source, 1), source.func_76355_l());
		// Grass takes 1 from each of the 12 sources: 30 − 12 = 18.
		assertEquals(30 - refused.size(), grass.getHealth());
	}

	@Test
	void aKilledBlocklingDropsOneStackOfItsExtraItem() {
		for (EntityType<?> type : types) {
			World world = new World();
			MobEntity blockling = create(type, world);
			blockling.func_70097_a(new DamageSource("generic"), 1000);
			// Once dead it takes no more damage and drops nothing more.
			assertFalse(blockling.func_70097_a(new DamageSource("generic"), 1000));
			// Four files add no drop; the stand-in has no loot tables, so they leave nothing.
			if (!declares(blockling, "func_213333_a")) {
				// Without an extra drop, the world holds no entity at all after death.
				assertTrue(world.getEntities().isEmpty(), type.getRegistryName().toString());
				continue;
			}
			// Exactly one entity, an ItemEntity carrying Items.field_151016_H, so the drop is a
			// single stack and nothing else spawns.
			assertEquals(1, world.getEntities().size(), type.getRegistryName().toString());
			assertSame(Items.field_151016_H, ((ItemEntity) world.getEntities().get(0)).getItem().func_77973_b(), type.getRegistryName().toString());
		}
	}

	@Test
	void theSpawnPacketMakesTheClientBuildTheSameBlockling() {
		for (EntityType<?> type : types) {
			MobEntity blockling = create(type, new ServerWorld());
			World client = new World();
			// func_213297_N must return an FMLPlayMessages.SpawnEntity; handling it on a separate
			// client world builds the entity there, and that world then holds only it.
			Entity built = ((FMLPlayMessages.SpawnEntity) blockling.func_213297_N()).handle(client);
			assertSame(type, built.getType());
			assertSame(blockling.getClass(), built.getClass());
			assertEquals(Arrays.asList(built), client.getEntities(), type.getRegistryName().toString());
		}
	}
}
