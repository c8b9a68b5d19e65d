package soccer.tutor.reader.models;

/**
 * Width and height of a thumbnail in pixels.
 */
public class ThumbSize {
    private int width;
    private int height;

    public ThumbSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
