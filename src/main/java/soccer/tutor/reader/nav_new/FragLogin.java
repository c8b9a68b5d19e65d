/*
 * Signs a user in and carries the app from the login screen to its first content screen. A valid
 * email and password are saved to preferences, then callbacks run in a fixed order: user details
 * are fetched, the user directory is created, the device is registered, purchased products are
 * fetched, and clipboards are fetched, after which the activity opens the library or the titles
 * screen. A progress overlay and screen lock stay on from the first request until a failure branch
 * or the final clipboard handler clears them. Labels come from AppLabels and are reapplied when a
 * language change is broadcast.
 */
package soccer.tutor.reader.nav_new;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import soccer.tutor.reader.AppGlobals;
import soccer.tutor.reader.R;
import soccer.tutor.reader.activities.ForgotPasswordActivity;
import soccer.tutor.reader.activities.MainActivity;
import soccer.tutor.reader.activities.ManageDeviceActivity;
import soccer.tutor.reader.clipboard.ClipboardModel;
import soccer.tutor.reader.database.ProductDAO;
import soccer.tutor.reader.databinding.FragLoginBinding;
import soccer.tutor.reader.models.BroadcastEvent;
import soccer.tutor.reader.network.IApiCompletionListener;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.AppPreferences;
import soccer.tutor.reader.utilities.Util;
import soccer.tutor.reader.webservices.AccountService;
import soccer.tutor.reader.webservices.BookmarkModel;
import soccer.tutor.reader.webservices.ManageDeviceService;
import soccer.tutor.reader.webservices.ProductService;
import soccer.tutor.reader.widget.BaseFragment;

public class FragLogin extends BaseFragment implements View.OnClickListener {
    /**
     * Binding for frag_login, set in onCreateView and used for all view access below.
     */
    private FragLoginBinding bindings;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bindings = DataBindingUtil.inflate(inflater, R.layout.frag_login, container, false);
        return bindings.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindings.btnLogin.setOnClickListener(this);
        bindings.tvForgotPassword.setOnClickListener(this);
        bindings.btnRegister.setOnClickListener(this);
        setLanguageTranslation();
    }

    /**
     * Applies the current AppLabels strings to the title, field labels, hints and buttons. It runs
     * on view creation and again on each language-change broadcast, so the text follows the
     * selected language without rebuilding the view.
     */
    public void setLanguageTranslation() {
        // Without an attached activity there is no title to set, so the whole refresh is skipped.
        if (getActivity() == null) return;
        getActivity().setTitle(AppLabels.titleLogin);
        bindings.tvTagLine.setText(AppLabels.TagLine);
        bindings.btnLogin.setText(AppLabels.btnLogin);
        bindings.tvEmail.setText(AppLabels.LabelEmail);
        bindings.tvPassword.setText(AppLabels.LabelPassword);
        bindings.etEmail.setHint(AppLabels.PlaceholderEmail);
        bindings.etPassword.setHint(AppLabels.PlaceholderPassword);
        bindings.btnRegister.setText(AppLabels.RegisterNewAccount);
        bindings.scRememberMe.setText(AppLabels.rememberMe);
        // The forgot-password link is drawn as underlined text.
        bindings.tvForgotPassword.setText(Util.getUnderLineText(AppLabels.forgotPassword));
    }

    @Override
    public void onClick(View view) {
        // Login, forgot-password and register are the only views given this listener in
        // onViewCreated.
        switch (view.getId()) {
            case R.id.btnLogin:
                doLogin();
                break;
            case R.id.tvForgotPassword:
                goToPasswordRecovery();
                break;
            case R.id.btnRegister:
                ((MainActivity)getActivity()).navigateToRegister();
            default:
                break;
        }
    }


    private void doLogin() {
        // Validation returns true when a field is invalid, after it has already shown the alert,
        // so true here means stop.
        if(eTextValidation()) return;
        // Both values are saved before the connectivity check and before the server answers, so
        // they stay in preferences even when the login fails. The email is trimmed, but the
        // password is kept exactly as typed.
        AppPreferences.getInstance().setUserEmailId(bindings.etEmail.getText().toString().trim());
        AppPreferences.getInstance().setPassword(bindings.etPassword.getText().toString());
        if (AppGlobals.isOnline(false)){
            showProgress();
            // The remember-me switch is passed through to the user-detail request. The chain
            // continues only on success; a failure hides the progress and shows the server's
            // message.
            AccountService.fetchUserDetail(bindings.scRememberMe.isChecked(), new IApiCompletionListener() {
                @Override
                public void onCompletion(boolean isSuccess, String message) {
                    if(isSuccess) {
                        AppGlobals.createUserDirectory();
                        registerDevice();
                    } else {
                        hideProgress();
                        Util.showAlertMessage(message);
                    }
                    }
            });
        }else{
            // When offline, nothing is requested and no progress is shown.
            Util.showAlertMessage(AppLabels.No_internet_connection);
        }
    }

    private void goToPasswordRecovery() {
        Intent intent=new Intent();
        // Opens password recovery without a transition animation.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setClass(getContext(),ForgotPasswordActivity.class);
        startActivity(intent);
    }

    private void showProgress(){
        // The lock and overlay belong to MainActivity, so in any other host activity these calls
        // do nothing.
        if (getActivity() instanceof MainActivity){
            ((MainActivity)getActivity()).setLockScreen(true);
            ((MainActivity)getActivity()).showProgress();
        }
    }

    private void hideProgress(){
        // Undoes both steps of showProgress.
        if (getActivity() instanceof MainActivity){
            ((MainActivity)getActivity()).setLockScreen(false);
            ((MainActivity)getActivity()).hideProgress();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resizing in both onResume and onConfigurationChanged keeps the content width in step
        // with the screen after a return or a rotation.
        setSViewLayoutParams();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setSViewLayoutParams();
    }

    private void setSViewLayoutParams() {
        // Width comes from Util.getScrollWidth and height wraps the content. The new params
        // replace the root layout's old ones each time.
        LinearLayout.LayoutParams rlParams=new LinearLayout.LayoutParams(Util.getScrollWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        bindings.rootLayout.setLayoutParams(rlParams);
    }


    private boolean eTextValidation(){
        // The trimmed email is checked first, so when both fields are bad only the email alert
        // appears. The password is trimmed only for this test, so a password of three spaces is
        // rejected as empty.
        if(!Util.isEmailValid(bindings.etEmail.getText().toString().trim())){
            Util.showAlertMessage(AppLabels.enterValidEmail);
            return true;
        }else if(TextUtils.isEmpty(bindings.etPassword.getText().toString().trim())) {
            Util.showAlertMessage(AppLabels.enterPassword);
            return true;
        }
        return false;
    }



    private void registerDevice() {
        ManageDeviceService.registerDevice( (message, response) -> {
            // Codes 200, 201 and 300 all count as a registered device and unlock the library
            // before products are fetched. A 403 locks the library and offers device management.
            // Any other code, for example 500, only hides the progress and shows no message.
            if(response.code() == 300 || response.code() == 200 || response.code() == 201) {
                AppGlobals.isDeviceRegistered = true;
                AppGlobals.isLibraryLocked = false;
                fetchPurchasedProducts();
            } else {
                hideProgress();
                if(response.code() == 403) {
                    AppGlobals.isLibraryLocked = true;
                    showDeviceExceededAlert();
                }
            }
            // Bookmarks are synced after every response, whatever its code.
            BookmarkModel.syncBookmark();
        });
    }

    private void showDeviceExceededAlert() {
        // The "##" placeholder in the message is replaced by the device type name.
        String message = AppLabels.ExceededNumberDevicesMessage.replace("##", Util.getDeviceTypeName());
        // Built on the app's current activity. The dialog is not cancelable, so OK is the only way
        // out, and it opens the device management screen.
        new MaterialAlertDialogBuilder(AppGlobals.getCurrentActivity())
                .setTitle(AppLabels.ExceededNumberDevices)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(AppLabels.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(getContext(),ManageDeviceActivity.class);
                        startActivity(intent);
                    }
                })
                .show();
    }

    private void fetchPurchasedProducts() {
        ProductService.fetchPurchasedProducts(new IApiCompletionListener() {
            @Override
            public void onCompletion(boolean isSuccess, String message) {
                // Clipboards are fetched whether or not the product request succeeded, so a
                // product failure does not stop the login.
                fetchClipboards();
            }
        });
    }

    private void fetchClipboards(){
        // The listener is set on the shared ClipboardModel before the fetch starts; its
        // dataFetchHandler finishes the login.
        ClipboardModel.getInstance().setClipboardDataProcessListener(new ClipboardModel.IClipboardDataProcessListener() {
            @Override
            public void dataFetchHandler() {
                hideProgress();
                // A login screen left meanwhile (rotated or closed) has no activity to move on.
                if (!(getActivity() instanceof MainActivity)) return;
                // With purchased products the user goes straight to the library. Without them, the
                // menu is reset and relabelled before the titles screen opens.
                if(ProductDAO.hasPurchasedProducts()) {
                    ((MainActivity) getActivity()).navigateToLibrary();
                } else {
                    ((MainActivity) getActivity()).resetNavMenuItems();
                    ((MainActivity) getActivity()).refreshMenuLabels();
                    ((MainActivity) getActivity()).navigateToTitles();
                }
            }

            // The login screen does not use processing results.
            @Override
            public void dataProcessHandler(boolean isSuccess) {

            }
        }).fetchClipboards();
    }


    @Override
    protected void onBroadcastReceive(BroadcastEvent broadcast, Object data) {
        if(broadcast == BroadcastEvent.LANGUAGE_DID_CHANGE) {
            setLanguageTranslation();
        }
    }
}
