// Stand-in for the game's GlobalEntityTypeAttributes, written from the mod's calls: the attribute map of
// each entity type, which a new entity of the type takes its values from.
package net.minecraft.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;

public class GlobalEntityTypeAttributes {
	private static final Map<EntityType<?>, AttributeModifierMap> MAPS = new HashMap<>();

	public static void put(EntityType<? extends LivingEntity> type, AttributeModifierMap map) {
		MAPS.put(type, map);
	}

	/** The type's map, or null if none was put. */
	public static AttributeModifierMap get(EntityType<?> type) {
		return MAPS.get(type);
	}
}
