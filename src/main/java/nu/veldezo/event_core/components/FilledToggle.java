package nu.veldezo.event_core.components;

import android.content.Context;
import android.util.AttributeSet;
import com.google.android.material.button.MaterialButton;

/**
 * A checkable button that shows its checked state filled, such as the follow toggle.
 */
public class FilledToggle extends MaterialButton {

    public FilledToggle(Context context) {
        super(context);
        setCheckable(true);
    }

    public FilledToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCheckable(true);
    }

    public FilledToggle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCheckable(true);
    }
}
