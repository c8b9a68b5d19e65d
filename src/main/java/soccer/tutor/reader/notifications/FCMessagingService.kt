/*
 * Receives Firebase Cloud Messaging pushes, turns each one into a system notification, and
 * forwards refreshed registration tokens through NotificationModel.sendFCMToken. onMessageReceived
 * first fills the title, message, imageUrl, bitmap and type fields from the notification payload.
 * It then overwrites them from a "data" object parsed out of the data map, and showNotification
 * posts the result. These fields live on the service object, and only bitmap is reset at the start
 * of each message, so title, message and imageUrl keep the last message's values unless the
 * current one sets them. The image is downloaded synchronously inside the message callback.
 */
package soccer.tutor.reader.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Random

import org.json.JSONException
import org.json.JSONObject

import soccer.tutor.reader.R
import soccer.tutor.reader.webservices.NotificationModel

class FCMessagingService : FirebaseMessagingService() {

    /**
     * Used as the title when no payload supplies one.
     */
    var title = "CoachViewer"
    var message: String? = null
    var type = ""
    var imageUrl: String? = null
    var bitmap: Bitmap? = null


    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // Cleared per message so an earlier message's image is not attached again.
        bitmap = null
        if (remoteMessage.data.isNotEmpty()) {
            Log.v(TAG, "Message data payload: " + remoteMessage.data)
        }
        // Check if message contains a notification payload.
        if (remoteMessage.notification != null) {
            Log.i(TAG, "Message Notification Body: " + remoteMessage.notification!!.title)
            message = remoteMessage.notification!!.body
            // Keeps the current title when the payload's title is null.
            title = remoteMessage.notification!!.title ?: title
            if (remoteMessage.notification?.imageUrl != null) {
                imageUrl = remoteMessage.notification?.imageUrl.toString()
                bitmap = getBitmapFromUrl(imageUrl!!)
                type = "notificacti"
            }
        }

        // If this string does not parse, or "data", "title", "message" or "image" is missing, the
        // JSONException is caught and the notification-payload values stand. Fields assigned
        // before the failing lookup keep their new values, so a missing "message" still leaves
        // title replaced.
        val dataBuilder = remoteMessage.data.toString()
        try {
            val jsonObject = JSONObject(dataBuilder)
            val contentObject = jsonObject.getJSONObject("data")
            title = contentObject.getString("title")
            message = contentObject.getString("message")
            imageUrl = contentObject.getString("image")

            // getString returns a non-null string or throws, so this branch runs whenever "image"
            // is present.
            if (imageUrl != null) {

                bitmap = getBitmapFromUrl(imageUrl!!)
                type = "notificacti"
            }
            // On this path type always ends as "Notification", replacing the value set just above.
            type = "Notification"

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        showNotification(title, message, bitmap)

    }

    /**
     * Builds a high-priority, auto-cancelling notification with the default sound, adding a
     * big-picture style only when a bitmap was decoded.
     */
    private fun showNotification(title: String, messageBody: String?, image: Bitmap?) {
        val mNotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val postTime = System.currentTimeMillis()

        val channel_id = "CHANNEL_1"
        val notificationBuilder = NotificationCompat.Builder(applicationContext, channel_id)
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
        notificationBuilder.setContentTitle(title)
        notificationBuilder.setContentText(messageBody)
        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
        notificationBuilder.setWhen(postTime)
        notificationBuilder.setContentText(message).build()
        if (image != null) notificationBuilder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(image))
        // Notification channels exist only from API 26, so the channel is created only there;
        // creating it again with the same id on every call is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                channel_id,
                "Notification Channel",
                NotificationManager.IMPORTANCE_HIGH
            )
            mNotificationManager.createNotificationChannel(notificationChannel)
        }
        val rand = Random()
        val min = 0
        val max = 101
        // nextInt(101) yields 0 to 100, so ids can repeat, and a new notification with the same id
        // replaces the one already shown.
        val notificationId = rand.nextInt(max - min) + min
        mNotificationManager.notify(notificationId, notificationBuilder.build())
    }

    /**
     * Blocks until the whole image has been read. It returns null on any exception, such as a
     * malformed URL or a network error, and also when BitmapFactory cannot decode the stream.
     */
    private fun getBitmapFromUrl(imageUrl: String): Bitmap? {
        try {
            val url = URL(imageUrl)
            val connection: HttpURLConnection = url.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            val inputStream: InputStream = connection.getInputStream()
            return BitmapFactory.decodeStream(inputStream)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }


    /**
     * Called when FCM issues a new token; the token is sent on with an empty completion callback.
     */
    override fun onNewToken(fcmToken: String) {
        super.onNewToken(fcmToken)
        Log.v("onNewToken fcmToken", "onNewToken-> token received")
        NotificationModel.sendFCMToken(fcmToken) {}
    }

    companion object {
        private val TAG = "FCMessagingService"
    }

}
