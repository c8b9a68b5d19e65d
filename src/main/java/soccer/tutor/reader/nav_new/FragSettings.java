/*
 * Shows the settings screen, with links to the credential-change and device-management activities
 * and a language spinner whose choice is saved to the account. Languages are fetched through
 * LanguageModel, read back from LanguageDAO into languageList, and shown with the user's current
 * language selected. A user pick sends the cached user record with the new language code through
 * AccountService. On success the selection is recomputed, the app language is applied, and the
 * screen and menu labels are refreshed. The isLanguageListChanged flag keeps selections made by
 * the code from starting that update.
 */
package soccer.tutor.reader.nav_new;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import java.util.ArrayList;

import org.json.JSONObject;

import soccer.tutor.reader.AppGlobals;
import soccer.tutor.reader.R;
import soccer.tutor.reader.activities.ChangeCredentialActivity;
import soccer.tutor.reader.activities.MainActivity;
import soccer.tutor.reader.activities.ManageDeviceActivity;
import soccer.tutor.reader.adapter.LanguageListAdapter;
import soccer.tutor.reader.database.LanguageDAO;
import soccer.tutor.reader.database.UserDAO;
import soccer.tutor.reader.databinding.FragSettingsBinding;
import soccer.tutor.reader.models.BroadcastEvent;
import soccer.tutor.reader.models.Language;
import soccer.tutor.reader.network.IApiCompletionListener;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.Util;
import soccer.tutor.reader.webservices.AccountService;
import soccer.tutor.reader.webservices.LanguageModel;
import soccer.tutor.reader.widget.BaseFragment;
import soccer.tutor.reader.widget.ProgressDialog;

public class FragSettings extends BaseFragment implements View.OnClickListener {

    public static String TAG = "Settings";
    private FragSettingsBinding bindings;
    private LanguageListAdapter languageListAdapter;
    /**
     * Shared with the adapter and refilled in place; it is cleared first, so repeated fills do not
     * duplicate entries.
     */
    private ArrayList<Language> languageList = new ArrayList<>();
    // Set while the spinner is (re)populated so the resulting selection event is not treated as a user choice
    private boolean isLanguageListChanged = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bindings = DataBindingUtil.inflate(inflater, R.layout.frag_settings, container, false);
        return bindings.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only starts the fetch; the spinner is filled later, from the fetch callback.
        setSpinnerListData();
        setLanguageTranslation();
        bindings.tvChangePassword.setOnClickListener(this);
        bindings.tvChangeEmail.setOnClickListener(this);
        bindings.tvManageDevice.setOnClickListener(this);
    }

    public void setLanguageTranslation() {
        if (getActivity() != null) {
            getActivity().setTitle(AppLabels.titleSettings);
            bindings.tvChangeEmail.setText(AppLabels.changeEmail);
            bindings.tvChangePassword.setText(AppLabels.changePassword);
            bindings.tvChangeLanguage.setText(AppLabels.changeLanguage);
            bindings.tvManageDevice.setText(AppLabels.ManageDevices);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvChangePassword:
                goToChangeCredentialActivity(true);
                break;

            case R.id.tvChangeEmail:
                goToChangeCredentialActivity(false);
                break;

            case R.id.tvManageDevice:
                goToManageDeviceActivity();
                break;
        }
    }

    private void changeLanguage() {
        // The new language is applied before this screen and the menu are relabeled.
        LanguageModel.setApplicationLanguage();
        setLanguageTranslation();
        refreshMenuLabels();
    }

    private void setSpinnerListData() {
        LanguageModel.fetchLanguages(new IApiCompletionListener() {
            @Override
            public void onCompletion(boolean isSuccess, String message) {
                // Runs whether or not the fetch succeeded, so the spinner shows whatever
                // LanguageDAO holds at that point.
                setLanguageList();
            }
        });
    }

    private void setLanguageList() {
        languageList.clear();
        languageList.addAll(LanguageDAO.getLanguageList());
        // A new adapter is built on each fill, and updateUserDetail refreshes whichever one was
        // set last.
        languageListAdapter = new LanguageListAdapter(getContext(), R.layout.cv_dd_list_item, languageList);
        bindings.spnLanguage.setAdapter(languageListAdapter);
        // Set just before the programmatic selection, so the selection event it causes is skipped
        // rather than saved.
        isLanguageListChanged = true;
        bindings.spnLanguage.setSelection(getLangSelectedPos());
        // The listener is attached only on the first fill; later fills keep it and rely on the
        // flag instead.
        if (bindings.spnLanguage.getOnItemSelectedListener() == null)
            setLanguageSpinnerListener();
    }

    private void setLanguageSpinnerListener() {
        bindings.spnLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Skips exactly one event after each refill. The flag is cleared on every event,
                // so the next selection counts as the user's choice.
                if (!isLanguageListChanged) {
                    Language language = (Language) parent.getItemAtPosition(position);
                    updateUserDetail(language.getCode());
                }
                isLanguageListChanged = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void updateUserDetail(String languageCode) {
        // Returns true only when the spinner has no selection, and in that case nothing is sent
        // and no message is shown.
        if (eTextValidation()) return;
        ProgressDialog.showDialog();
        // Uses the shared ProgressDialog rather than the MainActivity progress helpers below.
        AccountService.updateUserDetails(getPostData(languageCode), new IApiCompletionListener() {
            @Override
            public void onCompletion(boolean isSuccess, String message) {
                ProgressDialog.hideDialog();
                // On failure, or when no adapter exists, nothing is refreshed here.
                if (isSuccess && languageListAdapter != null) {
                    languageListAdapter.notifyDataSetChanged();
                    // The position is recomputed from the language code held in
                    // AppGlobals.userBasicInfo.
                    bindings.spnLanguage.setSelection(getLangSelectedPos());
                    changeLanguage();
                }
            }
        });
    }

    /**
     * Returns the index of the first language whose code equals the user's. With no match the loop
     * ends on the last index: with codes en, de and fr, a user code of fr gives 2, and es also
     * gives 2. An empty list gives -1.
     */
    private int getLangSelectedPos() {
        int pos = -1;
        for (Language language : languageList) {
            pos++;
            if (language.getCode().equals(AppGlobals.userBasicInfo.getLanguageCode())) {
                break;
            }
        }
        return pos;
    }

    private String getPostData(String languageCode) {
        String postValue = "";

        try {
            JSONObject postData = new JSONObject();
            // Every field except the language comes from the cached user record, so the request
            // re-sends the stored password and names unchanged.
            postData.put(UserDAO.USER_NAME, AppGlobals.userBasicInfo.getUsername());
            postData.put(UserDAO.PASSWORD, AppGlobals.userBasicInfo.getPassword());
            postData.put(UserDAO.FIRST_NAME, AppGlobals.userBasicInfo.getFirstname());
            postData.put(UserDAO.LAST_NAME, AppGlobals.userBasicInfo.getLastname());
            postData.put(UserDAO.COUNTRY_CODE, AppGlobals.userBasicInfo.getCountryCode());
            postData.put(UserDAO.LANGUAGE_CODE, languageCode);
            // On any exception the empty string is returned and passed to updateUserDetails as the
            // body.
            postValue = postData.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return postValue;
    }

    private boolean eTextValidation() {
        boolean isError = false;
        if (bindings.spnLanguage.getSelectedItemPosition() < 0) {
            isError = true;
        }
        return isError;
    }

    private void goToChangeCredentialActivity(boolean isPassword) {
        Intent intent = new Intent();
        // Set to true for a password change and false for an email change, from the two matching
        // links.
        intent.putExtra("isPassword", isPassword);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setClass(getContext(), ChangeCredentialActivity.class);
        startActivity(intent);
    }

    private void goToManageDeviceActivity() {
        Intent intent = new Intent();
        // Passes this screen's TAG, "Settings", under the key "Parent".
        intent.putExtra("Parent", TAG);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setClass(getContext(), ManageDeviceActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        setSViewLayoutParams();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setSViewLayoutParams();
    }

    private void setSViewLayoutParams() {
        int width = Util.getScrollWidth();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        bindings.rootLayout.setLayoutParams(layoutParams);
    }

    private void showProgress() {
        Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) getActivity()).showProgress();
        }
    }

    private void hideProgress() {
        Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) getActivity()).hideProgress();
        }
    }

    private void refreshMenuLabels() {
        // Only a MainActivity host has its menu labels refreshed; any other host is left as it is.
        Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) getActivity()).refreshMenuLabels();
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
