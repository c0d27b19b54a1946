/*
 * Marker interface with no members; implementing it adds no methods or state.
 */
package app.ranking.nav;

public interface RankingNavigationTarget {}
