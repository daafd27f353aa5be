/*
 * Test stand-in of the Serene Seasons api that LeafSeasons reaches by reflection: a season state
 * and its season.
 */
package sereneseasons.api.season;

public interface ISeasonState {
    enum Season { SPRING, SUMMER, AUTUMN, WINTER }

    Season getSeason();
}
