package nu.veldezo.event_core.components;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageButton;

/**
 * An icon-only action button, such as the back, close, settings and search buttons of a toolbar.
 */
public class EventActionButton extends AppCompatImageButton {

    public EventActionButton(Context context) {
        super(context);
    }

    public EventActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
