package soccer.tutor.reader.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

/**
 * Picks a file to attach to a support message and turns the picked uri into a local file path.
 */
public class UploadFileUtils {

    public static final int PICK_FILE_REQUEST_CODE = 200;

    public enum UploadFileType {
        CAMERA,
        DOC
    }

    /**
     * CAMERA lets the user pick an image or video, DOC any file. The result comes back to the
     * activity with request code 200.
     */
    public static void startPickImageActivity(Activity activity, UploadFileType type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (type == UploadFileType.CAMERA) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        } else {
            intent.setType("*/*");
        }
        activity.startActivityForResult(Intent.createChooser(intent, null), PICK_FILE_REQUEST_CODE);
    }

    public static Uri getPickFileResultUri(Context context, Intent data) {
        return data.getData();
    }

    /**
     * A file uri gives its own path. Any other uri is copied under its display name into the
     * cache folder, and the copy's path is returned.
     */
    public static String getPath(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        String name = "attachment";
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst())
                name = cursor.getString(0);
        }
        File file = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            FileUtils.copyInputStreamToFile(in, file);
        }
        return file.getAbsolutePath();
    }
}
