/*
 * Describes one selectable language as Gson maps it from JSON, with its name, code, default flag,
 * flag image URL and file name, and its list of LangTranslation entries.
 */
package soccer.tutor.reader.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Language implements Serializable {

    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("Code")
    @Expose
    private String code;
    @SerializedName("Default")
    @Expose
    private Boolean _default;
    @SerializedName("FlagURL")
    @Expose
    private String flagURL;
    @SerializedName("FlagFilename")
    @Expose
    private String flagFilename;
    /**
     * The list is null until it is set or read from JSON.
     */
    @SerializedName("Translations")
    @Expose
    private List<LangTranslation> translations = null;

    public Language() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns the boxed value, which is null when the Default key was absent, so a caller that
     * unboxes it into a boolean gets a NullPointerException in that case.
     */
    public Boolean isDefault() {
        return _default;
    }

    public void setDefault(Boolean _default) {
        this._default = _default;
    }

    public String getFlagURL() {
        return flagURL;
    }

    public void setFlagURL(String flagURL) {
        this.flagURL = flagURL;
    }

    public String getFlagFilename() {
        return flagFilename;
    }

    public void setFlagFilename(String flagFilename) {
        this.flagFilename = flagFilename;
    }

    public List<LangTranslation> getTranslations() {
        return translations;
    }

    public void setTranslations(List<LangTranslation> translations) {
        this.translations = translations;
    }
}
