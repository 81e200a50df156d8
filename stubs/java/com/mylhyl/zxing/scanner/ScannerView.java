/*
 * Stand-in for the mylhyl Android-ZXing scanner library (com.mylhyl:zxingscanner), which no
 * registry serves; written from the app's calls (TaskQrCodeScannerActivity).
 */
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * Scanner view: shows the back camera's preview, decodes preview frames with ZXing until a code
 * is found and draws the viewfinder (mask, frame, corners, moving laser, tip text) over it.
 */
public class ScannerView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "ScannerView";

    private final SurfaceView surfaceView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private volatile ScannerOptions options = new ScannerOptions.Builder().build();
    /** formats to decode; null decodes all */
    private volatile Collection<BarcodeFormat> decodeFormats;
    private OnScannerCompletionListener listener;
    private Camera camera;
    private int previewWidth;
    private int previewHeight;
    private int displayOrientation;
    private boolean hasSurface;
    private boolean resumed;
    private boolean torch;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private Drawable laserDrawable;
    private int laserTop;

    private final Runnable requestFrame = new Runnable() {
        @Override
        public void run() {
            if (camera != null) {
                camera.setOneShotPreviewCallback(ScannerView.this);
            }
        }
    };

    public ScannerView(Context context) {
        this(context, null);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
    }

    /** Starts the camera and the scanning; call from Activity.onResume. */
    public void onResume() {
        resumed = true;
        decodeThread = new HandlerThread("ScannerDecode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        if (hasSurface) {
            openCamera();
        }
    }

    /** Stops the scanning and releases the camera; call from Activity.onPause. */
    public void onPause() {
        resumed = false;
        closeCamera();
        decodeThread.quit();
        laserDrawable = null;
    }

    public ScannerView setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        this.listener = listener;
        return this;
    }

    /** Replaces the options; the viewfinder and the next decoded frame use them at once. */
    public void setScannerOptions(ScannerOptions options) {
        this.options = options;
        laserDrawable = null;
        invalidate();
    }

    /**
     * Decodes only the formats of a mode: "PRODUCT_MODE" (UPC and EAN product codes) or "QR_CODE";
     * any other mode decodes all formats. The mode stays when the options are replaced.
     */
    public ScannerView setScanMode(String scanMode) {
        if ("PRODUCT_MODE".equals(scanMode)) {
            decodeFormats = EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
                    BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED);
        } else if ("QR_CODE".equals(scanMode)) {
            decodeFormats = EnumSet.of(BarcodeFormat.QR_CODE);
        } else {
            decodeFormats = null;
        }
        return this;
    }

    /** Turns the torch on or off; kept for the next camera when none is open. */
    public ScannerView toggleLight(boolean mode) {
        torch = mode;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            setTorch(parameters);
            camera.setParameters(parameters);
        }
        return this;
    }

    /** Scanning stops after each result; this resumes it after delayMS. */
    public void restartPreviewAfterDelay(long delayMS) {
        mainHandler.postDelayed(requestFrame, delayMS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (resumed) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        closeCamera();
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int id = 0;
            while (id < Camera.getNumberOfCameras()) {
                Camera.getCameraInfo(id, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    break;
                }
                id++;
            }
            if (id == Camera.getNumberOfCameras()) {
                Log.w(TAG, "no back camera");
                return;
            }
            camera = Camera.open(id);
            int degrees = getDisplay() == null ? 0 : getDisplay().getRotation() * 90;
            displayOrientation = (info.orientation - degrees + 360) % 360;
            camera.setDisplayOrientation(displayOrientation);
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            setTorch(parameters);
            camera.setParameters(parameters);
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            requestFrame.run();
            invalidate();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot start the camera", e);
            closeCamera();
        }
    }

    private void closeCamera() {
        mainHandler.removeCallbacks(requestFrame);
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void setTorch(Camera.Parameters parameters) {
        String mode = torch ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes != null && flashModes.contains(mode)) {
            parameters.setFlashMode(mode);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        final int width = previewWidth;
        final int height = previewHeight;
        final boolean rotate = displayOrientation % 180 != 0;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                decode(data, width, height, rotate);
            }
        });
    }

    /**
     * Runs on the decode thread. The frame's luminance plane is turned upright first when the
     * display is portrait, so that 1D barcodes lie across it as the user sees them.
     */
    private void decode(byte[] data, int width, int height, boolean rotate) {
        if (rotate) {
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            data = rotated;
            int swap = width;
            width = height;
            height = swap;
        }
        Collection<BarcodeFormat> formats = decodeFormats;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (formats != null) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        reader.setHints(hints);
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        if (result == null) {
            mainHandler.post(requestFrame);
            return;
        }
        Bitmap barcode = null;
        if (options.createQrThumbnail) {
            barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                    source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
        }
        final Result rawResult = result;
        final Bitmap thumbnail = barcode;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (camera != null && listener != null) {
                    listener.OnScannerCompletion(rawResult, ResultParser.parseResult(rawResult), thumbnail);
                }
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int size = Math.min(width, height) * 2 / 3;
        frame.set((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(options.frameOutsideColor);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        if (!options.frameHide) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setColor(Color.WHITE);
            canvas.drawRect(frame, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        if (!options.frameCornerHide) {
            int length = dp(15);
            int thick = dp(2);
            paint.setColor(options.frameCornerColor);
            canvas.drawRect(frame.left - thick, frame.top - thick, frame.left + length, frame.top, paint);
            canvas.drawRect(frame.left - thick, frame.top, frame.left, frame.top + length, paint);
            canvas.drawRect(frame.right - length, frame.top - thick, frame.right + thick, frame.top, paint);
            canvas.drawRect(frame.right, frame.top, frame.right + thick, frame.top + length, paint);
            canvas.drawRect(frame.left - thick, frame.bottom, frame.left + length, frame.bottom + thick, paint);
            canvas.drawRect(frame.left - thick, frame.bottom - length, frame.left, frame.bottom, paint);
            canvas.drawRect(frame.right - length, frame.bottom, frame.right + thick, frame.bottom + thick, paint);
            canvas.drawRect(frame.right, frame.bottom - length, frame.right + thick, frame.bottom, paint);
        }
        Rect area = options.laserMoveFullScreen ? new Rect(0, 0, width, height) : frame;
        laserTop += options.laserLineMoveSpeed;
        if (laserTop <= area.top || laserTop > area.bottom) {
            laserTop = area.top + options.laserLineMoveSpeed;
        }
        if (options.laserStyle == ScannerOptions.LaserStyle.COLOR_LINE) {
            paint.setColor(options.laserLineColor);
            canvas.drawRect(area.left, laserTop - dp(2), area.right, laserTop, paint);
        } else {
            if (laserDrawable == null) {
                laserDrawable = getContext().getDrawable(options.laserLineResId);
            }
            canvas.save();
            canvas.clipRect(area);
            laserDrawable.setBounds(area.left, laserTop - area.height(), area.right, laserTop);
            laserDrawable.draw(canvas);
            canvas.restore();
        }
        if (!options.tipText.isEmpty()) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
            paint.setTextAlign(Paint.Align.CENTER);
            float y = options.tipTextToFrameTop ? frame.top - dp(20) : frame.bottom + dp(20) + paint.getTextSize();
            canvas.drawText(options.tipText, width / 2f, y, paint);
        }
        if (camera != null) {
            postInvalidateDelayed(20);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
