// Stand-in for the game's World, written from the mod's calls: the entities in it and the sounds played
// in it.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.util.SoundEvent;

public class World {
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

	/** The sounds played, in order. */
	public List<SoundEvent> getSounds() {
		return Collections.unmodifiableList(sounds);
	}
}
