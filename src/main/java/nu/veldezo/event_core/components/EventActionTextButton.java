package nu.veldezo.event_core.components;

import android.content.Context;
import android.util.AttributeSet;
import com.google.android.material.button.MaterialButton;

/**
 * A text-only action button (no fill), for secondary actions such as "log in".
 */
public class EventActionTextButton extends MaterialButton {

    public EventActionTextButton(Context context) {
        super(context);
    }

    public EventActionTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventActionTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
