/*
 * Carries an ordered list of clipboard ids, which Gson serializes under the key ClipboardIds.
 */
package soccer.tutor.reader.retrofit.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CBReorderRequest {

    @Expose
    @SerializedName("ClipboardIds")
    private List<Integer> clipboardIds = null;

    public List<Integer> getClipboardIds() {
        return clipboardIds;
    }

    public void setClipboardIds(List<Integer> clipboardIds) {
        this.clipboardIds = clipboardIds;
    }

    /**
     * Appends one id and creates the list on first use, so calling it repeatedly sets the order
     * that is sent.
     */
    public void setClipboardId(Integer clipboardId) {
        if (clipboardIds == null) {
            clipboardIds = new ArrayList<>();
        }
        clipboardIds.add(clipboardId);
    }

}
