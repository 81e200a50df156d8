/*
 * A stopwatch dial. A TimerTask on a background thread adds 50 to elapsedMillis every 50 ms and
 * posts a redraw. Each onDraw splits that count into text fields, hands them to the listener, and
 * rotates a triangular hand one turn per minute. It then draws a ring of ticks whose lit trail
 * follows the hand while running. pause keeps the timer but makes the task skip; reset cancels the
 * timer and zeroes the count. Text and callbacks come from onDraw, so they update only when the
 * view draws.
 */
package com.syvitia.android.clock.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.device.DimensionUtil;

import java.util.Timer;
import java.util.TimerTask;

public class StopwatchView extends View {

    private int viewSize;

    private float handLength;

    private float tickStart;

    private int angle;

    /**
     * A 1.5-degree step gives 240 ticks around the dial.
     */
    float tickDegrees = 1.5F;

    private final Paint handPaint;

    private final Paint tickPaint;

    private final Paint textPaint;

    private String timeText;
    private OnTimeChangeListener listener;
    /**
     * Advanced by TickTask on the timer thread and read by onDraw on the UI thread.
     */
    public int elapsedMillis;
    public Timer timer;
    public boolean isPause;

    public StopwatchView(Context context,
                         @Nullable AttributeSet attrs) {
        super(context, attrs);

        handPaint = new Paint();
        handPaint.setColor(getResources().getColor(R.color.text_color_t4));
        handPaint.setAntiAlias(true);

        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setStrokeWidth(4);

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(getResources().getColor(R.color.text_color_t1));
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(2);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = measureSize(widthMeasureSpec);
        int heightSize = measureSize(heightMeasureSpec);

        // The view is a square of the smaller offered side.
        viewSize = Math.min(widthSize, heightSize);

        handLength = DimensionUtil.dp2px(14);

        tickStart = DimensionUtil.dp2px(20);

        setMeasuredDimension(viewSize, viewSize);
    }

    /**
     * AT_MOST and EXACTLY both take the offered size; UNSPECIFIED falls back to 800px.
     */
    private static int measureSize(int measureSpec) {
        int cleint = 800;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST://元素的尺寸可以最大到指定值,wrap_content
                cleint = size;
                break;
            case MeasureSpec.EXACTLY:
                cleint = size;
                break;
            case MeasureSpec.UNSPECIFIED:
                cleint = 800;
                break;
        }
        return cleint;

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int elapsedMillis = this.elapsedMillis;
        // Example: 3,723,450 ms gives 1 hour, 123,450 ms left for 2 minutes, (3,723,450 -
        // 3,600,000 - 120,000) / 1000 = 3 seconds, and 450 / 10 = 45 hundredths, shown as
        // 01:02:03.45.
        int hours = elapsedMillis / (3600 * 1000);
        int minutes = (elapsedMillis % (3600 * 1000)) / (60 * 1000);
        int seconds = (elapsedMillis - hours * 3600 * 1000 - minutes * 60 * 1000) / 1000;
        int millis = (elapsedMillis % 1000) / 10;

        // Under an hour the text leaves out hours and the listener receives an empty hour string.
        if (hours == 0) {
            timeText = padTwoDigits(minutes) + ":" + padTwoDigits(seconds) + "." + padTwoDigits(millis);
            if (listener != null) {
                listener.onTimeChanged("",padTwoDigits(minutes),padTwoDigits(seconds),padTwoDigits(millis));
            }
        } else {
            timeText = padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds) + "." + padTwoDigits(millis);
            if (listener != null) {
                listener.onTimeChanged(padTwoDigits(hours),padTwoDigits(minutes),padTwoDigits(seconds),padTwoDigits(millis));
            }
        }

        // The 30,000 offset adds half a turn. At 0 ms the angle is 180, so the downward-drawn hand
        // points up; at 15 s the angle is 270 and it points right.
        angle = ((elapsedMillis + 30000) % 60000 * 360) / 60000;

        canvas.save();

        float mRotateX = viewSize / 2;
        float mRotateY = viewSize / 2;

        canvas.translate(mRotateX, mRotateY);
        canvas.rotate(angle);
        Path path = new Path();
        // The triangle sits at the rim with its base near the edge and its tip handLength from the
        // edge, pointing toward the centre.
        path.moveTo(0, viewSize/2 - handLength);
        path.lineTo(0.5F * handLength, viewSize/2 - handLength * 0.134F);
        path.lineTo(-0.5F * handLength, viewSize/2 - handLength * 0.134F);
        path.close();
        canvas.drawPath(path, handPaint);
        canvas.restore();//恢复保存前,之前的样子

        drawTicks(canvas);
    }

    private void drawTicks(Canvas canvas) {
        canvas.save();

        canvas.translate(viewSize / 2, viewSize / 2);

        float tickDegrees = this.tickDegrees;

        // Example: angle 180 gives indexOfAngle 120 and startIndex 60. Angle 45 gives 30 and -30,
        // which wraps to 210 and marks the trail as split across the loop start.
        int tickCount = (int) (360 / tickDegrees);

        int indexOfAngle = (int) (angle / tickDegrees);

        int startIndex = indexOfAngle - (int) (90 / tickDegrees);
        int i = 0;
        boolean argbStatus = false;
        if (startIndex < 0) {
            startIndex = tickCount - Math.abs(startIndex);
            argbStatus = true;
        }
        int index = 0;
        while (i < tickCount) {
            // The rotation comes before the draw, so tick i sits (i + 1) × 1.5 degrees around.
            // Each tick is a radial line tickStart long, starting tickStart + 3dp in from the rim.
            canvas.rotate(this.tickDegrees);
            int color;
            // While stopped, every tick takes general_color_2. When the trail wraps, ticks before
            // the hand continue a counter that starts at tickCount/4 - indexOfAngle. Ticks from
            // startIndex to the end fade by their distance from startIndex.
            if (argbStatus || !running) {
                if (!running) {
                    color = getResources().getColor(R.color.general_color_2);
                } else {
                    if (i >= 0 && i < indexOfAngle) {
                        if (index == 0) index = tickCount / 4 - indexOfAngle;
                        else index++;
                        int alpha = 255 - (tickCount / 3 - index) * 3;
                        color = Color.argb(alpha, 114, 227, 255);
                    } else {
                        if (elapsedMillis == 0 || i >= tickCount || i < startIndex) {
                            color = getResources().getColor(R.color.general_color_2);
                        } else {
                            index++;
                            int alpha = 255 - (tickCount / 3 - (i - startIndex)) * 3;
                            color = Color.argb(alpha, 114, 227, 255);
                        }
                    }
                }
            } else {
                // When the trail does not wrap, ticks from startIndex up to the hand light up,
                // capped at 60. Alpha is 255 - (80 - index) × 3, rising from 18 at the first lit
                // tick to 195 at the 60th.
                if (i < startIndex || i > indexOfAngle||index>=(tickCount/4)) {
                    color = getResources().getColor(R.color.general_color_2);
                } else {
                    index++;
                    int alpha = 255 - (tickCount / 3 - index) * 3;
                    color = Color.argb(alpha, 114, 227, 255);
                }
            }

            tickPaint.setColor(color);
            canvas.drawLine(0, viewSize/2 - (tickStart + DimensionUtil.dp2px(3)), 0,
                    viewSize/2 - (tickStart * 2 + DimensionUtil.dp2px(3)), tickPaint);
            i++;
        }

        canvas.restore();
    }

    private static String padTwoDigits(int value) {
        // Pads single digits only; 100 or more keeps all its digits.
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * Starts the 50 ms tick that TickTask counts, or resumes it after pause.
     */
    public void start() {
        // Only one timer ever exists. Calling start again does not add a second task, and after a
        // pause the same task resumes counting once isPause is false.
        if (timer == null) {
            timer = new Timer();
            // With no initial delay, the first 50ms is added straight away.
            timer.schedule(new TickTask(this), 0, 50);
        }
        isPause = false;
        running = true;
    }

    public void pause() {
        isPause = true;
        // running false turns all ticks grey in drawTicks. The task has stopped posting redraws,
        // so this invalidate is what shows the paused state.
        running = false;
        invalidate();
    }

    /**
     * Stops the tick and goes back to zero.
     */
    public void reset() {
        if (timer != null) {
            // A cancelled Timer can't schedule again, so it is dropped and start builds a new one.
            timer.cancel();
            timer = null;
        }
        elapsedMillis = 0;
        isPause = false;
        running = false;
        invalidate();
    }

    public int getMillisec() {
        return elapsedMillis;
    }

    public void setListener(OnTimeChangeListener listener) {
        this.listener = listener;
    }
    public interface  OnTimeChangeListener{
        void onTimeChanged(String hour,String minute,String second,String millisecond);
    }
    public boolean running = false;

    static final class TickTask extends TimerTask {
        final StopwatchView stopwatch;

        TickTask(StopwatchView stopwatchView) {
            this.stopwatch = stopwatchView;
        }

        @Override
        public final void run() {
            if (!stopwatch.isPause) {
                // postInvalidate is used because this runs on the timer thread. The count grows by
                // a fixed 50 per run rather than from a clock reading.
                this.stopwatch.elapsedMillis = this.stopwatch.elapsedMillis + 50;
                this.stopwatch.postInvalidate();
            }
        }
    }
}
