/*
 * Holds one subscription content item. It adds a display order, a visibility flag, short and long
 * titles, a release date and main topics (both kept as text), and child items of the same type to
 * what Content provides.
 */
package soccer.tutor.reader.models;

import java.util.ArrayList;

public class SubsContent extends Content {

    private int subsId;
    private int DisplayOrder;
    /**
     * Held as raw text; nothing in this class parses or checks its date format.
     */
    private String ReleaseDate;
    private String MainTopics;
    /**
     * Child items of the same type, so content can nest to any depth; this stays null until
     * setExtraContents is called.
     */
    private ArrayList<SubsContent> ExtraContents;
    private boolean IsVisible;
    private String ShortTitle;
    private String LongTitle;

    public int getSubsId() {
        return subsId;
    }

    public void setSubsId(int subsId) {
        this.subsId = subsId;
    }

    public int getDisplayOrder() {
        return DisplayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        DisplayOrder = displayOrder;
    }

    public String getReleaseDate() {
        return ReleaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        ReleaseDate = releaseDate;
    }

    public String getMainTopics() {
        return MainTopics;
    }

    public void setMainTopics(String mainTopics) {
        MainTopics = mainTopics;
    }

    public ArrayList<SubsContent> getExtraContents() {
        // Returns a new empty list when nothing was set, so callers can loop without a null check.
        // Items added to that fresh list are not stored, so use setExtraContents to attach a list.
        return ExtraContents == null ? new ArrayList<>() : ExtraContents;
    }

    public void setExtraContents(ArrayList<SubsContent> extraContents) {
        ExtraContents = extraContents;
    }

    public boolean isVisible() {
        return IsVisible;
    }

    public void setVisible(boolean visible) {
        IsVisible = visible;
    }

    public String getShortTitle() {
        return ShortTitle;
    }

    public void setShortTitle(String shortTitle) {
        ShortTitle = shortTitle;
    }

    public String getLongTitle() {
        return LongTitle;
    }

    public void setLongTitle(String longTitle) {
        LongTitle = longTitle;
    }
}
