// Stand-in for the game's Attributes, written from the mod's calls.
package net.minecraft.entity.ai.attributes;

public class Attributes {
	/** Max health. */
	public static final Attribute field_233818_a_ = new Attribute();
	/** Movement speed. */
	public static final Attribute field_233821_d_ = new Attribute();
	/** Flying speed. */
	public static final Attribute field_233822_e_ = new Attribute();
	/** Attack damage. */
	public static final Attribute field_233823_f_ = new Attribute();
	/** Armour. */
	public static final Attribute field_233826_i_ = new Attribute();
}
