// Stand-in for the game's GlobalEntityTypeAttributes, written from the mod's calls.
package net.minecraft.entity.ai.attributes;

import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;

public class GlobalEntityTypeAttributes {
	public static void put(EntityType<? extends LivingEntity> type, AttributeModifierMap map) {
	}
}
