// Stand-in for the game's ItemEntity, written from the mod's calls.
package net.minecraft.entity.item;

public class ItemEntity {
}
