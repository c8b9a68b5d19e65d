/*
 * Sends support requests through Retrofit: fetching the FAQ list and posting a message with an
 * optional image. Both methods check connectivity first and report an offline failure
 * synchronously. Otherwise they enqueue the call and report to the given listener when ApiCallback
 * delivers its result. A null listener is allowed, and results are then dropped.
 */
package soccer.tutor.reader.webservices;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

import soccer.tutor.reader.models.FaqData;
import soccer.tutor.reader.models.FaqResult;
import soccer.tutor.reader.retrofit.ApiCallback;
import soccer.tutor.reader.retrofit.ApiInterface;
import soccer.tutor.reader.retrofit.RetrofitClient;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.NetworkUtils;

public class SupportModel {

    public static void fetchFaqs(OnCompletionListener listener) {
        // When offline, the listener is called at once on the caller's thread and no request is
        // made.
        if (!NetworkUtils.isConnected()) {
            if (listener != null)
                listener.onCompletion(false, AppLabels.No_internet_connection, null);
            return;
        }
        ApiInterface apiService = RetrofitClient.getClient(false).create(ApiInterface.class);
        Call<FaqResult> call = apiService.getFAQs();
        call.enqueue(new ApiCallback<FaqResult>() {
            @Override
            public void onResult(boolean success, Response<FaqResult> result) {

                // A parsed body takes priority: when there is one, the FAQ list goes out with "OK"
                // and the success flag is passed through unchanged. Without a body, the response's
                // status message is reported with a null list.
                if (listener != null && result.body() != null)
                    listener.onCompletion(success, "OK", result.body().getFAQs());
                else if (listener != null)
                    listener.onCompletion(success, result.message(), null);
            }
        });
    }

    public static void sendMessage(File imageFile, String message, OnSendMessageListener listener) {
        if (!NetworkUtils.isConnected()) {
            if (listener != null)
                listener.onCompletion(false, AppLabels.No_internet_connection);
            return;
        }

        // The text travels as its own form part, next to the optional file part.
        RequestBody msg = RequestBody.create(MediaType.parse("multipart/form-data"), message);

        //Prepare image file

        RequestBody fileBody = null;
        MultipartBody.Part fileData = null;
        // Without an image, fileData stays null and only the message part is built.
        if (imageFile != null) {
            fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
            // The part is named "files" and uses the file's own name as its filename.
            fileData = MultipartBody.Part.createFormData("files", imageFile.getName(), fileBody);
        }

        ApiInterface apiService = RetrofitClient.getClient(false).create(ApiInterface.class);
        Call<Object> call = apiService.sendMessage(msg, fileData);
        call.enqueue(new ApiCallback<Object>() {
            @Override
            public void onResult(boolean success, Response<Object> result) {
                // Only the status message is reported; the response body is ignored.
                if (listener != null)
                    listener.onCompletion(success, result.message());
            }
        });
    }

    public interface OnCompletionListener {
        void onCompletion(boolean success, String message, List<FaqData> apiResult);
    }

    public interface OnSendMessageListener {
        void onCompletion(boolean success, String message);
    }
}
