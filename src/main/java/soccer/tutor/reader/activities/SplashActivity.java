/*
 * Runs at app start: on Kindle devices it requests config flags in the background, then either
 * loads the app language directly or first migrates previously downloaded files by encrypting them
 * with new tokens. The migration runs on an AsyncTask and writes its progress to AppPreferences
 * after each file, so a run that stops early picks up the saved pending list on the next start.
 * Once languages load, stored credentials without a session lead to a sign-in attempt; otherwise
 * any incomplete stored credentials of a logged-out user are cleared and MainActivity opens.
 */
package soccer.tutor.reader.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

import soccer.tutor.reader.AppGlobals;
import soccer.tutor.reader.R;
import soccer.tutor.reader.database.ProductDAO;
import soccer.tutor.reader.models.ConfigFlag;
import soccer.tutor.reader.network.IApiCompletionListener;
import soccer.tutor.reader.retrofit.ApiCallback;
import soccer.tutor.reader.retrofit.ApiInterface;
import soccer.tutor.reader.retrofit.RetrofitClient;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.AppPreferences;
import soccer.tutor.reader.utilities.DeviceType;
import soccer.tutor.reader.utilities.EncryptionUtils;
import soccer.tutor.reader.utilities.Util;
import soccer.tutor.reader.webservices.AccountService;
import soccer.tutor.reader.webservices.LanguageModel;

/**
 * Application entry point class
 */
public class SplashActivity extends Activity {
    private LinearLayout rlProgress;
    private TextView tvTagLine;
    private ImageView ivLogo;
    /**
     * Each map goes from a "productId_bookIndex" key to a file path: files to encrypt, files
     * already done, and a working copy of the pending entries that is saved back after each file.
     */
    private Map<String, String> filesToMigrateMap;
    private Map<String, String> migratedFilesMap;
    private Map<String, String> tempMap;

    /**
     * Asks for a 32-bit RGBA surface for this window.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher tap while the task is already running only resumes the existing task
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        Util.statusBarColorChange(this);
        setContentView(R.layout.cv_splash_activity);
        tvTagLine = findViewById(R.id.tvTagLine);
        rlProgress = findViewById(R.id.rlProgress);
        ivLogo = findViewById(R.id.ivLogo);
        tvTagLine.setVisibility(View.GONE);
        tvTagLine.setVisibility(View.VISIBLE);
        tvTagLine.setText(AppLabels.TagLine);

        // The config request runs alongside the rest of the start flow and only sets
        // AppGlobals.isHideBookSection; nothing here waits for it.
        if (AppGlobals.deviceType == DeviceType.DEVICE_TYPE_KINDLE) {
            getConfigFlags();
        }

        // A pending migration calls fetchAppLanguage itself from onPostExecute, so either branch
        // reaches the language fetch once.
        if (AppPreferences.getInstance().isPdfMigrated()) {
            fetchAppLanguage();
        } else {
            migratePreviousDownloadedContent();
        }
        try {
            ivLogo.setImageResource(R.drawable.logo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves on to goToAppScreen whether or not the languages loaded; the success flag and message
     * are ignored.
     */
    private void fetchAppLanguage() {
        LanguageModel.fetchLanguages(new IApiCompletionListener() {
            @Override
            public void onCompletion(boolean success, String statusMessage) {
                goToAppScreen();
            }
        });
    }

    private void goToAppScreen() {
        // Stored credentials without a live session are used to sign in again; offline the
        // attempt fails and they are kept for the next start.
        if (isMigrateOldUserData()) {
            AccountService.fetchUserDetail(true, new IApiCompletionListener() {
                @Override
                public void onCompletion(boolean success, String statusMessage) {
                    if (success) {
                        // A navigateTo above zero opens the library screen, otherwise the popular
                        // screen.
                        String startScreen = AppGlobals.navigateTo > 0 ? "sLibrary" : "sPopular";
                        Util.goToMainActivity(SplashActivity.this, startScreen);
                    } else {
                        goToMainAppActivity();
                    }
                }
            });
        } else {
            // A user reaching this point while not logged in failed isMigrateOldUserData, so the
            // stored email, password or user id is incomplete, and all three are reset.
            if (!AppGlobals.isLoggedIn) {
                AppPreferences.getInstance().setUserId(0L);
                AppPreferences.getInstance().setUserEmailId(null);
                AppPreferences.getInstance().setPassword(null);
            }
            goToMainAppActivity();
        }
    }

    /**
     * The splash is finished after starting MainActivity, so back from MainActivity does not
     * return here.
     */
    private void goToMainAppActivity() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    private boolean isMigrateOldUserData() {
        return !AppGlobals.isLoggedIn && AppPreferences.getInstance().getUserEmailId() != null && AppPreferences.getInstance().getPassword() != null && AppPreferences.getInstance().getUserId() > 0;
    }

    private void migratePreviousDownloadedContent() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                rlProgress.setVisibility(View.VISIBLE);
            }

            // Rechecks the migrated flag, then prefers the pending list saved by an earlier run.
            // Only when none is saved does it ask ProductDAO for products, and an empty result
            // marks migration done without touching any file. Exceptions are printed and
            // swallowed, so onPostExecute still continues the start flow.
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    if (AppPreferences.getInstance().isPdfMigrated())
                        return null;

                    filesToMigrateMap = AppPreferences.getInstance().getFilesToMigrate();
                    migratedFilesMap = AppPreferences.getInstance().getMigratedFiles();
                    tempMap = new HashMap<>();

                    if (filesToMigrateMap.size() > 0) {
                        tempMap.putAll(filesToMigrateMap);
                        doPdfMigration();
                    } else {
                        filesToMigrateMap = ProductDAO.getProductsForMigration();
                        if (filesToMigrateMap.size() == 0) {
                            AppPreferences.getInstance().setPdfMigrated(true);
                            return null;
                        }
                        tempMap.putAll(filesToMigrateMap);
                        doPdfMigration();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                rlProgress.setVisibility(View.GONE);
                fetchAppLanguage();
            }
        }.execute();
    }

    /**
     * Keys look like "42_3", giving product 42 and book index 3, which are parsed as numbers only
     * after a successful encryption. Paths already in migratedFilesMap are skipped, so a rerun
     * does not process them again.
     */
    private void doPdfMigration() {
        for (Map.Entry<String, String> entry : filesToMigrateMap.entrySet()) {
            String eToken = EncryptionUtils.generateEToken();
            String path = entry.getValue();
            String key = entry.getKey();
            String productId = key.split("_")[0];
            String bookIndex = key.split("_")[1];
            if (migratedFilesMap.containsValue(path)) continue;
            File pdfFile = new File(path);
            String newFilePath = path.replace(".ent", ".pdf");

            // Each file gets its own new token. The output path swaps ".ent" for ".pdf"; a path
            // without ".ent" has the same input and output path and is encrypted in place.
            if (EncryptionUtils.encrypt(pdfFile.getPath(), newFilePath, eToken)) {
                // Progress is written to preferences and the token stored in the database before
                // the source file is deleted.
                migratedFilesMap.put(key, path);
                AppPreferences.getInstance().saveFilesToMigrate(tempMap);
                AppPreferences.getInstance().saveMigratedFiles(migratedFilesMap);
                ProductDAO.addETokenOnMigration(Long.parseLong(productId), Integer.parseInt(bookIndex), eToken);
                // A file encrypted in place is the migrated file itself and stays.
                if (!newFilePath.equals(path))
                    pdfFile.delete();
                tempMap.remove(key);
                // The flag is set only once every pending entry has succeeded; an entry whose
                // encryption fails stays pending, so migration runs again on the next start.
                if (tempMap.size() == 0)
                    AppPreferences.getInstance().setPdfMigrated(true);
            }
        }
    }

    /**
     * Blocking notice whose only button ends the whole process through System.exit.
     */
    private void showDeviceAlert() {
        new MaterialAlertDialogBuilder(AppGlobals.getCurrentActivity())
                .setMessage(AppLabels.device_not_compatible)
                .setCancelable(false)
                .setPositiveButton(AppLabels.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        System.exit(0);
                    }
                })
                .show();
    }

    /**
     * Only a successful reply with a body changes AppGlobals.isHideBookSection; on failure it
     * keeps its current value.
     */
    private void getConfigFlags() {
        ApiInterface apiService = RetrofitClient.getClient(false).create(ApiInterface.class);
        apiService.getConfigFlags().enqueue(new ApiCallback<ConfigFlag>() {
            @Override
            public void onResult(boolean success, Response<ConfigFlag> response) {
                if (success && response.body() != null) {
                    AppGlobals.isHideBookSection = response.body().isHideBooksSection();
                }
            }
        });
    }
}
