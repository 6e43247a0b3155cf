/*
 * Checks that loading the mod once gives the expected creative tabs and items. The first test
 * compares the tab labels, in order, and checks each tab's search bar, background and func_78016_d
 * stack, whose item must be listed in that tab. The second maps each item to its registry path and
 * tab label, then checks the registry lookup and that the item is listed in exactly that one tab.
 */
package b.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.item.Item;
import net.minecraft.item.ItemGroup;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

class ItemsAndTabsTest {
	@BeforeAll
	static void load() {
		// load() caches the mod instance, so the mod is loaded at most once however many test
		// classes call it, and registration finishes before any test reads the registries or tabs.
		host.Launcher.load();
	}

	@Test
	void theFiveTabsExistWithSearchBarBackgroundAndAnIconOfTheirOwn() {
		// List equality is checked element by element, so a tab that is added, missing or
		// reordered fails here.
		assertEquals(Arrays.asList("tabblockling", "tabextras", "tabblocklings_textures_packs", "tabblocklings_mods", "tabblockling_old_textures"),
				ItemGroup.all().stream().map(ItemGroup::getLabel).collect(Collectors.toList()));
		for (ItemGroup tab : ItemGroup.all()) {
			assertTrue(tab.hasSearchBar(), tab.getLabel());
			assertEquals("item_search.png", tab.getBackground(), tab.getLabel());
			assertEquals(1, tab.func_78016_d().func_190916_E(), tab.getLabel());
			assertTrue(tab.items().contains(tab.func_78016_d().func_77973_b()), tab.getLabel());
		}
	}

	@Test
	void theSevenItemsAreRegisteredUnderTheirNamesAndListedInTheirTabs() {
		Map<Item, String> expected = new LinkedHashMap<>();
		expected.put(BlocklingsGrassItem.block, "blocklings_grass tabblockling");
		expected.put(BlocklingsGrassOldItem.block, "blocklings_grass_old tabblockling_old_textures");
		expected.put(BlocklingsSearedStoneItem.block, "blocklings_seared_stone tabblocklings_mods");
		expected.put(BlocklingsHolystoneItem.block, "blocklings_holystone tabblocklings_mods");
		expected.put(BlocklingsGrassQuadralItem.block, "blocklings_grass_quadral tabblocklings_textures_packs");
		expected.put(BlocklingsAcaciaLogMinecraftUnityItem.block, "blocklings_acacia_log_minecraft_unity tabblocklings_textures_packs");
		expected.put(MusicdisckfluorescentforestItem.block, "musicdisckfluorescentforest tabextras");
		// If two of these fields held the same item, the map would keep only one entry for it and
		// the size would drop below 7.
		assertEquals(7, expected.size());
		for (Map.Entry<Item, String> entry : expected.entrySet()) {
			String[] nameAndTab = entry.getValue().split(" ");
			// assertSame needs the registry to return this very instance, for example the one
			// stored under path "blocklings_grass" in namespace "blocklings_collection".
			assertSame(entry.getKey(), ForgeRegistries.ITEMS.getValue(new ResourceLocation("blocklings_collection", nameAndTab[0])), nameAndTab[0]);
			List<String> listedIn = ItemGroup.all().stream().filter(tab -> tab.items().contains(entry.getKey())).map(ItemGroup::getLabel).collect(Collectors.toList());
			// Comparing with a one-element list means an item listed in no tab, or in two, fails
			// here.
			assertEquals(Arrays.asList(nameAndTab[1]), listedIn, nameAndTab[0]);
		}
	}
}
