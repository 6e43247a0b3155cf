// Stand-in for the game's Attribute, written from the mod's calls.
package net.minecraft.entity.ai.attributes;

public class Attribute {
}
