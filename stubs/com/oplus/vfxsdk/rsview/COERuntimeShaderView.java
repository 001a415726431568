// Stand-in for the device's shader-effect view (com.oplus.vfxsdk.rsview.COERuntimeShaderView): a
// plain View that keeps the loaded effect file, the chosen effect and its named parameters, and
// draws nothing of its own.
package com.oplus.vfxsdk.rsview;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class COERuntimeShaderView extends View {
    private final Paint paint = new Paint();
    private final Map<String, Object[]> parameters = new HashMap<>();
    private String effectFile;
    private String effectName;
    private boolean running;

    public COERuntimeShaderView(Context context) {
        super(context);
    }

    public COERuntimeShaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Paint getPaint() {
        return paint;
    }

    /** Names the effect file (an app asset) that drawing reads. */
    public void load(String assetName) {
        effectFile = assetName;
    }

    public void start() {
        running = effectFile != null;
        invalidate();
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public void setEffect(String name) {
        effectName = name;
    }

    public String getEffect() {
        return effectName;
    }

    public void setParameter(String name, Object[] values) {
        parameters.put(name, values);
    }

    public Object[] getParameter(String name) {
        return parameters.get(name);
    }
}
