// Stand-in for the loader's FMLPlayMessages, written from the mod's calls.
package net.minecraftforge.fml.network;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.network.IPacket;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraftforge.registries.ForgeRegistries;

public class FMLPlayMessages {
	/** The message that tells a client to spawn an entity: it names the entity's registered type. */
	public static class SpawnEntity implements IPacket<Object> {
		/**
		 * Type name only; the real message also carries position, motion and ids.
		 */
		private final ResourceLocation typeName;

		SpawnEntity(Entity entity) {
			this.typeName = entity.getType().getRegistryName();
		}

		/** The client's handling: builds the entity with its type's custom client factory and adds it to the client's world. */
		public Entity handle(World clientWorld) {
			EntityType<?> type = ForgeRegistries.ENTITIES.getValue(typeName);
			if (type == null)
				throw new IllegalStateException("no entity type registered as " + typeName);
			Entity entity = type.customClientSpawn(this, clientWorld);
			clientWorld.addEntity(entity);
			return entity;
		}
	}
}
