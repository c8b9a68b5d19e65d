/*
 * Holds endpoint paths relative to the main API base URL, pulled into ApiInterface annotations by
 * static import. Braced segments are Retrofit path placeholders, and each placeholder name must
 * match its @Path parameter exactly, including case, or Retrofit rejects the method when the
 * interface is first used.
 */
package soccer.tutor.reader.retrofit;

public class ApiDetails {
    public static final String POPULAR_PRODUCTS = "PopularProducts";
    public static final String LANGUAGES = "Languages";
    public static final String CONTENT_TYPES = "ContentTypes";
    public static final String GET_CONFIG_FLAGS = "GetConfigFlags";

    //Purchased Product
    public static final String PURCHASED_PRODUCTS = "PurchasedProducts";

    public static final String GET_REGISTERED_DEVICES = "DeviceManagement/GetRegisteredDevices";
    public static final String DEVICE_REGISTER = "DeviceManagement/Register";
    public static final String DEVICE_RENAME = "DeviceManagement/Rename";
    public static final String DEVICE_DELETE = "DeviceManagement/{Id}";

    //Bookmarks
    public static final String BOOKMARKS = "Bookmarks/{UserId}";

    //PushNotification Token
    public static final String PUSH_NOTIFICATION = "PushNotification";

    //Support
    public static final String SUPPORT = "Support";
    public static final String FAQs = "Contact/FAQs";
    public static final String ACCOUNT = "Account";

    //Upload Image
    public static final String UPLOAD_PROFILE_IMAGE = "Account/UploadProfileImage";

    //ClipBoard
    public static final String CLIPBOARD = "Clipboard/{Id}";
    /**
     * Create, update and reorder carry their data in the request body, so their paths have no
     * placeholders.
     */
    public static final String CLIPBOARD_CREATE = "Clipboard/Create";
    public static final String CLIPBOARD_UPDATE = "Clipboard/Update";
    public static final String CLIPBOARD_REORDER = "Clipboard/Reorder";
    public static final String CLIPBOARD_REORDER_PAGE = "Clipboard/{ClipboardId}/ReorderPages";
    /**
     * Page update and page delete share this template and differ only by HTTP method.
     */
    public static final String CLIPBOARD_UPDATE_PAGE = "Clipboard/{ClipboardId}/Page/{ClipboardPageId}";
    public static final String CLIPBOARD_DELETE_PAGE = "Clipboard/{ClipboardId}/Page/{ClipboardPageId}";
    public static final String CLIPBOARD_ADD_PAGE = "Clipboard/{clipboardId}/AddPage";


    //Download
    public static final String DOWNLOAD = "Download/{DownloadType}";
}
