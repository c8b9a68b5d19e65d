/*
 * Wraps an FAQ response from JSON: a Success flag and the FaqData list under the key FAQs.
 */
package soccer.tutor.reader.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FaqResult {

    /**
     * Boxed, so it is null when the key is missing, and unboxing it directly then throws
     * NullPointerException.
     */
    @SerializedName("Success")
    @Expose
    private Boolean success;

    @SerializedName("FAQs")
    @Expose
    private List<FaqData> fAQs = null;

    public FaqResult() {
    }

    public List<FaqData> getFAQs() {
        return fAQs;
    }

    public void setFAQs(List<FaqData> fAQs) {
        this.fAQs = fAQs;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }
}
