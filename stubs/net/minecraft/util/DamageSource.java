// Stand-in for the game's DamageSource, written from the mod's calls.
package net.minecraft.util;

public class DamageSource {
}
