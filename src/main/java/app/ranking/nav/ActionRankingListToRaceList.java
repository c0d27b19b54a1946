/*
 * Describes the navigation move from the ranking list to the race list, carrying one race id; the
 * Navigation component takes the destination from getActionId and the values handed over from
 * getArguments.
 */
package app.ranking.nav;

import android.os.Bundle;

import events.tracx.jungfraumarathon.R;

import text.StringBuilderUtils;

import androidx.navigation.NavDirections;

public final class ActionRankingListToRaceList implements NavDirections {

    /**
     * Race id written to the bundle under "selectedRaceId"; it is the only field, so equals and
     * hashCode depend on it alone.
     */
    public final long selectedRaceId;

    public ActionRankingListToRaceList(long selectedRaceId) {
        this.selectedRaceId = selectedRaceId;
    }

    @Override
    public final Bundle getArguments() {
        // A new Bundle is built on every call, so each navigation gets its own copy of the
        // argument.
        Bundle bundle = new Bundle();
        bundle.putLong("selectedRaceId", this.selectedRaceId);
        return bundle;
    }

    @Override
    public final int getActionId() {
        return R.id.action_ranking_list_to_race_list;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ActionRankingListToRaceList)) {
            return false;
        }
        return this.selectedRaceId == ((ActionRankingListToRaceList) obj).selectedRaceId;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.selectedRaceId);
    }

    @Override
    public final String toString() {
        return StringBuilderUtils.wrapLong(this.selectedRaceId, "ActionRankingListToRaceList(selectedRaceId=", ")");
    }
}
