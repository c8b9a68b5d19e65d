/*
 * Holds one subscription: its titles and descriptions, an image URL, its content items, the
 * content type codes it covers, a sale flag, date values kept as strings, a display order and a
 * language code. It implements Serializable, so Java serialization writes every field, including
 * the Contents list.
 */
package soccer.tutor.reader.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Serializing an instance also serializes each SubsContent in Contents, so those objects must be
 * serializable for it to succeed.
 */
public class Subscription implements Serializable {

    private int Id;
    private String Title;
    private String ShortDesc;
    private String FullDesc;
    private String Frequency;
    private String ImageURL;
    /**
     * getContents hands back this list itself with no empty-list fallback, unlike
     * SubsContent.getExtraContents, so callers must allow for null.
     */
    private ArrayList<SubsContent> Contents;
    /**
     * A set, so each content type code appears at most once; it is null until setContentTypes is
     * called.
     */
    private HashSet<Integer> ContentTypes;
    private boolean AvailableToSell;
    /**
     * This field and the two below are date-like values held as unparsed strings; nothing here
     * compares or converts them.
     */
    private String ExpiresOn;
    private String LastUpdatedOn;
    private String ExpiryDate;
    /**
     * Only stored here; this class does no sorting by it.
     */
    private int DisplayOrder;
    private String LanguageCode;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getShortDesc() {
        return ShortDesc;
    }

    public void setShortDesc(String shortDesc) {
        ShortDesc = shortDesc;
    }

    public String getFullDesc() {
        return FullDesc;
    }

    public void setFullDesc(String fullDesc) {
        FullDesc = fullDesc;
    }

    public String getFrequency() {
        return Frequency;
    }

    public void setFrequency(String frequency) {
        Frequency = frequency;
    }

    public String getImageURL() {
        return ImageURL;
    }

    public void setImageURL(String imageURL) {
        ImageURL = imageURL;
    }

    public ArrayList<SubsContent> getContents() {
        return Contents;
    }

    public void setContents(ArrayList<SubsContent> contents) {
        Contents = contents;
    }

    public HashSet<Integer> getContentTypes() {
        return ContentTypes;
    }

    public void setContentTypes(HashSet<Integer> contentTypes) {
        ContentTypes = contentTypes;
    }

    public boolean isAvailableToSell() {
        return AvailableToSell;
    }

    public void setAvailableToSell(boolean availableToSell) {
        AvailableToSell = availableToSell;
    }

    public String getExpiresOn() {
        return ExpiresOn;
    }

    public void setExpiresOn(String expiresOn) {
        ExpiresOn = expiresOn;
    }

    public String getLastUpdatedOn() {
        return LastUpdatedOn;
    }

    public void setLastUpdatedOn(String lastUpdatedOn) {
        LastUpdatedOn = lastUpdatedOn;
    }

    public String getExpiryDate() {
        return ExpiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        ExpiryDate = expiryDate;
    }

    public int getDisplayOrder() {
        return DisplayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        DisplayOrder = displayOrder;
    }

    public String getLanguageCode() {
        return LanguageCode;
    }

    public void setLanguageCode(String languageCode) {
        LanguageCode = languageCode;
    }
}
