package soccer.tutor.reader.retrofit.requests;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Cb page reorder request.
 */
public class CBPageReorderRequest {

    @SerializedName("ClipboardPageIds")
    private List<Integer> clipboardPageIds;

    /**
     * Gets clipboard page ids.
     *
     * @return the clipboard page ids
     */
    public List<Integer> getClipboardPageIds() {
        return clipboardPageIds;
    }

    /**
     * Adds a clipboard page id.
     *
     * @param clipboardPageIds the clipboard page id
     */
    public void setClipboardPageId(Integer clipboardPageIds) {
        if (this.clipboardPageIds == null) {
            this.clipboardPageIds = new ArrayList<>();
        }
        this.clipboardPageIds.add(clipboardPageIds);
    }
}
