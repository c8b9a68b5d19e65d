package soccer.tutor.reader.utilities;

public class Constants {

	/* If coach center is present or not */
	public static final String COACH_CENTER = "coach.center.reader";
	public static final String COACH_VIEWER = "soccer.tutor.reader";
	public static final String ABFUTBOL = "Abfutbol.reader";

	/* Argument and state keys */
	public static final String TITLE = "title";
	public static final String STATE = "state";
	public static final String STATE_CLIPBOARD = "sClipboard";
	public static final String STATE_LIBRARY = "sLibrary";
	public static final String STATE_POPULAR = "sPopular";


	/* Action which takes place when language is changed */
	public static final String ACTION_LANGUAGE_CHANGE = "language change";


	public static final String CONTENT_TYPES = "ContentTypes";
	public static final String CONTENT_CLASS = "contentClass";
	public static final String PARENT = "Parent";

	public static final int CONTENT_TYPE_BOOK = 1;
	public static final int CONTENT_TYPE_VIDEO = 2;
	public static final int CONTENT_TYPE_AUDIO = 3;
	public static final int CONTENT_TYPE_SUBSCRIPTION = 4;
	public static final int CONTENT_CLASS_ORIGINAL = 0;
	public static final int CONTENT_CLASS_DEMO = 1;

	public static final int MODE_VIEW = 0;
	public static final int MODE_EDIT = 1;

	public static final String E_TOKEN = "EToken";
	public static final int REQUEST_CAMERA_PERMISSION = 1057;
	public static final String CLIPBOARD_LIMIT = "ClipboardLimit";
	public static final String SERIALIZABLE_DATA = "Serializable";
	public static final String DOWNLOAD_CONTENT = "DownloadContent";
	// normal user
	public static final int DOWNLOAD_CONTENT_NORMAL = 0;
	// user opted for a library(subscription), this is to download only the
	// 'Base content' of the library
	public static final int DOWNLOAD_CONTENT_SUBSCRIPTION = 1;
	// user opted for old subscription and an extra subscription, this is to
	// download the "!Subscription" content and the extra
	// content of the 'extra' subscription
	public static final int DOWNLOAD_CONTENT_SUBSCRIPTION_EXTRA = 2;

	/* Default app version */
	public static final String DEFAULT_VERSION = "0.0";

	public static int GOOD_BANDWIDTH = 2000;
	public static int AVERAGE_BANDWIDTH = 550;
	public static int POOR_BANDWIDTH = 150;

	/* This code refer requested data is changed or not */
	public static int REQUEST_DATA_CHANGED = 230;

}
