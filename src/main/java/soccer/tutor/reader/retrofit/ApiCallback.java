/*
 * Funnels both Retrofit outcomes into one onResult hook for subclasses, then reacts to
 * session-level status codes. Network failures become a synthetic 500 error response, so callers
 * handle failures and HTTP errors on the same path.
 */
package soccer.tutor.reader.retrofit;

import android.util.Log;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import soccer.tutor.reader.AppGlobals;
import soccer.tutor.reader.models.BroadcastEvent;

public abstract class ApiCallback<T> implements Callback<T> {

    /**
     * isSuccess is true only for a non-null 2xx response; after a network failure, response is the
     * synthetic 500 built in onFailure.
     */
    public abstract void onResult(boolean isSuccess, Response<T> response);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            onResult(response != null && response.isSuccessful(), response);
            // Runs after onResult, so the subclass sees the response before a 401 logout or 406
            // lock takes effect.
            if (response.code() == 401) {
                AppGlobals.logout();
            } else if (response.code() == 406 && !AppGlobals.isLibraryLocked) {
                AppGlobals.isLibraryLocked = true;
                AppGlobals.isDeviceRegistered = false;
                AppGlobals.sendBroadcastEvent(BroadcastEvent.DEVICE_UNREGISTERED, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        try {
            if (call.isCanceled()) {
                Log.v("onFailure", "isCanceled = true");
            }
            String msg = null != t ? "{\"message\": \"" + t.getMessage() + "\"}" : "{\"message\": \"" + "Internal server error" + "\"}";
            // Cancelled calls still reach onResult with isSuccess false.
            onResult(false, Response.error(500, ResponseBody.create(MediaType.parse("application/json"), msg)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
