package soccer.tutor.reader;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "soccer.tutor.reader";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "CoachViewer";
  public static final int VERSION_CODE = 87;
  public static final String VERSION_NAME = "4.7";
  public static final String API_BASE_URL = "${api.base.url}";
  public static final String API_TOKEN = "YOUR_API_TOKEN";
}
