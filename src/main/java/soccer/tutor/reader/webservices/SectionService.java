/*
 * Downloads the sections for one language on a background thread, saves them through SectionDAO
 * under that language code, and then notifies a listener on the main thread. fetchSection sets the
 * language and listener before execute. doInBackground builds the query from
 * SectionDAO.LANGUAGE_CODE and the language. onPostExecute shows offline and status 524 messages
 * as toasts before reporting completion.
 */
package soccer.tutor.reader.webservices;

import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

import soccer.tutor.reader.database.SectionDAO;
import soccer.tutor.reader.models.Section;
import soccer.tutor.reader.network.ApiUtils;
import soccer.tutor.reader.network.IApiCompletionListener;
import soccer.tutor.reader.network.NetworkMgr;
import soccer.tutor.reader.network.NetworkResponse;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.NetworkUtils;
import soccer.tutor.reader.utilities.Util;

public class SectionService extends AsyncTask<Void, Void, NetworkResponse>
{
    private IApiCompletionListener listener;
    private String languageCode;

    public static void fetchSection(String languageCode, final IApiCompletionListener listener)
    {
        SectionService getUserDetailTask = new SectionService();
        getUserDetailTask.listener = listener;
        getUserDetailTask.languageCode = languageCode;
        getUserDetailTask.execute();
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected NetworkResponse doInBackground(Void... params) {
        NetworkResponse response = null;
        try
        {
            if(NetworkUtils.isConnected()) {
                // For language code fr, the endpoint is followed by the value of
                // SectionDAO.LANGUAGE_CODE, "=" and fr; no credentials are sent.
                response = NetworkMgr.httpGet(ApiUtils.GET_SECTIONS+SectionDAO.LANGUAGE_CODE+"="+languageCode, null);
                if (response.isSuccess()) {
                    Type collection = new TypeToken<Collection<Section>>() {
                    }.getType();
                    // The language code is passed along so stored sections are tied to the
                    // language they were fetched for.
                    SectionDAO.insertSections((ArrayList<Section>) ApiUtils.getJsonToArrayList(response.getResponse(), collection), languageCode);
                }
            }
            else
            {
                response = new NetworkResponse();
                response.setStatusCode(0);
                response.setMessage(AppLabels.No_internet_connection);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return response;
    }


    @Override
    protected void onPostExecute(NetworkResponse response)
    {
        super.onPostExecute(response);
        // Status 0 comes from the offline response built above, so losing the connection shows the
        // no-connection label as a toast.
        if(response.getStatusCode()==524 || response.getStatusCode() == 0)
        {
            Util.showToastMessage(response.getMessage());
        }
        // Reports true and "ok" whatever happened; the listener must not be null.
        listener.onCompletion(true, "ok");

    }

}
