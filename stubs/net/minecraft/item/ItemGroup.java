// Stand-in for the game's ItemGroup, written from the mod's calls: a creative tab. The host keeps every tab
// made, in order, as the creative screen lists them; a tab lists the registered items whose properties name
// it.
package net.minecraft.item;

import net.minecraftforge.registries.ForgeRegistries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public abstract class ItemGroup {
	private static final List<ItemGroup> TABS = new ArrayList<>();

	private final String label;
	/**
	 * Null until set here; the game's tabs start with items.png.
	 */
	private String background;

	public ItemGroup(String label) {
		this.label = label;
		TABS.add(this);
	}

	/** The icon: a stack of one item. */
	public abstract ItemStack func_78016_d();

	public boolean hasSearchBar() {
		return false;
	}

	/** Sets the background image's name. */
	public ItemGroup func_78025_a(String background) {
		this.background = background;
		return this;
	}

	/** Every tab made so far, in the order made. */
	public static List<ItemGroup> all() {
		return Collections.unmodifiableList(TABS);
	}

	public String getLabel() {
		return label;
	}

	public String getBackground() {
		return background;
	}

	/** The registered items listed in this tab, in registration order. */
	public List<Item> items() {
		return ForgeRegistries.ITEMS.getValues().stream().filter(item -> item.func_77640_w() == this).collect(Collectors.toList());
	}
}
