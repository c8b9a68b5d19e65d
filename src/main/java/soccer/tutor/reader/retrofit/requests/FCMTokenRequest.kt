/*
 * Builds the request body that registers this device's push token, with Gson writing each field
 * under its annotated key. createSendRequest fills in the stored user id, the token and the
 * current UTC offset, and leaves the registration id null.
 */
package soccer.tutor.reader.retrofit.requests

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.TimeZone
import soccer.tutor.reader.utilities.AppPreferences

class FCMTokenRequest: Serializable {
    @SerializedName("Timezone")
    var timeZone: Float? = null

    @SerializedName("userId")
    var userId: Long? = null

    @SerializedName("PushNotificationUDID")
    var pushNotificationUDID: String? = null

    @SerializedName("PushNotificationRegistrationId")
    var pushNotificationRegistrationId: String? = null

    companion object{
        fun createSendRequest(fcmToken: String?): FCMTokenRequest {
            val request = FCMTokenRequest()
            // A stored user id of 0 is sent as null.
            request.userId = if (AppPreferences.getInstance().getUserId() == 0L) null else AppPreferences.getInstance().getUserId()
            request.pushNotificationUDID = fcmToken
            // The device's offset from UTC as hours and minutes, e.g. +05:30 is sent as 530.
            val offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000
            // For negative offsets both the division and the remainder are negative, so -03:30
            // (-210 minutes) gives -300 + -30 = -330.
            request.timeZone = (offset / 60 * 100 + offset % 60).toFloat()
            return request
        }
    }
}
