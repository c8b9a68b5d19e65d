/*
 * Builds one bold, upper-case TextView tab per page of a ViewPager's adapter inside a horizontally
 * scrolling LinearLayout, and keeps the highlighted tab in step with the pager. setViewPager must
 * be called first: it registers a page listener and fills the strip, and both populateTabStrip and
 * the tab clicks read the stored viewPager. select records the index, dims the other tabs, scrolls
 * the chosen tab toward the centre and invalidates. dispatchDraw then paints a bar under that tab
 * in the tab's own text colour.
 */
package soccer.tutor.reader.widget.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Scrollable row of tabs, one per page of a ViewPager, titled by the adapter's page titles. A tap
 * selects the page; the selected tab is underlined and scrolled into view.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private final LinearLayout tabStrip;
    private final Paint indicatorPaint = new Paint();
    /**
     * Three density-independent pixels converted to pixels, for example 9 at a density of 3.
     */
    private final int indicatorHeight;
    private ViewPager viewPager;
    /**
     * Read only by populateTabStrip, so it must be set before setViewPager, or the strip
     * repopulated afterwards.
     */
    private boolean distributeEvenly;
    /**
     * May point past the last tab, for example after removeTabStrip; dispatchDraw then draws no
     * bar.
     */
    private int selected;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the full width when the tabs are narrower than the view, which
        // the equal weights need.
        setFillViewport(true);
        indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Later adapter changes are not observed; populateTabStrip must be called again for them.
        populateTabStrip();
    }

    public void populateTabStrip() {
        // Clears the old tabs, so repeated calls do not duplicate them.
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        // A pager with no adapter yields an empty strip.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setAllCaps(true);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            final int position = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            // Even distribution gives each tab zero width and weight 1, so all tabs get equal
            // shares; otherwise each tab takes its text width.
            tabStrip.addView(tab, distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Highlights the pager's current page; with no tabs, only the selected field changes.
        select(viewPager.getCurrentItem());
    }

    /**
     * Leaves selected and the pager listener in place; with no children left, no bar is drawn.
     */
    public void removeTabStrip() {
        tabStrip.removeAllViews();
    }

    private void select(int position) {
        selected = position;
        // The selected tab is fully opaque and the others are at 60 percent.
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setAlpha(i == position ? 1f : 0.6f);
        }
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            // Centres the tab: in a view 400 wide, a tab 100 wide at left 500 scrolls to 500 -
            // (400 - 100) / 2 = 350, and the scroll view clamps this to its scroll range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        // Redraws so the bar moves even when no scroll happens.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the bar lies over the tabs.
        super.dispatchDraw(canvas);
        View tab = tabStrip.getChildAt(selected);
        // instanceof also rejects the null returned for an index out of range.
        if (tab instanceof TextView) {
            indicatorPaint.setColor(((TextView) tab).getCurrentTextColor());
            // The bar spans the tab's left-to-right extent along the bottom indicatorHeight pixels
            // of this view.
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
