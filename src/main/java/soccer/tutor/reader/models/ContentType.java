/*
 * Holds one content type read from JSON by Gson, each annotated field filled from the capitalised
 * key named in its SerializedName. Being Serializable, an instance can be passed in an Intent or
 * Bundle extra.
 */
package soccer.tutor.reader.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A content type tab of the library (1 = book, 2 = video, 4 = subscription).
 */
public class ContentType implements Serializable {

    @SerializedName("Id")
    @Expose
    private int id;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("IsDefault")
    @Expose
    private boolean isDefault;
    @SerializedName("IsHide")
    @Expose
    private boolean isHide;
    @SerializedName("DisplayOrder")
    @Expose
    private int displayOrder;
    /**
     * Carries no SerializedName or Expose annotation, unlike the fields above, and is filled in
     * code through setIndex.
     */
    private int index;

    public ContentType() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isHide() {
        return isHide;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
