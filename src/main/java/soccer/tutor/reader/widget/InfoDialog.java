/*
 * Shows a modal dialog that the user cannot cancel, with a title, a message and either one OK
 * button or a Yes/No pair, chosen by the type string given to the constructor. Views are looked up
 * in initialize from onCreate, which runs on the first show, so button fields stay null until
 * showDialog has been called. Listeners must therefore be attached after showDialog.
 */
package soccer.tutor.reader.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import soccer.tutor.reader.AppGlobals;
import soccer.tutor.reader.R;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.Util;

public class InfoDialog extends Dialog {
	public static final String DIALOG_TYPE_INFO = "info";
	public static final String DIALOG_TYPE_CONFIRM = "confirm";
	private TextView txtIDTitle;
	private TextView txtIDMessage;
	private String dialogType;
	private Button btnPositive;
	private Button btnNegative;
	private LinearLayout llConfirmBtns;

	public InfoDialog(Context context, String dialogType) {
		super(context);
		this.dialogType = dialogType;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cv_dialog_info);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(getWindow().getAttributes());
		// The width is 90% of Util.getScrollWidth(), truncated; for example 1000 gives 900.
		params.width = (int) (Util.getScrollWidth() * 0.9);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		getWindow().setAttributes(params);
		// The back key and outside taps do not dismiss it, so a button listener has to.
		setCancelable(false);
		initialize();
	}

	private void initialize() {
		txtIDTitle = findViewById(R.id.txtIDTitle);
		txtIDMessage = findViewById(R.id.txtIDMessage);
		llConfirmBtns = findViewById(R.id.llConfirmBtns);
		// The positive button is a different view in each mode. For any other type string, both
		// button fields stay null.
		if (dialogType.equals(DIALOG_TYPE_INFO)) {
			llConfirmBtns.setVisibility(View.GONE);
			btnPositive = findViewById(R.id.btnOk);
			btnPositive.setVisibility(View.VISIBLE);
			btnPositive.setText(AppLabels.OK);
		} else if (dialogType.equals(DIALOG_TYPE_CONFIRM)) {
			btnPositive = findViewById(R.id.btnPositive);
			btnNegative = findViewById(R.id.btnNegative);
			btnPositive.setText(AppLabels.Yes);
			btnNegative.setText(AppLabels.No);
		}
	}

	public void showDialog(String title, String message) {
		// The title and message views exist only after show has triggered onCreate, so the text is
		// set after show.
		if (!AppGlobals.getCurrentActivity().isFinishing()) {
			show();
			txtIDTitle.setText(title);
			txtIDMessage.setText(message);
		}
	}

	public void setPositiveButton(View.OnClickListener listener) {
		btnPositive.setOnClickListener(listener);
	}

	public void setNegativeButton(View.OnClickListener listener) {
		btnNegative.setOnClickListener(listener);
	}
}
