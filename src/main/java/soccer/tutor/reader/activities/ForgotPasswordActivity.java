/*
 * Lets the user request password recovery by email: the trimmed address is checked locally, then
 * the network connection, and only then is it sent to AccountService. The server's status decides
 * whether a success label or the server's message is shown. The root layout's width is reapplied
 * on resume and on every configuration change, so the form follows the scroll width.
 */
package soccer.tutor.reader.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import soccer.tutor.reader.R;
import soccer.tutor.reader.network.IApiCompletionListener;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.NetworkUtils;
import soccer.tutor.reader.utilities.Util;
import soccer.tutor.reader.webservices.AccountService;

public class ForgotPasswordActivity extends BaseCompatActivity implements View.OnClickListener {
	private ConstraintLayout rootLayout;
	private EditText etEmail;
	private Button btnRetrievePwd;
	private TextView tvTitle,tvDesc,tvNote,tvEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_forgot_password);
		initialize();
	}

// Initialization

	private void initialize() {
		showBackButton(true);
		rootLayout=findViewById(R.id.rootLayout);
		btnRetrievePwd=findViewById(R.id.btnRetrievePwd);
		tvTitle=findViewById(R.id.tvTitle);
		tvDesc=findViewById(R.id.tvDesc);
		tvNote=findViewById(R.id.tvNote);
		tvEmail=findViewById(R.id.tvEmail);
		etEmail=findViewById(R.id.etEmail);
		btnRetrievePwd.setOnClickListener(this);
		setLabels();
		}

	private void setLabels() {
		setTitle(AppLabels.titlePwdRecovery);
		tvTitle.setText(AppLabels.headingPwdRecovery);
		tvDesc.setText(AppLabels.descPwdRecovery);
		tvNote.setText(AppLabels.notePwdRecovery);
		etEmail.setHint(AppLabels.PlaceholderEmail);
		tvEmail.setText(AppLabels.LabelEmail);
		btnRetrievePwd.setText(AppLabels.btnRetrievePwd);
	}

	@Override
	public void onClick(View view) {
		// The button is the only view registered with this listener, but the id is still checked.
		if (view.getId()==R.id.btnRetrievePwd){
			recoverPassword();
		}
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		// Home closes the screen, and the method returns true for every menu item.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}

	private void recoverPassword() {
		// validateTextField returns true when the email is invalid, so the request is sent only
		// when it returns false. An invalid address shows a message, and no connection shows the
		// no-internet label, and neither reaches the service.
		if (!validateTextField()) {
			if (NetworkUtils.isConnected()) {
				AccountService.recoverPassword(etEmail.getText().toString().trim(), (status, message) -> {
					// A true status shows the fixed "password sent" label. Otherwise the message
					// returned by the service is shown as it is.
					if (status) {
						Util.showMessage(AppLabels.Password_sent);
					} else {
						Util.showMessage(message);
					}
				});
			}else {
				Util.showMessage(AppLabels.No_internet_connection);
			}
		}
	}

	private  boolean validateTextField() {
		// The address is trimmed before the check, matching the trimmed value that recoverPassword
		// sends.
		if(!Util.isEmailValid(etEmail.getText().toString().trim())){
			Util.showMessage(AppLabels.enterValidEmail);
			return true;
		}
		return false;
	}

// Screen events

	@Override
	protected void onResume() {
		super.onResume();
		setSViewLayoutParams();
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setSViewLayoutParams();
	}


    private void setSViewLayoutParams(){
		// Uses LinearLayout params, so the root's parent is assumed to be a LinearLayout. The
		// width comes from Util.getScrollWidth and is recomputed each time this runs.
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(Util.getScrollWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
    }
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
