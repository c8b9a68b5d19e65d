/*
 * Downloads the content-type list with Retrofit, stores it through ContentTypesDAO, and reports
 * success to an optional listener.
 */
package soccer.tutor.reader.webservices;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

import soccer.tutor.reader.database.ContentTypesDAO;
import soccer.tutor.reader.models.ContentType;
import soccer.tutor.reader.network.IApiCompletionListener;
import soccer.tutor.reader.retrofit.ApiCallback;
import soccer.tutor.reader.retrofit.ApiInterface;
import soccer.tutor.reader.retrofit.RetrofitClient;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.NetworkUtils;

public class ContentModel {

    public static void fetchContentType(final IApiCompletionListener listener){
        // Offline, the listener gets false with the no-connection label at once, and no request is
        // sent.
        if (!NetworkUtils.isConnected()) {
            if (listener != null) {
                listener.onCompletion(false, AppLabels.No_internet_connection);
            }
            return;
        }

        ApiInterface apiService =
                RetrofitClient.getClient(false).create(ApiInterface.class);
        Call<ArrayList<ContentType>> call = apiService.getContentType();
        call.enqueue(new ApiCallback<ArrayList<ContentType>>()
        {
            @Override
            public void onResult(boolean success, Response<ArrayList<ContentType>> response) {
                if(success){
                    ContentTypesDAO.insertContentTypes(response.body());
                }

                // The listener receives an empty message on both success and failure.
                if(listener!=null){
                    listener.onCompletion(success,"");
                }
            }
        });
    }
}
