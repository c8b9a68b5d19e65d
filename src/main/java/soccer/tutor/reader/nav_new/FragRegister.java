/*
 * Shows the account sign-up form, checks it, and after a valid submit runs a chain of asynchronous
 * calls in which each step starts only from the callback of the step before. The register button
 * leads to createUserAccount, then verifyUserDetails, then registerDevice, then
 * fetchPurchasedProducts, and finally fetchClipboards. Progress is shown when the chain starts and
 * again after the account is created. It is hidden when a step fails or when clipboard data
 * arrives, and that last step opens either the library or the titles list. Labels come from
 * AppLabels when the view is created and again on each language-change broadcast.
 */
package soccer.tutor.reader.nav_new;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.core.text.HtmlCompat;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import org.json.JSONObject;

import retrofit2.Response;

import soccer.tutor.reader.AppGlobals;
import soccer.tutor.reader.R;
import soccer.tutor.reader.activities.MainActivity;
import soccer.tutor.reader.activities.ManageDeviceActivity;
import soccer.tutor.reader.adapter.CountryListAdapter;
import soccer.tutor.reader.clipboard.ClipboardModel;
import soccer.tutor.reader.database.ProductDAO;
import soccer.tutor.reader.database.UserDAO;
import soccer.tutor.reader.databinding.FragRegisterBinding;
import soccer.tutor.reader.models.BroadcastEvent;
import soccer.tutor.reader.models.Country;
import soccer.tutor.reader.network.IApiCompletionListener;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.AppPreferences;
import soccer.tutor.reader.utilities.Util;
import soccer.tutor.reader.webservices.AccountService;
import soccer.tutor.reader.webservices.BookmarkModel;
import soccer.tutor.reader.webservices.ManageDeviceService;
import soccer.tutor.reader.webservices.ProductService;
import soccer.tutor.reader.widget.BaseFragment;

public class FragRegister extends BaseFragment implements View.OnClickListener {

    public static String TAG = "Register";
    /**
     * Set from the spinner's selection listener to the chosen country's code; getPostData reads
     * the spinner's selected item itself.
     */
    private String countryCode;
    private FragRegisterBinding bindings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework adds the returned root
        // view to the container.
        bindings = DataBindingUtil.inflate(inflater, R.layout.frag_register, container, false);
        return bindings.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindings.btnRegister.setOnClickListener(this);
        bindings.btnLogin.setOnClickListener(this);
        // Labels are set at once, while the country list is filled later, when the asynchronous
        // fetch returns.
        setLanguageTranslation();
        setCountryList();
    }

    private void setCountryList() {
        // On success fetchCountries leaves its result in AppGlobals.countryList. The adapter is
        // built only while the fragment still has an activity, because a callback that arrives
        // after detach would otherwise pass a null context.
        AccountService.fetchCountries(new IApiCompletionListener() {
            @Override
            public void onCompletion(boolean isSuccess, String message) {
                if (isSuccess && getActivity() != null) {
                    bindings.spnCountry.setAdapter(new CountryListAdapter(getActivity(), AppGlobals.countryList));
                }
            }
        });

        bindings.spnCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner can report a selection before any countries are loaded, so the code
                // is read only once the shared list has entries.
                if (AppGlobals.countryList.size() > 0)
                    countryCode = ((Country) parent.getItemAtPosition(position)).getCountryCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void setLanguageTranslation() {
        if (getActivity() != null) {
            getActivity().setTitle(AppLabels.titleRegister);
            bindings.tvTagLine.setText(AppLabels.TagLine);
            bindings.etFirstName.setHint(AppLabels.PlaceholderFirstName);
            bindings.etLastName.setHint(AppLabels.PlaceholderLastName);
            bindings.etEmail.setHint(AppLabels.PlaceholderEmail);
            bindings.etPassword.setHint(AppLabels.PlaceholderPassword);

            bindings.tvTitle.setText(AppLabels.RegisterForAdditional);
            bindings.tvFirstName.setText(AppLabels.LabelFirstName);
            bindings.tvLastName.setText(AppLabels.LabelLastName);
            bindings.tvEmail.setText(AppLabels.LabelEmail);
            bindings.tvPassword.setText(AppLabels.LabelPassword);
            bindings.tvCountry.setText(AppLabels.LabelCountry);

            String htmlString = AppLabels.HaveAnAccount;
            // The bold_text resource is used as a format pattern with LoginHere as its argument
            // and is appended after a space. The joined string is then parsed as HTML, so any
            // markup in that resource shows on the button.
            String btnText = AppGlobals.getAppContext().getString(R.string.bold_text);
            htmlString += " " + String.format(btnText, AppLabels.LoginHere);

            Spanned loginSpanned = HtmlCompat.fromHtml(htmlString, HtmlCompat.FROM_HTML_MODE_LEGACY);
            bindings.btnLogin.setText(loginSpanned);

            bindings.btnRegister.setText(AppLabels.Register);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Casts the host to MainActivity without a check, so this fragment must be hosted by
            // MainActivity.
            case R.id.btnLogin:
                ((MainActivity) getActivity()).navigateToLogin();
                break;

            case R.id.btnRegister:
                createUserAccount();
                break;
        }
    }

    private void createUserAccount() {
        // eTextValidation returns true when a field is invalid, and it has already shown the
        // alert, so nothing is sent.
        if (eTextValidation()) return;
        showProgress();
        AccountService.createUserAccount(getPostData(), new IApiCompletionListener() {
            @Override
            public void onCompletion(boolean isSuccess, String message) {
                // Progress is hidden here and shown again at once by verifyUserDetails when
                // account creation succeeds.
                hideProgress();
                if (isSuccess)
                    verifyUserDetails();
                else
                    Util.showAlertMessage(message);
            }
        });
    }

    private void verifyUserDetails() {
        showProgress();
        // The typed email and password are written to preferences before fetchUserDetail starts,
        // so the stored credentials belong to the account just created.
        AppPreferences.getInstance().setUserEmailId(bindings.etEmail.getText().toString());
        AppPreferences.getInstance().setPassword(bindings.etPassword.getText().toString());

        AccountService.fetchUserDetail(true, new IApiCompletionListener() {
            @Override
            public void onCompletion(boolean isSuccess, String message) {
                if (isSuccess) {
                    // Progress stays shown on success. Device registration and bookmark sync are
                    // both started here, and the sync does not wait for the registration result.
                    AppGlobals.createUserDirectory();
                    registerDevice();
                    BookmarkModel.syncBookmark();
                } else {
                    hideProgress();
                    Util.showAlertMessage(message);
                }
            }
        });
    }

    private void registerDevice() {
        ManageDeviceService.registerDevice(new ManageDeviceService.IOnCompletionListener() {
            @Override
            public void onCompletion(String message, Response response) {
                // Codes 200, 201 and 300 count as registered: the library is unlocked and the
                // chain goes on. Any other code ends the chain; only 403 also locks the library
                // and shows the device-limit alert, while other codes end it without a message.
                if (response.code() == 300 || response.code() == 200 || response.code() == 201) {
                    AppGlobals.isDeviceRegistered = true;
                    AppGlobals.isLibraryLocked = false;
                    fetchPurchasedProducts();
                } else {
                    hideProgress();
                    if (response.code() == 403) {
                        AppGlobals.isLibraryLocked = true;
                        showDeviceExceededAlert();
                    }
                }
            }
        });
    }

    private void showDeviceExceededAlert() {
        String deviceName = Util.getDeviceTypeName();
        // The "##" placeholder in the label is replaced with the device type name.
        String message = AppLabels.ExceededNumberDevicesMessage.replace("##", deviceName);
        // The dialog is built on the activity held by AppGlobals rather than on this fragment's
        // activity.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(AppGlobals.getCurrentActivity());
        builder.setTitle(AppLabels.ExceededNumberDevices)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(AppLabels.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        // The OK button is the only way out of this non-cancelable dialog, and it
                        // leads to the screen for managing registered devices.
                        intent.setClass(FragRegister.this.getContext(), ManageDeviceActivity.class);
                        startActivity(intent);
                    }
                })
                .show();
    }

    private void fetchPurchasedProducts() {
        ProductService.fetchPurchasedProducts(new IApiCompletionListener() {
            @Override
            public void onCompletion(boolean isSuccess, String message) {
                // isSuccess is ignored here, so clipboards are fetched whether or not the product
                // fetch succeeded.
                fetchClipboards();
            }
        });
    }

    private void fetchClipboards() {
        ClipboardModel clipboardModel = ClipboardModel.getInstance();
        // The listener is set on the shared ClipboardModel before fetchClipboards runs below, so
        // it is in place when the fetch reports back.
        clipboardModel.setClipboardDataProcessListener(new ClipboardModel.IClipboardDataProcessListener() {
            @Override
            public void dataFetchHandler() {
                hideProgress();
                // A register screen left meanwhile (rotated or closed) has no activity to move on.
                if (!(getActivity() instanceof MainActivity)) return;
                // Locally stored purchases decide where to go next. If there are none, the menu is
                // reset and relabeled before the titles screen opens.
                if (ProductDAO.hasPurchasedProducts()) {
                    ((MainActivity) getActivity()).navigateToLibrary();
                } else {
                    ((MainActivity) getActivity()).resetNavMenuItems();
                    ((MainActivity) getActivity()).refreshMenuLabels();
                    ((MainActivity) getActivity()).navigateToTitles();
                }
            }

            @Override
            public void dataProcessHandler(boolean isSuccess) {

            }
        });
        clipboardModel.fetchClipboards();
    }


    private String getPostData() {
        // Stays empty, and is sent as is, if building the JSON throws.
        String postValue = "";
        try {
            JSONObject postData = new JSONObject();
            // Email and password are sent untrimmed while both names are trimmed; validation tests
            // the trimmed email and password.
            postData.put(UserDAO.USER_NAME, bindings.etEmail.getText().toString());
            postData.put(UserDAO.PASSWORD, bindings.etPassword.getText().toString());
            postData.put(UserDAO.FIRST_NAME, bindings.etFirstName.getText().toString().trim());
            postData.put(UserDAO.LAST_NAME, bindings.etLastName.getText().toString().trim());

            // Position is -1 when the spinner has no item, for example before countries load, and
            // then the country code is left out of the request.
            if (bindings.spnCountry.getSelectedItemPosition() > -1) {
                postData.put(UserDAO.COUNTRY_CODE, ((Country) bindings.spnCountry.getSelectedItem()).getCountryCode());
            }
            postData.put(UserDAO.LANGUAGE_CODE, AppPreferences.getInstance().getDefaultLanguageCode());
            postValue = postData.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return postValue;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The width is reapplied on every resume as well as on configuration change.
        setSViewLayoutParams();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setSViewLayoutParams();
    }

    private void setSViewLayoutParams() {
        int width = Util.getScrollWidth();
        // Gives the root a fixed width from Util.getScrollWidth with wrap-content height; the
        // params are LinearLayout ones, so they match a LinearLayout parent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        bindings.rootLayout.setLayoutParams(layoutParams);
    }


    /**
     * Only the first failing check raises an alert, in this order: first name not blank, then a
     * valid trimmed email, then a password that is not blank. The last name and the country are
     * not checked.
     */
    private boolean eTextValidation() {
        boolean isError = false;
        if (TextUtils.isEmpty(bindings.etFirstName.getText().toString().trim())) {
            isError = true;
            Util.showAlertMessage(AppLabels.enterName);
        } else if (!Util.isEmailValid(bindings.etEmail.getText().toString().trim())) {
            isError = true;
            Util.showAlertMessage(AppLabels.enterValidEmail);
        } else if (TextUtils.isEmpty(bindings.etPassword.getText().toString().trim())) {
            isError = true;
            Util.showAlertMessage(AppLabels.enterPassword);
        }
        return isError;
    }

    private void showProgress() {
        Activity activity = getActivity();
        // The screen is locked together with the progress indicator; a host other than
        // MainActivity gets neither.
        if (activity instanceof MainActivity) {
            ((MainActivity) getActivity()).setLockScreen(true);
            ((MainActivity) getActivity()).showProgress();
        }
    }

    private void hideProgress() {
        Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) getActivity()).setLockScreen(false);
            ((MainActivity) getActivity()).hideProgress();
        }
    }

    @Override
    protected void onBroadcastReceive(BroadcastEvent event, Object data) {
        switch (event) {
            case LANGUAGE_DID_CHANGE: {
                setLanguageTranslation();
                break;
            }
        }
    }
}
