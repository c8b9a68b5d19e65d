/*
 * Static helpers shared across the app, most of which reach the foreground activity through
 * AppGlobals.getCurrentActivity() to read display metrics, show dialogs and toasts, launch screens
 * or hide the keyboard. Device classification works in two steps: getDeviceType inspects build
 * strings, system features and screen layout, while isTabletDevice, getNumColumn, getImageSize and
 * getDeviceTypeName read the stored AppGlobals.deviceType instead, so that field must already hold
 * a classification. The date helpers convert between ISO-style UTC strings, HTTP-style GMT strings
 * and epoch milliseconds. The rest covers storage sizes, file checks, version and device-name
 * strings, drawable tinting and writing a Base64 profile image to disk.
 */
package soccer.tutor.reader.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import soccer.tutor.reader.AppGlobals;
import soccer.tutor.reader.R;
import soccer.tutor.reader.activities.MainActivity;
import soccer.tutor.reader.clipboard.ClipboardModel;
import soccer.tutor.reader.models.Content;
import soccer.tutor.reader.models.ThumbSize;
import soccer.tutor.reader.reader.ReaderActivity;
import soccer.tutor.reader.widget.InfoDialog;

public class Util {

    /**
     * Returns the shorter side of the current display in pixels, so the value does not change with
     * rotation; for example 1080x1920 and 1920x1080 both give 1080. Without a current activity it
     * falls back to a fixed 720.
     */
    public static int getScrollWidth() {
        int scrollWidth;
        if (AppGlobals.getCurrentActivity() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            Activity activity = AppGlobals.getCurrentActivity();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            scrollWidth = dm.heightPixels;
            if (dm.widthPixels < dm.heightPixels) {
                scrollWidth = dm.widthPixels;
            }
        } else {
            scrollWidth = 720;
        }
        return scrollWidth;
    }

    /**
     * Like the two methods below, this has no null guard and needs a current activity; the width
     * and height follow the present orientation.
     */
    public static int getDeviceWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        AppGlobals.getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getDeviceHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        AppGlobals.getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static float getDeviceDensity() {
        DisplayMetrics dm = new DisplayMetrics();
        AppGlobals.getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.density;
    }

    // Call activity with parent name
    public static void startActivity(String parentName, Context mContext, Class<?> cls) {
        Intent i = new Intent();
        i.putExtra("Parent", parentName);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        i.setClass(mContext, cls);
        ((Activity) mContext).startActivity(i);
        ((Activity) mContext).finish();
    }

    /**
     * Unlike startActivity this sets no CLEAR_TOP, and it passes the caller's state under the
     * "state" extra; mContext must again be an Activity.
     */
    public static void goToMainActivity(Context mContext, String state) {
        Intent i = new Intent();
        i.putExtra("state", state);
        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        i.setClass(mContext, MainActivity.class);
        ((Activity) mContext).startActivity(i);
        ((Activity) mContext).finish();
    }

    public static void quitFromAppPopup() {
        // The isFinishing check keeps the dialog from being attached to a window that is being
        // torn down.
        if (AppGlobals.getCurrentActivity() != null && !AppGlobals.getCurrentActivity().isFinishing()) {
            new MaterialAlertDialogBuilder(AppGlobals.getCurrentActivity())
                    .setTitle(AppLabels.app_name)
                    .setMessage(AppLabels.Quit_from_application)
                    .setCancelable(false)
                    .setNegativeButton(AppLabels.No, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(AppLabels.Yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Ends the whole process rather than finishing one activity, so no
                            // further lifecycle callbacks are relied on.
                            System.exit(0);
                        }
                    })
                    .show();
        }
    }

    /**
     * Hands the view, URL and resId to UrlImageViewHelper with an empty load callback, so nothing
     * extra runs once the image arrives.
     */
    public static void loadImage(ImageView v, final String url, int resId) {
         UrlImageViewHelper.setUrlDrawable(v, url, resId, new UrlImageViewCallback() {
            @Override
            public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
            }
        });
    }

    public static void showMessage(String msg) {
        if (AppGlobals.getCurrentActivity() != null && !AppGlobals.getCurrentActivity().isFinishing()) {
            final InfoDialog dialog = new InfoDialog(AppGlobals.getCurrentActivity(), "info");
            // The dialog is shown first and its positive button gets a dismiss handler afterwards.
            dialog.showDialog(AppLabels.app_name, msg);
            dialog.setPositiveButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    public static void showToastMessage(final String msg) {
        try {
            if (AppGlobals.getCurrentActivity() != null) {
                // Posting to the UI thread lets this be called from background threads; the
                // runnable reads the current activity again when it runs, so the toast goes to
                // whichever activity is in front at that moment.
                AppGlobals.getCurrentActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        final Toast toast = Toast.makeText(AppGlobals.getCurrentActivity(), msg, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike showMessage there is no null or finishing check, so a current activity is required.
     */
    public static void showAlertMessage(String msg) {
        new MaterialAlertDialogBuilder(AppGlobals.getCurrentActivity())
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(AppLabels.OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Both size methods measure the data partition returned by Environment.getDataDirectory().
     */
    private static StatFs getStatFs() {
        File path = Environment.getDataDirectory();
        return new StatFs(path.getPath());
    }

    public static long getAvailableInternalMemorySize() {
        StatFs stat = getStatFs();
        long blockSize, availableBlocks;
        blockSize = stat.getBlockSize();
        availableBlocks = stat.getAvailableBlocks();
        // The int results from getBlockSize and getAvailableBlocks are widened to long before
        // multiplying, so the product itself cannot overflow int.
        return availableBlocks * blockSize;
    }

    public static long getTotalInternalMemorySize() {
        StatFs stat = getStatFs();
        long blockSize, totalBlocks;
        blockSize = stat.getBlockSizeLong();
        totalBlocks = stat.getBlockCountLong();
        // Uses the long-returning StatFs accessors, giving total bytes as block count times block
        // size.
        return totalBlocks * blockSize;
    }

    // Open soft keyboard
    public static void openSoftKeyboard(Context context, EditText editTxt) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editTxt, InputMethodManager.SHOW_IMPLICIT);
    }

    // Close form soft keyboard
    public static void closeSoftKeyboard() {
        // Hides the keyboard only when the focused view is an EditText; the token comes from the
        // window's focused view.
        if (AppGlobals.getCurrentActivity().getCurrentFocus() instanceof EditText) {
            InputMethodManager imm = (InputMethodManager) AppGlobals.getCurrentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(AppGlobals.getCurrentActivity().getWindow().getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static void closeSoftKeyboard(Context context, EditText editTxt) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editTxt.getWindowToken(), 0);
    }

    /**
     * Column count is the screen width divided by a fixed cell of 101 dp. For example, density 2.0
     * gives a 202 px cell, and 1080 / 202 = 5.34 truncates to 5; on a tablet-class device one
     * column is removed, giving 4.
     */
    public static int getNumColumn(Context context) {
        Float ITEM_WIDTH = new Float(101 * context.getResources().getDisplayMetrics().density);
        DisplayMetrics dm = new DisplayMetrics();
        Activity a = ((Activity) context);
        a.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int spanCount = (int) (dm.widthPixels / ITEM_WIDTH);
        // The tablet check reads AppGlobals.deviceType, not the live screen size.
        if (Util.isTabletDevice()) {
            spanCount = spanCount - 1;
        }
        return spanCount;
    }

    // Get Device UDID
    public static String getDeviceUDID() {
        String android_id = Settings.Secure.getString(AppGlobals.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return android_id;
    }

    // Check screen large device
    public static boolean isLargeScreenDevice() {
        // screenLayout packs several values, so the size bits are masked out before comparing;
        // only LARGE and XLARGE count as large.
        boolean xlarge = ((AppGlobals.getAppContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((AppGlobals.getAppContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    public static boolean isTabletDevice() {
        // Chromebook, tablet and Kindle types all count as tablet-class here, so getImageSize sees
        // a Chromebook as a tablet before its own override.
        return (AppGlobals.deviceType == DeviceType.DEVICE_TYPE_CHROME_BOOK || AppGlobals.deviceType == DeviceType.DEVICE_TYPE_TAB || AppGlobals.deviceType == DeviceType.DEVICE_TYPE_KINDLE);
    }

    public static boolean isChromeBook() {
        PackageManager pm = AppGlobals.getAppContext().getPackageManager();
        FeatureInfo[] featuresList = pm.getSystemAvailableFeatures();
        // Features with a null name are skipped; any feature whose name contains the marker string
        // counts as a match.
        for (FeatureInfo f : featuresList) {
            if (f.name != null) {
                if (f.name.contains("org.chromium.arc") || f.name.contains("org.chromium.arc.device_management")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks run in a fixed order, so a device that matches the manufacturer or model markers is
     * classed as Kindle even if it also has a large screen or Chromebook features.
     */
    public static DeviceType getDeviceType() {
        if (isKindleFire()) {
            return DeviceType.DEVICE_TYPE_KINDLE;
        } else if (isChromeBook()) {
            return DeviceType.DEVICE_TYPE_CHROME_BOOK;
        } else if (isLargeScreenDevice()) {
            return DeviceType.DEVICE_TYPE_TAB;
        } else {
            return DeviceType.DEVICE_TYPE_MOBILE;
        }
    }

    public static String getDeviceTypeName() {
        String deviceTypeName = "";

        // Maps the stored type's numeric value to a label: 1, 2, 8 and 9 give Desktop, 3 and 5
        // give Phone, and 4, 6 and 7 give Tablet. Any other value leaves the empty string.
        switch (AppGlobals.deviceType.getValue()) {
            case 1:
            case 2:
            case 8:
            case 9:
                deviceTypeName = AppLabels.Desktop;
                break;
            case 3:
            case 5:
                deviceTypeName = AppLabels.Phone;
                break;
            case 4:
            case 6:
            case 7:
                deviceTypeName = AppLabels.Tablet;
                break;
            default:
                break;
        }

        return deviceTypeName;
    }

    public static boolean isKindleFire() {
        // A manufacturer match alone decides the result; otherwise the model is tested with
        // contains and startsWith against fixed markers.
        if (Build.MANUFACTURER.contains("Amazon")) {
            return true;
        } else {
            return Build.MODEL.contains("Amazon") || Build.MODEL.contains("Kindle Fire") || Build.MODEL.startsWith("KF") || Build.MODEL.startsWith("Fire");
        }
    }

    //To create data directory if not exits.
    public static File getDataDirPath(String fileName) {
        // mkdir creates only the last path element, and its boolean result is not checked, so the
        // returned File may still not exist if a parent directory is missing.
        File mFile = new File(fileName);
        if (!mFile.exists()) {
            mFile.mkdir();
        }
        return mFile;
    }

    public static String getNameFromUrl(String downloadPath) {
        // Returns the part after the last slash. Because split drops trailing empty strings,
        // "a/b/" yields "b" rather than an empty name.
        String[] tokens = downloadPath.split("/");
        return tokens[tokens.length - 1];
    }

    //To check weather file exists or not in local system
    public static boolean isFileExists(String filePath) {
        boolean exists = false;
        try {
            File file = new File(filePath);
            // Any exception while checking is reported as not existing.
            exists = file.exists();

        } catch (Exception e) {
            e.printStackTrace();
            exists = false;
        }
        return exists;
    }

    // To delete the file
    public static boolean deleteFile(String filePath) {
        // Returns false both when the file is absent and when the delete fails.
        boolean deleted = false;
        File file = new File(filePath);
        if (file.exists()) {
            deleted = file.delete();
        }
        return deleted;
    }

     public static void openReader(Content mChannel) {

        // Nothing happens without a current activity or content. The Content travels as a
        // Serializable extra, and its file path also becomes the intent's file URI.
        if (AppGlobals.getCurrentActivity() != null && mChannel != null) {

            Intent intent = new Intent();
            Uri uri = Uri.fromFile(new File(mChannel.getFilePath()));
            intent.setClass(AppGlobals.getCurrentActivity(), ReaderActivity.class);
            intent.setData(uri);
            intent.setAction("android.intent.action.VIEW");
            intent.putExtra("Serializable", mChannel);
            AppGlobals.getCurrentActivity().startActivity(intent);
            // Sets the flag on the ClipboardModel singleton right after the reader is launched.
            ClipboardModel.getInstance().setStopBitmapProcess(true);
        }
    }

    // Get Application Version name
    public static String getAppVersionName() {
        // "0.0" is returned when the package info lookup throws.
        String versionName = "0.0";
        // get app version name
        try {
            versionName = AppGlobals.getAppContext().getPackageManager().getPackageInfo(AppGlobals.getAppContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    // To get device os version
    public static String getDeviceOSVersion() {
        String strOSVersion = "";
        // The release's constant name is the field of VERSION_CODES whose value is the SDK level.
        String releaseName = "";
        // If several VERSION_CODES constants share the running SDK level, the last one reached in
        // getFields order wins; if none match, the result begins with a space before the release
        // string.
        for (java.lang.reflect.Field field : Build.VERSION_CODES.class.getFields()) {
            try {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getInt(null) == Build.VERSION.SDK_INT)
                    releaseName = field.getName();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        strOSVersion = releaseName + " " + Build.VERSION.RELEASE;
        return strOSVersion;
    }

    // To get device modal and brand
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the brand when the model string already starts with the manufacturer
        // name.
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    public static void statusBarColorChange(Context context) {

        Window window = ((Activity) context).getWindow();
        // The translucent flag is cleared and the system-bar-backgrounds flag is added because
        // setStatusBarColor only takes effect when the window draws its own bar background.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(context.getResources().getColor(R.color.status_bar_color));
    }

    public static Drawable setIconColor(Drawable img, int tintListId) {
        if (img != null) {
            // newDrawable gives a separate instance, and wrap plus mutate give it private state,
            // so the tint does not spread to other users of the same drawable resource. A null
            // input is returned unchanged.
            Drawable.ConstantState state = img.getConstantState();
            if (state != null) {
                img = state.newDrawable();
            }

            Drawable wrapped = DrawableCompat.wrap(img);
            img = wrapped.mutate();
            DrawableCompat.setTintList(img, AppCompatResources.getColorStateList(AppGlobals.getCurrentActivity(), tintListId));
        }
        return img;
    }

    // To validate the email
    public static boolean isEmailValid(CharSequence email) {
        // The whole sequence must match Android's built-in email pattern, not just a part of it.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Expects the shape produced by getCurrentUTCDate, yyyy-MM-ddTHH:mm:ss.fffZ: the Z is
     * stripped, the date is split on '-', the time on ':', and the seconds on '.', so fractional
     * seconds are dropped. A null or empty string returns 0, while a string without a 'T' time
     * part or three time fields throws ArrayIndexOutOfBoundsException.
     */
    public static long parseUTCDate(String utcDate) {
        long result = 0;

        if (utcDate != null && !utcDate.isEmpty()) {
            String[] arrDateTime = utcDate.replace("Z", "").split("T");
            String[] arrDate = arrDateTime[0].split("-");

            String[] arrTime = arrDateTime[1].split(":");
            String[] arrSeconds = arrTime[2].split("\\.");
            Calendar mDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // Zeroing the calendar first clears the millisecond field left over from getInstance,
            // so equal inputs give equal results.
            mDate.setTimeInMillis(0);
            // Calendar months are zero-based, so a month field of "03" is stored as 2.
            mDate.set(Integer.parseInt(arrDate[0]), Integer.parseInt(arrDate[1]) - 1, Integer.parseInt(arrDate[2]), Integer.parseInt(arrTime[0]), Integer.parseInt(arrTime[1]), Integer.parseInt(arrSeconds[0]));
            result = mDate.getTimeInMillis();
        }
        return result;
    }

    //To get current UTC/GMT time
    public static String getCurrentUTCDate() {
        // The 'Z' is a quoted literal, and the formatter's zone is forced to UTC so the suffix is
        // correct.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String utcTime = formatter.format(new Date());
        return utcTime;
    }

    //To get current GMT Date and Time
    public static String getCurrentGMTDate() {
        // Produces the HTTP-style pattern that getGMTMilliSecond parses. Both use the default
        // locale's day and month names, so a string made here parses back on the same device.
        SimpleDateFormat formatter = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss 'GMT'");
        formatter.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        String currentGmtTime = formatter.format(new Date());
        return currentGmtTime;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getFormattedDate1(String utcDate) {
        DateFormat smpDate = new SimpleDateFormat("MMM, yyyy");
        Calendar cDate = Calendar.getInstance();
        // The formatter prints in UTC, as the calendar holds the date.
        smpDate.setTimeZone(TimeZone.getTimeZone("UTC"));
        cDate.setTimeZone(TimeZone.getTimeZone("UTC"));
        cDate.setTimeInMillis(Util.parseUTCDate(utcDate));

        return smpDate.format(cDate.getTime());
    }

    @SuppressLint("SimpleDateFormat")
    public static String getFormattedDate2(String utcDate) {
        DateFormat smpDate = new SimpleDateFormat("dd MMM, yyyy");
        Calendar cDate = Calendar.getInstance();
        // Printed in UTC, as in getFormattedDate1.
        smpDate.setTimeZone(TimeZone.getTimeZone("UTC"));
        cDate.setTimeZone(TimeZone.getTimeZone("UTC"));
        cDate.setTimeInMillis(Util.parseUTCDate(utcDate));

        return smpDate.format(cDate.getTime());
    }

    @SuppressLint("SimpleDateFormat")
    public static long getGMTMilliSecond(String strGMTDate) {
        long millisecond = 0;
        try {
            SimpleDateFormat formatter;
            formatter = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss 'GMT'");
            formatter.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
            Date date = formatter.parse(strGMTDate);
            millisecond = date.getTime();
        } catch (Exception e) {
        }
        return millisecond;
    }

    public static Spanned getUnderLineText(String textValue) {
        // Null or empty text becomes "" before it is put into the under_line_text resource with
        // String.format, and the result is parsed as HTML.
        textValue = TextUtils.isEmpty(textValue) ? "" : textValue;
        return Html.fromHtml(String.format(AppGlobals.getAppContext().getString(R.string.under_line_text), textValue));
    }

    public static Uri saveProfileImage(String image) {
        // The string must be valid Base64 of a decodable image; otherwise decodeByteArray returns
        // null and compress throws.
        byte[] decodedString = Base64.decode(image, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        File pic = new File(AppGlobals.getProfileImagePath());
        // Registers the file for deletion when the VM exits, so the saved picture is meant to last
        // only for this process.
        pic.deleteOnExit();
        try {
            OutputStream fos = new FileOutputStream(pic);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            decodedByte.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The Uri is parsed from a bare absolute path, so it has no file scheme.
        return Uri.parse(pic.getAbsolutePath());
    }

    public static ArrayList<Integer> getPlaceholderColorList() {
        // A new modifiable list of three color resource ids is built on each call.
        return new ArrayList<>(Arrays.asList(R.color.iv_1, R.color.iv_2, R.color.iv_3));
    }

    /**
     * Thumbnail width is the portrait-width share of the screen after a dp margin, and height is
     * 1.5 times the width. Phones use 3 columns and 50 dp, tablet-class devices 5 and 67 dp, and
     * Chromebooks end at 4 and 60 dp because the second check overrides the first. For example, a
     * portrait phone 1080 px wide at density 2.0 gets a 100 px margin, (1080 - 100) / 3 = 326 wide
     * and 489 high.
     */
    public static ThumbSize getImageSize() {

        int gridCount = 3;
        int defaultMarginValue = 50;

        if (Util.isTabletDevice()) {
            gridCount = 5;
            defaultMarginValue = 67;
        }

        if (AppGlobals.deviceType == DeviceType.DEVICE_TYPE_CHROME_BOOK) {
            gridCount = 4;
            defaultMarginValue = 60;
        }

        int selectedWidth, selectedHeight;
        int margin = defaultMarginValue;
        DisplayMetrics metrics = new DisplayMetrics();
        AppGlobals.getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        int value = (int) (margin * (AppGlobals.getCurrentActivity().getResources().getDisplayMetrics().density) + 0.5f);

        // In landscape the height is the shorter side, so the thumbnail size matches portrait.
        if (AppGlobals.getCurrentActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            selectedWidth = (height - value) / gridCount;
        } else {
            selectedWidth = (width - value) / gridCount;
        }
        selectedHeight = (int) (selectedWidth * 1.5);

        return new ThumbSize(selectedWidth, selectedHeight);
    }

    /**
     * Converts dp to px, rounding half up: 7 at density 1.5 is 10.5 + 0.5, which gives 11.
     */
    public static int convertValueIntoPX(int value) {
        DisplayMetrics metrics = new DisplayMetrics();
        AppGlobals.getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        return (int) (value * (AppGlobals.getCurrentActivity().getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static String getAppVersionInfo() {
        // Returns a fixed label rather than reading the package info as getAppVersionName does.
        return "V4.7 (87)";
    }
    
    /**
     * Groups the same codes as getDeviceTypeName: the Desktop codes give 1, the Tablet codes give
     * 2, the Phone codes give 3, and any other code gives 0.
     */
    public static int getDeviceGroupId(int deviceGroup) {
        int groupId = 0;
        switch (deviceGroup) {
            case 1:
            case 2:
            case 8:
            case 9:
                groupId = 1;
                break;
            case 4:
            case 6:
            case 7:
                groupId = 2;
                break;
            case 3:
            case 5:
                groupId = 3;
                break;
            default:
                break;
        }
        return groupId;
    }
}
