/*
 * Draws a vertical text picker: a list of strings shown in visibleItemCount rows, with the centre
 * row taller and in the selected paint. Touch changes scrollOffset directly. onDraw derives the
 * centre index and each row's top from it, and records the row on the centre line as
 * selectedPosition. After a release or fling, tasks on a single-thread scheduler change
 * scrollOffset in small steps and send codes to WheelHandler, which redraws, snaps to a row and
 * finally reports the selection. Data goes in through setData.
 */
package com.syvitia.android.clock.ui.clock.wheelview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.appsinnova.android.base.R;
import com.syvitia.device.DimensionUtil;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class WheelView extends View {
    public static enum ACTION {
        //点击，滑翔(滑到尽头)，拖拽事件
        CLICK, FLING, DAGGLE
    }

    /**
     * Code read by getTextX: 234 draws text at x = 0, 894 uses its own formula, and any other
     * value centres the text.
     */
    private int wheelGravity = 354;

    /**
     * Runs the fling and smooth-scroll tasks off the UI thread. It is shut down on detach and
     * replaced on the next attach.
     */
    ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    /**
     * The single running scroll task, if any. cancelScroll stops it and sets this field back to
     * null.
     */
    ScheduledFuture<?> scheduledTask;

    Context context;

    Paint unselectedPaint;

    Paint selectedPaint;

    Paint dividerPaint;

    /**
     * Null until setData is called. While it is null, onDraw draws nothing and measureContent
     * leaves the geometry unchanged.
     */
    List<String> items;
    /**
     * Widest item in the selected paint. It only grows across measures and is never reset.
     */
    int maxTextWidth;

    /**
     * Both text heights come from one fixed two-character sample rather than from the items, so
     * every row has the same height whatever text it holds.
     */
    int selectedTextHeight;

    int textHeight;

    /**
     * Height of an unselected row: textHeight plus verticalPadding above and below.
     */
    public float rowHeight;

    /**
     * Height of the centre row, built the same way from selectedTextHeight.
     */
    public float selectedRowHeight;

    //垂直行间距
    float verticalPadding;

    /**
     * When true, onTouchEvent ignores touches and returns false.
     */
    private boolean touchDisabled;

    private GestureDetector gestureDetector;
    /**
     * Whole rows scrolled, recomputed on each draw.
     */
    int scrollItems;
    /**
     * Item on the centre line, recomputed on each draw.
     */
    int currentIndex;

    /**
     * applyAttributes passes this through ensureOdd, so one row can sit exactly in the middle.
     */
    int visibleItemCount = 3;//奇数

    float selectedTextSize = 18;

    float normalTextSize = 18;
    /**
     * Private and never reassigned here, so measured widths stay unscaled.
     */
    private float textScale = 1;

    int normalTextColor = 0xFFBBBBBB;

    int selectedTextColor = 0xFF4D4D4D;

    int dividerColor = 0xFFE6E6E6;

    /**
     * In loop mode indices wrap at both ends. Otherwise scrolling is clamped between top and
     * bottom.
     */
    boolean isLoop = true;

    boolean useCustomFont = false;

    /**
     * Scroll distance in pixels from startIndex; positive values show later items. The touch
     * handler writes it on the UI thread and the scroll tasks write it on the scheduler thread.
     */
    int scrollOffset = 0;

    /**
     * Item placed on the centre line when scrollOffset is 0. The value -1 means unset, and
     * measureContent then picks a default.
     */
    int startIndex = -1;

    public int initPosition = -1;

    /**
     * Seeded by setInitPosition, then overwritten by each onDraw with the index drawn on the
     * centre line.
     */
    private int selectedPosition;

    Handler handler;

    /**
     * Half-circumference radius from visibleHeight, used by the tap code in onTouchEvent.
     */
    int radius;

    private int lastWidthSpec = 0;

    private int lastHeightSpec = 0;

    int measuredWidth;

    int measuredHeight;

    /**
     * Top of the selected row band in the clipped canvas.
     */
    int topBound;

    /**
     * Bottom of the selected row band, one selectedRowHeight below topBound.
     */
    int bottomBound;

    /**
     * Lowest scrollOffset allowed when not looping: startIndex rows above zero.
     */
    private float top;

    /**
     * Highest scrollOffset allowed when not looping: the rows from startIndex to the last item.
     */
    private float bottom;

    /**
     * Distance for the next smooth scroll. The tap branch of onTouchEvent sets it; for FLING and
     * DAGGLE, smoothScrollTo recomputes it.
     */
    private int mOffset = 0;

    OnItemSelectedListener onItemSelectedListener;

    public static interface OnItemSelectedListener {
        void onItemSelected(int index, String item);
    }

    private float lastTouchY;

    /**
     * Time of ACTION_DOWN, used on release to tell a tap of 120 ms or less from a drag.
     */
    long startTime = 0;

    /**
     * Baseline y inside a selected row that centres the font vertically.
     */
    private int selectedTextY;

    /**
     * Baseline y inside a normal row, computed the same way.
     */
    private int normalTextY;

    int visibleHeight;

    /**
     * Scratch rectangle shared by every text-bounds call.
     */
    private Rect tempRect = new Rect();

    /**
     * This constructor skips applyAttributes, so the defaults stand: text sizes of 18 raw pixels
     * rather than 18 dp, and a verticalPadding of 0.
     */
    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }

    public void setWheelGravity(int wheelGravity) {
        this.wheelGravity = wheelGravity;
    }

    public OnItemSelectedListener getOnItemSelectedListener() {
        return onItemSelectedListener;
    }

    public List<String> getItems() {
        return items;
    }

    /**
     * Requires items to be set first.
     */
    public int getSize() {
        return items.size();
    }

    /**
     * Reads the wheelview styleable by index, so the indices must follow the declared attribute
     * order. init runs after the reads, so the paints pick up the colours and sizes just read.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.wheelview);
        dividerColor = a.getColor(3, dividerColor);
        visibleItemCount = a.getInt(2, visibleItemCount);
        visibleItemCount = ensureOdd(visibleItemCount);
        isLoop = a.getBoolean(1, isLoop);
        useCustomFont = a.getBoolean(0, useCustomFont);
        selectedTextColor = a.getColor(5, selectedTextColor);
        normalTextColor = a.getColor(6, normalTextColor);
        selectedTextSize = a.getDimension(7, DimensionUtil.dp2px(18.0F));
        normalTextSize = a.getDimension(8, DimensionUtil.dp2px(18.0F));
        verticalPadding = a.getDimension(4, DimensionUtil.dp2px(6.0F));
        wheelGravity = a.getInt(9, wheelGravity);
        a.recycle();
        init(context);
    }

    public void setTouchDisabled(boolean touchDisabled) {
        this.touchDisabled = touchDisabled;
    }

    /**
     * Examples: 1 becomes 3, 4 becomes 5, and 7 stays 7.
     */
    private static int ensureOdd(int n) {
        return n < 3 ? 3 : (n % 2 == 0) ? (n + 1) : n;
    }

    /**
     * The handler is built on the constructing thread, so codes sent by the scroll tasks are
     * handled there. Long press is turned off, so a finger held still does not stop the detector
     * from seeing a later fling.
     */
    private void init(Context context) {
        this.context = context;
        handler = new WheelHandler(this);
        gestureDetector = new GestureDetector(context, new FlingGestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);
        initPaints();
    }

    /**
     * Both text paints start in monospace. With useCustomFont, a font file from assets replaces
     * it. Drawing uses a software layer on API 11 and up.
     */
    private void initPaints() {

        unselectedPaint = new Paint();
        unselectedPaint.setColor(normalTextColor);
        unselectedPaint.setAntiAlias(true);
        unselectedPaint.setTypeface(Typeface.MONOSPACE);
        unselectedPaint.setTextSize(normalTextSize);

        if (useCustomFont) {
            unselectedPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/rubik_regular.ttf"));
        }

        selectedPaint = new Paint();
        selectedPaint.setColor(selectedTextColor);
        selectedPaint.setAntiAlias(true);
        selectedPaint.setTypeface(Typeface.MONOSPACE);
        selectedPaint.setTextSize(selectedTextSize);

        if (useCustomFont) {

            selectedPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/rubik_regular.ttf"));
        }

        dividerPaint = new Paint();
        dividerPaint.setColor(dividerColor);
        dividerPaint.setAntiAlias(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    }

    /**
     * Derives all geometry from items and the paints. It runs on every onMeasure and from
     * setItems, which passes the last specs seen (0 before the first measure). The height spec is
     * not used.
     */
    private void measureContent(int widthMeasureSpec, int heightMeasureSpec) {
        int widthedAvaible = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                String s = items.get(i);
                selectedPaint.getTextBounds(s, 0, s.length(), tempRect);
                int w = (int) selectedPaint.measureText(s);
                if (w > maxTextWidth) {
                    maxTextWidth = (int) (w * textScale);
                }
            }
            selectedPaint.getTextBounds("星期", 0, 2, tempRect);
            selectedTextHeight = tempRect.height();
            unselectedPaint.getTextBounds("星期", 0, 2, tempRect);
            textHeight = tempRect.height();

            // Worked example: textHeight 40 and padding 12 give rowHeight 64. With 3 visible rows
            // and selectedRowHeight 64, the final measuredHeight is 64 + 128 + 24 = 216.
            rowHeight = textHeight + 2 * verticalPadding;
            selectedRowHeight = selectedTextHeight + 2 * verticalPadding;
            Paint.FontMetricsInt fmi2 = unselectedPaint.getFontMetricsInt();
            // Centres the font's top-to-bottom extent in the row: (row - (bottom - top)) / 2 -
            // top, where top is negative, gives the baseline.
            normalTextY = (int) ((rowHeight - fmi2.bottom + fmi2.top) / 2f - fmi2.top);
            fmi2 = selectedPaint.getFontMetricsInt();
            selectedTextY = (int) ((selectedRowHeight - fmi2.bottom + fmi2.top) / 2f - fmi2.top);
            visibleHeight = (int) ((visibleItemCount - 1) * selectedRowHeight);
            measuredHeight = (int) (visibleHeight * 2 / Math.PI);
            //可见区域高度
            measuredHeight = (int) (selectedRowHeight + rowHeight * (visibleItemCount - 1) + verticalPadding * 2);
            radius = (int) (visibleHeight / Math.PI);//半径

            measuredWidth = maxTextWidth;
            // EXACTLY uses the given width; any other mode uses the widest text.
            if (widthMode == MeasureSpec.EXACTLY) {
                measuredWidth = widthedAvaible;
            }

            //文字边界
            topBound = (int) (rowHeight * (visibleItemCount - 1) / 2);
            // With 3 visible rows of 64 px, the selected band runs from y 64 to y 128.
            bottomBound = (int) (rowHeight * (visibleItemCount - 1) / 2 + selectedRowHeight);
            // Only an unset startIndex gets a default, so a position from setInitPosition survives
            // remeasuring.
            if (startIndex == -1) {
                if (isLoop) {
                    // With 7 items in loop mode, (7 + 1) / 2 gives 4.
                    startIndex = (items.size() + 1) / 2;
                } else {
                    startIndex = 0;
                }
            }

            // With 7 items and startIndex 4, not looping and 64 px rows, top is -256 and bottom is
            // 128.
            int firstDis = (items.size() - 1 - startIndex);
            bottom = firstDis * rowHeight;
            top = -startIndex * rowHeight;
            currentIndex = startIndex;
        }
    }


    /**
     * For FLING and DAGGLE the snap distance comes from the partial row. The remainder r is
     * scrollOffset mod rowHeight, made non-negative. Beyond half a row the wheel moves forward
     * rowHeight - r; otherwise it moves back r. For example, rowHeight 64 and scrollOffset -100
     * give r = 28, which is not over 32, so mOffset is -28 and the wheel lands on -128. CLICK
     * keeps the mOffset set by onTouchEvent.
     */
    final void smoothScrollTo(final ACTION action) {
        // Stops the current task first, so a new task never runs beside an old one.
        cancelScroll();
        if (action == ACTION.FLING || action == ACTION.DAGGLE) {
            mOffset = (int) ((scrollOffset % rowHeight + rowHeight) % rowHeight);
            if ((float) mOffset > rowHeight / 2) {
                mOffset = (int) (rowHeight - mOffset);
            } else {
                mOffset = -mOffset;
            }
        }
        scheduledTask = scheduler.scheduleWithFixedDelay(new SmoothScrollTask(this, mOffset), 0, 10, TimeUnit.MILLISECONDS);
        Log.i("zhangsan", "smoothScroll: ");
    }


    /**
     * cancel(true) prevents further runs and interrupts a run in progress. The scroll tasks call
     * this on themselves from the scheduler thread to stop repeating.
     */
    public final void cancelScroll() {
        if (scheduledTask != null && !scheduledTask.isCancelled()) {
            scheduledTask.cancel(true);
            scheduledTask = null;
        }
    }


    public final void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }


    /**
     * A negative position starts the wheel at item 0 but is still stored raw in initPosition and
     * selectedPosition until the next draw. Any other value makes startIndex no longer -1, so
     * measureContent keeps it.
     */
    public final void setInitPosition(int startPosition) {
        if (startPosition < 0) {
            startIndex = 0;
        } else {
            startIndex = startPosition;
        }
        this.initPosition = startPosition;
        selectedPosition = startPosition;
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener selectedListener) {
        onItemSelectedListener = selectedListener;
    }


    /**
     * Resets scrollOffset so the wheel shows startIndex, and turns a null list into a single
     * placeholder entry. It remeasures with the stored specs and redraws, but does not request a
     * new layout.
     */
    private final void setItems(final List<String> list) {
        scrollOffset = 0;
        if (null == list) {
            items = Arrays.asList(new String[]{"--"});
        } else {
            items = list;
        }
        measureContent(lastWidthSpec, lastHeightSpec);
        invalidate();
    }


    /**
     * Order matters: the start position must be set before setItems measures, or measureContent
     * would pick its default start index.
     */
    public final void setData(final List<String> itemValues, int defaultPosition) {
        setInitPosition(defaultPosition);
        setItems(itemValues);
    }


    /**
     * Returns an empty string when selectedPosition is outside the list.
     */
    public final String getSelectedItem() {
        return (selectedPosition < items.size() && selectedPosition >= 0) ? items.get(selectedPosition) : "";
    }


    public final int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null == items) {
            return;
        }
        // Shifts drawing down by verticalPadding and clips to the measured height minus the top
        // and bottom padding.
        canvas.translate(0, verticalPadding);
        canvas.clipRect(0, 0, measuredWidth, measuredHeight - verticalPadding * 2);
        canvas.save();

        //数字偏移
        scrollItems = (int) (scrollOffset / rowHeight);
        // scrollItems truncates toward zero: scrollOffset 150 with rowHeight 64 gives 2, and -150
        // gives -2. Adding it to startIndex gives the item on the centre line.
        currentIndex = startIndex + (scrollItems % items.size());
        //数据循环
        if (!isLoop) {
            if (currentIndex < 0) {
                currentIndex = 0;
            }
            if (currentIndex > items.size() - 1) {
                currentIndex = items.size() - 1;
            }
        } else {
            if (currentIndex < 0) {
                currentIndex = items.size() + currentIndex;
            }
            if (currentIndex > items.size() - 1) {
                currentIndex = currentIndex - items.size();
            }
        }
        //单行的偏移量
        int itemHeightOffset = (int) (scrollOffset % rowHeight);

        // itemHeightOffset is the distance into the current row with the same sign as
        // scrollOffset, so 150 gives 22 and -150 gives -22. offset1 and offset2 are the tops of
        // slot i and slot i + 1.
        int offset1 = getItemOffset(0, itemHeightOffset);
        int offset2 = getItemOffset(1, itemHeightOffset);
        // Draws visibleItemCount + 2 slots, one extra above and one below, so rows partly scrolled
        // in at either edge are filled.
        for (int i = 0; i < visibleItemCount + 2; i++) {

            // Slot i shows currentIndex - visibleItemCount / 2 - 1 + i. With 3 visible rows and
            // currentIndex 4, the slots show items 2 to 6.
            int index = currentIndex - (visibleItemCount / 2 - i) - 1;
            String s = "";
            if (isLoop) {
                // Java's remainder keeps the sign, so a negative index gets one list length added:
                // -1 with 7 items becomes 6.
                index %= items.size();
                if (index < 0) {
                    index = index + items.size();
                }
                s = items.get(index);
            } else {
                // When not looping, slots past either end draw an empty string.
                if (index >= 0 && index <= items.size() - 1) {
                    s = items.get(index);
                }
            }

            canvas.save();
            canvas.translate(0, offset1);
            // A slot straddling topBound is drawn twice under two clips: normal paint above the
            // line and selected paint below it, so the text changes style exactly at the band
            // edge.
            if (offset1 < topBound && offset2 > topBound) {
                canvas.save();
                canvas.clipRect(0, 0, measuredWidth, (topBound - offset1));
                canvas.drawText(s, getTextX(s, unselectedPaint, tempRect), normalTextY, unselectedPaint);
                canvas.restore();

                canvas.save();
                canvas.clipRect(0, (topBound - offset1), measuredWidth, (int) (selectedRowHeight));
                canvas.drawText(s, getTextX(s, selectedPaint, tempRect), selectedTextY, selectedPaint);
                canvas.restore();

            } else if (offset1 < bottomBound && offset2 > bottomBound) {
                //下半
                canvas.save();
                // This is the mirror case at bottomBound: selected paint above the line, normal
                // paint below it.
                canvas.clipRect(0, 0, measuredWidth, bottomBound - offset1);
                canvas.drawText(s, getTextX(s, selectedPaint, tempRect), selectedTextY, selectedPaint);
                canvas.restore();

                canvas.save();
                canvas.clipRect(0, bottomBound - offset1, measuredWidth, (int) (selectedRowHeight));
                // The normal baseline is shifted by the slot height minus rowHeight, which is zero
                // when the slot is exactly one normal row.
                canvas.drawText(s, getTextX(s, unselectedPaint, tempRect), normalTextY + (offset2 - offset1) - rowHeight, unselectedPaint);
                canvas.restore();

            } else if (offset1 >= topBound && offset2 <= bottomBound) {
                //上下全显示
                canvas.clipRect(0, 0, measuredWidth, (int) (selectedRowHeight));
                // A slot wholly inside the band is drawn only in the selected paint.
                canvas.drawText(s, getTextX(s, selectedPaint, tempRect), selectedTextY, selectedPaint);
            } else {
                // A slot wholly outside the band is drawn plain in a clip one row high.
                canvas.clipRect(0, 0, measuredWidth, (int) (rowHeight));
                canvas.drawText(s, getTextX(s, unselectedPaint, tempRect), normalTextY, unselectedPaint);
            }

            // The slot whose top lies in the upper half of the band, or whose bottom lies in the
            // lower half, becomes selectedPosition. For a band from 64 to 128, the middle line is
            // at 96.
            if (offset1 >= topBound && offset1 < (topBound + bottomBound) / 2) {
                //在中线上
                selectedPosition = index;
            } else if (offset2 > (topBound + bottomBound) / 2 && offset2 <= bottomBound) {
                selectedPosition = index;
            }
            canvas.restore();

            // Slides the pair forward, so each slot's height is offset2 - offset1.
            offset1 = offset2;
            offset2 = getItemOffset(i + 2, itemHeightOffset);
        }
    }

    /**
     * Top y of slot currentH. Slots are rowHeight apart, starting one row above the view and
     * shifted up by itemHeightOffset. Slots after the centre are pushed down by selectedRowHeight
     * - rowHeight, and the one slot entering the band moves scaled by selectedRowHeight /
     * rowHeight. With a negative scrollOffset that scaled slot is one earlier, because rows move
     * the other way. Example with 3 rows, equal heights of 64 and offset 0: slots 0 to 4 start at
     * -64, 0, 64, 128 and 192.
     */
    private int getItemOffset(int currentH, int itemHeightOffset) {
        int offset = 0;
        if (scrollOffset >= 0) {
            if (currentH <= (visibleItemCount - 1) / 2 + 1) {
                //第一部分
                offset = (int) (currentH * rowHeight - rowHeight - itemHeightOffset);
            } else if (currentH == (visibleItemCount - 1) / 2 + 2) {
                offset = (int) (((visibleItemCount - 1) * rowHeight / 2) + selectedRowHeight - itemHeightOffset * selectedRowHeight / rowHeight);
            } else {
                offset = (int) (currentH * rowHeight - rowHeight - itemHeightOffset + (selectedRowHeight - rowHeight));
            }
        } else {
            if (currentH < (visibleItemCount - 1) / 2 + 1) {
                //第一部分
                offset = (int) (currentH * rowHeight - rowHeight - itemHeightOffset);
            }else if (currentH == (visibleItemCount - 1) / 2 + 1) {
                offset = (int) (((visibleItemCount - 1) / 2 + 1) * rowHeight - rowHeight - itemHeightOffset * selectedRowHeight / rowHeight);
            } else  {
                offset = (int) (currentH * rowHeight - rowHeight - itemHeightOffset + (selectedRowHeight - rowHeight));
            }
        }
        return offset;
    }

    /**
     * Uses the measured advance, scaled by textScale, as the text width. For the centred case, a
     * view 200 wide and text 80 wide give x = 60.
     */
    private int getTextX(String s, Paint paint, Rect rect) {

        paint.getTextBounds(s, 0, s.length(), rect);
        int width2 = rect.width();

        width2 = (int) ((int) paint.measureText(s) * textScale);

        if(wheelGravity == 894) {
            return (maxTextWidth/2-width2/2 + (measuredWidth-maxTextWidth))*2;
        }else if (wheelGravity == 234) {
            return 0;
        }

        return  (measuredWidth - width2) /2;
    }


    /**
     * Keeps the specs so setItems can remeasure later. Before setData the view measures 0 by 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        lastWidthSpec = widthMeasureSpec;
        lastHeightSpec = heightMeasureSpec;
        measureContent(lastWidthSpec, lastHeightSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }


    /**
     * Stops parents from intercepting the gesture once it reaches this view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(event);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the event go to other views.
        if (touchDisabled) {
            return false;
        }
        // The detector sees every event first. Its result is true here when onFling fired, which
        // happens only on a release.
        boolean eventConsumed = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                startTime = System.currentTimeMillis();
                cancelScroll();
                // Uses raw screen Y, so movement is measured independent of where the view sits.
                lastTouchY = event.getRawY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // A finger moving up gives a positive dy and a larger offset.
                float dy = lastTouchY - event.getRawY();
                lastTouchY = event.getRawY();
                scrollOffset = (int) (scrollOffset + dy);
                // When not looping, the offset stays between top and bottom.
                if (!isLoop) {
                    if (scrollOffset < top) {
                        scrollOffset = (int) top;
                    } else if (scrollOffset > bottom) {
                        scrollOffset = (int) bottom;
                    }
                }
                break;
            }

            // A release, cancel or any other action without a fling leads to a snap.
            default: {
                if (!eventConsumed) {
                    float y = event.getY();
                    double l = Math.acos((radius - y) / radius) * radius;
                    int circlePosition = (int) ((l + selectedRowHeight / 2) / selectedRowHeight);
                    // The non-negative part of the current row, so -100 with rows of 64 gives 28.
                    float extraOffset = (scrollOffset % rowHeight + rowHeight) % rowHeight;
                    mOffset = (int) ((circlePosition - visibleItemCount / 2) * selectedRowHeight - extraOffset);
                    //偏差
                    int offset = 0;
                    // The tap position picks a row: above the band it counts whole rows from the
                    // top, inside the band it is the centre row, and below it counts past the
                    // taller selected row, capped at the last row. For example, with 3 rows of 64
                    // and y = 150, (150 - 64) / 64 + 1 truncates to 2.
                    if (y <= topBound) {
                        offset = (int) (y / rowHeight);
                    } else if (y >= bottomBound) {
                        offset = (int) ((int) (y - selectedRowHeight) / rowHeight + 1.0F);

                        if (offset > visibleItemCount - 1)
                            offset = visibleItemCount - 1;

                    } else {
                        offset = visibleItemCount / 2;
                    }
                    // Distance from the centre in rows, minus the partial row already scrolled.
                    // Tapping row 2 of 3 with extraOffset 0 scrolls one row, which is 64 px.
                    mOffset = (int) ((offset - visibleItemCount / 2) * rowHeight - extraOffset);
                    // When not looping, the target is kept between top and bottom.
                    if (!isLoop) {
                        if (scrollOffset +mOffset > bottom) {
                            mOffset = (int) (bottom - scrollOffset);
                        }
                        if (scrollOffset +mOffset < top) {
                            mOffset = (int) (top - scrollOffset);
                        }

                    }
                    // A touch longer than 120 ms uses DAGGLE, which drops the tap distance and
                    // snaps to the nearest row. A shorter touch uses CLICK, which keeps the tap
                    // distance.
                    if (System.currentTimeMillis() - startTime > 120) {
                        smoothScrollTo(ACTION.DAGGLE);
                    } else {
                        smoothScrollTo(ACTION.CLICK);
                    }
                }
                break;
            }
        }
        // Redraws after every event. Returning true keeps the rest of the gesture coming to this
        // view.
        invalidate();
        return true;
    }

    /**
     * Replaces a scheduler shut down by an earlier detach, so a re-attached view can scroll again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scheduler.isShutdown()) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
    }

    /**
     * Cancels the running task, clears queued handler codes so no late redraw, snap or report post
     * runs, then shuts down the scheduler.
     */
    @Override
    protected void onDetachedFromWindow() {
        cancelScroll();
        handler.removeCallbacksAndMessages(null);
        scheduler.shutdownNow();
        super.onDetachedFromWindow();
    }


}
