/*
 * Holds read-aloud speech settings that Gson maps by name, with defaults of rate 1.0, language
 * "en" and the Google TTS engine.
 */
package soccer.tutor.reader.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AloudSettings {
    @SerializedName("speechRate")
    @Expose
    var speechRate = 1.0f

    @SerializedName("language")
    @Expose
    var language = "en"

    @SerializedName("ttsEngine")
    @Expose
    var ttsEngine = "com.google.android.tts"
}
