/*
 * Asks for a clipboard name in a one-field dialog. When the dialog is confirmed with non-blank
 * text, it creates the clipboard through ClipboardModel and then refetches the clipboard list. The
 * listener's onShowProgress runs before the create request, and its onCompletion runs only after
 * the refetch returns. This lets a caller show progress across both calls. The add flag changes
 * only the dialog title and the button text.
 */
package soccer.tutor.reader.clipboard;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import retrofit2.Response;

import soccer.tutor.reader.AppGlobals;
import soccer.tutor.reader.R;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.Util;

public class CBAddDialog {

    public static void show(boolean add, Context ctx, final OnClipboardAddListener addListener) {

        // The input view is inflated with the activity taken from AppGlobals, while the dialog
        // itself is built with ctx.
        View input = AppGlobals.getCurrentActivity().getLayoutInflater().inflate(R.layout.cv_dialog_single_line_input, null);
        final EditText etInputText = input.findViewById(R.id.etInputText);
        etInputText.setHint(AppLabels.Clipboard_Name_Placeholder);
        // Names are capped at 35 characters as the user types.
        etInputText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(35)});
        String title = AppLabels.No_Clipboard_Added;
        String positiveBtnTitle = AppLabels.Add_Button_Title;

        // true gives the add-new title with a Save button; false keeps the no-clipboard title with
        // the Add label.
        if (add) {
            title = AppLabels.Add_New_Clipboard;
            positiveBtnTitle = AppLabels.Save;
        }

        new MaterialAlertDialogBuilder(ctx).setTitle(title).setCancelable(true).setView(input)
                .setPositiveButton(positiveBtnTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Blank or whitespace-only input sends no request, while non-blank input
                        // is sent untrimmed. The dialog is dismissed in both cases.
                        if (!TextUtils.isEmpty(etInputText.getText().toString().trim())) {
                            CBAddDialog.addNewClipboard(etInputText.getText().toString(), addListener);
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    private static void addNewClipboard(String title, final OnClipboardAddListener addListener) {
        // addListener is called here without a null check, so callers must pass one.
        addListener.onShowProgress();

        ClipboardModel.addNewClipboard(title, new ClipboardModel.IOnCompletionListener() {
            @Override
            public void onCompletion(String message, Response res) {
                // An empty message shows no toast; the refetch runs whatever the create call
                // returned.
                if (!TextUtils.isEmpty(message))
                    Util.showToastMessage(message);

                fetchClipboards(addListener);
            }
        });
    }

    private static void fetchClipboards(final OnClipboardAddListener addListener) {

        // onCompletion fires whatever message or response the fetch gives.
        ClipboardModel.fetchClipboard(0, new ClipboardModel.IOnCompletionListener() {
            @Override
            public void onCompletion(String message, Response res) {
                if (addListener != null)
                    addListener.onCompletion();
            }
        });
    }

    public interface OnClipboardAddListener {

        void onShowProgress();
        void onCompletion();
    }
}
