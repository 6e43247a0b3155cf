// Stand-in for the game's CompoundNBT, written from the mod's calls.
package net.minecraft.nbt;

public class CompoundNBT {
}
