/*
 * Collects the server endpoint URLs and request tags, and offers helpers around HTTP calls. These
 * helpers build a Basic Authorization header from stored or given credentials, convert between
 * JSON and objects with Gson, and turn a status code plus a request tag into a user-facing label.
 * getApiMessage starts from getDefaultMessage and lets tag-specific rules replace it, with
 * downloads routed through getDownloadErrorMessage. The conversion helpers catch every exception,
 * print it and return null instead of throwing, so callers must check for null.
 */
package soccer.tutor.reader.network;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONObject;

import soccer.tutor.reader.BuildConfig;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.AppPreferences;

public class ApiUtils {

    /**
     * Each endpoint is BuildConfig.API_BASE_URL plus a path; those ending in "?" expect a query
     * string to be appended, and BOOKMARKS ends in "/" for a following path segment.
     */
    public static String API_VERSION               = "api-v1";
    public static String ACCOUNT                   = BuildConfig.API_BASE_URL + "Account?";
    public static String RECOVER_PASSWORD          = BuildConfig.API_BASE_URL + "Account/RecoverPassword?";
    public static String GET_CONTENT_TYPES         = BuildConfig.API_BASE_URL + "ContentTypes?";
    public static String GET_SUBSCRIPTIONS         = BuildConfig.API_BASE_URL + "Subscriptions?";
    public static String GET_SECTIONS              = BuildConfig.API_BASE_URL + "Sections?";
    public static String GET_COUNTRIES             = BuildConfig.API_BASE_URL + "Countries?";
    public static String GET_POPULAR_PRODUCTS      = BuildConfig.API_BASE_URL + "PopularProducts?";
    public static String GET_PURCHASED_PRODUCTS    = BuildConfig.API_BASE_URL + "PurchasedProducts?";
    public static String GET_DEVICES               = BuildConfig.API_BASE_URL + "DeviceManagement/GetRegisteredDevices";
    public static String GET_DEVICE_TYPES          = BuildConfig.API_BASE_URL + "DeviceManagement/DeviceTypes";
    public static String DEVICE_RENAME             = BuildConfig.API_BASE_URL + "DeviceManagement/Rename";
    public static String DEVICE_CREATE             = BuildConfig.API_BASE_URL + "DeviceManagement/Create";
    public static String DOWNLOAD_DEMO             = BuildConfig.API_BASE_URL + "Download/Demo?";
    public static String DOWNLOAD_ORIGINAL         = BuildConfig.API_BASE_URL + "Download/Original?";
    public static String GET_UPDATE                = BuildConfig.API_BASE_URL + "Updates";
    public static String GET_LANGUAGES             = BuildConfig.API_BASE_URL + "Languages?";
    public static String GET_SUBS_EXPIRED_LIST     = BuildConfig.API_BASE_URL + "Subscriptions/GetExpiredList";
    public static String BOOKMARKS                 = BuildConfig.API_BASE_URL + "Bookmarks/";

    /**
     * Tags identify which request produced a response; getApiMessage matches some of them to pick
     * a more specific message.
     */
    public static String TAG_ACCOUNT_GET           = "get user details";
    public static String TAG_ACCOUNT_POST          = "create user";
    public static String TAG_DOWNLOAD              = "download";
    public static String TAG_SUPPORT               = "support";
    public static String TAG_COUNTRY_LIST          = "country_list";
    public static String TAG_GET_DEVICES           = "get_devices";
    public static String TAG_RECOVER_PASSWORD      = "pwd recover";
    public static String TAG_ACCOUNT_PUT           = "update user details";
    public static String TAG_DEVICE_RENAME         = "device_rename";
    public static String TAG_DEVICE_CREATE         = "device_create";
    public static String TAG_GET_SUBSCRIPTIONS     = "get_subscriptions";
    public static String TAG_SUBS_EXPIRED          = "subs_expired";
    public static String TAG_GET_DEVICE_TYPES      = "get_device_types";

    public static String TAG_GET_DEVICE_GROUPS     = "get_device_groups";

    public static String TAG_BOOKMARK_GET          = "bookmark_get";
    public static String TAG_BOOKMARK_PUT          = "bookmark_put";
    public static String TAG_BOOKMARK_POST         = "bookmark_post";

    /**
     * Reads the saved email and password from AppPreferences and builds the header the same way as
     * the two-argument overload.
     */
    public static String getAuthorization() {
        String email = AppPreferences.getInstance().getUserEmailId();
        String password = AppPreferences.getInstance().getPassword();
        String authorizationString = null;
        if (email != null && password != null) {
            authorizationString = email + ":" + password;
        }
        if (authorizationString != null) {
            authorizationString = "Basic " + Base64.encodeToString(authorizationString.getBytes(), Base64.NO_WRAP);
        }
        return authorizationString;
    }

    /**
     * Joins the credentials as "email:password", Base64-encodes the bytes without line breaks and
     * prefixes "Basic ", giving an HTTP Basic Authorization value. It returns null if either
     * argument is null, while an empty string is still encoded.
     */
    public static String getAuthorization(String email, String password) {
        String authorizationString = null;
        if (email != null && password != null) {
            authorizationString = email + ":" + password;
        }
        if (authorizationString != null) {
            authorizationString = "Basic " + Base64.encodeToString(authorizationString.getBytes(), Base64.NO_WRAP);
        }
        return authorizationString;
    }

    /**
     * When classOfT is null, the input string is returned unparsed; a Gson parse failure is
     * printed and yields null.
     */
    public static Object getJsonToClassObject(String data, Class<?> classOfT) {
        try {
            Gson gson = new GsonBuilder().create();
            Object classObject = null;
            if (classOfT != null) {
                classObject = gson.fromJson(data, classOfT);
            } else {
                classObject = data;
            }
            return classObject;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * data.toString() is parsed against the given Type, such as a generic list type; null data or
     * malformed JSON is caught and yields null.
     */
    public static List<?> getJsonToArrayList(Object data, Type classOfT) {

        try {
            Gson gson = new GsonBuilder().create();
            List<?> listObject = null;
            listObject = gson.fromJson(data.toString(), classOfT);
            return listObject;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Serializes with Gson and then reparses the text as a JSONObject, so data that serializes to
     * a JSON array or a primitive fails the JSONObject constructor and yields null.
     */
    public static JSONObject getClassObjectToJson(Object data) {
        JSONObject jsonObject = null;
        try {
            Gson gson = new GsonBuilder().create();
            String jsonString = gson.toJson(data);
            jsonObject = new JSONObject(jsonString);
            return jsonObject;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static String getApiMessage(int responseCode, String apiTag) {
        // The default label comes first; each tag rule below may replace it, and a later matching
        // rule wins over an earlier one.
        String message = getDefaultMessage(responseCode);

        if (apiTag != null) {
            if ((apiTag == TAG_ACCOUNT_POST || apiTag == TAG_ACCOUNT_PUT)
                    && responseCode == HttpURLConnection.HTTP_CONFLICT) {
                message = AppLabels.userExistWithEmail;
            }
            if (apiTag == TAG_RECOVER_PASSWORD && responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                message = AppLabels.userNotExistWithEmail;
            }
            if (apiTag == TAG_ACCOUNT_GET && responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                message = AppLabels.incorrectUserCredentials;
            }
            // For downloads the default is discarded for every code: 404 gives productFileNotFound
            // instead of HTTP_STATUS_CODE_404, and 500 gives downloadInterrupted.
            if (apiTag == ApiUtils.TAG_DOWNLOAD) {
                message = getDownloadErrorMessage(responseCode);
            }
            // Support requests turn a 200 into the message-sent label rather than the generic 200
            // text.
            if (apiTag == ApiUtils.TAG_SUPPORT && responseCode == HttpURLConnection.HTTP_OK) {
                message = AppLabels.messageSent;
            }
        }

        return message;
    }

    /**
     * Codes other than 200, 402, 403 and 404 fall back to downloadInterrupted.
     */
    private static String getDownloadErrorMessage(int statusCode) {
        String message = AppLabels.downloadInterrupted;
        switch (statusCode) {
            case HttpURLConnection.HTTP_OK:
                message = AppLabels.HTTP_STATUS_CODE_200;
                break;

            case HttpURLConnection.HTTP_PAYMENT_REQUIRED:
                message = AppLabels.productNoLicense;
                break;

            case HttpURLConnection.HTTP_FORBIDDEN:
                message = AppLabels.productNotPurchased;
                break;

            case HttpURLConnection.HTTP_NOT_FOUND:
                message = AppLabels.productFileNotFound;
                break;

        }

        return message;
    }

    /**
     * Maps a status code to its AppLabels text; 524 gives slowNet, 0 has its own label, and any
     * unlisted code, such as 502, gives an empty string rather than null.
     */
    private static String getDefaultMessage(int value) {
        String message = null;
        switch (value) {
            case 524:
                message = AppLabels.slowNet;
                break;

            case HttpURLConnection.HTTP_BAD_REQUEST:
                message = AppLabels.HTTP_STATUS_CODE_400;
                break;

            case HttpURLConnection.HTTP_UNAUTHORIZED:
                message = AppLabels.HTTP_STATUS_CODE_401;
                break;

            case HttpURLConnection.HTTP_PAYMENT_REQUIRED:
                message = AppLabels.HTTP_STATUS_CODE_402;
                break;

            case HttpURLConnection.HTTP_FORBIDDEN:
                message = AppLabels.HTTP_STATUS_CODE_403;
                break;

            case HttpURLConnection.HTTP_NOT_FOUND:
                message = AppLabels.HTTP_STATUS_CODE_404;
                break;

            case HttpURLConnection.HTTP_CONFLICT:
                message = AppLabels.HTTP_STATUS_CODE_409;
                break;

            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                message = AppLabels.HTTP_STATUS_CODE_500;
                break;

            case HttpURLConnection.HTTP_OK:
                message = AppLabels.HTTP_STATUS_CODE_200;
                break;

            case 416:
                message = AppLabels.HTTP_STATUS_CODE_416;
                break;

            case HttpURLConnection.HTTP_CREATED:
                message = AppLabels.HTTP_STATUS_CODE_201;
                break;

            case 0:
                message = AppLabels.HTTP_STATUS_CODE_0;
                break;

            case HttpURLConnection.HTTP_NOT_ACCEPTABLE:
                message = AppLabels.HTTP_STATUS_CODE_406;
                break;

            default:
                message = "";
                break;
        }

        return message;
    }

}
