/*
 * Shows a list of images in a ViewPager, one full-size page per item, with an optional overlay
 * stacked above the pager in this FrameLayout. setUrls swaps the dataSet field, which the inner
 * adapter reads for both its count and its page contents. It then has the pager rebuild and jumps
 * to the given page without animation. The pager's page-change callback and setUrls both report
 * the current index to the ImageViewer listener, so the listener hears the start position whether
 * or not the pager moves.
 */
package soccer.tutor.reader.widget.imageviewer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Swipeable full-size images with an overlay view on top; a tap on an image shows or hides the
 * overlay. Every page change is reported to the change listener.
 */
public class ImageViewerView extends FrameLayout {
    private final ViewPager pager;
    private final View overlayView;
    private final ImageViewer.OnImageChangeListener listener;
    /**
     * Null until setUrls runs; until then the adapter reports zero pages.
     */
    private ImageDataSet<?> dataSet;

    ImageViewerView(Context context, View overlayView, ImageViewer.OnImageChangeListener listener) {
        super(context);
        this.overlayView = overlayView;
        this.listener = listener;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.BLACK);
        pager = new ViewPager(context);
        pager.setAdapter(new Adapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    listener.onImageChange(position);
                }
            }
        });
        // Added after the pager, so the overlay is drawn above it.
        addView(pager);
        if (overlayView != null) {
            addView(overlayView);
        }
    }

    public void setUrls(ImageDataSet<?> dataSet, int position) {
        // The pager reports no change when it already stands on this position, so report it here.
        boolean unchanged = pager.getCurrentItem() == position;
        this.dataSet = dataSet;
        // Runs after the dataSet swap and before setCurrentItem, so the pager rebuilds from the
        // new list before it moves.
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(position, false);
        // The size check skips the report for an empty list or a position past its end: position 0
        // on an empty list leaves unchanged true, but size 0 stops the call.
        if (unchanged && listener != null && position < dataSet.data.size()) {
            listener.onImageChange(position);
        }
    }

    /**
     * Unlike setUrls, this animates the move and relies only on the pager's callback, so staying
     * on the same page reports nothing.
     */
    public void setStartPosition(int position) {
        pager.setCurrentItem(position);
    }

    public void notifyDataSetChanged() {
        pager.getAdapter().notifyDataSetChanged();
    }

    private class Adapter extends PagerAdapter {

        @Override
        public int getCount() {
            return dataSet == null ? 0 : dataSet.data.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SimpleDraweeView image = new SimpleDraweeView(container.getContext());
            image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            // String.valueOf turns each item into its toString, and a null item into the text
            // "null".
            image.setImageURI(String.valueOf(dataSet.data.get(position)));
            // Every page toggles the same overlay, so its visibility carries over when the user
            // swipes.
            image.setOnClickListener(v -> {
                if (overlayView != null) {
                    overlayView.setVisibility(overlayView.getVisibility() == VISIBLE ? GONE : VISIBLE);
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the image views themselves, so an identity comparison is enough.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and recreate every page on
            // notifyDataSetChanged, so new URIs show even at positions that did not change.
            return POSITION_NONE;
        }
    }
}
