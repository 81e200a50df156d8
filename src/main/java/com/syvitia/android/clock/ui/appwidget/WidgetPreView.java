/*
 * Shows one widget style as a thumbnail inside a frame. Each constructor inflates the shared
 * thumbnail layout and keeps its image view, and bindData then fills that view for a widget size
 * class and a WidgetInfo. Entries with id -1 or -2 get a bundled drawable chosen by size class;
 * any other entry has its size-specific thumbnail url loaded through ImageShow. The choose
 * screen's pager builds one of these per page and calls bindData right after construction.
 */
package com.syvitia.android.clock.ui.appwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.appwidget.widget.ClockFiveTwoWidget;
import com.syvitia.android.clock.ui.appwidget.widget.ClockFourThreeWidget;
import com.syvitia.android.clock.ui.appwidget.widget.ClockFourTwoWidget;
import com.syvitia.android.clock.ui.appwidget.widget.ClockTwoTwoWidget;
import com.syvitia.clock.core.module.clock.model.WidgetInfo;
import com.syvitia.imageshow.ImageShow;

public class WidgetPreView extends FrameLayout {

    private ImageView imageView;

    public WidgetPreView(@NonNull Context context) {
        super(context);
        initView();
    }

    public WidgetPreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WidgetPreView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates with this frame as root, so the layout's children are attached and the image can be
     * found by id straight after.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_base_choose_thumbnail, this);
        imageView = findViewById(com.syvitia.imageshow.R.id.image);
    }

    /**
     * Uses the same size-class table as the choose activity's own bindData, so a pager page and
     * the large preview show the same art for an entry.
     */
    public void bindData(Class<?> widgetType, WidgetInfo widgetInfo) {
        if (widgetInfo.id == -1) {
            // Stays 0 when widgetType is none of the four classes, and that 0 is what reaches
            // setImageResource.
            int resId = 0;
            if (widgetType == ClockFourThreeWidget.class) {
                resId = R.drawable.ic_clock_tool_3;
            } else if(widgetType == ClockTwoTwoWidget.class){
                resId = R.drawable.clock_tool_1;
            } else if (widgetType == ClockFourTwoWidget.class) {
                resId = R.drawable.clock_tool_2;
            } else if (widgetType == ClockFiveTwoWidget.class) {
                resId = R.drawable.clock_tool_4;
            }
            imageView.setImageResource(resId);
            return;
        }
        // Same class-to-drawable table as the id -1 branch above, so both ids render the same
        // picture.
        if (widgetInfo.id == -2) {
            int resId = 0;
            if (widgetType == ClockFourThreeWidget.class) {
                resId = R.drawable.ic_clock_tool_3;
            } else if(widgetType == ClockTwoTwoWidget.class){
                resId = R.drawable.clock_tool_1;
            } else if (widgetType == ClockFourTwoWidget.class) {
                resId = R.drawable.clock_tool_2;
            } else if (widgetType == ClockFiveTwoWidget.class) {
                resId = R.drawable.clock_tool_4;
            }
            imageView.setImageResource(resId);
            return;
        }
        // Each widget size has its own thumbnail, numbered as the bundled drawables above; a class
        // not listed passes an empty url to the loader.
        String url = "";
        if (widgetType == ClockFourThreeWidget.class) {
            url = widgetInfo.thumbnail_three;
        } else if (widgetType == ClockTwoTwoWidget.class) {
            url = widgetInfo.thumbnail_one;
        } else if (widgetType == ClockFourTwoWidget.class) {
            url = widgetInfo.thumbnail_two;
        } else if (widgetType == ClockFiveTwoWidget.class) {
            url = widgetInfo.thumbnail_four;
        }
        ImageShow.getInstance().displayImage(getContext(), url, imageView);
    }
}
