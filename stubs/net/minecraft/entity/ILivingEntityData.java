// Stand-in for the game's ILivingEntityData, written from the mod's calls.
package net.minecraft.entity;

public interface ILivingEntityData {
}
