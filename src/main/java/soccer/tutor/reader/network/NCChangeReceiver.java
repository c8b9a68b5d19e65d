/*
 * Reacts to connectivity broadcasts: when the device is connected, it requests the language list
 * and the content type list from the server. It only requests a list whose local DAO query comes
 * back empty. Both completion callbacks ignore the outcome, so a failed fetch is tried again on a
 * later connectivity change while its list is still empty.
 */
package soccer.tutor.reader.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import soccer.tutor.reader.database.ContentTypesDAO;
import soccer.tutor.reader.database.LanguageDAO;
import soccer.tutor.reader.utilities.NetworkUtils;
import soccer.tutor.reader.webservices.ContentModel;
import soccer.tutor.reader.webservices.LanguageModel;

/**
 * Broadcast receiver to check Network Connection and to fetch content type and language list
 */
public class NCChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();

        // Broadcasts with any other action are ignored.
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            if (NetworkUtils.isConnected()) {

                // An empty table is the only trigger, so once languages are stored this receiver
                // makes no further request for them.
                if (LanguageDAO.getLanguageList().size() == 0) {
                    /**
                     * calling to fetch languages.
                     */
                    LanguageModel.fetchLanguages(new IApiCompletionListener() {
                        @Override
                        public void onCompletion(boolean isComplete, String description) {

                        }
                    });
                }

                if (ContentTypesDAO.getContentTypes().size() == 0) {
                    /**
                     * calling to fetch content type list.
                     */
                    ContentModel.fetchContentType(new IApiCompletionListener() {
                        @Override
                        public void onCompletion(boolean isComplete, String description) {

                        }
                    });
                }

            }

        }

    }

}
