// Stand-in for the game's World, written from the mod's calls: the entities in it and the sounds played
// in it; as the world reader, whether a shape is free of other entities.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.shapes.VoxelShape;

public class World implements IWorldReader {
	private final List<Entity> entities = new ArrayList<>();
	private final List<SoundEvent> sounds = new ArrayList<>();

	public World() {
	}

	public void addEntity(Entity entity) {
		entities.add(entity);
	}

	public List<Entity> getEntities() {
		return Collections.unmodifiableList(entities);
	}

	/** Plays a sound from the entity; a null sound plays nothing. */
	public void playSound(Entity source, SoundEvent sound) {
		if (sound != null)
			sounds.add(sound);
	}

	/** True when no entity in the world other than the given one overlaps the shape. */
	@Override
	public boolean func_195585_a(Entity entity, VoxelShape shape) {
		for (Entity other : entities) {
			AxisAlignedBB box = other.func_174813_aQ();
			// Every other entity counts; the game's skips dead ones and ones not blocking spawns.
			if (other != entity && box.minX < shape.box.maxX && shape.box.minX < box.maxX && box.minY < shape.box.maxY && shape.box.minY < box.maxY
					&& box.minZ < shape.box.maxZ && shape.box.minZ < box.maxZ)
				return false;
		}
		return true;
	}

	/** The sounds played, in order. */
	public List<SoundEvent> getSounds() {
		return Collections.unmodifiableList(sounds);
	}
}
