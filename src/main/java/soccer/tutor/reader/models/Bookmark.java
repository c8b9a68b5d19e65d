/*
 * Holds one bookmark record as plain fields that Gson maps to and from JSON through the
 * @SerializedName keys, with a getter and setter for each field. Nothing here parses or checks
 * values: the bookmark list and the last-update time stay as raw strings, and every setter simply
 * overwrites its field.
 */
package soccer.tutor.reader.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Bookmark implements Serializable {
    @SerializedName("ContentID")
    private int contentID;
    @SerializedName("ContentClass")
    private int contentClass;
    @SerializedName("DownloadContent")
    private int downloadContent;
    /**
     * The whole bookmark list is kept as one string under the key BookmarksList, and no code in
     * this class reads or builds its inner format.
     */
    @SerializedName("BookmarksList")
    private String bookmarksList;
    /**
     * The timestamp stays as received text, so comparing or sorting bookmarks by it needs parsing
     * elsewhere.
     */
    @SerializedName("LastUpdatedOn")
    private String lastUpdatedOn;
    @SerializedName("status")
    private int status;
    /**
     * The JSON key isOpen matches the field name, while the accessors drop the prefix as isOpen()
     * and setOpen().
     */
    @SerializedName("isOpen")
    private boolean isOpen;
    @SerializedName("Id")
    private int id;
    @SerializedName("CurrentIndex")
    private int currentIndex;
    /**
     * Unlike the int ids above, the user id is a long.
     */
    @SerializedName("UserId")
    private long userId;

    public Bookmark() {
    }

    public boolean isOpen() {
        return isOpen;
    }

    public long getUserId() {
        return userId;
    }

    public int getDownloadContent() {
        return downloadContent;
    }

    public String getLastUpdatedOn() {
        return lastUpdatedOn;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getContentID() {
        return contentID;
    }

    public int getId() {
        return id;
    }

    public String getBookmarksList() {
        return bookmarksList;
    }

    public int getContentClass() {
        return contentClass;
    }

    public int getStatus() {
        return status;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setDownloadContent(int downloadContent) {
        this.downloadContent = downloadContent;
    }

    public void setLastUpdatedOn(String lastUpdatedOn) {
        this.lastUpdatedOn = lastUpdatedOn;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setContentID(int contentID) {
        this.contentID = contentID;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setBookmarksList(String bookmarksList) {
        this.bookmarksList = bookmarksList;
    }

    public void setContentClass(int contentClass) {
        this.contentClass = contentClass;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
