package nu.veldezo.event_core.components;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import app.event.display.ProfileStateType;
import events.tracx.jungfraumarathon.R;
import nu.veldezo.event_core.data.model.Participant;

/**
 * Round button that shows the follow state of a participant's profile (layout
 * {@code button_profile_state}: a background, a state icon and a progress indicator).
 */
public class EventProfileStateButton extends FrameLayout {

    private final ImageView image;
    private final ProgressBar progress;
    private boolean loading;

    public EventProfileStateButton(Context context) {
        this(context, null);
    }

    public EventProfileStateButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EventProfileStateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.button_profile_state, this);
        image = findViewById(R.id.image);
        progress = findViewById(R.id.progress);
        setClickable(true);
        setFocusable(true);
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * While loading, the progress indicator replaces the state icon and the button takes no clicks.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        image.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        setClickable(!loading);
    }

    /**
     * The look of a button not bound to a participant: the follow icon, not activated (DEFAULT and
     * SIGN_IN look alike; SIGN_IN's click asks the user to sign in first).
     */
    public void setProfileState(ProfileStateType state) {
        setActivated(false);
        image.setImageResource(R.drawable.ic_plus_small);
    }

    /**
     * The look of a button bound to a participant: activated, with the check icon, while the
     * participant is followed; else the follow icon.
     */
    public void setProfileState(Participant participant) {
        setActivated(participant.isFollowing());
        image.setImageResource(participant.isFollowing() ? R.drawable.ic_check_circle : R.drawable.ic_plus_small);
    }

    /** Tints the state icon in [color]. */
    public void setColor(int color) {
        image.setImageTintList(ColorStateList.valueOf(color));
    }
}
