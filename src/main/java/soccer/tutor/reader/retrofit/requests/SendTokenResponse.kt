/*
 * Holds the server's reply to a push-token send, with Gson filling each field from its annotated
 * JSON key.
 */
package soccer.tutor.reader.retrofit.requests

import com.google.gson.annotations.SerializedName

data class SendTokenResponse constructor(
    @SerializedName("PushNotificationDeviceUDID")
    val pushNotificationDeviceUDID: String? = null,

    @SerializedName("RegistrationId")
    val registrationId: Int = 0,

    @SerializedName("DeviceTypeId")
    val deviceTypeId: Int = 0
)
