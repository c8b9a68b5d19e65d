/*
 * Subclass of MaterialRadioButton with only the two-argument constructor that layout inflation
 * calls, so the class can be named in XML layouts.
 */
package soccer.tutor.reader.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.radiobutton.MaterialRadioButton;

/**
 * Radio button used from layouts (cv_cb_list_selection).
 */
public class ExRadioButton extends MaterialRadioButton {

    public ExRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
