/*
 * Handles two click actions on the participant detail screen, chosen by mode. Each logs an
 * analytics event carrying the participant's id through the fragment's view model tracker, then
 * navigates with the fragment's nav controller. Mode 0 opens the share-result overlay for this
 * participant; any other mode opens the rankings destination.
 */
package app.participant2;

import androidx.navigation.fragment.NavHostFragment;

import android.view.View;

import com.google.android.gms.measurement.internal.C1_2;

import nu.veldezo.event_core.data.model.Participant;
import nu.veldezo.event_core.feature.participant_detail.after.ParticipantDetailAfterFragment;

import detail.RankingsDestination;

import app.analytics.ParticipantEventParams;

import app.event.display.ShareResultOverlay;

public final class ParticipantActionClickListener implements View.OnClickListener {
    /**
     * 0 means share result; every other value means show rankings.
     */
    public final int mode;
    public final ParticipantDetailAfterFragment fragment;
    public final Participant participant;

    public ParticipantActionClickListener(ParticipantDetailAfterFragment fragment, Participant participant, int mode) {
        this.mode=mode;
        this.fragment=fragment;
        this.participant=participant;
    }
    
    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        Participant participant = this.participant;
        ParticipantDetailAfterFragment fragment = this.fragment;
        switch (mode) {
            case 0:
                ParticipantDetailAfterFragment.Companion companion = ParticipantDetailAfterFragment.Companion;
                // The event is logged before navigating, so it is recorded even if navigation then
                // throws.
                fragment.getViewModel().getAnalytics().getTracker().log(new C1_2("participant_detail_click_share_result", new ParticipantEventParams(participant.getId())));
                com.bumptech.glide.d_2.q(NavHostFragment.findNavController(fragment), ShareResultOverlay.INSTANCE.getNavDirections(participant));
                return;
            default:
                ParticipantDetailAfterFragment.Companion companion2 = ParticipantDetailAfterFragment.Companion;
                fragment.getViewModel().getAnalytics().getTracker().log(new C1_2("participant_detail_click_show_rankings", new ParticipantEventParams(participant.getId())));
                // The rankings destination is built without the participant; only the logged event
                // carries its id.
                com.bumptech.glide.d_2.q(NavHostFragment.findNavController(fragment), new RankingsDestination());
                return;
        }
    }
}
