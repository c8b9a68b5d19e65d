/*
 * Extends Content with shop display data (index number, hidden flag, price parts, short
 * description and video poster) and shows as its title when converted to a string.
 */
package soccer.tutor.reader.models;

public class Product extends Content {
    private int IndexNo;
    private boolean IsHidden;

    private String PriceSymbol;
    private String PriceValue;
    private String PriceLabel;
    private String ShortDescription;

    private String VideoPoster;

    public Product() {
    }

    public int getIndexNo() {
        return IndexNo;
    }

    public void setIndexNo(int indexNo) {
        IndexNo = indexNo;
    }

    public boolean isHidden() {
        return IsHidden;
    }

    public void setHidden(boolean hidden) {
        IsHidden = hidden;
    }

    /**
     * The price accessors read and write PriceValue, while the symbol and label live in separate
     * fields, so a full price string must be put together by the caller.
     */
    public String getPrice() {
        return PriceValue;
    }

    public void setPrice(String price) {
        PriceValue = price;
    }

    public String getPriceLabel() {
        return PriceLabel;
    }

    public void setPriceLabel(String priceLabel) {
        PriceLabel = priceLabel;
    }

    public String getShortDesc() {
        return ShortDescription;
    }

    public void setShortDesc(String shortDesc) {
        ShortDescription = shortDesc;
    }

    public String getPriceSymbol() {
        return PriceSymbol;
    }

    public void setPriceSymbol(String priceSymbol) {
        PriceSymbol = priceSymbol;
    }

    public String getVideoPoster() {
        return VideoPoster;
    }

    public void setVideoPoster(String videoPoster) {
        VideoPoster = videoPoster;
    }


    /**
     * String conversion gives the title alone, or null when no title is set.
     */
    @Override
    public String toString() {
        return getTitle();
    }
}
