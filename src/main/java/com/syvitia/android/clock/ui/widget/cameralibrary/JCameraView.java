package com.syvitia.android.clock.ui.widget.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.widget.cameralibrary.listener.CaptureListener;
import com.syvitia.android.clock.ui.widget.cameralibrary.listener.ErrorListener;

/**
 * Full-screen camera for the photo task: the live preview with back, flash and switch-camera
 * buttons and a shutter. The photo taken stays on screen and goes to the {@link CaptureListener}.
 */
public class JCameraView extends FrameLayout implements SurfaceHolder.Callback, View.OnClickListener {

    /** {@link #changeState} type: removes the photo taken. */
    public static final int TYPE_PICTURE = 1;
    /** {@link #changeState} type: back to the live preview, with the controls for a new photo. */
    public static final int TYPE_DEFAULT = 4;

    public Context mContext;
    public SurfaceView surfaceView;
    /** Reference photo laid over the preview; hidden until the caller shows it. */
    public ImageView contrastImageView;
    public ImageView cameraSwitchView;
    public ImageView flashView;
    public View backView;
    /** Height over width of this view, for the preview size. */
    public float screenRatio;
    public CameraMachine cameraMachine;
    private ImageView photoView;
    private View shutterView;
    private CaptureListener captureListener;
    private ErrorListener errorListener;
    private boolean flashOn;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        cameraMachine = new CameraMachine(this);
        setBackgroundColor(Color.BLACK);

        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        photoView = new ImageView(context);
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photoView.setVisibility(INVISIBLE);
        addView(photoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contrastImageView = new ImageView(context);
        contrastImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        contrastImageView.setVisibility(GONE);
        addView(contrastImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        backView = addButton(R.drawable.ic_clock_titlebar_back, Gravity.TOP | Gravity.START);
        flashView = addButton(R.drawable.ic_clock_camera_flash_2, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        cameraSwitchView = addButton(android.R.drawable.ic_menu_rotate, Gravity.TOP | Gravity.END);

        GradientDrawable shutter = new GradientDrawable();
        shutter.setShape(GradientDrawable.OVAL);
        shutter.setColor(Color.WHITE);
        shutter.setStroke(dp(6), Color.LTGRAY);
        shutterView = new View(context);
        shutterView.setBackground(shutter);
        shutterView.setOnClickListener(this);
        LayoutParams params = new LayoutParams(dp(72), dp(72), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = dp(48);
        addView(shutterView, params);
    }

    private ImageView addButton(int resId, int gravity) {
        ImageView button = new ImageView(getContext());
        button.setImageResource(resId);
        button.setScaleType(ImageView.ScaleType.CENTER);
        button.setOnClickListener(this);
        LayoutParams params = new LayoutParams(dp(48), dp(48), gravity);
        params.setMargins(dp(8), dp(8), dp(8), dp(8));
        addView(button, params);
        return button;
    }

    public void setErrorLisenter(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setJCameraLisenter(CaptureListener captureListener) {
        this.captureListener = captureListener;
    }

    /**
     * {@link #TYPE_PICTURE} removes the photo taken; {@link #TYPE_DEFAULT} also shows the shutter
     * and the switch button again (the flash button is left to the caller).
     */
    public void changeState(int type) {
        photoView.setVisibility(INVISIBLE);
        photoView.setImageBitmap(null);
        if (type == TYPE_DEFAULT) {
            shutterView.setVisibility(VISIBLE);
            cameraSwitchView.setVisibility(VISIBLE);
            // Only a camera still open is restarted; one that failed to open was released.
            if (cameraMachine.camera != null) {
                cameraMachine.startPreview(surfaceView.getHolder(), screenRatio);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            if (captureListener != null) {
                captureListener.onFinish();
            }
        } else if (v == shutterView) {
            shutterView.setVisibility(INVISIBLE);
            cameraSwitchView.setVisibility(INVISIBLE);
            flashView.setVisibility(INVISIBLE);
            cameraMachine.takePicture();
        } else if (v == flashView) {
            flashOn = !flashOn;
            flashView.setImageResource(flashOn ? R.drawable.ic_clock_camera_flash_1 : R.drawable.ic_clock_camera_flash_2);
            cameraMachine.setFlash(flashOn);
        } else if (v == cameraSwitchView) {
            cameraMachine.switchCamera(surfaceView.getHolder(), screenRatio);
            // the front camera has no flash
            flashView.setVisibility(CameraOrientationManager.getInstance().cameraFacing == 1 ? GONE : VISIBLE);
        }
    }

    /** Shows the photo taken and hands it on. */
    void onPictureTaken(Bitmap bitmap) {
        photoView.setImageBitmap(bitmap);
        photoView.setVisibility(VISIBLE);
        if (captureListener != null) {
            captureListener.onPhotoCaptured(bitmap);
        }
    }

    /** Reports a camera failure and gives the controls back. */
    void onCameraError() {
        changeState(TYPE_DEFAULT);
        if (errorListener != null) {
            errorListener.onError();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getMeasuredWidth() > 0) {
            screenRatio = (float) getMeasuredHeight() / getMeasuredWidth();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        cameraMachine.surfaceReady = true;
        cameraMachine.startPreview(holder, screenRatio);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        cameraMachine.surfaceReady = false;
        cameraMachine.release();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
