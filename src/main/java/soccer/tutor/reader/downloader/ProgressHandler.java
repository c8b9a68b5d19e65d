/*
 * Delivers download responses to a listener on the main thread. It is bound to the main Looper,
 * and each UPDATE message's obj is cast to DownloadResponse and handed to the listener, or skipped
 * when the listener is null. Other message codes go to the default Handler handling.
 */
package soccer.tutor.reader.downloader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ProgressHandler extends Handler {

    public static final int UPDATE = 1;

    private DownloadListener listener;

    public ProgressHandler(DownloadListener listener) {
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case UPDATE:
                if (listener != null)
                    listener.onDownload((DownloadResponse) msg.obj);
                break;
            default:
                super.handleMessage(msg);
        }
    }
}
