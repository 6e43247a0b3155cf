// Stand-in for the game's DamageSource, written from the mod's calls: a kind of damage by its type name,
// maybe from an explosion, maybe with the entity that struck (an arrow, a thrown potion).
package net.minecraft.util;

import net.minecraft.entity.Entity;

public class DamageSource {
	public static final DamageSource field_180137_b = new DamageSource("lightningBolt");
	public static final DamageSource field_76369_e = new DamageSource("drown");
	public static final DamageSource field_76367_g = new DamageSource("cactus");
	public static final DamageSource field_76379_h = new DamageSource("fall");
	public static final DamageSource field_188407_q = new DamageSource("flyIntoWall");
	public static final DamageSource field_82727_n = new DamageSource("wither");
	public static final DamageSource field_82728_o = new DamageSource("anvil");

	private final String type;
	private final Entity immediateSource;
	private boolean explosion;

	public DamageSource(String type) {
		this(type, null);
	}

	public DamageSource(String type, Entity immediateSource) {
		this.type = type;
		this.immediateSource = immediateSource;
	}

	/** Marks the source as an explosion. */
	public DamageSource setExplosion() {
		explosion = true;
		return this;
	}

	/** The entity that struck, or null. */
	public Entity func_76364_f() {
		return immediateSource;
	}

	/** Whether the source is an explosion. */
	public boolean func_94541_c() {
		return explosion;
	}

	/** The type name. */
	public String func_76355_l() {
		return type;
	}
}
