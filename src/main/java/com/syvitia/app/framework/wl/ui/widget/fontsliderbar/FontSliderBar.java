/*
 * Draws a horizontal tick slider: a line and rounded bar with evenly spaced tick dots, start,
 * middle and end labels, and a circular thumb bitmap that the user drags or taps to choose a tick
 * index. Geometry is kept in two state objects, TickBarState for the bar and ThumbState for the
 * thumb. initThumb and initBar rebuild them from this view's fields on size change, attach or
 * relayout, and onDraw and onTouchEvent read them. On release the thumb snaps to the nearest tick,
 * optionally animated, and OnSliderChangeListener is told of any new index. Detaching cancels the
 * animation, recycles the bitmap and drops both state objects.
 */
package com.syvitia.app.framework.wl.ui.widget.fontsliderbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.device.DimensionUtil;

public class FontSliderBar extends View {

    /**
     * Selected tick at start; with the default three ticks this is the middle one.
     */
    private static final int DEFAULT_SELECTED_INDEX = 1;
    private static final int DEFAULT_TICK_COUNT = 3;
    /**
     * Width in pixels that onMeasure uses when the parent imposes no width limit.
     */
    private static final int DEFAULT_AUTO_SIZE = 500;
    private static final int DEFAULT_LINE_COLOR= Color.LTGRAY;
    private static final int DEFAULT_TEXT_COLOR= Color.LTGRAY;
    private static final int DEFAULT_TICK_COLOR= Color.GRAY;
    private static final float DEFAULT_TEXT_SIZE = 14.0f;
    private static final float DEFAULT_TICK_RADIUS = 12.0f;
    private static final int DEFAULT_BOTTOM_MARGIN = 60;
    private static final int DEFAULT_TEXT_BOTTOM_MARGIN = 20;
    /**
     * Duration of the snap played when a dragged thumb is released.
     */
    private static final int ANIMATION_SPEED = 80; // ms

    /** 进度条个数 */
    private int tickCount = DEFAULT_TICK_COUNT;
    private int thumbResId;//视图里大圆点

    /** Whether the thumb animates when it snaps to a tick */
    public boolean animateThumb = true;

    public int lineColor = DEFAULT_LINE_COLOR;

    public String startLabel;
    public String middleLabel;
    public String endLabel;

    public float textSize = DEFAULT_TEXT_SIZE;
    public int mTextColor = DEFAULT_TEXT_COLOR;
    /**
     * Gap between the bar centre and the bottom edge; initThumb replaces it with the thumb bitmap
     * height when it first creates the bitmap.
     */
    private float bottomMargin = DEFAULT_BOTTOM_MARGIN;
    public int textPadding = DEFAULT_TEXT_BOTTOM_MARGIN;
    public int tickColor = DEFAULT_TICK_COLOR;
    /** 刻度圆点半径 */
    public float tickRadius = DEFAULT_TICK_RADIUS;
    /**
     * Half-thickness of the rounded background bar around the centre line, copied into
     * TickBarState by initBar, so a change shows only after a rebuild.
     */
    public float barHalfHeight;



    private int defaultWidth = DEFAULT_AUTO_SIZE;
    private float viewWidth;

    /**
     * Selected tick, kept within 0 to tickCount - 1 by setCurrentIndex; initThumb places the thumb
     * from it.
     */
    private int currentIndex = DEFAULT_SELECTED_INDEX;

    /**
     * Holds the current snap animation; touches are ignored while it is running.
     */
    private ValueAnimator animator;

    public OnSliderChangeListener listener;

    /**
     * Both state objects are replaced by initBar and initThumb and nulled on detach.
     */
    private TickBarState barInfo;
    private ThumbState thumb;
    /**
     * Thumb bitmap, created lazily by initThumb and shared with the ThumbState; initBar and
     * getBarLength size the bar from it.
     */
    private Bitmap mBitmap;

    public FontSliderBar(Context context) {
        super(context);
    }

    public FontSliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontSliderBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 1.获取测量模式与规格大小 宽
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);


        // 2.判断模式, 更改尺寸
        if(widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY){

            viewWidth = widthSize;
        }else{
            widthSize = defaultWidth;
            viewWidth = widthSize;
        }
        // Height is capped at getMinHeight under AT_MOST, kept as given under EXACTLY, and set to
        // getMinHeight when unspecified. Example: font height 19, textPadding 20 and bottomMargin
        // 60 give 19 + 20 + 120 = 159 pixels.
        if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = Math.min(getMinHeight(), heightSize);
        } else if (heightMode != MeasureSpec.EXACTLY) {
            heightSize = getMinHeight();
        }

        // 3.保存尺寸
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Room for one line of label text, the gap above the bar, and bottomMargin above and below the
     * bar centre; once initThumb has run, bottomMargin is the thumb bitmap height.
     */
    private int getMinHeight() {
        return (int) (getFontHeight() + textPadding + bottomMargin * 2);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // onDraw and onTouchEvent dereference barInfo and thumb built here. initThumb runs first so
        // initBar sees the bitmap and bottomMargin, then again to place the thumb on a tick.
        initThumb();
        initBar();
        initThumb();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onSizeChanged does not run again when a detached view is reattached at the same size, so
        // the state that detaching dropped is rebuilt here, including a new thumb bitmap because
        // mBitmap was cleared.
        if (barInfo == null && getWidth() > 0) {
            initThumb();
            initBar();
            initThumb();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // barInfo and thumb are read without null checks, so drawing needs them built first by
        // onSizeChanged, onAttachedToWindow or relayout.
        TickBarState barInfo = this.barInfo;

        canvas.drawLine(barInfo.startX, barInfo.centerY, barInfo.endX, barInfo.centerY, barInfo.linePaint);

        ConfigMng.getLanguageToServer();

        //背景
        canvas.drawRoundRect(new RectF(barInfo.startX, barInfo.centerY - barInfo.barHalfHeight, barInfo.endX, barInfo.centerY + barInfo.barHalfHeight), 4, 10, barInfo.linePaint);

        for (int i = 0; i <= barInfo.maxIndex; i++) {

            // Ticks are evenly spaced from startX: with tickCount 3 and a 600-pixel bar, spacing
            // is 300, so ticks land at startX, startX + 300 and startX + 600.
            float tickX = barInfo.startX + i * barInfo.tickSpacing;

            Paint paint = new Paint();
            paint.setColor(barInfo.tickColor);
            //小圆点i
            canvas.drawCircle(tickX, barInfo.tickCenterY, barInfo.tickRadius, paint);//bar节点

            barInfo.textPaint.setTextSize(barInfo.textSize);

            // Labels sit textPadding above the bar centre. The start label is pinned 8dp from the
            // left edge instead of being centred on its tick, and the end label's right edge sits
            // 9dp right of the last tick.
            if (i == 0) {

                canvas.drawText(barInfo.startLabel, DimensionUtil.dp2px(8),
                        barInfo.textBaselineY - barInfo.textPadding, barInfo.textPaint);

            }
            // The middle label is centred on tick index 2 by subtracting half its measured width.
            if (i == 2) {

                canvas.drawText(barInfo.middleLabel, tickX - barInfo.measureTextWidth(barInfo.middleLabel) / 2,
                        barInfo.textBaselineY - barInfo.textPadding, barInfo.textPaint);
            }
            if (i == barInfo.maxIndex) {

                canvas.drawText(barInfo.endLabel, tickX - barInfo.measureTextWidth(barInfo.endLabel) + DimensionUtil.dp2px(9),
                        barInfo.textBaselineY - barInfo.textPadding, barInfo.textPaint);
            }


        }

        ThumbState thumb = this.thumb;

        // The bitmap is drawn centred on the thumb's centre point.
        canvas.drawBitmap(thumb.mBitmap, thumb.centerX - thumb.mBitmap.getWidth() / 2
                , thumb.centerY - thumb.mBitmap.getHeight() / 2, thumb.paint);


    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Stops a running snap animation when the view is hidden, so its update listener no longer
        // moves the thumb or redraws.
        if (visibility != View.VISIBLE) {
            cancelAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling first keeps the animator's update listener from writing into the thumb after
        // it is dropped.
        cancelAnimation();
        if (barInfo!=null){
            if (barInfo.linePaint!=null){
                barInfo.linePaint=null;
            }
            if (barInfo.textPaint!=null){
                barInfo.textPaint=null;
            }
            barInfo = null;
        }
        if (thumb!=null){//recycle:回收
            if (thumb.paint!=null){
                thumb.paint=null;
            }
            if (thumb.mBitmap!=null){
                // The bitmap is recycled and both references are cleared, so the next initThumb
                // builds a fresh one.
                thumb.mBitmap.recycle();
                thumb.mBitmap =null;
                mBitmap = null;
            }
            thumb = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false while disabled or mid-animation leaves the gesture unhandled, so a touch
        // that starts during the 80 ms snap gets no further events.
        if (!isEnabled() || (animator != null && animator.isRunning())) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:{
                float ex = event.getX();
                float ey = event.getY();
                ThumbState thumb = this.thumb;

                if (!thumb.dragging) {
                    boolean down ;
                    //判断点击位置是否处于thumb里
                    down = Math.abs(ex - thumb.centerX) <= thumb.mBitmap.getWidth() && Math.abs(ey - thumb.centerY) <= thumb.mBitmap.getHeight();

                    if (down) {
                        thumb.dragging = true;
                        invalidate();
                    }
                }
                // DOWN is consumed even outside the thumb, so that UP still arrives and a tap can
                // select a tick.
                return true;
            }
            case MotionEvent.ACTION_MOVE: {

                //拖动控制获得滚轮焦点
                getParent().requestDisallowInterceptTouchEvent(true);

                // The thumb follows the finger only while x is inside startX to endX; a move
                // outside leaves it at its last in-range position instead of clamping it to the
                // end.
                float mx = event.getX();

                ThumbState thumb = this.thumb;
                if (thumb.dragging) {
                    if (mx < barInfo.startX || mx > barInfo.endX) {
                        return true;
                    }

                    thumb.centerX = mx;
                    invalidate();//重绘

                }

                return true;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {


                //拖动控制不获得滚轮焦点
                getParent().requestDisallowInterceptTouchEvent(false);

                // A cancelled gesture puts the thumb back on the selected tick without notifying
                // the listener.
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    thumb.dragging = false;
                    thumb.centerX = barInfo.startX + barInfo.tickSpacing * currentIndex;
                    invalidate();
                    return true;
                }

                float ux = event.getX();
                event.getY();



                int newIndex;
                // After a drag, the thumb snaps to the nearest tick found by indexOfThumb: with
                // startX 33 and spacing 300, a release at x 200 rounds to index 1, and the thumb
                // moves to 333.
                if (thumb.dragging) {
                    ThumbState t = this.thumb;
                    newIndex = this.barInfo.indexOfThumb(t);

                    // The listener hears only of a changed index; the snap below runs either way.
                    if (newIndex != this.currentIndex) {

                        currentIndex = newIndex;
                        OnSliderChangeListener listener = this.listener;
                        if (listener != null) listener.onIndexChanged(this, currentIndex);
                    }

                    float oldx = t.centerX;
                    final float newx;
                    TickBarState info = this.barInfo;
                    newIndex = info.indexOfThumb(t);
                    newx = info.startX + (info.tickSpacing * newIndex);

                    // animate it
                    if (animateThumb) {
                        // Any earlier animator is cancelled before a new one is made; each frame
                        // moves the captured thumb and redraws.
                        cancelAnimation();
                        animator = ValueAnimator.ofFloat(oldx, newx);
                        animator.setDuration(ANIMATION_SPEED);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float x = (float) animation.getAnimatedValue();
                                t.centerX = x;
                                invalidate();
                            }
                        });
                        animator.start();
                    } else {
                        t.centerX = newx;
                        invalidate();
                    }
                    // dragging is cleared at once while the animation still runs; the isRunning
                    // check at the top blocks new touches until it ends.
                    t.dragging = false;
                } else {



                    // A tap without a drag picks the tick nearest the touch x and jumps there
                    // without animation; a tap on the current tick changes nothing.
                    newIndex = barInfo.indexOfX(ux);

                    if (newIndex != this.currentIndex) {

                        currentIndex = newIndex;
                        OnSliderChangeListener listener = this.listener;
                        if (listener != null) listener.onIndexChanged(this, currentIndex);

                        TickBarState info = this.barInfo;

                        float newx = info.startX + (info.tickSpacing * currentIndex);

                        if (newx > barInfo.endX) {
                            newx = barInfo.endX;
                        }
                        thumb.centerX = newx;
                        invalidate();

                    }

                    thumb.dragging = false;
                }
                return true;
            }
            default:
                return true;
        }
    }


    //提供链式接口，
    //You can supporting method chain. e.g. FontSliderBar().setXxx().setXxx()...
    /*
    * 进度条个数
    * */
    public final FontSliderBar setTickCount(int tickCount) {
        // At least two ticks are needed because TickBarState divides the bar length by tickCount -
        // 1. The new count takes effect only when initBar next runs, for example through relayout.
        if (isValidTickCount(tickCount) == false) {
            throw new IllegalArgumentException("tickCount less than 2; invalid tickCount.");
        }
        this.tickCount = tickCount;
        return this;
    }


    /*设置当前进度
    * */
    public final FontSliderBar setCurrentIndex(int index) {
        // Out-of-range indices are clamped: with tickCount 3, -1 becomes 0 and 5 becomes 2. The
        // listener is called even when the index is unchanged, and the thumb does not move until
        // initThumb runs again.
        if (isIndexOutOfRange(index)) {
            if (index < 0) currentIndex = 0;
            if (index > tickCount - 1) currentIndex = tickCount - 1;
        } else
            if (currentIndex != index) currentIndex = index;
        if (listener != null) listener.onIndexChanged(this, currentIndex);
        return this;

    }

    /** Sets the thumb resource; the argument is ignored and R.drawable.seekbar is always used */
    public final FontSliderBar setThumbResource(int resId) {

        thumbResId = R.drawable.seekbar;
        return this;
    }

    //c重新布局
    public final void relayout() {
        // The thumb is built first here. initBar then sees the bitmap and may start the bar at
        // half the bitmap width; the thumb is then rebuilt on the new bar's ticks.
        initThumb();
        initBar();
        initThumb();
        // requestLayout lets onMeasure recompute the minimum height, which depends on bottomMargin
        // and textSize.
        requestLayout();
        invalidate();
    }

    /** Access the current selected index */
    public int getCurrentIndex() {
        // Clamps a selection left over from a larger tickCount; for example index 4 becomes 2 once
        // the count is 3.
        if (currentIndex > tickCount - 1) {
            currentIndex = tickCount - 1;
        }
        return currentIndex;
    }

    //重绘bar,
    private void initBar() {



        // When the thumb bitmap is wider than tickRadius * 2, the bar starts at half the bitmap
        // width so the thumb fits at the first tick; tickRadius 12 gives 24, and a 66-pixel bitmap
        // moves the start to 33.
        float xcord = getXCoordinate();
        if (mBitmap != null && mBitmap.getWidth() > getXCoordinate()) {
            xcord = mBitmap.getWidth() / 2f;
        }
        float ycord = getYCoordinate();
        // With a bitmap the bar is the view width minus the bitmap width, so a bar starting at
        // half the bitmap width ends half a bitmap from the right edge.
        float bar_len = getBarLength();


        // Current field values are copied, so later changes to colours, labels or sizes show only
        // after initBar runs again.
        barInfo = new TickBarState(xcord, ycord, bar_len, barHalfHeight, tickCount, lineColor, mTextColor, textSize, textPadding, tickColor, tickRadius, middleLabel, startLabel, endLabel);


    }
    public Bitmap getCirleBitmap(){
        // The paint colour comes from R.color.text_color_t1 and fills a circle inscribed in the
        // square bitmap, leaving the corners transparent.
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.text_color_t1));
        paint.setAntiAlias(true);
        // Each call allocates a new 22dp square ARGB_8888 bitmap. initThumb caches it in mBitmap
        // so it is made once while attached.
        Bitmap bitmap = Bitmap.createBitmap(DimensionUtil.dp2px(22),
                DimensionUtil.dp2px(22), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawCircle(DimensionUtil.dp2px(22)/2,
                DimensionUtil.dp2px(22)/2,
                DimensionUtil.dp2px(22)/2, paint);


        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, 0, 0, paint);


        return bitmap;
    }
    //重绘可拖动thumb
    private void initThumb() {

        float xcord = getXCoordinate();

        // The bitmap is built once per attachment, and its height becomes bottomMargin, which
        // moves the bar centre and raises getMinHeight.
        if (mBitmap == null) {

            mBitmap = getCirleBitmap();
            if (mBitmap!=null){
                bottomMargin = mBitmap.getHeight();
                mBitmap.getWidth();
            }
        }
        // y depends on bottomMargin, which the thumb bitmap may have just changed
        // Before the bar exists, the thumb starts at the nominal start x; otherwise it sits on the
        // selected tick.
        TickBarState info = barInfo;
        float thumbX = info != null ? info.startX + info.tickSpacing * currentIndex : xcord;
        thumb = new ThumbState(thumbX, getYCoordinate(), mBitmap);

    }

    //x坐标：seekber始端
    private float getXCoordinate() {
        // The nominal bar start sits one tick diameter in from the left edge.
        return tickRadius * 2;
    }

    //y坐标：bar 所在高度
    private float getYCoordinate() {
        // Measured up from the bottom edge; before layout getHeight is 0, so this value is
        // negative.
        return getHeight() - bottomMargin;
    }

    private float getFontHeight() {
        // Height of one line at textSize, which Paint takes as pixels, from the ascent to the
        // descent of the default typeface.
        Paint p = new Paint();
        p.setTextSize(textSize);
        p.measureText("A");
        Paint.FontMetrics fm = p.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    //拖动bar长度
    private float getBarLength() {

        // Without a bitmap the bar keeps a tickRadius * 2 gap at each end.
        if (mBitmap != null) {
            return getWidth() - mBitmap.getWidth();

        } else {

            return getWidth() - getXCoordinate() * 2;
        }
    }

    private boolean isIndexOutOfRange(int index) {
        return (index < 0 || index >= tickCount);
    }

    private void cancelAnimation() {
        // After cancel the animator is nulled, so the isRunning check in onTouchEvent finds no
        // animator until a new snap starts one.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private static boolean isValidTickCount(int count) {

        return count > 1;
    }
    public static String getTAG() {

        return "SliderBar";
    }


    /**
     * Called on touch release when the selected index changes, and on every setCurrentIndex call.
     */
    public interface OnSliderChangeListener {
        void onIndexChanged(FontSliderBar rangeBar, int index);
    }

}
