package soccer.tutor.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Bottom sheet behavior (set via app:layout_behavior) whose dragging can be switched off.
 */
public class BSBehaviorLockable extends BottomSheetBehavior<FrameLayout> {

    public BSBehaviorLockable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocked(boolean locked) {
        setDraggable(!locked);
    }
}
