/*
 * Test stand-in of the Serene Seasons api that LeafSeasons reaches by reflection: every level is in
 * the season a test sets, summer (no change to the fall) unless set.
 */
package sereneseasons.api.season;

import net.minecraft.world.level.Level;

public final class SeasonHelper {
    public static ISeasonState.Season season = ISeasonState.Season.SUMMER;

    public static ISeasonState getSeasonState(Level level) {
        return () -> season;
    }

    private SeasonHelper() {}
}
