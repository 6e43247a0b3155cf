// Stand-in for the game's IPacket, written from the mod's calls: a message between server and client. The
// stand-in has no network handlers, so the type argument (the game's handler) is unused.
package net.minecraft.network;

public interface IPacket<T> {
}
