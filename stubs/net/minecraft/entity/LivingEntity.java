// Stand-in for the game's LivingEntity, written from the mod's calls: an entity with its type's attribute
// values and health; damage lowers the health, and at zero the entity dies and drops its items.
package net.minecraft.entity;

import net.minecraft.block.BlockState;
import net.minecraft.entity.ai.attributes.Attribute;
import net.minecraft.entity.ai.attributes.AttributeModifierMap;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.entity.ai.attributes.GlobalEntityTypeAttributes;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public abstract class LivingEntity extends Entity {
	private final AttributeModifierMap attributes;
	private float health;
	private boolean dead;

	protected LivingEntity(EntityType<? extends LivingEntity> type, World world) {
		super(type, world);
		attributes = GlobalEntityTypeAttributes.get(type);
		if (attributes == null)
			throw new IllegalStateException("no attributes put for the type " + type.getRegistryName());
		health = (float) func_233637_b_(Attributes.field_233818_a_);
	}

	/** The entity's value of the attribute, from its type's attribute map. */
	public double func_233637_b_(Attribute attribute) {
		return attributes.getValue(attribute);
	}

	public float getHealth() {
		return health;
	}

	/**
	 * Damage: lowers the health by the amount and returns true; at zero the entity dies and drops its items.
	 * A dead entity takes no more damage.
	 */
	public boolean func_70097_a(DamageSource source, float amount) {
		if (dead)
			return false;
		// The whole amount comes off here; the game first applies armour and the hurt cooldown.
		health = Math.max(0, health - amount);
		if (health > 0) {
			func_184185_a(func_184601_bQ(source), 1, 1);
			return true;
		}
		dead = true;
		func_184185_a(func_184615_bR(), 1, 1);
		func_213333_a(source, 0, true);
		return true;
	}

	/** The items dropped on death beside the loot table's, which the stand-in does not have: none here. */
	protected void func_213333_a(DamageSource source, int looting, boolean recentlyHit) {
	}

	/** Drops the stack into the world at the entity's position. */
	public ItemEntity func_199701_a_(ItemStack stack) {
		// Drops at the block corner; the game uses the exact position.
		BlockPos pos = func_233580_cy_();
		ItemEntity item = new ItemEntity(field_70170_p, stack);
		item.setPosition(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
		field_70170_p.addEntity(item);
		return item;
	}

	public CreatureAttribute func_70668_bt() {
		return CreatureAttribute.field_223222_a_;
	}

	/** The sound played when hurt. */
	protected SoundEvent func_184601_bQ(DamageSource source) {
		// Null here, unlike the game's generic hurt sound.
		return null;
	}

	/** The sound played on death. */
	protected SoundEvent func_184615_bR() {
		return null;
	}

	// Movement (swimmers, flyers):
	/** Body yaw, in degrees. */
	public float field_70761_aq;
	private float aiMoveSpeed;
	private float fallDistance;

	public void func_70659_e(float speed) {
		aiMoveSpeed = speed;
	}

	public float func_70689_ay() {
		return aiMoveSpeed;
	}

	public boolean func_70648_aU() {
		return false;
	}

	/** The living tick. */
	public void func_70636_d() {
	}

	/** After a vertical move of y: a fall adds up while in the air and lands on the ground. */
	protected void func_184231_a(double y, boolean onGround, BlockState state, BlockPos pos) {
		if (onGround) {
			if (fallDistance > 0)
				func_225503_b_(fallDistance, 1);
			fallDistance = 0;
		} else if (y < 0) {
			fallDistance -= y;
		}
	}

	/** Landing after a fall: every block past the third, times the multiplier, hurts by one; true when it hurt. */
	public boolean func_225503_b_(float distance, float damageMultiplier) {
		int damage = (int) Math.ceil((distance - 3) * damageMultiplier);
		if (damage <= 0)
			return false;
		func_70097_a(DamageSource.field_76379_h, damage);
		return true;
	}
}
