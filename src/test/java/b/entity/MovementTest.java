/*
 * Drives three groups of blocklings, named in the lists below, one tick at a time and checks exact
 * speeds, vertical motion and yaw. It also checks room for swimmers, gravity and fall handling for
 * flyers, and the goals of hostile ones. Each spawn uses a world of its own, so entities added in
 * one check never reach another. The last test checks classification across every registered
 * entity type, not only this mod's.
 */
package b.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.entity.CreatureEntity;
import net.minecraft.entity.EntityClassification;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.MobEntity;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.entity.ai.controller.FlyingMovementController;
import net.minecraft.entity.ai.goal.HurtByTargetGoal;
import net.minecraft.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.entity.ai.goal.NearestAttackableTargetGoal;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.entity.passive.AnimalEntity;
import net.minecraft.pathfinding.FlyingPathNavigator;
import net.minecraft.pathfinding.SwimmerPathNavigator;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraft.world.World;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.registries.ForgeRegistries;

/** Swimming, flying and hostile blocklings, through the mod as the host loads it. */
class MovementTest {
	static final List<String> SWIMMERS = Arrays.asList("blockling_dark_prismarine", "blockling_prismarine_bricks", "blockling_prismarine_bricks_simplecraft",
			"blockling_prismarine", "blockling_prismarine_frendens", "blockling_sponge_wet_old", "blockling_water", "blockling_water_old");
	static final List<String> FLYERS = Arrays.asList("blockling_ghast", "blocklingphyg");
	static final List<String> HOSTILE = Arrays.asList("blockling_melon_simplecraft", "blockling_voidrock_pillars");

	@BeforeAll
	static void load() {
		// Loads the mod once; the returned object is not needed here.
		host.Launcher.load();
	}

	static MobEntity spawn(String name) {
		EntityType<?> type = ForgeRegistries.ENTITIES.getValue(new ResourceLocation("blocklings_collection", name));
		return (MobEntity) type.func_200721_a(new World());
	}

	/** A swimmer (at the origin, yaw 0), asked to move at speed 1 to x, y, z, with a path. */
	static MobEntity swimmerMovingTo(String name, boolean inWater, double x, double y, double z) {
		MobEntity e = spawn(name);
		// The fluid at the eyes picks the in-water or out-of-water case; null means no fluid.
		e.fluidAtEyes = inWater ? FluidTags.field_206959_a : null;
		// Steering needs both a move target and a path; the no-target and no-path test removes
		// each in turn.
		e.field_70765_h.setMoveTo(x, y, z, 1);
		e.func_70661_as().setHasPath(true);
		return e;
	}

	@Test
	void swimmersSteerTowardTheirTargetInWater() {
		for (String name : SWIMMERS) {
			MobEntity e = swimmerMovingTo(name, true, 3, 4, 0);
			// Target (3, 4, 0) lies 5 away, so its vertical share is 4 / 5 = 0.8, the factor in
			// the expected upward motion.
			e.func_70636_d();
			// speed 0 + 0.125 × (1 × 0.4) = 0.05; upward 0.005 + 0.05 × 0.8 × 0.1
			assertEquals(0.05f, e.func_70689_ay(), 1e-6, name);
			assertEquals(0.009, e.func_213322_ci().y, 1e-6, name);
			// A target straight along +x gives yaw −90. That is reached in one tick because the
			// 90° turn is within the per-tick limit, and body yaw follows.
			assertEquals(-90f, e.field_70177_z, 1e-4, name);
			assertEquals(e.field_70177_z, e.field_70761_aq, name);
			assertTrue(e.func_70648_aU(), name);
			assertFalse(e.func_96092_aw(), name);
			assertTrue(e.func_70661_as() instanceof SwimmerPathNavigator, name);
			assertEquals(0.4, e.func_233637_b_(ForgeMod.SWIM_SPEED.get()), 1e-9, name);
		}
	}

	@Test
	void swimmerWithTargetAndPathTurnsAtMost90AndBlendsSpeedOverTicks() {
		for (String name : SWIMMERS) {
			// Out of water; the target is below (vertical share -0.8) and 135° away, past the 90° a tick allows.
			MobEntity e = swimmerMovingTo(name, false, -3, -4 * Math.sqrt(2), -3);
			e.func_70636_d();
			// The first tick turns the capped 90°, and the second covers the remaining 45° to
			// 135°.
			assertEquals(90f, e.field_70177_z, 1e-4, name);
			e.func_70636_d();
			assertEquals(135f, e.field_70177_z, 1e-4, name);
			// 0.05 then 0.05 + 0.125 × (0.4 - 0.05); each tick pushes speed × (-0.8) × 0.1, no drift out of water
			assertEquals(0.09375f, e.func_70689_ay(), 1e-6, name);
			// −(0.05 + 0.09375) × 0.8 × 0.1 = −0.0115, the sum of both ticks' pushes.
			assertEquals(-(0.05 + 0.09375) * 0.8 * 0.1, e.func_213322_ci().y, 1e-6, name);
		}
	}

	@Test
	void swimmerWithoutTargetOrPathStopsButStillDriftsUp() {
		for (String name : SWIMMERS) {
			MobEntity noPath = swimmerMovingTo(name, true, 3, 4, 0);
			noPath.func_70661_as().setHasPath(false);
			// Speed is set to 0.3 first, so the 0 below shows that the tick reset it.
			noPath.func_70659_e(0.3f);
			noPath.func_70636_d();
			assertEquals(0f, noPath.func_70689_ay(), name);
			// Only the 0.005 upward drift remains.
			assertEquals(0.005, noPath.func_213322_ci().y, 1e-9, name);

			MobEntity noTarget = spawn(name);
			noTarget.fluidAtEyes = FluidTags.field_206959_a;
			noTarget.func_70661_as().setHasPath(true);
			noTarget.func_70659_e(0.3f);
			noTarget.func_70636_d();
			assertEquals(0f, noTarget.func_70689_ay(), name);
			assertEquals(0.005, noTarget.func_213322_ci().y, 1e-9, name);
			// Without setMoveTo, yaw stays at its starting 0.
			assertEquals(0f, noTarget.field_70177_z, name);
		}
	}

	@Test
	void aSwimmerHasRoomOnlyWhereNoOtherEntityStands() {
		for (String name : SWIMMERS) {
			MobEntity swimmer = spawn(name);
			MobEntity other = spawn("blockling_grass");
			// An empty world gives room.
			assertTrue(swimmer.func_205019_a(swimmer.field_70170_p), name);
			swimmer.field_70170_p.addEntity(swimmer);
			// A dropped item, whose type the stand-in does not keep, lies at the swimmer's feet and takes no room.
			swimmer.func_199701_a_(new ItemStack(Items.field_151016_H, 1));
			assertTrue(swimmer.func_205019_a(swimmer.field_70170_p), name);
			swimmer.field_70170_p.addEntity(other);
			other.setPosition(0.3, 0.5, 0);
			// The other blockling at (0.3, 0.5, 0) overlaps the swimmer, so there is no room.
			assertFalse(swimmer.func_205019_a(swimmer.field_70170_p), name);
			other.setPosition(1, 0, 0);
			// Moved to (1, 0, 0), it no longer takes the swimmer's room.
			assertTrue(swimmer.func_205019_a(swimmer.field_70170_p), name);
		}
	}

	@Test
	void flyersFlyWithoutGravityOrFallDamage() {
		for (String name : FLYERS) {
			MobEntity e = spawn(name);
			assertTrue(e.field_70765_h instanceof FlyingMovementController, name);
			assertTrue(e.func_70661_as() instanceof FlyingPathNavigator, name);
			e.func_70636_d();
			assertTrue(e.isNoGravity(), name);
			e.func_189654_d(false);
			// func_189654_d(false) does not clear no-gravity; the flyer keeps it set.
			assertTrue(e.isNoGravity(), name);
			assertFalse(e.func_225503_b_(20, 1), name);
			// func_225503_b_(20, 1) returns false and leaves health at the full 30.
			assertEquals(30f, e.getHealth(), name);
			assertEquals(0.4, e.func_233637_b_(Attributes.field_233822_e_), 1e-9, name);
		}
	}

	@Test
	void hostileBlocklingsAttackAndStrikeBackButDoNotBreed() {
		for (String name : HOSTILE) {
			MobEntity e = spawn(name);
			// Creature but not animal, which is why BlocklingsTest skips them when breeding.
			assertTrue(e instanceof CreatureEntity && !(e instanceof AnimalEntity), name);
			// Speed is compared exactly with 1.2 as a double.
			assertTrue(e.field_70714_bg.getGoals().keySet().stream().anyMatch(g -> g instanceof MeleeAttackGoal && ((MeleeAttackGoal) g).speed == 1.2), name);
			assertTrue(e.field_70715_bh.getGoals().keySet().stream().anyMatch(g -> g instanceof HurtByTargetGoal), name);
			assertEquals(0.4, e.func_233637_b_(Attributes.field_233821_d_), 1e-9, name);
			e.func_70097_a(new DamageSource("generic"), 1000);
			// When killed, each drops Items.field_151016_H into its world, among any other
			// entities there.
			assertTrue(e.field_70170_p.getEntities().stream().anyMatch(i -> i instanceof ItemEntity && ((ItemEntity) i).getItem().func_77973_b() == Items.field_151016_H), name);
		}
		SoundEvent step = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("blocklings_collection:blockling_step"));
		// Both return the registered step sound from func_184639_G.
		assertEquals(step, ((BlocklingMelonSimplecraftEntity.CustomEntity) spawn(HOSTILE.get(0))).func_184639_G());
		assertEquals(step, ((BlocklingVoidrockPillarsEntity.CustomEntity) spawn(HOSTILE.get(1))).func_184639_G());
	}

	@Test
	void bookshelfTargetsGrassBlocklings() {
		MobEntity e = spawn("blockling_bookshelf_simplecraft");
		// targetClass must be the grass CustomEntity class itself, compared by identity.
		assertTrue(e.field_70715_bh.getGoals().keySet().stream()
				.anyMatch(g -> g instanceof NearestAttackableTargetGoal && ((NearestAttackableTargetGoal<?>) g).targetClass == BlocklingGrassEntity.CustomEntity.class));
	}

	@Test
	void everyTypeKeepsItsClassification() {
		Map<String, EntityClassification> other = new HashMap<>();
		other.put("blockling_barrel", EntityClassification.AMBIENT);
		other.put("blockling_crystal_fruit_leaves", EntityClassification.MONSTER);
		other.put("blockling_lava", EntityClassification.MONSTER);
		other.put("blockling_purple_wool", EntityClassification.MONSTER);
		// Loops over every key in the entity registry, so any type outside the four exceptions
		// must be CREATURE.
		for (ResourceLocation name : ForgeRegistries.ENTITIES.getKeys())
			assertEquals(other.getOrDefault(name.getPath(), EntityClassification.CREATURE), ForgeRegistries.ENTITIES.getValue(name).func_220339_d(), name.toString());
	}
}
