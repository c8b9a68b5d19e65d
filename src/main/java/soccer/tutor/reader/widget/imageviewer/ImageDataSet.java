package soccer.tutor.reader.widget.imageviewer;

import java.util.List;

/**
 * The images of an ImageViewerView; each item's toString() is its URI.
 */
public class ImageDataSet<T> {
    final List<T> data;

    public ImageDataSet(List<T> data) {
        this.data = data;
    }
}
