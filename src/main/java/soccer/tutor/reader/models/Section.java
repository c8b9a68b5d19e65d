/*
 * Groups categories under a section with its id, name, language code, content type, display order
 * and a selected-category value.
 */
package soccer.tutor.reader.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Section implements Serializable {
    /**
     * The list is null until setCategories is called, and getCategories returns the list itself,
     * so a caller's changes to it show up in this section.
     */
    private ArrayList<Category> Categories;
    private int ContentType;
    private int Id;
    private String LanguageCode;
    /**
     * Starts at 0 and changes only through setSelectedCategory. Nothing here checks it against the
     * Categories list, so a value past the end of the list is kept as given.
     */
    private int selectedCategory = 0;

    private String Name;
    private int DisplayOrder;

    public Section() {
    }

    public int getContentType() {
        return ContentType;
    }

    public void setContentType(int contentType) {
        ContentType = contentType;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getSelectedCategory() {
        return selectedCategory;
    }

    public void setSelectedCategory(int selectedCategory) {
        this.selectedCategory = selectedCategory;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getLanguageCode() {
        return LanguageCode;
    }

    public void setLanguageCode(String languageCode) {
        LanguageCode = languageCode;
    }

    public int getDisplayOrder() {
        return DisplayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        DisplayOrder = displayOrder;
    }

    public ArrayList<Category> getCategories() {
        return Categories;
    }

    public void setCategories(ArrayList<Category> categories) {
        Categories = categories;
    }
}
