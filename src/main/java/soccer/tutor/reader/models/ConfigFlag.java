/*
 * Read-only configuration flags parsed by Gson: whether to hide the books section, and a chat code
 * string.
 */
package soccer.tutor.reader.models;

import com.google.gson.annotations.SerializedName;

public class ConfigFlag {

    @SerializedName("HideBooksSection")
    private boolean hideBooksSection;

    @SerializedName("ChatCode")
    private String chatCode;

    public boolean isHideBooksSection() {
        return hideBooksSection;
    }

    public String getChatCode() {
        return chatCode;
    }
}
