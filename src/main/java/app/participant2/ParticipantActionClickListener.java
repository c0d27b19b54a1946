package app.participant2;

import nav.MapSupportHolder;

import android.view.View;

import com.google.android.gms.measurement.internal.C1_2;

import companion.ParticipantDetailCompanion;

import nu.veldezo.event_core.data.model.Participant;
import nu.veldezo.event_core.feature.participant_detail.after.ParticipantDetailAfterFragment;

import detail.RankingsDestination;

import params.ResultParams;

import app.session.Clock;

/**
 * Mode 0 shares the result. Any other mode opens the rankings.
 */
public final class ParticipantActionClickListener implements View.OnClickListener {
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
                ParticipantDetailCompanion companion = ParticipantDetailAfterFragment.companion;
                // The click is logged with the participant id before navigating.
                fragment.getViewModel().analytics.client.logEvent(new C1_2("participant_detail_click_share_result", new ResultParams(participant.id)));
                // sharedState's value must be a MapSupportHolder, or the cast throws
                // ClassCastException.
                com.bumptech.glide.d_2.q((MapSupportHolder) fragment.sharedState.getValue(), Clock.getInstance().getNavDirections(participant));
                return;
            default:
                ParticipantDetailCompanion companion2 = ParticipantDetailAfterFragment.companion;
                fragment.getViewModel().analytics.client.logEvent(new C1_2("participant_detail_click_show_rankings", new ResultParams(participant.id)));
                com.bumptech.glide.d_2.q((MapSupportHolder) fragment.sharedState.getValue(), new RankingsDestination());
                return;
        }
    }
}
