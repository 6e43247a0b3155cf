// Stand-in for the game's IEntityRenderer, written from the mod's calls: a renderer that draws an entity with a
// model, as its layers see it.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.entity.Entity;

public interface IEntityRenderer<T extends Entity, M extends EntityModel<T>> {
	M getModel();
}
