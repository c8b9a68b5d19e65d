package soccer.tutor.reader.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One translated label of a language: the label key and its text.
 */
public class LangTranslation implements Serializable {

    @SerializedName("Key")
    @Expose
    private String key;
    @SerializedName("Value")
    @Expose
    private String value;

    public LangTranslation() {
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
