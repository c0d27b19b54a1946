/*
 * Holds the race id and ranking id that the search ranking screen receives, rebuilt from the
 * argument bundle by fromBundle. The keys match those written by
 * ActionRankingListToSearchRankingFragment.getArguments, and both are required with no default
 * value.
 */
package app.ranking.nav;

import android.os.Bundle;

import helpers.NavigationHelper;

import androidx.navigation.NavArgs;

import text.StringBuilderUtils;

public final class SearchRankingFragmentArgs implements NavArgs {

    public final long raceId;

    public final long rankingId;

    public SearchRankingFragmentArgs(long raceId, long rankingId) {
        this.raceId = raceId;
        this.rankingId = rankingId;
    }

    public static final SearchRankingFragmentArgs fromBundle(Bundle bundle) {
        // raceId is checked first, so a bundle missing both keys reports raceId as missing; a key
        // that is present is read with getLong.
        if (NavigationHelper.hasArgument(bundle, "bundle", SearchRankingFragmentArgs.class, "raceId")) {
            long raceId = bundle.getLong("raceId");
            if (bundle.containsKey("rankingId")) {
                return new SearchRankingFragmentArgs(raceId, bundle.getLong("rankingId"));
            }
            // Reached when raceId is present but rankingId is not.
            throw new IllegalArgumentException("Required argument \"rankingId\" is missing and does not have an android:defaultValue");
        }
        throw new IllegalArgumentException("Required argument \"raceId\" is missing and does not have an android:defaultValue");
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SearchRankingFragmentArgs)) {
            return false;
        }
        SearchRankingFragmentArgs searchRankingFragmentArgs = (SearchRankingFragmentArgs) obj;
        return this.raceId == searchRankingFragmentArgs.raceId && this.rankingId == searchRankingFragmentArgs.rankingId;
    }

    @Override
    public final int hashCode() {
        // Same formula as the search action's hashCode, so args and an action built from equal ids
        // hash alike: raceId 2 and rankingId 5 give 67.
        return Long.hashCode(this.rankingId) + (Long.hashCode(this.raceId) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder beginString = NavigationHelper.beginString(this.raceId, "SearchRankingFragmentArgs(raceId=", ", rankingId=");
        return StringBuilderUtils.appendAndBuild(this.rankingId, ")", beginString);
    }
}
