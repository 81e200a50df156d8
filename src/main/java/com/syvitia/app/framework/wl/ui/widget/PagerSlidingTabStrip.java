/*
 * Lays out one tab view per pager page in a horizontal scroll row and keeps it in step with the
 * pager. setViewPager builds the tabs from the adapter and hooks PageListener. That listener
 * records the scroll position and fraction for onDraw's sliding indicator, scrolls the strip to
 * keep the moving tab centered, and restyles the text when a page is selected; each event then
 * goes on to the optional delegate listener. Style setters restyle the existing tabs at once,
 * while setShouldExpand only takes effect at the next setViewPager.
 */
package com.syvitia.app.framework.wl.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

/**
 * Tab strip for a ViewPager: one tab per page, built by the adapter (a CustomTabProvider), with an
 * indicator line under the selected tab that follows the page scroll. The selected tab text can
 * have its own size, color and bold style.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Implemented by the pager adapter to build the view of each tab.
     */
    public interface CustomTabProvider {
        View getTabView(int position);
    }

    /**
     * The only child of the scroll view; its children are the tabs, and a child's index equals its
     * page position.
     */
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    /**
     * A single instance, so setViewPager can remove it from a previous pager before adding it to
     * the new one.
     */
    private final PageListener pageListener = new PageListener();

    /**
     * Position whose text gets the selected style; set by onPageSelected and setSelectedPosition.
     */
    private int selectedPosition;
    /**
     * Page the indicator starts from; scrollOffset is the fraction of the way toward the next
     * page.
     */
    private int scrollPosition;
    private float scrollOffset;

    private Typeface typeface;
    private int typefaceStyle = Typeface.NORMAL;
    private boolean selectedBold;
    private boolean shouldExpand;
    private boolean allCaps = true;
    private int textSize;
    private int textSelSize;
    private int textColor = 0xFF666666;
    private int textSelColor = 0xFF666666;
    private int indicatorColor = 0xFF666666;
    /**
     * Indicator height and width in pixels; a width of 0 keeps the indicator as wide as the tab.
     */
    private int indicatorHeight;
    private int indicatorWidth;
    private boolean needDrawDivider = true;
    private final int dividerColor = 0x1A000000;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to at least the strip width, so weighted tabs can share it when
        // shouldExpand is set.
        setFillViewport(true);
        // Lets onDraw run; without it the layout skips drawing itself and neither the dividers nor
        // the indicator appear.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 14sp in pixels, the default for both text sizes; at a scaled density of 3 this is 42.
        textSize = textSelSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        // 2dp in pixels; at a density of 3 the indicator is 6 pixels tall.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    /**
     * Builds the tabs from the pager's adapter, which must be a CustomTabProvider.
     */
    public void setViewPager(ViewPager pager) {
        // Detaches from a pager set earlier, so its scrolling no longer moves this strip.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        tabsContainer.removeAllViews();
        // The adapter must implement CustomTabProvider, or this cast throws ClassCastException.
        CustomTabProvider provider = (CustomTabProvider) pager.getAdapter();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // A final copy of the index for the click listener to capture.
            final int position = i;
            View tab = provider.getTabView(i);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting the page makes the pager report onPageSelected, which restyles the
                    // tabs.
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            // With shouldExpand each tab gets width 0 and weight 1, so four tabs on a 400-pixel
            // strip get 100 each; otherwise each tab is as wide as its content.
            tabsContainer.addView(tab, shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Applies the current styles to the new tabs against the current selectedPosition.
        updateTabStyles();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    /**
     * Moves only the strip's selection and indicator, not the pager.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        scrollPosition = position;
        scrollOffset = 0;
        updateTabStyles();
        invalidate();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setTypeface(Typeface typeface, int style) {
        this.typeface = typeface;
        this.typefaceStyle = style;
        updateTabStyles();
    }

    public void setSelectedBold(boolean bold) {
        selectedBold = bold;
        updateTabStyles();
    }

    /**
     * Whether the tabs share the strip width equally; set it before setViewPager.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
        updateTabStyles();
    }

    /**
     * Text size in pixels of the tabs that are not selected.
     */
    public void setTextSize(int px) {
        textSize = px;
        updateTabStyles();
    }

    /**
     * Text size in pixels of the selected tab.
     */
    public void setTextSelSize(int px) {
        textSelSize = px;
        updateTabStyles();
    }

    public void setTextColorResource(int colorRes) {
        textColor = ContextCompat.getColor(getContext(), colorRes);
        updateTabStyles();
    }

    public void setTextSelColorResource(int colorRes) {
        textSelColor = ContextCompat.getColor(getContext(), colorRes);
        updateTabStyles();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setIndicatorHeight(int px) {
        indicatorHeight = px;
        invalidate();
    }

    /**
     * Width in pixels of the indicator, centered under the tab; 0 means the tab width.
     */
    public void setIndicatorWidth(int px) {
        indicatorWidth = px;
        invalidate();
    }

    /**
     * Whether thin lines are drawn between the tabs.
     */
    public void setNeedDrawDivider(boolean needDrawDivider) {
        this.needDrawDivider = needDrawDivider;
        invalidate();
    }

    /**
     * Styles the first TextView inside each tab; tabs without one are skipped.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView text = findText(tabsContainer.getChildAt(i));
            if (text == null) {
                continue;
            }
            boolean selected = i == selectedPosition;
            text.setAllCaps(allCaps);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? textSelSize : textSize);
            text.setTextColor(selected ? textSelColor : textColor);
            // The selected tab is bold only when selectedBold is set; every other case uses
            // typefaceStyle.
            text.setTypeface(typeface, selected && selectedBold ? Typeface.BOLD : typefaceStyle);
        }
    }

    /**
     * Depth-first search: returns the view itself if it is a TextView, otherwise the first
     * TextView among its descendants in child order, or null.
     */
    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView text = findText(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no tabs there is nothing to draw, and getChildAt below would return null.
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        int height = getHeight();
        if (needDrawDivider) {
            paint.setColor(dividerColor);
            // Draws a 1-pixel line at the right edge of every tab but the last, over the middle
            // half of the height: for a height of 48 it runs from 12 to 36.
            for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
                View tab = tabsContainer.getChildAt(i);
                canvas.drawRect(tab.getRight(), height / 4f, tab.getRight() + 1, height * 3 / 4f, paint);
            }
        }
        // The indicator slides from the current tab toward the next one as the page scrolls.
        View current = tabsContainer.getChildAt(scrollPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // Moves both edges toward the next tab: current 0 to 100, next 100 to 260 and offset 0.5
        // give 50 to 180. The last tab has no next tab, so its indicator stays put.
        if (scrollOffset > 0 && scrollPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(scrollPosition + 1);
            left += (next.getLeft() - left) * scrollOffset;
            right += (next.getRight() - right) * scrollOffset;
        }
        // A fixed width is centered on the interpolated span: 50 to 180 has center 115, so a width
        // of 40 gives 95 to 135.
        if (indicatorWidth > 0) {
            float center = (left + right) / 2;
            left = center - indicatorWidth / 2f;
            right = center + indicatorWidth / 2f;
        }
        paint.setColor(indicatorColor);
        // Drawn along the bottom edge of the strip.
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Stores where the indicator sits between tabs for the next onDraw.
            scrollPosition = position;
            scrollOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // Scrolls so the point offset across the tab's width sits at the strip's center:
                // tab left 300, width 100, offset 0.5 and strip width 400 give 300 + 50 - 200 + 50
                // = 200.
                smoothScrollTo(tab.getLeft() + (int) (tab.getWidth() * positionOffset) - getWidth() / 2 + tab.getWidth() / 2, 0);
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only the text styles change here; the indicator follows the scroll callbacks.
            selectedPosition = position;
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Nothing in the strip depends on the scroll state, so the state is only passed on.
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
