/*
 * Keeps one static Dialog holding a spinner on a transparent background over the activity that
 * AppGlobals reports as current. showDialog does nothing when there is no such activity, when it
 * is finishing, or when a dialog is already up. hideDialog dismisses the dialog if it is showing
 * and then drops the reference.
 */
package soccer.tutor.reader.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import soccer.tutor.reader.AppGlobals;

/**
 * One shared modal spinner over the current activity; a second show while it is up is ignored.
 */
public class ProgressDialog {
    private static Dialog dialog;

    public static void showDialog() {
        Activity activity = AppGlobals.getCurrentActivity();
        if (activity == null || activity.isFinishing() || (dialog != null && dialog.isShowing())) {
            return;
        }
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(activity));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is not cancelable, so a back press does not close it; hideDialog does.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing, so the next showDialog
        // builds a new one.
        dialog = null;
    }
}
