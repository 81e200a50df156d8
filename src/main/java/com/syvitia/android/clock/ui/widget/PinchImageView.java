/*
 * Shows a drawable that the user can pan with one finger, zoom with two, double-tap to toggle
 * zoom, and fling. On every draw the image matrix is rebuilt as a centre-fit matrix followed by
 * supportMatrix, which holds only the user's zoom and pan, so a supportMatrix scale of 1 means the
 * image exactly fits. onTouchEvent moves between none, single-finger and two-finger modes and
 * edits supportMatrix directly. A GestureDetector, fed after that switch, handles taps, long
 * press, double tap and fling. Settling after a pinch or double tap, and the fling, run as
 * ValueAnimators that write supportMatrix each frame, using pooled Matrix and RectF objects.
 */
package com.syvitia.android.clock.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.Queue;

public class PinchImageView extends ImageView {

    //手势模式：无、单指平移、双指缩放
    private static final int PINCH_MODE_NONE = 0;
    private static final int PINCH_MODE_SINGLE_FINGER = 1;
    private static final int PINCH_MODE_TWO_FINGERS = 2;

    //默认最大缩放比例
    private static final float PINCH_MAX_SCALE = 4.0f;

    //矩阵，存储缩放、位移等信息
    private Matrix supportMatrix = new Matrix();

    //当前处于哪种模式下（平移或者缩放）
    private int pinchMode = 0;

    //上一次触发事件的点
    private PointF lastPoint = new PointF();

    //开始捏的时候的中点（映射到缩放前的坐标）
    private PointF midPoint = new PointF();

    //开始捏的时候，起始的距离缩放比
    private float startScale = 0;

    //手势探查具
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        // A click fires only after the detector rules out a double tap, so a double-tap zoom never
        // also triggers the click listener.
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mOnClickListener != null) {
                mOnClickListener.onClick(PinchImageView.this);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (longClickListener != null) {
                longClickListener.onLongClick(PinchImageView.this);
            }
        }

        // The detector calls this on the second tap's ACTION_DOWN, after onTouchEvent's switch has
        // already set single-finger mode. The mode check therefore passes unless that DOWN arrived
        // while a settle animation was running.
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            //双击，只在单指平移模式下生效
            if (pinchMode == PINCH_MODE_SINGLE_FINGER) {
                if (matrixAnimator != null && matrixAnimator.isRunning()) {
                    return true;
                }
                float doubleTapX = e.getX();
                float doubleTapY = e.getY();
                //图片就绪时，在最大缩放与适配缩放之间切换
                if (isReady()) {
                    Matrix fitMatrix = ObjectPools.obtainMatrix();
                    getFitMatrix(fitMatrix);
                    float fitScale = ObjectPools.getMatrixScale(fitMatrix)[0];
                    // Total on-screen scale relative to the drawable's own pixels. Example:
                    // fitScale 0.5 and support scale 1 give 0.5, so the target becomes 4 and the
                    // step is 4 / 0.5 = 8x. A second double tap starts at 4, targets 0.5, and
                    // scales by 0.125 back to fit.
                    float currentScale = ObjectPools.getMatrixScale(supportMatrix)[0] * fitScale;
                    float pivotX = getWidth();
                    float pivotY = getHeight();
                    float targetScale = currentScale < PINCH_MAX_SCALE ? PINCH_MAX_SCALE : fitScale;
                    // The floor is applied after the ceiling, so fitScale wins if a subclass's
                    // maximum is below it.
                    targetScale = targetScale > getMaxScale() ? getMaxScale() : targetScale;
                    targetScale = targetScale < fitScale ? fitScale : targetScale;

                    Matrix transScale = ObjectPools.obtainMatrixCopy(supportMatrix);
                    // Scaling about the tap point keeps that content point fixed. The translation
                    // then moves it to the view centre, because pivotX and pivotY hold the full
                    // width and height and are halved here.
                    transScale.postScale(targetScale / currentScale, targetScale / currentScale, doubleTapX, doubleTapY);
                    transScale.postTranslate(pivotX / 2 - doubleTapX, pivotY / 2 - doubleTapY);

                    // fitMatrix followed by transScale is the draw matrix the animation will end
                    // at. Mapping the drawable bounds through it shows where the image would land.
                    Matrix transform = ObjectPools.obtainMatrixCopy(fitMatrix);
                    transform.postConcat(transScale);
                    RectF drawable = ObjectPools.obtainRectSized(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());

                    transform.mapRect(drawable);
                    float deltaX = 0;
                    float deltaY = 0;
                    // On each axis, an image smaller than the view is centred. A larger image has
                    // any gap at an edge closed by pulling that edge back to the view border.
                    // Example: a 1000 px wide view with the image spanning 100..2100 gives deltaX
                    // -100.
                    if (drawable.right - drawable.left < pivotX) {
                        deltaX = (pivotX / 2 - (drawable.right + drawable.left) / 2);
                    } else {
                        if (drawable.left > 0) {
                            deltaX = -drawable.left;
                        } else if (drawable.right < pivotX) {
                            deltaX = pivotX - drawable.right;
                        }
                    }

                    if (drawable.bottom - drawable.top < getHeight()) {
                        deltaY = (pivotY / 2 - (drawable.bottom + drawable.top) / 2);
                    } else {
                        if (drawable.top > 0) {
                            deltaY = -drawable.top;
                        } else if (drawable.bottom < pivotY) {
                            deltaY = pivotY - drawable.bottom;
                        }
                    }
                    // Only supportMatrix is animated, so the correction is added to transScale and
                    // not to transform.
                    transScale.postTranslate(deltaX, deltaY);

                    cancelAnimations();
                    // MatrixAnimator copies the matrix values when it is constructed, which lets
                    // transScale be recycled right after the animation starts.
                    matrixAnimator = new MatrixAnimator(supportMatrix, transScale);
                    matrixAnimator.start();

                    ObjectPools.recycleRect(drawable);
                    ObjectPools.recycleMatrix(transform);
                    ObjectPools.recycleMatrix(transScale);
                    ObjectPools.recycleMatrix(fitMatrix);
                }
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (pinchMode == PINCH_MODE_NONE) {
                if (matrixAnimator != null && matrixAnimator.isRunning()) {
                    return true;
                }
                if (!isReady()) {
                    return true;
                }
                //惯性滑动，速度换算为每帧的位移
                cancelAnimations();
                // Fling velocity is in pixels per second. Dividing by 60 gives a step per
                // animation frame at about 60 frames per second, so 3000 px/s becomes 50 px.
                flingAnimator = new FlingAnimator(velocityX / 60, velocityY / 60);
                flingAnimator.start();
            }
            return true;
        }
    });
    /**
     * Stored here instead of in View, because the overrides below deliver click and long click
     * through the gesture detector.
     */
    private View.OnClickListener mOnClickListener;
    private View.OnLongClickListener longClickListener;
    /**
     * Non-null only while a settle or double-tap animation may be running. Several touch paths
     * skip their work while it runs.
     */
    private MatrixAnimator matrixAnimator;
    private FlingAnimator flingAnimator;

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        this.mOnClickListener = l;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        this.longClickListener = l;
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX is set through super because this class's own setScaleType ignores calls. The
        // setImageMatrix call in onDraw only takes effect in MATRIX mode.
        super.setScaleType(ScaleType.MATRIX);
    }

    public PinchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        //不允许外界调用这个方法，内部会维护缩放类型
    }

    /**
     * Resets the given matrix, or creates one, and sets it to scale the drawable uniformly to fit
     * inside the view and centre it. It stays identity when the view is not ready. Example: a
     * 2000x1000 drawable in a 1000x1000 view gives scale 0.5 and a vertical offset of 250.
     */
    private Matrix getFitMatrix(Matrix matrix) {
        if (matrix == null) {
            matrix = new Matrix();
        } else {
            matrix.reset();
        }

        if (isReady()) {
            RectF tempSrc = ObjectPools.obtainRectSized(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());

            RectF tempDst = ObjectPools.obtainRectSized(0, 0, getWidth(), getHeight());
            //按比例匹配
            matrix.setRectToRect(tempSrc, tempDst, Matrix.ScaleToFit.CENTER);

            ObjectPools.recycleRect(tempDst);
            ObjectPools.recycleRect(tempSrc);
        }
        return matrix;
    }

    /**
     * Applies the fit first and then the user's zoom and pan, so supportMatrix works in view
     * coordinates on the fitted image.
     */
    private Matrix getDrawMatrix(Matrix matrix) {
        // 获取fit矩阵
        matrix = getFitMatrix(matrix);
        // 与支持缩放的位移矩阵相结合
        matrix.postConcat(supportMatrix);
        return matrix;
    }

    public RectF getMask() {
        return null;
    }

    /**
     * This limits the total on-screen scale against the drawable's own pixels, not the
     * supportMatrix scale. Subclasses may override it.
     */
    protected float getMaxScale() {
        return PINCH_MAX_SCALE;
    }

    /**
     * Screen-space bounds of the drawable under the current draw matrix, written into rect or into
     * a new RectF. The result is empty when the view is not ready.
     */
    private RectF getDisplayRect(RectF rect) {
        if (rect == null) {
            rect = new RectF();
        } else {
            rect.setEmpty();
        }

        if (!isReady()) {
            return rect;
        }

        Matrix matrix = ObjectPools.obtainMatrix();
        getDrawMatrix(matrix);
        rect.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        matrix.mapRect(rect);
        ObjectPools.recycleMatrix(matrix);
        return rect;
    }

    public int getPinchMode() {
        return pinchMode;
    }

    /**
     * Lets parent views decide whether to take a horizontal drag. It is always true while
     * pinching. Otherwise it is true only if the image extends past the view edge on that side:
     * the right edge for a positive direction, the left edge for a negative one.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (pinchMode == PINCH_MODE_TWO_FINGERS) {
            return true;
        }

        RectF rect = getDisplayRect(null);
        if (rect == null) {
            return false;
        }
        if (rect.isEmpty()) {
            return false;
        }

        if (direction > 0) {
            return rect.right > getWidth();
        } else {
            return rect.left < 0;
        }
    }

    /**
     * Applies the same rule vertically, checking the bottom edge for a positive direction and the
     * top edge for a negative one.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        if (pinchMode == PINCH_MODE_TWO_FINGERS) {
            return true;
        }
        RectF rect = getDisplayRect(null);
        if (rect == null) {
            return false;
        }
        if (rect.isEmpty()) {
            return false;
        }

        if (direction > 0) {
            return rect.bottom > getHeight();
        } else {
            return rect.top < 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The matrix is rebuilt on every draw, so a change in view size re-fits the image with no
        // extra bookkeeping.
        if (isReady()) {
            Matrix matrix = ObjectPools.obtainMatrix();
            setImageMatrix(getDrawMatrix(matrix));
            ObjectPools.recycleMatrix(matrix);
        }
        super.onDraw(canvas);
    }

    /**
     * Guards every matrix computation. Without it, setRectToRect could map from or to an empty
     * rectangle.
     */
    private boolean isReady() {
        return getDrawable() != null && getDrawable().getIntrinsicWidth() > 0 && getDrawable().getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // super.onTouchEvent runs first to keep View's own touch state. Its result is ignored, and
        // this method always returns true so it keeps receiving the rest of the gesture.
        super.onTouchEvent(e);
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A DOWN during a settle animation leaves the mode unchanged so the animation can
                // finish. Otherwise it stops any fling and starts a pan from this point.
                if (matrixAnimator == null || !matrixAnimator.isRunning()) {
                    cancelAnimations();
                    float currentX = e.getX();
                    float currentY = e.getY();

                    pinchMode = PINCH_MODE_SINGLE_FINGER;
                    lastPoint.set(currentX, currentY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a pinch ends with a settle step. Single-finger pans are clamped while
                // moving, so they need none.
                if (pinchMode == PINCH_MODE_TWO_FINGERS && isReady()) {
                    Matrix src = ObjectPools.obtainMatrix();
                    getDrawMatrix(src);
                    // 获取当前的scale
                    float currentScale = ObjectPools.getMatrixScale(src)[0];
                    float supportScale = ObjectPools.getMatrixScale(supportMatrix)[0];
                    float pivotX = getWidth();
                    float pivotY = getHeight();
                    float maxScale = getMaxScale();
                    float targetScale = 1f;

                    // 当当前图片大于最大尺寸了，回退到最大尺寸
                    if (currentScale > maxScale) {
                        targetScale = maxScale / currentScale;
                    }
                    //缩放后小于适配大小时，恢复到适配大小
                    if (supportScale * targetScale < 1) {
                        targetScale = 1 / supportScale;
                    }
                    //判断是否复位， 大于或小于都复位
                    boolean needChange = targetScale != 1;

                    // Previews the draw matrix after the scale about the last finger midpoint. It
                    // is used only to measure where the edges would land.
                    Matrix transScale = ObjectPools.obtainMatrixCopy(src);
                    transScale.postScale(targetScale, targetScale, lastPoint.x, lastPoint.y);

                    RectF drawable = ObjectPools.obtainRectSized(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());

                    transScale.mapRect(drawable);
                    float deltaX = 0;
                    float deltaY = 0;
                    // Uses the same edge rule as double tap: centre the image if it is smaller
                    // than the view, otherwise pull a gapped edge back to the border.
                    if (drawable.right - drawable.left < pivotX) {
                        deltaX = (pivotX / 2 - (drawable.right + drawable.left) / 2);
                    } else {
                        if (drawable.left > 0) {
                            deltaX = -drawable.left;
                        } else if (drawable.right < pivotX) {
                            deltaX = pivotX - drawable.right;
                        }
                    }

                    if (drawable.bottom - drawable.top < pivotY) {
                        deltaY = (pivotY / 2 - (drawable.bottom + drawable.top) / 2);
                    } else {
                        if (drawable.top > 0) {
                            deltaY = -drawable.top;
                        } else if (drawable.bottom < pivotY) {
                            deltaY = pivotY - drawable.bottom;
                        }
                    }
                    // Also animates when the scale is already within range but an edge gap or an
                    // off-centre image remains.
                    needChange = needChange || deltaX != 0 || deltaY != 0;

                    if (needChange) {
                        //恢复到正常大小
                        Matrix dst = ObjectPools.obtainMatrixCopy(supportMatrix);
                        dst.postScale(targetScale, targetScale, lastPoint.x, lastPoint.y);
                        dst.postTranslate(deltaX, deltaY);

                        cancelAnimations();
                        matrixAnimator = new MatrixAnimator(supportMatrix, dst);
                        matrixAnimator.start();
                        ObjectPools.recycleMatrix(dst);
                    }
                    ObjectPools.recycleRect(drawable);
                    ObjectPools.recycleMatrix(transScale);
                    ObjectPools.recycleMatrix(src);
                }
                // The mode is cleared before the gesture detector sees this UP, and onFling relies
                // on that to accept the fling.
                pinchMode = PINCH_MODE_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                //触发拖动，需要判断界限
                if (matrixAnimator != null && matrixAnimator.isRunning()) {
                    break;
                }
                if (pinchMode == PINCH_MODE_SINGLE_FINGER) {
                    // lastPoint advances on every move, so each step translates by the change
                    // since the previous event.
                    translateWithinBounds(e.getX() - lastPoint.x, e.getY() - lastPoint.y);
                    lastPoint.set(e.getX(), e.getY());
                } else if (pinchMode == PINCH_MODE_TWO_FINGERS && e.getPointerCount() > 1) {
                    float distance = ObjectPools.distance(e.getX(0), e.getY(0), e.getX(1), e.getY(1));
                    float[] middle = ObjectPools.midpoint(e.getX(0), e.getY(0), e.getX(1), e.getY(1));
                    // lastPoint now tracks the current finger midpoint. The settle step on UP also
                    // uses it as its pivot.
                    lastPoint.set(middle[0], middle[1]);
                    PointF tempMid = midPoint;
                    float tempScale = startScale;
                    PointF tempLast = lastPoint;
                    if (isReady()) {
                        Matrix xform = ObjectPools.obtainMatrix();
                        // supportMatrix is rebuilt from the pinch start, not changed step by step.
                        // Scaling by startScale * distance about midPoint, then moving midPoint to
                        // the current midpoint, keeps the content that was first under the
                        // fingers' midpoint under it now.
                        xform.postScale(tempScale * distance, tempScale * distance, tempMid.x, tempMid.y);
                        xform.postTranslate(tempLast.x - tempMid.x, tempLast.y - tempMid.y);
                        supportMatrix.set(xform);
                        ObjectPools.recycleMatrix(xform);
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                //松开其中的一个手指
                if (pinchMode == PINCH_MODE_TWO_FINGERS && e.getPointerCount() > 2) {
                    if ((e.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) == 0) {
                        startPinch(e.getX(1), e.getY(1), e.getX(2), e.getY(2));
                    } else if ((e.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) == 1) {
                        startPinch(e.getX(0), e.getY(0), e.getX(2), e.getY(2));
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                //停止之前的惯性滑动及整体缩放，然后开始准备缩放
                cancelAnimations();
                //手指点在屏幕上
                pinchMode = PINCH_MODE_TWO_FINGERS;
                // Each further pointer-down re-anchors on pointers 0 and 1 from the current
                // supportMatrix, so the image does not jump.
                startPinch(e.getX(0), e.getY(0), e.getX(1), e.getY(1));
                break;
            default:
                break;
        }
        // The detector is fed after the switch so that its callbacks see the mode just set for
        // this event.
        gestureDetector.onTouchEvent(e);
        return true;
    }

    /**
     * Moves supportMatrix by the requested amount, clamped on each axis so no gap opens between an
     * image edge and the view border. An axis where the image is smaller than the view does not
     * move. Returns whether anything moved, which the fling uses to stop at an edge.
     */
    private boolean translateWithinBounds(float translateX, float translateY) {
        if (!isReady()) {
            return false;
        }
        RectF tempRect = ObjectPools.obtainRect();
        getDisplayRect(tempRect);

        float transX = translateX;
        float transY = translateY;
        float viewWidth = getWidth();
        float viewHeight = getHeight();

        if (tempRect.right - tempRect.left < viewWidth) {
            transX = 0;
        } else if (tempRect.left + transX > 0) {
            if (tempRect.left < 0) {
                transX = -tempRect.left;
            } else {
                transX = 0;
            }
        } else if (tempRect.right + transX < viewWidth) {
            if (tempRect.right > viewWidth) {
                transX = viewWidth - tempRect.right;
            } else {
                transX = 0;
            }
        }

        if (tempRect.bottom - tempRect.top < viewHeight) {
            transY = 0;
        } else if (tempRect.top + transY > 0) {
            if (tempRect.top < 0) {
                transY = -tempRect.top;
            } else {
                transY = 0;
            }
        } else if (tempRect.bottom + transY < viewHeight) {
            if (tempRect.bottom > viewHeight) {
                transY = viewHeight - tempRect.bottom;
            } else {
                transY = 0;
            }
        }

        ObjectPools.recycleRect(tempRect);
        supportMatrix.postTranslate(transX, transY);
        invalidate();
        return transX != 0 || transY != 0;
    }

    private void startPinch(float x1, float y1, float x2, float y2) {
        float distance = ObjectPools.distance(x1, y1, x2, y2);
        // startScale is the support scale per pixel of finger distance. For example, scale 1 with
        // fingers 100 px apart gives 0.01, so fingers 200 px apart produce scale 2 in ACTION_MOVE.
        // midPoint is the finger midpoint mapped back through supportMatrix's inverse.
        startScale = ObjectPools.getMatrixScale(supportMatrix)[0] / distance;
        float[] middle = ObjectPools.midpoint(x1, y1, x2, y2);
        float[] midPointMapped = ObjectPools.mapPointsInverse(middle, supportMatrix);
        midPoint.set(midPointMapped[0], midPointMapped[1]);
    }

    /**
     * Also nulls the references, so the isRunning checks treat a cancelled animation as absent.
     */
    private void cancelAnimations() {
        if (matrixAnimator != null) {
            matrixAnimator.cancel();
            matrixAnimator = null;
        }
        if (flingAnimator != null) {
            flingAnimator.cancel();
            flingAnimator = null;
        }
    }

    /**
     * Animates supportMatrix from start to end by blending all nine values linearly, over 200 ms
     * by default. Both matrices are copied into arrays when it is built, so callers may recycle
     * them right away.
     */
    final class MatrixAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {
        private float[] startValues = new float[9];
        private float[] endValues = new float[9];
        private float[] currentValues = new float[9];

        private MatrixAnimator(Matrix start, Matrix end, long duration) {
            super();
            setFloatValues(0.0f, 1.0f);
            setDuration(duration);
            addUpdateListener(this);
            start.getValues(startValues);
            end.getValues(endValues);
        }

        public MatrixAnimator(Matrix start, Matrix end) {
            this(start, end, 200L);
        }

        @Override public void onAnimationUpdate(ValueAnimator animation) {
            float value = (float) animation.getAnimatedValue();
            for (int i = 0; i < 9; i++) {
                currentValues[i] = startValues[i] + (endValues[i] - startValues[i]) * value;
            }
            // Each frame overwrites supportMatrix entirely, so any other change made to it during
            // the run is lost.
            supportMatrix.setValues(currentValues);
            invalidate();
        }
    }

    /**
     * Pans by a per-frame velocity that shrinks by 10% each frame. It stops as soon as a step is
     * fully blocked by an edge or the speed falls below 1 px. The very long duration only keeps it
     * running until one of those cancels it. Example: a 50 px first step gives 50, 45, 40.5 and so
     * on, at most about 500 px over roughly 38 frames.
     */
    final class FlingAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {
        private float[] velocity;

        public FlingAnimator(float vx, float vy) {
            super();
            setFloatValues(0.0f, 1.0f);
            setDuration(1000000L);
            addUpdateListener(this);
            velocity = new float[]{vx, vy};
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The step is applied before the decay, so the first frame moves by the full initial
            // velocity.
            boolean xform = translateWithinBounds(velocity[0], velocity[1]);
            velocity[0] *= 0.9f;
            velocity[1] *= 0.9f;
            if (!xform || ObjectPools.distance(0, 0, velocity[0], velocity[1]) < 1.0f) {
                animation.cancel();
            }
        }
    }

    /**
     * A bounded FIFO of reusable objects. take returns a reset pooled item, or a new one when the
     * pool is empty. release keeps an object only while fewer than mSize are stored, dropping null
     * and any extras. A released object must not be used afterwards, because the next take hands
     * it out again.
     */
    static abstract class BasePool<T> {
        private Queue<T> pool;
        private int mSize;

        public BasePool(int mSize) {
            this.mSize = mSize;
            pool = new LinkedList<>();
        }

        protected abstract T newInstance();

        protected abstract T resetItem(T item);

        public final T take() {
            if (pool.size() == 0) {
                return newInstance();
            }

            T item = pool.poll();
            item = resetItem(item);
            return item;
        }

        public final void release(T object) {
            if (object != null && pool.size() < mSize) {
                pool.offer(object);
            }
        }
    }

    /**
     * Holds up to 16 matrices. A matrix taken from it is reset to identity.
     */
    final static class MatrixPool extends BasePool<Matrix> {

        public MatrixPool(int mSize) {
            super(16);
        }

        @Override
        protected Matrix newInstance() {
            return new Matrix();
        }

        @Override
        protected Matrix resetItem(Matrix item) {
            item.reset();
            return item;
        }
    }


    /**
     * Holds up to 16 rectangles. A rectangle taken from it is set empty, with all sides zero.
     */
    final static class RectPool extends BasePool<RectF> {

        public RectPool(int mSize) {
            super(16);
        }

        @Override
        protected RectF newInstance() {
            return new RectF();
        }

        @Override
        protected RectF resetItem(RectF item) {
            item.setEmpty();
            return item;
        }
    }

    /**
     * These pools are static, so every PinchImageView shares them. Each obtain call in this class
     * is matched by a recycle call in the same method.
     */
    public final static class ObjectPools {
        private static MatrixPool matrixPool = new MatrixPool(16);
        private static RectPool rectPool = new RectPool(16);

        public static Matrix obtainMatrix() {
            return (Matrix) matrixPool.take();
        }

        public static Matrix obtainMatrixCopy(Matrix source) {
            Matrix copy = (Matrix) matrixPool.take();
            if (source != null) {
                copy.set(source);
            }
            return copy;
        }

        public static void recycleMatrix(Matrix matrix) {
            matrixPool.release(matrix);
        }

        public static RectF obtainRect() {
            return (RectF) rectPool.take();
        }

        public static RectF obtainRectSized(float left, float top, float right, float bottom) {
            RectF rect = (RectF) rectPool.take();
            rect.set(0, 0, right, bottom);
            return rect;
        }

        public static void recycleRect(RectF rect) {
            rectPool.release(rect);
        }

        public static float distance(float x0, float y0, float x1, float y1) {
            float x = x0 - x1;
            float y = y0 - y1;
            return (float) Math.sqrt(x * x + y * y);
        }

        public static float[] midpoint(float x0, float y0, float x1, float y1) {
            return new float[]{(x0 + x1) / 2f, (y0 + y1) / 2f};
        }

        /**
         * Reads the MSCALE_X and MSCALE_Y entries. These equal the real scale here because the
         * matrices are built only from scale, translation and fit mappings, with no rotation. A
         * null matrix gives {0, 0}.
         */
        public static float[] getMatrixScale(Matrix matrix) {
            if (matrix == null) {
                return new float[2];
            } else {
                float[] values = new float[9];
                matrix.getValues(values);
                return new float[]{values[Matrix.MSCALE_X], values[Matrix.MSCALE_Y]};
            }
        }

        /**
         * Maps one point from view coordinates back through the inverse of matrix, using a pooled
         * matrix that is released before returning. A null input gives {0, 0}.
         */
        public static float[] mapPointsInverse(float[] pointsXY, Matrix matrix) {
            if (pointsXY == null || matrix == null) {
                return new float[2];
            } else {
                float[] pointsMapped = new float[2];
                Matrix inverse = obtainMatrix();
                matrix.invert(inverse);
                inverse.mapPoints(pointsMapped, pointsXY);
                matrixPool.release(inverse);
                return pointsMapped;
            }
        }
    }

}
