/*
 * Collects the settings for a paged image viewer in a fluent Builder and turns them into an
 * ImageViewerView. Each setter stores one value and returns the same builder, so calls can chain.
 * getImageViewerView passes the context, overlay and listener to the view's constructor. It then
 * wraps the image list itself, not a copy, in an ImageDataSet and hands it to setUrls with the
 * start position.
 */
package soccer.tutor.reader.widget.imageviewer;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Builds an ImageViewerView, a paged viewer over image URIs.
 */
public class ImageViewer {

    /**
     * Receives the zero-based index of the image that has become current.
     */
    public interface OnImageChangeListener {
        void onImageChange(int position);
    }

    public static class Builder<T> {
        private final Context context;
        private final List<T> images;
        private View overlayView;
        private int startPosition;
        private OnImageChangeListener imageChangeListener;

        public Builder(Context context, List<T> images) {
            this.context = context;
            this.images = images;
        }

        public Builder<T> setOverlayView(View overlayView) {
            this.overlayView = overlayView;
            return this;
        }

        /**
         * Left unset, this stays 0, the first image; it is not range-checked here and reaches
         * setUrls as given.
         */
        public Builder<T> setStartPosition(int startPosition) {
            this.startPosition = startPosition;
            return this;
        }

        public Builder<T> setImageChangeListener(OnImageChangeListener imageChangeListener) {
            this.imageChangeListener = imageChangeListener;
            return this;
        }

        /**
         * The listener hears the start position once before this returns.
         */
        public ImageViewerView getImageViewerView() {
            // Each call builds a new view, so views built from one builder all share the same list
            // object.
            ImageViewerView view = new ImageViewerView(context, overlayView, imageChangeListener);
            view.setUrls(new ImageDataSet<>(images), startPosition);
            return view;
        }
    }
}
