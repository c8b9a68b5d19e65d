/*
 * Carries the user's basic account fields for Gson, each annotated field mapped to the JSON key
 * named in its SerializedName. Callers fill it through the setters and read values back through
 * the getters. Id and NavigateTo have setters only, so this class writes them but never returns
 * them. ReaderActivity reads the clipboard page limit from the instance held in AppGlobals.
 */
package soccer.tutor.reader.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "BasicInfo" part of the user payload; the JSON keys match the ones the app posts.
 */
public class UserBasicInfo {

    @SerializedName("Id")
    @Expose
    private int id;
    @SerializedName("Username")
    @Expose
    private String username;
    @SerializedName("Password")
    @Expose
    private String password;
    @SerializedName("Firstname")
    @Expose
    private String firstname;
    @SerializedName("Lastname")
    @Expose
    private String lastname;
    @SerializedName("CountryCode")
    @Expose
    private String countryCode;
    @SerializedName("LanguageCode")
    @Expose
    private String languageCode;
    /**
     * This is the upper bound on pages in one clipboard. ReaderActivity refuses an add when the
     * clipboard's maxIndex is already at or above it. With a limit of 20, a maxIndex of 19 is
     * accepted and 20 is refused.
     */
    @SerializedName("ClipboardPageCountLimit")
    @Expose
    private int clipboardPageCountLimit;
    @SerializedName("NavigateTo")
    @Expose
    private int navigateTo;

    public UserBasicInfo() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public int getClipboardPageCountLimit() {
        return clipboardPageCountLimit;
    }

    public void setClipboardPageCountLimit(int clipboardPageCountLimit) {
        this.clipboardPageCountLimit = clipboardPageCountLimit;
    }

    public void setNavigateTo(int navigateTo) {
        this.navigateTo = navigateTo;
    }
}
