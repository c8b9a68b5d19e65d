/*
 * Downloads subscription lists off the UI thread and stores them locally. Each of the two static
 * entry points builds a new one-shot task and sets its tag, which chooses the request: either the
 * expired list, or the subscription list for one content class and language. doInBackground
 * fetches the list, parses the JSON into Subscription objects and hands them to SubscriptionDAO.
 * onPostExecute then notifies the listener on the main thread. An AsyncTask instance can run only
 * once, so every fetch creates a new task.
 */
package soccer.tutor.reader.webservices;

import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

import soccer.tutor.reader.database.SubscriptionDAO;
import soccer.tutor.reader.models.Subscription;
import soccer.tutor.reader.network.ApiUtils;
import soccer.tutor.reader.network.IApiCompletionListener;
import soccer.tutor.reader.network.NetworkMgr;
import soccer.tutor.reader.network.NetworkResponse;
import soccer.tutor.reader.utilities.NetworkUtils;

public class SubscriptionService extends AsyncTask<String, Void, NetworkResponse> {

    private IApiCompletionListener listener;
    private int contentClass;
    private String languageCode;
    private String tag;

    /**
     * The fields are set before execute() because doInBackground reads them on the worker thread;
     * a nonzero contentClass adds a language filter to the request.
     */
    public static void fetchSubscriptions(String langCode, int contentClass, IApiCompletionListener listener) {
        SubscriptionService task = new SubscriptionService();
        task.listener = listener;
        task.contentClass = contentClass;
        task.languageCode = langCode;
        task.tag = ApiUtils.TAG_GET_SUBSCRIPTIONS;
        task.execute();
    }

    /**
     * contentClass stays 0 and languageCode stays null here, and the expired-list branch reads
     * neither of them.
     */
    public static void fetchExpiredSubsList(IApiCompletionListener listener) {
        SubscriptionService task = new SubscriptionService();
        task.listener = listener;
        task.tag = ApiUtils.TAG_SUBS_EXPIRED;
        task.execute();
    }

    @Override
    protected NetworkResponse doInBackground(String... params) {
        NetworkResponse response = null;

        // With no connection the task returns null without touching the database.
        if (NetworkUtils.isConnected() == false) {
            return response;
        }

        try {
            if (tag.equals(ApiUtils.TAG_SUBS_EXPIRED)) {
                response = NetworkMgr.httpGet(ApiUtils.GET_SUBS_EXPIRED_LIST, ApiUtils.getAuthorization());
            } else {
                String queryParam = "";
                // contentClass 0 means no query string but an authorization header. Any other
                // value, e.g. 2 with "en", appends the LANGUAGE_CODE pair and sends no
                // authorization.
                if (this.contentClass != 0) {
                    queryParam = SubscriptionDAO.LANGUAGE_CODE + "=" + languageCode;
                }

                String authorization = null;
                if (this.contentClass == 0) {
                    authorization = ApiUtils.getAuthorization();
                }

                response = NetworkMgr.httpGet(ApiUtils.GET_SUBSCRIPTIONS + queryParam, authorization);
            }

            //Process the response
            if (response.isSuccess()) {
                // The anonymous TypeToken subclass keeps the generic type, so the parser can build
                // Subscription elements instead of untyped maps.
                Type collectionType = new TypeToken<Collection<Subscription>>() {
                }.getType();
                ArrayList<Subscription> subscriptions = (ArrayList<Subscription>) ApiUtils.getJsonToArrayList(response.getResponse(), collectionType);


                //Store the subscriptions according to the request type
                if (tag.equals(ApiUtils.TAG_SUBS_EXPIRED)) {
                    // Expired and regular results go to separate DAO inserts, and regular ones are
                    // stored under contentClass.
                    SubscriptionDAO.insertExpiredSubscriptions(subscriptions);
                } else if (tag.equals(ApiUtils.TAG_GET_SUBSCRIPTIONS)) {
                    SubscriptionDAO.insertSubscriptions(contentClass, subscriptions);
                }
            }
        } catch (Exception e) {
            // Any failure during the request, the parse or the insert is only logged, and whatever
            // response was obtained is still returned.
            e.printStackTrace();
        }

        return response;
    }

    @Override
    protected void onPostExecute(NetworkResponse networkResponse) {
        super.onPostExecute(networkResponse);
        // The listener always receives true and "OK", and the response object is not passed on, so
        // the results are seen only through what was stored.
        listener.onCompletion(true, "OK");
    }
}
