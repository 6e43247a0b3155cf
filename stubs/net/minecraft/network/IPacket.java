// Stand-in for the game's IPacket, written from the mod's calls.
package net.minecraft.network;

public interface IPacket<T> {
}
