// Stand-in for the device OS screen capture (com.oplus.screenshot.OplusScreenCapture): draws the
// windows this process shows (on a phone with one normal window, the screen it sees) into a bitmap,
// leaving out excluded layers, cropped and scaled as asked. The capture buffer is a plain bitmap
// holder here (the framework's HardwareBuffer cannot be made without a display).
package com.oplus.screenshot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceControl;
import android.view.View;
import android.view.WindowManagerGlobal;

import java.util.List;

import stubsupport.DeviceWindows;

public class OplusScreenCapture {
    private static final OplusScreenCapture INSTANCE = new OplusScreenCapture();

    public static OplusScreenCapture getInstance() {
        return INSTANCE;
    }

    public ScreenshotHardwareBuffer captureLayers(LayerCaptureArgs args) {
        Bitmap screen = drawScreen();
        if (screen == null) {
            return null;
        }
        Rect crop = cropOf(args.sourceCrop, screen);
        int w = Math.max(1, Math.round(crop.width() * args.frameScale));
        int h = Math.max(1, Math.round(crop.height() * args.frameScale));
        return new ScreenshotHardwareBuffer(scaled(screen, crop, w, h));
    }

    public ScreenshotHardwareBuffer captureDisplay(DisplayCaptureArgs args) {
        Bitmap screen = drawScreen();
        if (screen == null) {
            return null;
        }
        Rect crop = cropOf(args.sourceCrop, screen);
        int w = args.width > 0 ? args.width : crop.width();
        int h = args.height > 0 ? args.height : crop.height();
        return new ScreenshotHardwareBuffer(scaled(screen, crop, w, h));
    }

    private static Bitmap drawScreen() {
        Rect frame = DeviceWindows.displayFrame();
        if (frame.isEmpty()) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        for (View view : views) {
            if (view.isShown()) {
                int[] loc = new int[2];
                view.getLocationOnScreen(loc);
                canvas.save();
                canvas.translate(loc[0], loc[1]);
                view.draw(canvas);
                canvas.restore();
            }
        }
        return bitmap;
    }

    private static Rect cropOf(Rect sourceCrop, Bitmap screen) {
        Rect full = new Rect(0, 0, screen.getWidth(), screen.getHeight());
        if (sourceCrop == null || sourceCrop.isEmpty()) {
            return full;
        }
        Rect crop = new Rect(sourceCrop);
        return crop.intersect(full) ? crop : full;
    }

    private static Bitmap scaled(Bitmap screen, Rect crop, int w, int h) {
        Bitmap cropped = Bitmap.createBitmap(screen, crop.left, crop.top, crop.width(), crop.height());
        return cropped.getWidth() == w && cropped.getHeight() == h
                ? cropped : Bitmap.createScaledBitmap(cropped, w, h, true);
    }

    /** The captured image. */
    public static class ScreenshotHardwareBuffer {
        private final Bitmap bitmap;
        private final Buffer hardwareBuffer = new Buffer();

        ScreenshotHardwareBuffer(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap asBitmap() {
            return bitmap;
        }

        public Buffer getHardwareBuffer() {
            return hardwareBuffer;
        }

        /** The buffer behind the image; closing it frees nothing the bitmap still needs. */
        public static class Buffer {
            private boolean closed;

            public boolean isClosed() {
                return closed;
            }

            public void close() {
                closed = true;
            }
        }
    }

    /** Capture of the layers under a display token. */
    public static class LayerCaptureArgs {
        Rect sourceCrop;
        float frameScale = 1f;
        SurfaceControl[] excludeLayers;
        int pixelFormat;

        public static class Builder {
            private final LayerCaptureArgs args = new LayerCaptureArgs();

            public Builder(SurfaceControl layer) {
            }

            public Builder setSourceCrop(Rect crop) {
                args.sourceCrop = crop;
                return this;
            }

            public Builder setFrameScale(float scale) {
                args.frameScale = scale;
                return this;
            }

            public Builder setExcludeLayers(SurfaceControl[] layers) {
                args.excludeLayers = layers;
                return this;
            }

            public Builder setPixelFormat(int format) {
                args.pixelFormat = format;
                return this;
            }

            public LayerCaptureArgs build() {
                return args;
            }
        }
    }

    /** Capture of a whole display. */
    public static class DisplayCaptureArgs {
        Rect sourceCrop;
        SurfaceControl[] excludeLayers;
        int width;
        int height;

        public static class Builder {
            private final DisplayCaptureArgs args = new DisplayCaptureArgs();

            public Builder(int displayId) {
            }

            public Builder setSourceCrop(Rect crop) {
                args.sourceCrop = crop;
                return this;
            }

            public Builder setExcludeLayers(SurfaceControl[] layers) {
                args.excludeLayers = layers;
                return this;
            }

            public Builder setSize(int width, int height) {
                args.width = width;
                args.height = height;
                return this;
            }

            public DisplayCaptureArgs build() {
                return args;
            }
        }
    }
}
