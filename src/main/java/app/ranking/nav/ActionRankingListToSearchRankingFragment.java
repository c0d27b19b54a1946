/*
 * Describes the navigation move from the ranking list to the search ranking screen with a race id
 * and a ranking id. getArguments writes them under "raceId" and "rankingId", the same keys
 * SearchRankingFragmentArgs.fromBundle requires, so the two classes must keep these names in step.
 */
package app.ranking.nav;

import android.os.Bundle;

import events.tracx.jungfraumarathon.R;

import helpers.NavigationHelper;

import text.StringBuilderUtils;

import androidx.navigation.NavDirections;

public final class ActionRankingListToSearchRankingFragment implements NavDirections {

    public final long raceId;

    public final long rankingId;

    public ActionRankingListToSearchRankingFragment(long raceId, long rankingId) {
        this.raceId = raceId;
        this.rankingId = rankingId;
    }

    @Override
    public final Bundle getArguments() {
        // Both keys must be set: fromBundle throws IllegalArgumentException when either one is
        // absent.
        Bundle bundle = new Bundle();
        bundle.putLong("raceId", this.raceId);
        bundle.putLong("rankingId", this.rankingId);
        return bundle;
    }

    @Override
    public final int getActionId() {
        return R.id.action_ranking_list_to_searchRankingFragment;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ActionRankingListToSearchRankingFragment)) {
            return false;
        }
        ActionRankingListToSearchRankingFragment actionRankingListToSearchRankingFragment = (ActionRankingListToSearchRankingFragment) obj;
        return this.raceId == actionRankingListToSearchRankingFragment.raceId && this.rankingId == actionRankingListToSearchRankingFragment.rankingId;
    }

    @Override
    public final int hashCode() {
        // Combines the ids as 31 times the race hash plus the ranking hash; raceId 2 and rankingId
        // 5 give 2*31 + 5 = 67, so swapped ids usually hash differently.
        return Long.hashCode(this.rankingId) + (Long.hashCode(this.raceId) * 31);
    }

    @Override
    public final String toString() {
        // Builds the text from the prefix, raceId and separator, then appends rankingId and the
        // closing parenthesis.
        StringBuilder beginString = NavigationHelper.beginString(this.raceId, "ActionRankingListToSearchRankingFragment(raceId=", ", rankingId=");
        return StringBuilderUtils.appendAndBuild(this.rankingId, ")", beginString);
    }
}
