/*
 * Describes the navigation move from the ranking list to the ranking filter screen, passing a
 * single ranking id as the screen's argument bundle.
 */
package app.ranking.nav;

import android.os.Bundle;

import events.tracx.jungfraumarathon.R;

import text.StringBuilderUtils;

import androidx.navigation.NavDirections;

public final class ActionRankingListToRankingFilterFragment implements NavDirections {

    /**
     * Stored under the key "rankingId"; two instances with equal ids compare equal and hash alike,
     * since Long.hashCode folds the upper and lower 32 bits together.
     */
    public final long rankingId;

    public ActionRankingListToRankingFilterFragment(long rankingId) {
        this.rankingId = rankingId;
    }

    @Override
    public final Bundle getArguments() {
        Bundle bundle = new Bundle();
        bundle.putLong("rankingId", this.rankingId);
        return bundle;
    }

    @Override
    public final int getActionId() {
        return R.id.action_ranking_list_to_rankingFilterFragment;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ActionRankingListToRankingFilterFragment)) {
            return false;
        }
        return this.rankingId == ((ActionRankingListToRankingFilterFragment) obj).rankingId;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.rankingId);
    }

    @Override
    public final String toString() {
        return StringBuilderUtils.wrapLong(this.rankingId, "ActionRankingListToRankingFilterFragment(rankingId=", ")");
    }
}
