/*
 * Holds a user record mapped by Gson. Each field is bound to a capitalized JSON key through
 * @SerializedName and carries @Expose, so it is still read and written when Gson is set to skip
 * fields without that annotation.
 */
package soccer.tutor.reader.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("BasicInfo")
    @Expose
    private UserBasicInfo basicInfo;
    /**
     * Fields use boxed types (Integer, Boolean), so a key missing from the JSON leaves the field
     * null instead of 0 or false.
     */
    @SerializedName("Id")
    @Expose
    private Integer id;
    @SerializedName("WelcomeMessage")
    @Expose
    private String welcomeMessage;
    @SerializedName("NavigateTo")
    @Expose
    private Integer navigateTo;
    @SerializedName("HideBuyButton")
    @Expose
    private Boolean hideBuyButton;
    @SerializedName("ProfileImage")
    @Expose
    private String profileImage;
    @SerializedName("ClipboardPageCountLimit")
    @Expose
    private Integer clipboardPageCountLimit;

    public Integer getClipboardPageCountLimit() {
        return clipboardPageCountLimit;
    }

    public void setClipboardPageCountLimit(Integer clipboardPageCountLimit) {
        this.clipboardPageCountLimit = clipboardPageCountLimit;
    }

    public UserBasicInfo getBasicInfo() {
        return basicInfo;
    }

    public void setBasicInfo(UserBasicInfo basicInfo) {
        this.basicInfo = basicInfo;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    public void setWelcomeMessage(String welcomeMessage) {
        this.welcomeMessage = welcomeMessage;
    }

    public Integer getNavigateTo() {
        return navigateTo;
    }

    public void setNavigateTo(Integer navigateTo) {
        this.navigateTo = navigateTo;
    }

    /**
     * Returns the boxed value, which is null when the key was absent; unboxing it directly in a
     * condition would then throw NullPointerException.
     */
    public Boolean getHideBuyButton() {
        return hideBuyButton;
    }

    public void setHideBuyButton(Boolean hideBuyButton) {
        this.hideBuyButton = hideBuyButton;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }
}
