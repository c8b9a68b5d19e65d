/*
 * Shows one screen that changes either the signed-in user's password or their email, with the mode
 * chosen by a boolean intent extra. onCreate binds the views and applies the mode's labels and
 * input types. Tapping the update button runs validateData, and only when it reports no error does
 * sendUpdateRequest post a JSON body built by getPostData through AccountService. Every check and
 * the request body read AppGlobals.userBasicInfo, so that object must be set before this screen
 * opens.
 */
package soccer.tutor.reader.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import org.json.JSONObject;

import soccer.tutor.reader.AppGlobals;
import soccer.tutor.reader.R;
import soccer.tutor.reader.database.UserDAO;
import soccer.tutor.reader.network.IApiCompletionListener;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.Util;
import soccer.tutor.reader.webservices.AccountService;

/**
 * The same three "Email" fields and their labels serve both modes; only their texts and input
 * types differ.
 */
public class ChangeCredentialActivity extends BaseCompatActivity implements View.OnClickListener {

    private TextView tvTitle, tvCurrentEmail, tvNewEmail, tvConfirmEmail;
    private EditText etCurrentEmail, etNewEmail, etConfirmEmail;
    private MaterialButton btnUpdate;
    private ConstraintLayout rootLayout;
    /**
     * initialize replaces this value with the "isPassword" extra, read with a default of false, so
     * an intent without the extra opens email mode.
     */
    private boolean isPassword = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_change_credential);
        initialize();
    }

    private void initialize()
    {
        showBackButton(true);

        isPassword = getIntent().getBooleanExtra("isPassword", false);


        rootLayout = findViewById(R.id.rootLayout);
        tvTitle = findViewById(R.id.tvTitle);
        tvCurrentEmail = findViewById(R.id.tvCurrentEmail);
        tvNewEmail = findViewById(R.id.tvNewEmail);
        tvConfirmEmail = findViewById(R.id.tvConfirmEmail);
        etCurrentEmail = findViewById(R.id.etCurrentEmail);
        etNewEmail = findViewById(R.id.etNewEmail);
        etConfirmEmail = findViewById(R.id.etConfirmEmail);
        btnUpdate = findViewById(R.id.btnUpdate);

        btnUpdate.setOnClickListener(this);

        setPageLabels();
    }

    /**
     * The password labels are always applied first, and email mode then overwrites them. Only the
     * email branch changes input types, so password mode keeps whatever input type the layout
     * gives the fields.
     */
    private void setPageLabels()
    {
        // set page title and labels
        setTitle(AppLabels.changePassword);
        tvTitle.setText(AppLabels.TypeCurrentPassword);
        etCurrentEmail.setHint(AppLabels.currentPassword);
        etNewEmail.setHint(AppLabels.newPassword);
        etConfirmEmail.setHint(AppLabels.confirmPassword);
        tvCurrentEmail.setText(AppLabels.currentPassword);
        tvNewEmail.setText(AppLabels.newPassword);
        tvConfirmEmail.setText(AppLabels.confirmPassword);
        btnUpdate.setText(AppLabels.UpdatePassword);

        if (!isPassword) {
            setTitle(AppLabels.changeEmail);
            tvTitle.setText(AppLabels.TypeCurrentEmail);
            etCurrentEmail.setHint(AppLabels.currentEmail);
            etNewEmail.setHint(AppLabels.newEmail);
            etConfirmEmail.setHint(AppLabels.confirmEmail);
            tvCurrentEmail.setText(AppLabels.currentEmail);
            tvNewEmail.setText(AppLabels.newEmail);
            tvConfirmEmail.setText(AppLabels.confirmEmail);
            btnUpdate.setText(AppLabels.UpdateEmail);

            etCurrentEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            etNewEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            etConfirmEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.btnUpdate)
        {
            sendUpdateRequest();
        }
    }

    private void sendUpdateRequest()
    {
        // validateData returns true on bad input, so the request is sent only when it returns
        // false.
        if (!validateData())
        {
            AccountService.updateUserDetails(getPostData(), new IApiCompletionListener() {
                @Override
                public void onCompletion(boolean success, String responseStr)
                {
                    // On success the three fields are cleared and focus returns to the first one,
                    // ready for a new entry.
                    if (success) {
                        Util.showMessage(AppLabels.saveSuccess);
                        etCurrentEmail.setText("");
                        etNewEmail.setText("");
                        etConfirmEmail.setText("");
                        etCurrentEmail.requestFocus();
                    } else {
                        // On failure the response string itself is shown as the message.
                        Util.showMessage(responseStr);
                    }
                }
            });
        }
    }

    /**
     * Returns an empty string if building the JSON throws, because postData keeps its initial
     * value.
     */
    private String getPostData()
    {
        String postData = "";
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UserDAO.USER_NAME, AppGlobals.userBasicInfo.getUsername());
            // In password mode the stored username is kept and the new typed value becomes the
            // password. Email mode then overwrites both keys, sending the new email as the
            // username and the stored password unchanged.
            jsonObject.put(UserDAO.PASSWORD, etNewEmail.getText().toString().trim());

            if (!isPassword) {
                jsonObject.put(UserDAO.USER_NAME, etNewEmail.getText().toString().trim());
                jsonObject.put(UserDAO.PASSWORD, AppGlobals.userBasicInfo.getPassword());
            }

            // The remaining profile fields are copied from the stored user, so the request carries
            // the whole profile and not just the changed value.
            jsonObject.put(UserDAO.FIRST_NAME, AppGlobals.userBasicInfo.getFirstname());
            jsonObject.put(UserDAO.LAST_NAME, AppGlobals.userBasicInfo.getLastname());
            jsonObject.put(UserDAO.COUNTRY_CODE, AppGlobals.userBasicInfo.getCountryCode());
            jsonObject.put(UserDAO.LANGUAGE_CODE, AppGlobals.userBasicInfo.getLanguageCode());

            postData = jsonObject.toString();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return postData;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The root width is set again on every resume and configuration change, so it follows the
        // current value of Util.getScrollWidth after events such as rotation.
        setSViewLayoutParams();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        setSViewLayoutParams();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        // Returns true for every menu item, handled or not, so no item reaches the superclass
        // handler.
        if (itemId == android.R.id.home)
            finish();
        return true;
    }

    private void setSViewLayoutParams()
    {
        // The params type is LinearLayout.LayoutParams, so the root's parent is expected to be a
        // LinearLayout.
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(Util.getScrollWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    // returns true when the input is invalid
    private boolean validateData()
    {
        // error starts true and only the final else clears it, so the first failing check shows
        // its message and stops the chain. For example, stored password "Abc" with "abc" typed as
        // the current password passes the compare, and an empty new password then shows
        // enterNewPassword.
        boolean error = true;
        if (isPassword) {
            if (etCurrentEmail.getText().toString().trim().length() < 1) {
                Util.showMessage(AppLabels.enterExistPassword);
            } else if (!AppGlobals.userBasicInfo.getPassword().equalsIgnoreCase(etCurrentEmail.getText().toString().trim())) {
                Util.showMessage(AppLabels.enterExistPassword);
            } else if (etNewEmail.getText().toString().trim().length() < 1) {
                Util.showMessage(AppLabels.enterNewPassword);
            } else if (etConfirmEmail.getText().toString().trim().length() < 1) {
                Util.showMessage(AppLabels.confirmPassNoMatch);
            } else if (!etConfirmEmail.getText().toString().trim().equals(etNewEmail.getText().toString().trim())) {
                Util.showMessage(AppLabels.confirmPassNoMatch);
            } else {
                error = false;
            }
        } else {
            if (!Util.isEmailValid(etCurrentEmail.getText().toString().trim())) {
                Util.showMessage(AppLabels.enterExistEmail);
            } else if (!AppGlobals.userBasicInfo.getUsername().equalsIgnoreCase(etCurrentEmail.getText().toString().trim())) {
                Util.showMessage(AppLabels.enterExistEmail);
            } else if (!Util.isEmailValid(etNewEmail.getText().toString().trim())) {
                Util.showMessage(AppLabels.enterNewEmail);
            } else if (etConfirmEmail.getText().toString().trim().length() < 1) {
                Util.showMessage(AppLabels.confirmEmailNoMatch);
            } else if (!etNewEmail.getText().toString().trim().equalsIgnoreCase(etConfirmEmail.getText().toString().trim())) {
                Util.showMessage(AppLabels.confirmEmailNoMatch);
            } else {
                error = false;
            }
        }


        return error;
    }
}
