/*
 * Groups a named list of Product items with its id, content type and section id.
 */
package soccer.tutor.reader.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Category implements Serializable {
    private int Id;
    private String Name;
    private ArrayList<Product> Products;
    private int ContentType;
    /**
     * Only the id of the owning section is kept, not a reference to the Section object.
     */
    private int sectionId;
    private int productsCount;

    public int getContentType() {
        return ContentType;
    }

    public void setContentType(int contentType) {
        ContentType = contentType;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    /**
     * The count comes from the Products list on each call, so it follows adds and removals, and it
     * is 0 when the list is null.
     */
    public int getProductsCount() {
        if (Products != null)
            return Products.size();
        return 0;
    }

    public ArrayList<Product> getProducts() {
        return Products;
    }

    public void setProducts(ArrayList<Product> products) {
        Products = products;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }
}
