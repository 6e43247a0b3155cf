// Stand-in for the event bus's Event, written from the mod's calls.
package net.minecraftforge.eventbus.api;

public class Event {
}
