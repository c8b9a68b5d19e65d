/*
 * Registers a push token with the server through Retrofit and reports the outcome to one callback,
 * saving the returned registration id in app preferences on success.
 */
package soccer.tutor.reader.webservices

import retrofit2.Response
import soccer.tutor.reader.retrofit.ApiCallback
import soccer.tutor.reader.retrofit.ApiInterface
import soccer.tutor.reader.retrofit.RetrofitClient
import soccer.tutor.reader.retrofit.requests.FCMTokenRequest
import soccer.tutor.reader.retrofit.requests.SendTokenResponse
import soccer.tutor.reader.utilities.AppPreferences
import soccer.tutor.reader.utilities.NetworkUtils

class NotificationModel {

    companion object {
        fun sendFCMToken(
            fcmToken: String?,
            completion: (success: Boolean) -> Unit
        ) {
            // With no connection the callback gets false at once, before any request is built.
            if (!NetworkUtils.isConnected()) {
                completion(false)
                return
            }

            val apiService: ApiInterface =
                RetrofitClient.getClient(false).create(ApiInterface::class.java)
            val request = FCMTokenRequest.createSendRequest(fcmToken)
            val call =
                apiService.sendFCMToken(request)
            // The request runs asynchronously, so completion is called later from this callback
            // rather than before sendFCMToken returns.
            call.enqueue(object : ApiCallback<SendTokenResponse?>() {
                override fun onResult(
                    isSuccess: Boolean,
                    response: Response<SendTokenResponse?>?
                ) {
                    // Success needs the flag, a response and a non-null body; the id is stored
                    // before completion, so callers can read it right away.
                    if (isSuccess && response != null && response.body() != null)
                        AppPreferences.getInstance().setFcmTokenRegisteredId(response.body()!!.registrationId)
                    completion(isSuccess && response != null && response.body() != null)
                }
            })
        }
    }

}
