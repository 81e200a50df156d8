/*
 * Endless ViewPager over a caller-supplied list of views, with optional timed auto-advance.
 * setData installs an adapter that shows each list entry as its own page. In cycle mode the list
 * must hold PADDING copies at each end; once a scroll settles on a copy, the pager jumps without
 * animation, by the real page count, to the matching real page. turnPage advances one page per
 * interval and reposts itself, while touches, detaching and each setter cancel it first. Page
 * changes reach the indicator as real indices, so setCycle must come before setData.
 */
package com.syvitia.android.clock.ui.widget.cycleviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Endless carousel. With setCycle(true) the data list carries copies of the last two pages in
 * front and of the first two behind; landing on a copy jumps to the real page. setWheel(true)
 * turns pages every setTime ms while the user does not touch it.
 */
public class CycleViewThreePager extends ViewPager {

    private static final int PADDING = 2;

    private CycleViewThreePagerIndicator indicator;
    private List<View> views;
    private boolean cycle;
    private boolean wheel;
    private int time;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            // Without cycle, stepping past the last page wraps to 0. With cycle it steps onto a
            // copy and the idle handler snaps back: with 3 real pages (size 7), index 4 goes to 5,
            // and 5 >= 2+3 then jumps to 2.
            int next = getCurrentItem() + 1;
            setCurrentItem(!cycle && next >= views.size() ? 0 : next, true);
            postDelayed(this, time);
        }
    };

    public CycleViewThreePager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.setCurrent(toRealIndex(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Waiting for SCROLL_STATE_IDLE keeps the unanimated jump from cutting into a
                // running scroll.
                if (state != SCROLL_STATE_IDLE || !cycle) {
                    return;
                }
                int real = getRealCount();
                int position = getCurrentItem();
                // With 3 real pages, position 1 (copy of the last real page) jumps to 1+3=4.
                if (position < PADDING) {
                    setCurrentItem(position + real, false);
                } else if (position >= PADDING + real) {
                    setCurrentItem(position - real, false);
                }
            }
        });
    }

    public void setPagerIndicator(CycleViewThreePagerIndicator indicator) {
        this.indicator = indicator;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setData(List<View> views) {
        this.views = views;
        setAdapter(new ViewAdapter());
        // The start index reads cycle, so the flag must already be set here.
        setCurrentItem(cycle ? PADDING : 0, false);
        restartWheel();
    }

    public void setWheel(boolean wheel) {
        this.wheel = wheel;
        restartWheel();
    }

    public void setTime(int time) {
        this.time = time;
        restartWheel();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The carousel holds still while touched and starts again on release.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(turnPage);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            restartWheel();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    private void restartWheel() {
        removeCallbacks(turnPage);
        // Needs a positive interval and at least two real pages.
        if (wheel && time > 0 && views != null && getRealCount() > 1) {
            postDelayed(turnPage, time);
        }
    }

    private int getRealCount() {
        // In cycle mode the list must already carry 2*PADDING copies beyond the real pages.
        return cycle ? views.size() - PADDING * 2 : views.size();
    }

    private int toRealIndex(int position) {
        if (!cycle) {
            return position;
        }
        int real = getRealCount();
        // The double modulo keeps negatives in range: with 3 real pages, position 1 gives
        // ((-1)%3+3)%3 = 2, and position 5 gives 0.
        return ((position - PADDING) % real + real) % real;
    }

    private class ViewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The list's own view object is added and returned, which is why isViewFromObject
            // compares identity.
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
