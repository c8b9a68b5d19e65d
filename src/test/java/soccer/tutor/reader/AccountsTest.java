/*
 * Drives account flows end to end under Robolectric, using the app's activities against the HTTP
 * service at BuildConfig.API_BASE_URL; call reaches that service directly to set up users and to
 * check what it stored. Tests start the app with start, which runs the splash screen and then the
 * MainActivity it launched, or with startLoggedIn after the inherited login helper. Screens are
 * driven by typing into fields, clicking views and idling the main looper. Results are read from
 * AppGlobals, AppPreferences, the DAOs, the drawer menu, the navigation destination and the latest
 * dialog, and asynchronous outcomes are awaited with waitFor.
 */
package soccer.tutor.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.Navigation;

import com.canhub.cropper.BitmapUtils;
import com.canhub.cropper.CropImageActivity;
import com.canhub.cropper.CropImageView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Call;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;

import soccer.tutor.reader.activities.ChangeCredentialActivity;
import soccer.tutor.reader.activities.ForgotPasswordActivity;
import soccer.tutor.reader.activities.MainActivity;
import soccer.tutor.reader.activities.ManageDeviceActivity;
import soccer.tutor.reader.activities.SplashActivity;
import soccer.tutor.reader.clipboard.ClipboardModel;
import soccer.tutor.reader.database.ClipboardDAO;
import soccer.tutor.reader.database.ProductDAO;
import soccer.tutor.reader.database.UserDAO;
import soccer.tutor.reader.models.Product;
import soccer.tutor.reader.retrofit.ApiInterface;
import soccer.tutor.reader.retrofit.RetrofitClient;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.AppPreferences;
import soccer.tutor.reader.utilities.Util;
import soccer.tutor.reader.webservices.AccountService;
import soccer.tutor.reader.webservices.ManageDeviceService;

/** Issue 5: register, log in, session restore, log out, forgot password, profile, change e-mail or password. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountsTest extends AppTest {

    @Test
    public void loginFromDrawerFillsUserAndShowsLoggedInMenu() throws Exception {
        MainActivity main = start();
        loginOnScreen(main, "coach@example.com", "secret1");
        // Reaching the library destination marks the point where login and device registration
        // have finished.
        waitFor(() -> destination(main) == R.id.fragLibrary);
        assertTrue(AppGlobals.isLoggedIn && AppGlobals.isDeviceRegistered);
        assertEquals("Alex", AppGlobals.userBasicInfo.getFirstname());
        assertTrue(UserDAO.getLoginStatus());
        // Once logged in, the profile item replaces the login item in the drawer.
        assertTrue(menu(main).findItem(R.id.fragProfile).isVisible() && !menu(main).findItem(R.id.fragLogin).isVisible());
        assertEquals("Alex Coach", profileRow(main));
    }

    @Test
    public void loginRejectsBadEmailAndWrongPassword() throws Exception {
        MainActivity main = start();
        loginOnScreen(main, "coach", "secret1");
        // Asserted without waiting, unlike the wrong password below, which needs the server's
        // answer.
        assertEquals(AppLabels.enterValidEmail, dialogMessage());
        loginOnScreen(main, "coach@example.com", "wrong");
        waitFor(() -> AppLabels.incorrectUserCredentials.equals(dialogMessage()));
        assertFalse(AppGlobals.isLoggedIn);
        // A refused login must not leave the typed password stored.
        assertNull(AppPreferences.getInstance().getPassword());
        assertEquals(R.id.fragLogin, destination(main));
    }

    @Test
    public void registerCreatesAccountThenLogsInAndRegistersDevice() throws Exception {
        MainActivity main = start();
        open(main, R.id.fragRegister);
        Spinner country = main.findViewById(R.id.spnCountry);
        // The spinner is filled asynchronously, so the test waits until all three countries are
        // there.
        waitFor(() -> country.getAdapter() != null && country.getAdapter().getCount() == 3);
        String email = "kim@example.com";
        fillRegister(main, "Kim", email, "pw9");
        // Index 2 is expected to give the country code ES, which is checked below.
        country.setSelection(2);
        main.findViewById(R.id.btnRegister).performClick();
        // Registration ends on the titles destination, and only after device registration.
        waitFor(() -> AppGlobals.isDeviceRegistered && destination(main) == R.id.fragTitles);
        assertTrue(AppGlobals.isLoggedIn && UserDAO.getLoginStatus());
        assertEquals(email, AppGlobals.userBasicInfo.getUsername());
        assertEquals("ES", AppGlobals.userBasicInfo.getCountryCode());
        // Asks the service directly, as the new user, whether this device's identifier is in the
        // registered list.
        assertTrue(((String) call("GET", "DeviceManagement/GetRegisteredDevices", email, "pw9", null)[1]).contains("robolectric-device-1"));
    }

    @Test
    public void registerChecksTheFormAndRefusesATakenEmail() throws Exception {
        MainActivity main = start();
        open(main, R.id.fragRegister);
        // A first name made only of a space counts as missing; each later step fixes one field and
        // breaks the next, so every check is reached in turn.
        fillRegister(main, " ", "a@example.com", "pw");
        main.findViewById(R.id.btnRegister).performClick();
        assertEquals(AppLabels.enterName, dialogMessage());
        fillRegister(main, "Kim", "not-an-email", "pw");
        main.findViewById(R.id.btnRegister).performClick();
        assertEquals(AppLabels.enterValidEmail, dialogMessage());
        fillRegister(main, "Kim", "a@example.com", " ");
        main.findViewById(R.id.btnRegister).performClick();
        assertEquals(AppLabels.enterPassword, dialogMessage());
        // An upper-case form of an existing address is still refused as taken.
        fillRegister(main, "Kim", "PLAYER@example.com", "pw");
        main.findViewById(R.id.btnRegister).performClick();
        waitFor(() -> AppLabels.userExistWithEmail.equals(dialogMessage()));
        assertFalse(AppGlobals.isLoggedIn);
    }

    /** A full device group gives the limit message, naming the device type, at login and from the drawer. */
    @Test
    public void deviceLimitLocksLibraryAndNamesTheDeviceType() throws Exception {
        String email = newUser();
        MainActivity main = start();
        // Registers two more devices of the app's own device type for the new user before the
        // login.
        for (String udid : new String[]{"other-1", "other-2"}) {
            String device = "{\"DeviceName\":\"x\",\"DeviceUDID\":\"" + udid + "\",\"DeviceTypeId\":" + AppGlobals.deviceType.getValue() + "}";
            assertEquals(201, call("POST", "DeviceManagement/Register", email, "pw", device)[0]);
        }
        // The template holds a ## placeholder for the device type's name; the next assert confirms
        // it was replaced.
        String expected = AppLabels.ExceededNumberDevicesMessage.replace("##", Util.getDeviceTypeName());
        assertFalse(expected.contains("##"));
        loginOnScreen(main, email, "pw");
        waitFor(() -> expected.equals(dialogMessage()));
        assertTrue(AppGlobals.isLoggedIn && AppGlobals.isLibraryLocked);
        // Dismissed so that dialogMessage, which reads the latest dialog only while it is showing,
        // picks up the next dialog.
        ShadowDialog.getLatestDialog().dismiss();
        open(main, R.id.fragLibrary);
        // Opening the library while it is locked shows the not-registered message; OK leads to the
        // limit message, and OK on that opens ManageDeviceActivity.
        assertEquals(AppLabels.DeviceNotRegisteredMessage, dialogMessage());
        clickOk();
        waitFor(() -> expected.equals(dialogMessage()));
        clickOk();
        assertEquals(ManageDeviceActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInUserIsStillLoggedInWhenTheAppStartsAgain() throws Exception {
        startLoggedIn("coach@example.com", "secret1");
        // Clears only the in-memory login; the stored credentials stay, and the application's
        // onCreate must restore the user from them.
        AppGlobals.isLoggedIn = false;
        AppGlobals.userBasicInfo = null;
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(AppGlobals.isLoggedIn);
        assertEquals("coach@example.com", AppGlobals.userBasicInfo.getUsername());
        Menu menu = menu(start());
        assertTrue(menu.findItem(R.id.fragProfile).isVisible() && !menu.findItem(R.id.fragLogin).isVisible());
    }

    /** Credentials stored without a stored user, as an older install left them, sign the user in again at the start. */
    @Test
    public void splashSignsInAgainWithStoredCredentials() throws Exception {
        // Creates the application before AppPreferences is written.
        RuntimeEnvironment.getApplication();
        AppPreferences.getInstance().setUserEmailId("coach@example.com");
        AppPreferences.getInstance().setPassword("secret1");
        AppPreferences.getInstance().setUserId(1);
        start();
        assertTrue(AppGlobals.isLoggedIn);
        assertEquals("Alex", AppGlobals.userBasicInfo.getFirstname());
    }

    /** A login still running when the screen is rotated ends without the old screen. */
    @Test
    public void loginRunningThroughARotation() throws Exception {
        RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        loginOnScreen(controller.get(), "coach@example.com", "secret1");
        // Recreates the activity while the login request may still be running.
        controller.recreate();
        // Waits for all post-login work: clipboards stored, a clipboard product downloaded, and
        // clipboard processing no longer running.
        waitFor(() -> !ClipboardDAO.getClipboards().isEmpty() && ProductDAO.getClipboardProduct(1, 0).isDownloaded()
                && !ClipboardModel.getInstance().isProcessing());
        assertTrue(AppGlobals.isLoggedIn && AppGlobals.isDeviceRegistered);
    }

    @Test
    public void logoutFromProfileWipesCredentialsAndRestartsOnLogin() throws Exception {
        MainActivity main = startLoggedIn("coach@example.com", "secret1");
        open(main, R.id.fragProfile);
        // The profile form fills asynchronously; the first name appears once it is ready.
        waitFor(() -> "Alex".equals(text(main, R.id.etFirstName)));
        main.findViewById(R.id.btnLogout).performClick();
        assertLoggedOut(main);
    }

    /** A 401 on an authenticated call (here the device list, after the password changed elsewhere) logs the user out. */
    @Test
    public void unauthorizedAnswerLogsOut() throws Exception {
        String email = newUser();
        MainActivity main = startLoggedIn(email, "pw");
        // Changes the password directly at the service, so the app's stored password no longer
        // authenticates.
        assertEquals(200, call("PUT", "Account", email, "pw", "{\"Password\":\"changed\"}")[0]);
        // The callback is empty; the test observes the logout that the app's 401 handling causes.
        ManageDeviceService.fetchDevices((status, response) -> { });
        assertLoggedOut(main);
    }

    /** A call keeps the authentication of the client that made it, though an unauthenticated client is asked for before it goes out. */
    @Test
    public void authenticatedCallKeepsCredentialsAfterAnUnauthenticatedClientIsAskedFor() throws Exception {
        login("coach@example.com", "secret1");
        Call<ArrayList<Product>> purchases = RetrofitClient.getClient(true).create(ApiInterface.class).getPurchasedProducts();
        RetrofitClient.getClient(false);
        // Executed synchronously only after getClient(false), so a 200 means the request still
        // carried the first client's credentials.
        assertEquals(200, purchases.execute().code());
    }

    @Test
    public void forgotPasswordFromLoginSendsRecovery() throws Exception {
        MainActivity main = start();
        open(main, R.id.fragLogin);
        main.findViewById(R.id.tvForgotPassword).performClick();
        Intent next = nextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), next.getComponent().getClassName());
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
        // The trailing space must not make the address fail the check.
        type(forgot, R.id.etEmail, "player@example.com ");
        forgot.findViewById(R.id.btnRetrievePwd).performClick();
        waitFor(() -> AppLabels.Password_sent.equals(dialogMessage()));
        // A well-formed but unknown address reaches the service and is refused.
        type(forgot, R.id.etEmail, "nobody@example.com");
        forgot.findViewById(R.id.btnRetrievePwd).performClick();
        waitFor(() -> AppLabels.userNotExistWithEmail.equals(dialogMessage()));
        // A malformed address is refused on the spot, so no waiting is needed.
        type(forgot, R.id.etEmail, "nobody");
        forgot.findViewById(R.id.btnRetrievePwd).performClick();
        assertEquals(AppLabels.enterValidEmail, dialogMessage());
    }

    /** Recovery finds an address with an ampersand, which the query string must carry encoded. */
    @Test
    public void recoveryFindsAnAddressWithAnAmpersand() throws Exception {
        String body = "{\"Username\":\"pat&co@example.com\",\"Password\":\"pw\",\"Firstname\":\"Pat\",\"Lastname\":\"New\",\"CountryCode\":\"GB\"}";
        assertEquals(201, call("POST", "Account", null, null, body)[0]);
        RuntimeEnvironment.getApplication();
        // A one-slot array holds the callback's result because a lambda cannot assign a local;
        // null means no answer yet.
        Boolean[] sent = {null};
        AccountService.recoverPassword("pat&co@example.com", (ok, message) -> sent[0] = ok);
        waitFor(() -> sent[0] != null);
        assertTrue(sent[0]);
    }

    @Test
    public void profileShowsUserAndSavesNameAndCountry() throws Exception {
        String email = newUser();
        MainActivity main = startLoggedIn(email, "pw");
        open(main, R.id.fragProfile);
        Spinner country = main.findViewById(R.id.spnCountry);
        waitFor(() -> "Pat".equals(text(main, R.id.etFirstName)) && country.getAdapter() != null);
        assertEquals("New", text(main, R.id.etLastName));
        // The new user's country, GB, is expected at position 0 of the spinner.
        assertEquals(0, country.getSelectedItemPosition());
        type(main, R.id.etFirstName, "Robin");
        ((TextView) main.findViewById(R.id.etFirstName)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The Done action saves the first name without a save button; the global user changes once
        // the save finishes.
        waitFor(() -> "Robin".equals(AppGlobals.userBasicInfo.getFirstname()));
        // Changing the spinner selection saves the country on its own; position 1 is expected to
        // be US.
        country.setSelection(1);
        waitFor(() -> "US".equals(AppGlobals.userBasicInfo.getCountryCode()));
        // Reads the account back from the service to confirm that both changes were stored there.
        String stored = (String) call("GET", "Account", email, "pw", null)[1];
        assertTrue(stored.contains("\"Firstname\":\"Robin\"") && stored.contains("\"CountryCode\":\"US\""));
        assertEquals("Robin New", profileRow(main));
    }

    /** A country missing from the list shows the first; a name saved while the screen rotates is kept. */
    @Test
    public void profileTakesAMissingCountryAndARotation() throws Exception {
        String email = newUser();
        // Sets FR at the service before logging in, so the profile opens with that code.
        assertEquals(200, call("PUT", "Account", email, "pw", "{\"CountryCode\":\"FR\"}")[0]);
        login(email, "pw");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        open(controller.get(), R.id.fragProfile);
        Spinner country = controller.get().findViewById(R.id.spnCountry);
        waitFor(() -> country.getAdapter() != null);
        assertEquals(0, country.getSelectedItemPosition());
        type(controller.get(), R.id.etFirstName, "Robin");
        ((TextView) controller.get().findViewById(R.id.etFirstName)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        Thread.sleep(1000); // the answer waits on the main thread while the screen rotates
        controller.recreate();
        // The success toast must still appear after the activity has been recreated.
        waitFor(() -> AppLabels.saveSuccess.equals(ShadowToast.getTextOfLatestToast()));
        // The recreated activity has a new spinner, so it is looked up again.
        Spinner rotated = controller.get().findViewById(R.id.spnCountry);
        waitFor(() -> rotated.getAdapter() != null && "Robin".equals(AppGlobals.userBasicInfo.getFirstname()));
    }

    /** The cropper picks a gallery image and crops it; the upload comes back in GET Account as ProfileImage. */
    @Test
    public void profilePhotoIsPickedCroppedAndUploaded() throws Exception {
        String email = newUser();
        MainActivity main = startLoggedIn(email, "pw");
        open(main, R.id.fragProfile);
        waitFor(() -> "Pat".equals(text(main, R.id.etFirstName)));
        // Reflection writes a private static field of the cropper's BitmapUtils.
        Field texture = BitmapUtils.class.getDeclaredField("mMaxTextureSize");
        texture.setAccessible(true);
        texture.setInt(null, 2048); // the cropper asks GL for it, which Robolectric lacks; 2048 is its own fallback
        main.findViewById(R.id.btnUpload).performClick();
        Intent cropIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Clicking item 1 of the source chooser must have started the content picker recorded in
        // this intent.
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Writes a 64x48 PNG into the cache directory, whose file URI is then returned as the
        // picker's result.
        File photo = new File(crop.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        CropImageView view = crop.findViewById(com.canhub.cropper.R.id.cropImageView);
        // The crop view has loaded the image once its whole-image rectangle is known.
        waitFor(() -> view.getWholeImageRect() != null);
        shadowOf(crop).clickMenuItem(com.canhub.cropper.R.id.crop_image_menu_crop);
        waitFor(crop::isFinishing);
        // Passes the cropper's result code and intent to MainActivity by hand, since the two
        // activities were built separately.
        shadowOf(main).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The cropped image is saved at the profile image path before the upload is checked.
        waitFor(() -> new File(AppGlobals.getProfileImagePath()).exists());
        // A non-empty ProfileImage value in the account JSON shows that the upload reached the
        // service.
        assertTrue(((String) call("GET", "Account", email, "pw", null)[1]).matches(".*\"ProfileImage\":\"[^\"]+\".*"));
    }

    @Test
    public void deleteAccountRemovesItAndLogsOut() throws Exception {
        String email = newUser();
        MainActivity main = startLoggedIn(email, "pw");
        open(main, R.id.fragProfile);
        waitFor(() -> "Pat".equals(text(main, R.id.etFirstName)));
        main.findViewById(R.id.btnDeleteAccount).performClick();
        // Confirms the delete dialog.
        clickOk();
        assertLoggedOut(main);
        // The deleted account no longer authenticates at the service.
        assertEquals(401, call("GET", "Account", email, "pw", null)[0]);
    }

    @Test
    public void changePasswordFromSettingsStoresTheNewOne() throws Exception {
        String email = newUser();
        ChangeCredentialActivity change = openChangeCredential(startLoggedIn(email, "pw"), R.id.tvChangePassword);
        // fillChange types into the e-mail-named fields of both forms; on the password form they
        // hold the current, new and confirmation passwords.
        fillChange(change, "pw", "pw2", "pw2");
        waitFor(() -> AppLabels.saveSuccess.equals(dialogMessage()));
        assertEquals("pw2", AppPreferences.getInstance().getPassword());
        // The local user store now accepts the new password.
        assertTrue(UserDAO.getLoginStatus(email, "pw2"));
        assertEquals(200, call("GET", "Account", email, "pw2", null)[0]);
    }

    @Test
    public void changeCredentialChecksInputAndTakenEmail() throws Exception {
        String email = newUser();
        MainActivity main = startLoggedIn(email, "pw");
        ChangeCredentialActivity password = openChangeCredential(main, R.id.tvChangePassword);
        fillChange(password, "wrong", "pw2", "pw2");
        // Each invalid case is asserted without waiting, so these checks happen on the screen
        // itself.
        assertEquals(AppLabels.enterExistPassword, dialogMessage());
        fillChange(password, "pw", "pw2", "pw3");
        assertEquals(AppLabels.confirmPassNoMatch, dialogMessage());
        // Finished so the next settings click opens a fresh ChangeCredentialActivity.
        password.finish();
        ChangeCredentialActivity mail = openChangeCredential(main, R.id.tvChangeEmail);
        fillChange(mail, "other@example.com", "n@example.com", "n@example.com");
        assertEquals(AppLabels.enterExistEmail, dialogMessage());
        fillChange(mail, email, "n@example.com", "m@example.com");
        assertEquals(AppLabels.confirmEmailNoMatch, dialogMessage());
        String moved = "moved@example.com";
        fillChange(mail, email, moved, moved);
        waitFor(() -> AppLabels.saveSuccess.equals(dialogMessage()));
        assertEquals(moved, AppPreferences.getInstance().getUserEmailId());
        // Moving to an address that another account already uses is refused by the service.
        fillChange(mail, moved, "coach@example.com", "coach@example.com");
        waitFor(() -> AppLabels.userExistWithEmail.equals(dialogMessage()));
    }

    /** Starts the app as the launcher does: the splash screen, then MainActivity once its start calls are done. */
    private static MainActivity start() throws Exception {
        // Robolectric records the MainActivity launch without running it, so its intent is taken
        // and used to build MainActivity here.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStartedActivity()).setup().get();
        // The progress view hides once the start calls have finished.
        waitFor(() -> main.findViewById(R.id.progressView).getVisibility() != View.VISIBLE);
        return main;
    }

    private static MainActivity startLoggedIn(String email, String password) throws Exception {
        login(email, password);
        return start();
    }

    /** A new stub user pat@example.com (password "pw", country GB) made through the stub's POST Account; returns its e-mail. */
    private static String newUser() throws Exception {
        String body = "{\"Username\":\"pat@example.com\",\"Password\":\"pw\",\"Firstname\":\"Pat\",\"Lastname\":\"New\",\"CountryCode\":\"GB\"}";
        assertEquals(201, call("POST", "Account", null, null, body)[0]);
        return "pat@example.com";
    }

    /** A request to the stub as another client would send it; returns {code, body}. */
    private static Object[] call(String method, String path, String email, String password, String body) throws Exception {
        // Uses plain HttpURLConnection, apart from the app's Retrofit client and its stored
        // credentials.
        HttpURLConnection c = (HttpURLConnection) new URL(BuildConfig.API_BASE_URL + path).openConnection();
        c.setRequestMethod(method);
        // Basic authentication: the e-mail and password joined by a colon, then Base64-encoded.
        if (email != null) c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((email + ":" + password).getBytes()));
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes("UTF-8"));
        }
        int code = c.getResponseCode();
        // For codes of 400 and above getInputStream throws, so the body is left empty instead.
        String text = code < 400 ? new String(c.getInputStream().readAllBytes(), "UTF-8") : "";
        return new Object[]{code, text};
    }

    private static Menu menu(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.navView)).getMenu();
    }

    /** The drawer's profile row: the user's name. */
    private static String profileRow(MainActivity main) {
        // The profile item carries an action view whose tvTitle shows the user's full name.
        return ((TextView) menu(main).findItem(R.id.fragProfile).getActionView().findViewById(R.id.tvTitle)).getText().toString();
    }

    private static void clickOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void open(MainActivity main, int item) {
        // Selects the item through the activity's own handler, then advances the main looper by
        // 300 ms so navigation can settle.
        main.onNavigationItemSelected(menu(main).findItem(item));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void loginOnScreen(MainActivity main, String email, String password) {
        // Navigates only when not already on the login screen, so a second attempt reuses the same
        // form.
        if (destination(main) != R.id.fragLogin) open(main, R.id.fragLogin);
        type(main, R.id.etEmail, email);
        type(main, R.id.etPassword, password);
        main.findViewById(R.id.btnLogin).performClick();
        // Idling runs the work posted by the click, but a server reply may still be pending;
        // callers use waitFor when they need it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void fillRegister(MainActivity main, String first, String email, String password) {
        type(main, R.id.etFirstName, first);
        type(main, R.id.etLastName, "Lee");
        type(main, R.id.etEmail, email);
        type(main, R.id.etPassword, password);
    }

    private static ChangeCredentialActivity openChangeCredential(MainActivity main, int settingsRow) throws Exception {
        open(main, R.id.fragSettings);
        main.findViewById(settingsRow).performClick();
        return Robolectric.buildActivity(ChangeCredentialActivity.class, nextStartedActivity()).setup().get();
    }

    private static void fillChange(ChangeCredentialActivity change, String current, String next, String confirm) {
        type(change, R.id.etCurrentEmail, current);
        type(change, R.id.etNewEmail, next);
        type(change, R.id.etConfirmEmail, confirm);
        change.findViewById(R.id.btnUpdate).performClick();
        // As in loginOnScreen, idling does not wait for a server reply.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Credentials wiped, the app restarted on MainActivity and the running one moved to the login screen. */
    private static void assertLoggedOut(MainActivity main) throws Exception {
        // Waits for the logout and for the running activity to move to the login screen.
        waitFor(() -> !AppGlobals.isLoggedIn && destination(main) == R.id.fragLogin);
        assertNull(AppPreferences.getInstance().getPassword());
        // A cleared user id reads as 0.
        assertEquals(0L, AppPreferences.getInstance().getUserId());
        Intent restart = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes the restart drop the activities of the old task.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int destination(MainActivity main) {
        // The id of the destination currently shown in the nav host.
        return Navigation.findNavController(main, R.id.fragNavHost).getCurrentDestination().getId();
    }

    /** The message of the dialog shown last: a Material alert or the app's InfoDialog. */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A missing or dismissed dialog gives null, so equals checks inside waitFor keep waiting.
        if (dialog == null || !dialog.isShowing()) return null;
        TextView message = dialog.findViewById(android.R.id.message);
        // Falls back to the app dialog's own message view when the standard message id is absent.
        if (message == null) message = dialog.findViewById(R.id.txtIDMessage);
        return message == null ? null : message.getText().toString();
    }
}
