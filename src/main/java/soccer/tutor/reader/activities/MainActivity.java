/*
 * Hosts the app's navigation drawer and fragment graph. It picks the start screen from the login,
 * purchase and library-lock flags in AppGlobals, and keeps each drawer item's visibility, label
 * and checked state in step with those flags. Drawer taps and broadcast events both end in the
 * navigateTo methods. Those methods gate the library and the clipboard behind login and device
 * registration, and offer a register-device dialog while the library is locked. refreshMenuLabels
 * redraws the drawer whenever the language, the profile data or the login state changes. A
 * language spinner in the drawer is offered only to signed-out users.
 */
package soccer.tutor.reader.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.NavInflater;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Response;

import soccer.tutor.reader.AppGlobals;
import soccer.tutor.reader.R;
import soccer.tutor.reader.adapter.LanguageListAdapter;
import soccer.tutor.reader.database.LanguageDAO;
import soccer.tutor.reader.database.ProductDAO;
import soccer.tutor.reader.databinding.ActMainNavBinding;
import soccer.tutor.reader.models.BroadcastEvent;
import soccer.tutor.reader.models.Language;
import soccer.tutor.reader.network.IApiCompletionListener;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.AppPreferences;
import soccer.tutor.reader.utilities.Util;
import soccer.tutor.reader.webservices.AccountService;
import soccer.tutor.reader.webservices.LanguageModel;
import soccer.tutor.reader.webservices.ManageDeviceService;
import soccer.tutor.reader.widget.BaseActivity;

/**
 * Implements the drawer's item listener itself, so every tap on the NavigationView arrives at
 * onNavigationItemSelected.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Generated binding for act_main_nav; every view access here goes through it, so it must be
     * set in onCreate before setupNavigation runs.
     */
    private ActMainNavBinding bindings;
    /**
     * Controller of the fragNavHost fragment, public so other code can navigate with it; it is
     * null until setupNavigation has run.
     */
    public NavController navController;
    /**
     * Holds the top-level destinations; at these the toolbar shows the drawer toggle instead of an
     * Up arrow.
     */
    private AppBarConfiguration mAppBarConfiguration;
    /**
     * The inflated graph whose start destination is chosen at launch before it is handed to the
     * controller.
     */
    public NavGraph navGraph;
    /**
     * When true, ordinary drawer items only close the drawer and do not navigate; the library and
     * clipboard items are not affected by it. Set through setLockScreen.
     */
    private boolean isLockScreen;
    /**
     * True while the next spinner callback should be ignored; setLanguageMenu sets it before
     * attaching the listener, and the listener clears it after each callback.
     */
    private boolean isLanguageListChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates and binds the layout in one step; setupNavigation reads bindings, so it must
        // come after this line.
        bindings = DataBindingUtil.setContentView(this, R.layout.act_main_nav);
        setupNavigation();
    }

    private void setupNavigation() {

        setSupportActionBar(bindings.toolbar);
        // The profile fetch starts early, and its callback redraws the menu labels when it
        // finishes, whatever the outcome.
        if (AppGlobals.isLoggedIn) {
            getProfileData();
        }
        NavHostFragment hostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.fragNavHost);
        navController = hostFragment.getNavController();
        NavInflater navInflater = navController.getNavInflater();
        navGraph = navInflater.inflate(R.navigation.nav_main_graph);

        // The start destination is set before setGraph so the graph opens there. With purchases,
        // an unlocked library and a logged-in user the app opens on Library. If any of these
        // fails, for example a logged-in user whose library is locked, it opens on Titles. The
        // matching drawer item is checked so the highlight agrees with the screen.
        if (ProductDAO.hasPurchasedProducts() && !AppGlobals.isLibraryLocked && AppGlobals.isLoggedIn) {
            navGraph.setStartDestination(R.id.fragLibrary);
            bindings.navView.getMenu().findItem(R.id.fragLibrary).setChecked(true);
        } else {
            navGraph.setStartDestination(R.id.fragTitles);
            bindings.navView.getMenu().findItem(R.id.fragTitles).setChecked(true);
        }
        navController.setGraph(navGraph);
        mAppBarConfiguration = new AppBarConfiguration.Builder(R.id.fragProfile, R.id.fragRegister, R.id.fragLogin, R.id.fragTitles, R.id.fragLibrary,
                R.id.fragClipboard, R.id.fragSettings, R.id.fragSupport)
                .setOpenableLayout(bindings.drawerLayout)
                .build();
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        bindings.navView.setNavigationItemSelectedListener(this);
        bindings.tvAppVersion.setText(Util.getAppVersionInfo());
        // Visibility is set before labels. fetchLanguages ignores its callback, so the spinner is
        // filled from whatever LanguageDAO holds when setLanguageMenu runs, and again on
        // LANGUAGE_LIST_DID_LOAD.
        resetNavMenuItems();
        refreshMenuLabels();
        fetchLanguages();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Sends titles set by fragments to the support action bar; this needs setSupportActionBar
        // to have run already.
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up goes through the navigation controller with the top-level set first, which opens the
        // drawer at a top-level destination; the default behaviour runs only if that handles
        // nothing.
        NavController navController = Navigation.findNavController(this, R.id.fragNavHost);
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    /**
     * Returning true marks the tapped item as selected in the drawer, and false leaves the
     * highlight where it was. The language row returns false, so the spinner inside it stays the
     * only way to act on it. Library and clipboard taps delegate to helpers whose result follows
     * their access checks.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        hideProgress();
        if (menuItem.getItemId() == R.id.mLanguage) {
            return false;
        } else if (menuItem.getItemId() == R.id.fragClipboard) {
            return onClipboardItemSelected();
        } else if (menuItem.getItemId() == R.id.fragLibrary) {
            return onLibraryItemSelected();
        } else {
            // A tap on the item already shown, or any tap while the screen is locked, only closes
            // the drawer; the false result keeps the old highlight.
            if (menuItem.isChecked() || isLockScreen) {
                bindings.drawerLayout.close();
                return false;
            } else {
                if (!menuItem.isChecked()) {
                    bindings.drawerLayout.close();
                }
                // Navigation is posted 256 ms after the drawer is told to close rather than run at
                // once. The item id is read inside the runnable, and an id that has no case in
                // this switch does nothing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switch (menuItem.getItemId()) {
                            case R.id.fragTitles:
                                navController.navigate(R.id.fragTitles);
                                break;
                            case R.id.fragLogin:
                                navController.navigate(R.id.fragLogin);
                                break;
                            case R.id.fragProfile:
                                navController.navigate(R.id.fragProfile);
                                break;
                            case R.id.fragRegister:
                                navController.navigate(R.id.fragRegister);
                                break;
                            case R.id.fragSettings:
                                navController.navigate(R.id.fragSettings);
                                break;
                            case R.id.fragSupport:
                                navController.navigate(R.id.fragSupport);
                                break;
                        }
                    }
                }, 256);
                return true;
            }
        }
    }

    public void navigateToRegister() {
        bindings.navView.getMenu().findItem(R.id.fragRegister).setChecked(true);
        navController.navigate(R.id.fragRegister);
    }

    public void navigateToLogin() {
        bindings.navView.getMenu().findItem(R.id.fragLogin).setChecked(true);
        navController.navigate(R.id.fragLogin);
    }

    /**
     * Returns whether the item may be highlighted. It is false while the library is locked; in
     * that case the posted call shows the registration dialog instead of navigating.
     */
    private boolean onLibraryItemSelected() {
        bindings.drawerLayout.close();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                navigateToLibrary();
            }
        }, 256);
        return !AppGlobals.isLibraryLocked;
    }

    public void navigateToLibrary(){
        if (AppGlobals.isLibraryLocked) {
            showDeviceNotRegisterAlert();
        } else {
            // Visibility and labels are refreshed before the item is checked, because this path
            // also runs right after a registration has cleared the lock.
            resetNavMenuItems();
            refreshMenuLabels();
            bindings.navView.getMenu().findItem(R.id.fragLibrary).setChecked(true);
            navController.navigate(R.id.fragLibrary);
        }
    }

    public void navigateToTitles() {
        bindings.navView.getMenu().findItem(R.id.fragTitles).setChecked(true);
        navController.navigate(R.id.fragTitles);
    }

    public void navigateToSettings() {
        resetNavMenuItems();
        refreshMenuLabels();
        bindings.navView.getMenu().findItem(R.id.fragSettings).setChecked(true);
        navController.navigate(R.id.fragSettings);
    }

    private boolean onClipboardItemSelected() {
        // The drawer closes only when the user is logged in or the library is locked. A signed-out
        // user with an unlocked library keeps the drawer open behind the login-required dialog.
        if (AppGlobals.isLoggedIn || AppGlobals.isLibraryLocked) {
            bindings.drawerLayout.close();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                navigateToClipboard();
            }
        }, 256);
        // The item is highlighted only when navigation will really happen, matching the last
        // branch of navigateToClipboard.
        return AppGlobals.isLoggedIn && !AppGlobals.isLibraryLocked;
    }

    public void navigateToClipboard() {
        // Login is checked before the lock, so a signed-out user with a locked library sees the
        // login message and not the registration one.
        if (!AppGlobals.isLoggedIn) {
            showClipboardAccessAlert();
        } else if (AppGlobals.isLibraryLocked) {
            showDeviceNotRegisterAlert();
        } else {
            bindings.navView.getMenu().findItem(R.id.fragClipboard).setChecked(true);
            navController.navigate(R.id.fragClipboard);
        }
    }

    private void showClipboardAccessAlert() {
        // Dialogs are built on AppGlobals.getCurrentActivity() rather than on this activity, so
        // they attach to whichever activity that returns when they are shown.
        new MaterialAlertDialogBuilder(AppGlobals.getCurrentActivity())
                .setTitle(AppLabels.Login_Required_Title_For_Clipboard)
                .setMessage(AppLabels.Login_Required_Message_For_Clipboard)
                .setCancelable(false)
                .setPositiveButton(AppLabels.OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void showDeviceNotRegisterAlert() {
        new MaterialAlertDialogBuilder(AppGlobals.getCurrentActivity())
                .setTitle(AppLabels.DeviceNotRegistered)
                .setMessage(AppLabels.DeviceNotRegisteredMessage)
                .setCancelable(false)
                .setNegativeButton(AppLabels.Cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(AppLabels.Register, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // The registration request starts only after the dialog is dismissed;
                        // Cancel leaves the library locked.
                        registerDevice();
                    }
                })
                .show();
    }

    private void registerDevice() {
        ManageDeviceService.registerDevice(new ManageDeviceService.IOnCompletionListener() {
            @Override
            public void onCompletion(String errorMessage, Response response) {
                // Codes 200, 201 and 300 all count as registered: the flags are cleared, the
                // library opens and a success dialog follows. A 403 locks the library again and
                // shows the device-limit dialog. Any other code changes nothing and shows nothing,
                // and errorMessage is never read.
                if (response.code() == 300 || response.code() == 200 || response.code() == 201) {
                    AppGlobals.isDeviceRegistered = true;
                    AppGlobals.isLibraryLocked = false;
                    navigateToLibrary();
                    registerSuccessAlert();
                } else if (response.code() == 403) {
                    AppGlobals.isLibraryLocked = true;
                    showDeviceExceededAlert();
                }
            }
        });
    }

    private void registerSuccessAlert() {
        new MaterialAlertDialogBuilder(AppGlobals.getCurrentActivity())
                .setTitle(AppLabels.Success)
                .setMessage(AppLabels.DeviceRegisterMessage)
                .setCancelable(false)
                .setPositiveButton(AppLabels.OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * After OK the dialog opens ManageDeviceActivity on top; this activity is not finished and
     * stays underneath.
     */
    private void showDeviceExceededAlert() {
        // "##" in the label takes the device type name.
        String message = AppLabels.ExceededNumberDevicesMessage.replace("##", Util.getDeviceTypeName());
        new MaterialAlertDialogBuilder(AppGlobals.getCurrentActivity())
                .setTitle(AppLabels.ExceededNumberDevices)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(AppLabels.OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent i = new Intent();
                        i.setClass(MainActivity.this, ManageDeviceActivity.class);
                        startActivity(i);
                    }
                })
                .show();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Otherwise it does not pop fragments and hands off to
        // the app's quit prompt.
        if (bindings.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            bindings.drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            Util.quitFromAppPopup();
        }
    }

    /**
     * Signed-in users see profile, library and settings, and signed-out users see register, login
     * and language. Titles and support are always shown, and clipboard follows isHideBookSection
     * alone. setLanguageMenu then hides the language row again when no languages are stored.
     */
    public void resetNavMenuItems() {
        if (bindings.navView == null) {
            return;
        }
        Menu menu = bindings.navView.getMenu();
        menu.findItem(R.id.fragTitles).setVisible(true);
        menu.findItem(R.id.fragClipboard).setVisible(!AppGlobals.isHideBookSection);
        menu.findItem(R.id.fragSupport).setVisible(true);
        menu.findItem(R.id.fragProfile).setVisible(AppGlobals.isLoggedIn);
        menu.findItem(R.id.fragLibrary).setVisible(AppGlobals.isLoggedIn);
        menu.findItem(R.id.fragSettings).setVisible(AppGlobals.isLoggedIn);
        menu.findItem(R.id.fragRegister).setVisible(!AppGlobals.isLoggedIn);
        menu.findItem(R.id.fragLogin).setVisible(!AppGlobals.isLoggedIn);
        menu.findItem(R.id.mLanguage).setVisible(!AppGlobals.isLoggedIn);
        setLanguageMenu();
    }

    public void refreshMenuLabels() {
        if (bindings.navView == null) {
            return;
        }

        // Each drawer row's action view carries an ivMenu icon and a tvTitle label. Every row gets
        // its icon and the current AppLabels text, so calling this after a language change redraws
        // all titles. Register and login also get a trailing arrow.
        Menu menu = bindings.navView.getMenu();
        ((SimpleDraweeView) menu.findItem(R.id.fragRegister).getActionView().findViewById(R.id.ivMenu)).setImageResource(R.drawable.ic_svg_register);
        ((TextView) menu.findItem(R.id.fragRegister).getActionView().findViewById(R.id.tvTitle)).setText(AppLabels.titleRegister);
        ((TextView) menu.findItem(R.id.fragRegister).getActionView().findViewById(R.id.tvTitle)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_nav_arrow, 0);

        ((SimpleDraweeView) menu.findItem(R.id.fragLogin).getActionView().findViewById(R.id.ivMenu)).setImageResource(R.drawable.ic_svg_login);
        ((TextView) menu.findItem(R.id.fragLogin).getActionView().findViewById(R.id.tvTitle)).setText(AppLabels.titleLogin);
        ((TextView) menu.findItem(R.id.fragLogin).getActionView().findViewById(R.id.tvTitle)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_nav_arrow, 0);

        ((SimpleDraweeView) menu.findItem(R.id.fragTitles).getActionView().findViewById(R.id.ivMenu)).setImageResource(R.drawable.ic_svg_titles);
        ((TextView) menu.findItem(R.id.fragTitles).getActionView().findViewById(R.id.tvTitle)).setText(AppLabels.Titles);

        ((SimpleDraweeView) menu.findItem(R.id.fragLibrary).getActionView().findViewById(R.id.ivMenu)).setImageResource(R.drawable.ic_svg_library);
        ((TextView) menu.findItem(R.id.fragLibrary).getActionView().findViewById(R.id.tvTitle)).setText(AppLabels.My_Library);

        ((SimpleDraweeView) menu.findItem(R.id.fragClipboard).getActionView().findViewById(R.id.ivMenu)).setImageResource(R.drawable.ic_svg_clipboard);
        ((TextView) menu.findItem(R.id.fragClipboard).getActionView().findViewById(R.id.tvTitle)).setText(AppLabels.My_Clipboard);

        ((SimpleDraweeView) menu.findItem(R.id.fragSettings).getActionView().findViewById(R.id.ivMenu)).setImageResource(R.drawable.ic_svg_settings);
        ((TextView) menu.findItem(R.id.fragSettings).getActionView().findViewById(R.id.tvTitle)).setText(AppLabels.titleSettings);

        ((SimpleDraweeView) menu.findItem(R.id.fragSupport).getActionView().findViewById(R.id.ivMenu)).setImageResource(R.drawable.ic_svg_help);
        ((TextView) menu.findItem(R.id.fragSupport).getActionView().findViewById(R.id.tvTitle)).setText(AppLabels.Help);

        ((SimpleDraweeView) menu.findItem(R.id.mLanguage).getActionView().findViewById(R.id.ivMenu)).setImageResource(R.drawable.ic_svg_language);
        ((TextView) menu.findItem(R.id.mLanguage).getActionView().findViewById(R.id.tvTitle)).setText(AppLabels.Language);

        // The profile row is filled only when the user is logged in. Signed out, it keeps whatever
        // it last showed, and resetNavMenuItems hides it.
        if (AppGlobals.isLoggedIn) {
            SimpleDraweeView ivProfile = menu.findItem(R.id.fragProfile).getActionView().findViewById(R.id.ivMenu);
            ((TextView) menu.findItem(R.id.fragProfile).getActionView().findViewById(R.id.tvTitle)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_nav_arrow, 0);
            // The file path stays the same when the photo changes, so the URI is evicted and all
            // image caches are cleared before loading; otherwise an older cached bitmap could be
            // shown.
            if (Util.isFileExists(AppGlobals.getProfileImagePath())) {
                Uri uri = Uri.fromFile(new File(AppGlobals.getProfileImagePath()));
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                imagePipeline.evictFromCache(uri);
                imagePipeline.clearCaches();
                ivProfile.setImageURI(uri);
            } else {
                ivProfile.setActualImageResource(R.drawable.ic_user_profile);
            }
            // The name is the first name, plus a space and the last name when that is non-empty:
            // Ana and Lee give "Ana Lee", and Ana with an empty last name gives "Ana". Without
            // userBasicInfo the label is left as it was.
            if (AppGlobals.userBasicInfo != null) {
                String userDisplayName = AppGlobals.userBasicInfo.getFirstname();
                if (!TextUtils.isEmpty(AppGlobals.userBasicInfo.getLastname())) {
                    userDisplayName = userDisplayName + " " + AppGlobals.userBasicInfo.getLastname();
                }
                ((TextView) menu.findItem(R.id.fragProfile).getActionView().findViewById(R.id.tvTitle)).setText(userDisplayName);
            }
        }
    }

    public void setLanguageMenu() {
        // Only signed-out users get the spinner. The row is hidden first and shown again only if
        // LanguageDAO returns at least one language.
        if (bindings.navView == null || AppGlobals.isLoggedIn) {
            return;
        }
        bindings.navView.getMenu().findItem(R.id.mLanguage).setVisible(false);
        ArrayList<Language> languageList = LanguageDAO.getLanguageList();
        if (languageList.size() > 0) {
            bindings.navView.getMenu().findItem(R.id.mLanguage).getActionView().findViewById(R.id.spLanguage).setVisibility(View.VISIBLE);
            bindings.navView.getMenu().findItem(R.id.mLanguage).setVisible(true);
            Spinner spLanguageList = bindings.navView.getMenu().findItem(R.id.mLanguage).getActionView().findViewById(R.id.spLanguage);
            LanguageListAdapter adapter = new LanguageListAdapter(this, R.layout.cv_dd_list_item, languageList);
            spLanguageList.setAdapter(adapter);
            // Finds the index of the saved language code. With codes en, fr and de and fr saved,
            // selection ends at 1. With no match the loop runs to the end and leaves the last
            // index, 2 here; an empty list never reaches this code.
            int selection = -1;
            for (Language language : languageList) {
                selection++;
                if (language.getCode().equals(AppPreferences.getInstance().getDefaultLanguageCode())) {
                    break;
                }
            }
            spLanguageList.setSelection(selection);
            // Skip the selection callback triggered by setting the initial selection
            isLanguageListChanged = true;
            // Labels are redrawn because refreshMenuLabels also fills the language row's title.
            refreshMenuLabels();
            spLanguageList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    // Only a pick made after the initial selection reaches changeLanguage. The
                    // flag is cleared after every callback, so the next pick counts.
                    if (!isLanguageListChanged) {
                        Language language = (Language) adapterView.getItemAtPosition(i);
                        changeLanguage(language.getCode());
                    }
                    isLanguageListChanged = false;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    /**
     * Stores the code before applying the application language, then redraws the drawer labels in
     * that language.
     */
    private void changeLanguage(String code) {
        AppPreferences.getInstance().setDefaultLanguageCode(code);
        LanguageModel.setApplicationLanguage();
        refreshMenuLabels();
    }

    @Override
    protected void onBroadcastReceive(BroadcastEvent event, Object data) {

        if (event == BroadcastEvent.LANGUAGE_LIST_DID_LOAD) {
            refreshMenuLabels();
            setLanguageMenu();
        }
        if (event == BroadcastEvent.PROFILE_IMAGE_DID_CHANGED) {
            refreshMenuLabels();
        }
        if (event == BroadcastEvent.NEED_TO_MOVE_ON_CLIPBOARD) {
            onResume();
            if (!bindings.navView.getMenu().findItem(R.id.fragClipboard).isChecked()) {
                navigateToClipboard();
            }
        }
        // Sends the user to Titles and then offers registration, without checking whether Titles
        // is already shown.
        if (event == BroadcastEvent.DEVICE_UNREGISTERED) {
            onResume();
            navigateToTitles();
            showDeviceNotRegisterAlert();
        }
        if (event == BroadcastEvent.NEED_TO_MOVE_ON_SETTINGS) {
            onResume();
            if (!bindings.navView.getMenu().findItem(R.id.fragSettings).isChecked()) {
                navigateToSettings();
            }
        }

        if (event == BroadcastEvent.NEED_TO_MOVE_ON_LIBRARY) {
            onResume();
            if (!bindings.navView.getMenu().findItem(R.id.fragLibrary).isChecked()) {
                navigateToLibrary();
            }
        }
        // After an automatic logout the drawer is rebuilt for a signed-out user, and then Login
        // opens.
        if (event == BroadcastEvent.USER_AUTO_LOGOUT) {
            onResume();
            resetNavMenuItems();
            setLanguageMenu();
            navigateToLogin();
        }
    }


    private void fetchLanguages() {
        LanguageModel.fetchLanguages((success, message) -> {

        });
    }

    private void getProfileData() {
        // The callback ignores success and errorMessage and redraws the labels in either case, so
        // a failed fetch leaves the last known name.
        AccountService.fetchUserDetail(true, new IApiCompletionListener() {
            @Override
            public void onCompletion(boolean success, String errorMessage) {
                refreshMenuLabels();
            }
        });
    }

    public void showProgress() {
        showProgress(AppLabels.Loading);
    }

    /**
     * All three methods share one overlay. showProgress sets its text and shows it, hideProgress
     * hides it and clears the text, and every drawer tap calls hideProgress first.
     */
    public void showProgress(String message) {
        bindings.progressView.setVisibility(View.VISIBLE);
        ((TextView) bindings.progressView.findViewById(R.id.tvMessage)).setText(message);
    }

    public void hideProgress() {
        bindings.progressView.setVisibility(View.GONE);
        ((TextView) bindings.progressView.findViewById(R.id.tvMessage)).setText("");
    }

    public boolean isLockScreen() {
        return isLockScreen;
    }

    public void setLockScreen(boolean lockScreen) {
        isLockScreen = lockScreen;
    }

}
