/*
 * Holds one clipboard and its pages as Gson maps them from JSON, plus a page count that follows
 * the page list whenever a list is loaded.
 */
package soccer.tutor.reader.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Clipboard implements Serializable {

    @SerializedName("ClipboardId")
    @Expose
    private Integer clipboardId;
    @SerializedName("UserId")
    @Expose
    private Integer userId;
    @SerializedName("ClipboardName")
    @Expose
    private String clipboardName;
    @SerializedName("AddedOn")
    @Expose
    private String addedOn;
    @SerializedName("ModifiedOn")
    @Expose
    private String modifiedOn;
    @SerializedName("DisplayOrder")
    @Expose
    private Integer displayOrder;
    /**
     * The list is null until it is set or the Pages key is read, and getPageCount treats null as
     * no list to count.
     */
    @SerializedName("Pages")
    @Expose
    private ArrayList<CBPage> pages = null;

    private int pageCount;

    public Clipboard() {
    }

    public Integer getClipboardId() {
        return clipboardId;
    }

    public void setClipboardId(Integer clipboardId) {
        this.clipboardId = clipboardId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getClipboardName() {
        return clipboardName;
    }

    public void setClipboardName(String clipboardName) {
        this.clipboardName = clipboardName;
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

    public ArrayList<CBPage> getPages() {
        return pages;
    }

    public void setPages(ArrayList<CBPage> pages) {
        this.pages = pages;
    }

    /**
     * When pages is non-null, its size overwrites the stored count, so a list of 4 pages returns 4
     * even after setPageCount(10). The set value comes back only while the list is null.
     */
    public int getPageCount() {
        if(this.pages!=null){
            this.pageCount = pages.size();
        }
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
