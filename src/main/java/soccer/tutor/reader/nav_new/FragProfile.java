/*
 * Shows and edits the signed-in user's profile picture, first and last name, and country, and
 * offers email or password change, logout and account deletion. On view creation the user details
 * are fetched; names and picture are then filled from AppGlobals, and the country list is loaded
 * into the spinner. Edits are saved by posting a JSON body built from the form when Done is
 * pressed in a name field or the user picks another country. A new picture goes through the
 * cropper, is uploaded as multipart data, and then the profile is reloaded.
 */
package soccer.tutor.reader.nav_new;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import soccer.tutor.reader.AppGlobals;
import soccer.tutor.reader.R;
import soccer.tutor.reader.activities.ChangeCredentialActivity;
import soccer.tutor.reader.activities.MainActivity;
import soccer.tutor.reader.adapter.CountryListAdapter;
import soccer.tutor.reader.database.UserDAO;
import soccer.tutor.reader.databinding.FragProfileBinding;
import soccer.tutor.reader.models.BroadcastEvent;
import soccer.tutor.reader.models.Country;
import soccer.tutor.reader.network.IApiCompletionListener;
import soccer.tutor.reader.retrofit.ApiCallback;
import soccer.tutor.reader.retrofit.ApiInterface;
import soccer.tutor.reader.retrofit.RetrofitClient;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.AppPreferences;
import soccer.tutor.reader.utilities.NetworkUtils;
import soccer.tutor.reader.utilities.Util;
import soccer.tutor.reader.webservices.AccountService;
import soccer.tutor.reader.widget.BaseFragment;
import soccer.tutor.reader.widget.ProgressDialog;

public class FragProfile extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {
    public static String TAG = "Profile";
    /**
     * Binding for frag_profile, set in onCreateView and used for all view access.
     */
    private FragProfileBinding bindings;
    /**
     * The last cropped picture. The crop callback sets it, and the upload result checks it again.
     */
    private File profileImage;
    /**
     * Counts spinner selection callbacks since the adapter was last set, so the program's own
     * first selection does not save. Example: the list loads and index 4 is selected, so the count
     * is 1 and nothing is saved. The user then picks another country, the count becomes 2, and
     * updateUserDetail runs.
     */
    private int countrySelectionCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bindings = DataBindingUtil.inflate(inflater, R.layout.frag_profile, container, false);
        return bindings.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindings.btnUpload.setOnClickListener(this);
        bindings.btnLogout.setOnClickListener(this);
        bindings.btnChangeEmail.setOnClickListener(this);
        bindings.btnChangePassword.setOnClickListener(this);
        bindings.btnDeleteAccount.setOnClickListener(this);
        bindings.etFirstName.setOnEditorActionListener(this);
        bindings.etLastName.setOnEditorActionListener(this);
        setLanguageTranslation();
        // Labels are set first so the screen is readable while the details load.
        getProfileData();
    }

    public void setLanguageTranslation() {
        if (getActivity() == null) return;
        getActivity().setTitle(AppLabels.Profile);
        bindings.btnUpload.setText(AppLabels.UploadNew);
        bindings.btnChangeEmail.setText(Util.getUnderLineText(AppLabels.btnChangeEmail));
        bindings.btnChangePassword.setText(Util.getUnderLineText(AppLabels.btnChangePass));
        bindings.btnLogout.setText(Util.getUnderLineText(AppLabels.Logout));
        bindings.btnDeleteAccount.setText(Util.getUnderLineText(AppLabels.Delete_Account));
        bindings.tvProfileImage.setText(AppLabels.ProfileImage);
        bindings.tvPersonalInfo.setText(AppLabels.PersonalInfo);
        bindings.tvFirstName.setText(AppLabels.LabelFirstName);
        bindings.tvLastName.setText(AppLabels.LabelLastName);
        bindings.tvCountry.setText(AppLabels.LabelCountry);
        bindings.etFirstName.setHint(AppLabels.PlaceholderFirstName);
        bindings.etLastName.setHint(AppLabels.PlaceholderLastName);
    }

    @Override
    public void onResume() {
        super.onResume();
        setSViewLayoutParams();
    }

    @Override
    public void onClick(View view) {
        // Each of the five buttons wired in onViewCreated has a case here; the name fields use
        // onEditorAction instead.
        switch (view.getId()) {
            case R.id.btnUpload:
                addPhoto();
                break;
            case R.id.btnChangeEmail:
                goToChangeCredentialActivity(false);
                break;
            case R.id.btnChangePassword:
                goToChangeCredentialActivity(true);
                break;
            case R.id.btnLogout:
                // Logout needs no confirmation here, unlike account deletion.
                AppGlobals.logout();
                break;
            case R.id.btnDeleteAccount:
                showAccountDeleteAlert();
                break;
            default:
                break;
        }
    }

    private void goToChangeCredentialActivity(boolean isPassword) {
        Intent intent = new Intent();
        // The "isPassword" extra tells the credential screen to change the password (true) or the
        // email (false).
        intent.putExtra("isPassword", isPassword);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setClass(getContext(), ChangeCredentialActivity.class);
        startActivity(intent);
    }

    private void getProfileData() {
        showProgress();
        // Passes true where the login screen passes its remember-me switch. The result is not
        // checked: on failure too, progress is hidden and the fields and country list are filled
        // from whatever AppGlobals holds.
        AccountService.fetchUserDetail(true, new IApiCompletionListener() {
            @Override
            public void onCompletion(boolean isSuccess, String message) {
                hideProgress();
                setProfileData();
                setCountryList();
            }
        });
    }

    private void setProfileData() {
        // The picture is shown, and the menu labels refreshed, only when a file exists at the
        // profile image path; otherwise the current image stays.
        if(Util.isFileExists(AppGlobals.getProfileImagePath())) {
            bindings.ivUser.setImageURI(Uri.parse(AppGlobals.getProfileImagePath()));
            refreshMenuLabels();
        }
        UserDAO.setUserData(AppPreferences.getInstance().getUserEmailId(), AppPreferences.getInstance().getPassword());
        // Without basic info, the name fields keep their current text.
        if(AppGlobals.userBasicInfo != null){
            bindings.etFirstName.setText(AppGlobals.userBasicInfo.getFirstname());
            bindings.etLastName.setText(AppGlobals.userBasicInfo.getLastname());
        }
    }

    private void addPhoto() {
        launchCropView();
    }


    private void launchCropView() {
        CropImageOptions imageOptions=new CropImageOptions();
        // No source URI is given. The cropper runs with default options and reports to the
        // cropImage callback.
        CropImageContractOptions  cropOptions= new CropImageContractOptions(null, imageOptions);
        cropImage.launch(cropOptions);
    }

    private void setCountryList() {
        AccountService.fetchCountries((success, message) -> {
            // An empty list, or a fragment no longer attached, leaves the spinner unchanged.
            if(AppGlobals.countryList.size()>0 && getActivity() != null){
                bindings.spnCountry.setAdapter(new CountryListAdapter(getActivity(),AppGlobals.countryList));
                // The new adapter's first selection is the program's again, not the user's.
                countrySelectionCount = 0;
                // The index comes from getCountryIndex, and the listener is attached only after
                // this selection is requested.
                bindings.spnCountry.setSelection(getCountryIndex());
                setCountrySpinnerListener();
            }
        });
    }

    // Returns 0, the first country, when the user's country is not in the list
    private int getCountryIndex() {
        if (AppGlobals.userBasicInfo == null) {
            return 0;
        }
        int index = 0;
        for (Country country : AppGlobals.countryList) {
            // Matches by country code, calling equals on the list entry's code. Example: a user
            // code of "DE" held by the third entry returns 2.
            if (country.getCountryCode().equals(AppGlobals.userBasicInfo.getCountryCode())) {
                return index;
            }
            index++;
        }
        return 0;
    }

    private void setCountrySpinnerListener() {
        bindings.spnCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every callback is counted, but only the second and later ones save.
                countrySelectionCount = countrySelectionCount + 1;
                if (countrySelectionCount > 1) {
                    updateUserDetail();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action saves. Returning false leaves the action unconsumed, so the default
        // editor handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            updateUserDetail();
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Same width reset as on resume, so a rotation recomputes the content width.
        setSViewLayoutParams();
    }

    private void setSViewLayoutParams() {
        LinearLayout.LayoutParams rlParams=new LinearLayout.LayoutParams(Util.getScrollWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        bindings.rootLayout.setLayoutParams(rlParams);
    }

    /**
     * Registered as a field initializer during fragment construction, which
     * registerForActivityResult requires before the fragment is created.
     */
    private ActivityResultLauncher<CropImageContractOptions> cropImage = registerForActivityResult(new CropImageContract(), new ActivityResultCallback<CropImageView.CropResult>() {
        @Override
        public void onActivityResult(CropImageView.CropResult result) {
            if (result.isSuccessful()) {
                // The cropped result is read back as a file path. Preview and upload happen only
                // when that file exists and the network is connected; otherwise the crop is
                // dropped without a message.
                String imagePath = result.getUriFilePath(requireContext(), false);
                profileImage = new File(imagePath);
                if (profileImage.exists() && NetworkUtils.isConnected()) {
                    bindings.ivUser.setImageURI(result.getUriContent());
                    bindings.ivProgressBar.setVisibility(View.VISIBLE);
                    uploadProfileImage(profileImage);
                }
            } else {
                // A failed crop shows the error's message after the cropping-failed label.
                Exception exception = result.getError();
                Util.showToastMessage(AppLabels.ImageCroppingFailed +": "+ exception.getMessage());
            }
        }
    });

    public void uploadProfileImage(File mFile) {
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), mFile);
        // The file goes into a multipart part named "photo" under its own file name.
        MultipartBody.Part photoToUpload = MultipartBody.Part.createFormData("photo", mFile.getName(), fileBody);
        ApiInterface apiService = RetrofitClient.getClient(true).create(ApiInterface.class);
        Call<Object> call = apiService.uploadProfileImage(photoToUpload);
        call.enqueue(new ApiCallback<Object>() {
            @Override
            public void onResult(boolean isSuccess, Response<Object> response) {
                // The upload spinner is hidden on both outcomes. On success the profile is fetched
                // again, which reloads the stored image and names; a toast reports the result
                // either way.
                bindings.ivProgressBar.setVisibility(View.GONE);
                if (isSuccess) {
                    if (profileImage != null) {
                        getProfileData();
                    }
                }
                Util.showToastMessage(isSuccess ? AppLabels.Profile_Image_Update_Success_Message : AppLabels.Profile_Image_Update_Failed_Message);
            }
        });
    }

    private void updateUserDetail() {
        // Validation returns true to block the save, after showing any message itself.
        if (eTextValidation()) {
            return;
        }
        // A modal dialog covers the request and is hidden on every answer; a failed save shows
        // nothing.
        ProgressDialog.showDialog();
        AccountService.updateUserDetails(getPostData(),( success, message) -> {
            ProgressDialog.hideDialog();
            if(success){
                // After a save, the fields are redrawn from AppGlobals and the menu labels
                // refreshed.
                setProfileData();
                refreshMenuLabels();
                Util.showToastMessage(AppLabels.saveSuccess);
            }
        });
    }

    private void showAccountDeleteAlert(){
        // Not cancelable: Cancel only dismisses, while OK dismisses and starts the deletion.
        new MaterialAlertDialogBuilder(AppGlobals.getCurrentActivity())
                .setTitle(AppLabels.Delete_Account)
                .setMessage(AppLabels.Delete_Account_Confirmation_Message)
                .setCancelable(false)
                .setNegativeButton(AppLabels.Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(AppLabels.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteAccount();
                    }
                })
                .show();
    }

    private void deleteAccount(){
        ProgressDialog.showDialog();
        // A successful delete logs out. A failure leaves the session as it was and shows an alert.
        AccountService.deleteAccount((status, response) -> {
            ProgressDialog.hideDialog();
            if(status){
                AppGlobals.logout();
            }else{
                Util.showAlertMessage(AppLabels.Failed_to_delete_account_message);
            }
        });
    }

    /**
     * The username, password and language come from AppGlobals.userBasicInfo; the names and
     * country come from the form. Any exception while building the JSON is printed and leaves the
     * returned body empty.
     */
    private String getPostData() {
        String postData = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UserDAO.USER_NAME, AppGlobals.userBasicInfo.getUsername());
            jsonObject.put(UserDAO.PASSWORD, AppGlobals.userBasicInfo.getPassword());
            jsonObject.put(UserDAO.FIRST_NAME, bindings.etFirstName.getText().toString().trim());
            jsonObject.put(UserDAO.LAST_NAME, bindings.etLastName.getText().toString().trim());
            // The adapter is built from the Country list, so the selected item is cast to Country
            // for its code.
            jsonObject.put(UserDAO.COUNTRY_CODE, ((Country) bindings.spnCountry.getSelectedItem()).getCountryCode());
            jsonObject.put(UserDAO.LANGUAGE_CODE, AppGlobals.userBasicInfo.getLanguageCode());
            postData = jsonObject.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return postData;
    }

    private boolean eTextValidation() {
        // Only the first name is required; the last name may be empty. An empty trimmed first name
        // shows a message, while a spinner with no selection blocks the save silently.
        if (TextUtils.isEmpty(bindings.etFirstName.getText().toString().trim())) {
            Util.showMessage(AppLabels.enterName);
            return true;
        } else if (bindings.spnCountry.getSelectedItemPosition() < 0) {
            return true;
        }
        return false;
    }

    private void showProgress(){
        // Unlike the login screen, progress here does not lock the screen.
        if (getActivity() instanceof MainActivity){
            ((MainActivity)getActivity()).showProgress();
        }
    }

    private void hideProgress(){
        if (getActivity() instanceof MainActivity){
            ((MainActivity)getActivity()).hideProgress();
        }
    }

    private void refreshMenuLabels() {
        // Menu labels live in MainActivity, so in another host this does nothing.
        if (getActivity() instanceof MainActivity){
            ((MainActivity)getActivity()).refreshMenuLabels();
        }
    }


    @Override
    protected void onBroadcastReceive(BroadcastEvent broadcast, Object data) {
        // Only language changes are handled, and the labels are reapplied in place.
        if(broadcast == BroadcastEvent.LANGUAGE_DID_CHANGE) {
            setLanguageTranslation();
        }
    }
}
