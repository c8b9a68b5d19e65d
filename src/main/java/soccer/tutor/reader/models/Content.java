/*
 * Describes one downloadable content item and derives its state from its ids and flags.
 * contentClass decides isDemo and downloadContent decides isSubscriptionContent. getEToken uses
 * both to choose which DAO supplies the token, and getDownloadId joins class, id and download kind
 * into one key. isDownloaded checks the file system whenever a file path is set, so the id fields
 * and filePath should be filled before these methods are called.
 */
package soccer.tutor.reader.models;

import java.io.Serializable;

import soccer.tutor.reader.database.ProductDAO;
import soccer.tutor.reader.database.SubscriptionDAO;
import soccer.tutor.reader.utilities.Constants;
import soccer.tutor.reader.utilities.Util;

public class Content implements Serializable {
    private String Title;
    private String Description;
    private String ImageURL;
    private int Id;
    private int ContentType;
    private int ClipboardLimit;
    private String Filename;
    private String FileDuration;
    private String FileSize;
    /**
     * This stored flag is used only while filePath is null; otherwise isDownloaded replaces it
     * with the result of a file check.
     */
    private boolean IsDownloaded;
    private int contentClass;
    private int downloadContent;
    private String eToken;
    private String LanguageCode;
    private String filePath;
    private int position = 0;
    private boolean isSelected;
    private String downloadId;

    public Content() {
    }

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

    public int getContentType() {
        return ContentType;
    }

    public void setContentType(int contentType) {
        ContentType = contentType;
    }

    public String getImageURL() {
        return ImageURL;
    }

    public void setImageURL(String imageURL) {
        ImageURL = imageURL;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    /**
     * With a path set, the file check result is written back into IsDownloaded, so a later call
     * after filePath is cleared returns that last result.
     */
    public boolean isDownloaded() {
        if (this.filePath != null) {
            IsDownloaded = Util.isFileExists(this.filePath);
        }
        return IsDownloaded;
    }

    public int getContentClass() {
        return contentClass;
    }

    public void setContentClass(int contentClass) {
        this.contentClass = contentClass;
    }

    public int getDownloadContent() {
        return downloadContent;
    }

    public void setDownloadContent(int downloadContent) {
        this.downloadContent = downloadContent;
    }

    public int getClipboardLimit() {
        return ClipboardLimit;
    }

    public void setClipboardLimit(int clipboardLimit) {
        ClipboardLimit = clipboardLimit;
    }

    public String getFilename() {
        return Filename;
    }

    public void setFilename(String filename) {
        Filename = filename;
    }

    public String getFileSize() {
        return FileSize;
    }

    public void setFileSize(String fileSize) {
        FileSize = fileSize;
    }

    public String getFileDuration() {
        return FileDuration;
    }

    public void setFileDuration(String fileDuration) {
        FileDuration = fileDuration;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Demo items skip both lookups and return whatever eToken already holds. Non-demo items get
     * the token from ProductDAO by id for normal downloads, or from SubscriptionDAO by id and
     * downloadContent for subscriptions, and the lookup overwrites the field on each call.
     */
    public String getEToken() {
        if (!this.isDemo() && !this.isSubscriptionContent()) {
            eToken = ProductDAO.getEToken(this.getId());
        }
        if (!this.isDemo() && this.isSubscriptionContent()) {
            eToken = SubscriptionDAO.getEToken(this.getId(), this.getDownloadContent());
        }
        return eToken;
    }

    public void setEToken(String eToken) {
        this.eToken = eToken;
    }

    /**
     * For contentClass 2, Id 57 and downloadContent 0 this returns 2_57_0, and the result is also
     * kept in downloadId.
     */
    public String getDownloadId() {
        return downloadId = this.contentClass + "_" + this.Id + "_" +this.downloadContent;
    }

    /**
     * Every class value except CONTENT_CLASS_ORIGINAL is treated as demo, so an item whose
     * contentClass was never set counts as demo unless that constant is 0.
     */
    public boolean isDemo() {
        return this.contentClass != Constants.CONTENT_CLASS_ORIGINAL;
    }

    /**
     * Every downloadContent value except DOWNLOAD_CONTENT_NORMAL is treated as subscription
     * content.
     */
    public boolean isSubscriptionContent() {
        return this.downloadContent != Constants.DOWNLOAD_CONTENT_NORMAL;
    }


    public boolean isContentTypeVideo() {
        return this.ContentType == Constants.CONTENT_TYPE_VIDEO;
    }

    public String getLanguageCode() {
        return LanguageCode;
    }

    public void setLanguageCode(String languageCode) {
        LanguageCode = languageCode;
    }
}
