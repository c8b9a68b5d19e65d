/*
 * Describes one page saved to a clipboard, as Gson maps it from JSON, and works out where that
 * page's image lives on disk. getFileName builds a name from the content id, page number and
 * content class. getImagePath and getImageThumb put that name under a large or a thumbnail folder
 * from AppGlobals, using the preview folders for demo pages and the library folders otherwise. The
 * existence checks and deleteImage all go through those two paths, so isDemo must be set before
 * any of them is called.
 */
package soccer.tutor.reader.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import soccer.tutor.reader.AppGlobals;
import soccer.tutor.reader.utilities.Constants;
import soccer.tutor.reader.utilities.DeleteUtil;
import soccer.tutor.reader.utilities.Util;

public class CBPage implements Serializable {

    /**
     * The field keeps the capitalised JSON key name, and as a primitive it reads false when the
     * key is absent.
     */
    @SerializedName("AddToStart")
    @Expose
    private boolean AddToStart;

    @SerializedName("ClipboardPageId")
    @Expose
    private Integer clipboardPageId;

    @SerializedName("ClipboardId")
    @Expose
    private Integer clipboardId;

    @SerializedName("ContentId")
    @Expose
    private Integer contentId;

    /**
     * Boxed, so it stays null when IsDemo is missing; getContentClass and the path methods unbox
     * it and then throw NullPointerException.
     */
    @SerializedName("IsDemo")
    @Expose
    private Boolean isDemo;

    @SerializedName("PageNo")
    @Expose
    private Integer pageNo;

    @SerializedName("Notes")
    @Expose
    private String notes;

    @SerializedName("AddedOn")
    @Expose
    private String addedOn;

    @SerializedName("ModifiedOn")
    @Expose
    private String modifiedOn;

    @SerializedName("DisplayOrder")
    @Expose
    private Integer displayOrder;

    @SerializedName("PageImageFound")
    @Expose
    private Boolean pageImageFound;

    public CBPage() {
    }

    /**
     * Demo pages map to CONTENT_CLASS_DEMO and all others to CONTENT_CLASS_ORIGINAL, so the class
     * is derived from isDemo rather than stored.
     */
    public int getContentClass() {
        return isDemo ? Constants.CONTENT_CLASS_DEMO : Constants.CONTENT_CLASS_ORIGINAL;
    }

    public Integer getClipboardPageId() {
        return clipboardPageId;
    }

    public void setClipboardPageId(Integer clipboardPageId) {
        this.clipboardPageId = clipboardPageId;
    }

    public Integer getClipboardId() {
        return clipboardId;
    }

    public void setClipboardId(Integer clipboardId) {
        this.clipboardId = clipboardId;
    }

    public Integer getContentId() {
        return contentId;
    }

    public void setContentId(Integer contentId) {
        this.contentId = contentId;
    }

    public Boolean isDemo() {
        return isDemo;
    }

    public void setDemo(Boolean demo) {
        isDemo = demo;
    }

    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getAddedOn() {
        return addedOn;
    }

    public void setAddedOn(String addedOn) {
        this.addedOn = addedOn;
    }

    public String getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(String modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public Integer getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(Integer displayOrder) {
        this.displayOrder = displayOrder;
    }

    public Boolean getPageImageFound() {
        return pageImageFound;
    }

    public void setPageImageFound(Boolean pageImageFound) {
        this.pageImageFound = pageImageFound;
    }

    public boolean getAddToStart() {
        return AddToStart;
    }

    public void setAddToStart(boolean AddToStart) {
        this.AddToStart = AddToStart;
    }

    /**
     * For contentId 12 and pageNo 3 the name is 12_3_ followed by the content class and .png;
     * string concatenation writes a null id or page number as the text null.
     */
    public String getFileName() {
        return getContentId() + "_" + getPageNo() + "_" + getContentClass() + ".png";
    }

    /**
     * Large and thumbnail images share one file name and differ only in folder.
     */
    public String getImagePath() {
        return (isDemo() ? AppGlobals.pathClipboardPreviewLarge : AppGlobals.pathClipboardLibraryLarge) + "/" + getFileName();
    }

    public String getImageThumb() {
        return (isDemo() ? AppGlobals.pathClipboardPreviewThumb : AppGlobals.pathClipboardLibraryThumb) + "/" + getFileName();
    }

    /**
     * Only the large image is checked, so a page can report true here while its thumbnail is
     * absent; isImageThumbExists checks the thumbnail separately.
     */
    public boolean isImageExists() {
        if (!Util.isFileExists(getImagePath())) {
            return false;
        }
        return true;
    }

    public boolean isImageThumbExists() {
        if (!Util.isFileExists(getImageThumb())) {
            return false;
        }
        return true;
    }

    /**
     * Both the large image and the thumbnail are deleted, and whatever DeleteUtil.deleteFile
     * returns is not checked here.
     */
    public void deleteImage() {
        DeleteUtil.deleteFile(getImagePath());
        DeleteUtil.deleteFile(getImageThumb());
    }
}
