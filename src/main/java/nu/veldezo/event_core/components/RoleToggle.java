package nu.veldezo.event_core.components;

import android.content.Context;
import android.util.AttributeSet;
import androidx.annotation.Nullable;
import com.google.android.material.button.MaterialButton;

/**
 * One choice of a role picker: a checkable button that stands for the role named by its key. The
 * key is the view's tag (android:tag in the layout), compared with a role's name by the screens.
 */
public class RoleToggle extends MaterialButton {

    public RoleToggle(Context context) {
        super(context);
        setCheckable(true);
    }

    public RoleToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCheckable(true);
    }

    public RoleToggle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCheckable(true);
    }

    /** The role this toggle stands for, or null when the layout gives none. */
    @Nullable
    public String getKey() {
        Object tag = getTag();
        return tag != null ? tag.toString() : null;
    }
}
