// Stand-in for the device's view-extract SDK (com.oplus.viewextract.ViewExtractSDK): it reads the
// view tree of a window of another app. Here the windows are those of this process (the calling
// app's activity under Robolectric): the activity whose class is named is found among the window
// views, its tree is read on the main thread, and the answer goes to the callback from there.
// Called members only.
package com.oplus.viewextract;

import android.app.Activity;
import android.app.assist.AssistStructure;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.autofill.AutofillId;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.util.ArrayList;

public final class ViewExtractSDK {
    /** Error code: no window of the named activity is shown. */
    public static final int ERROR_NO_WINDOW = -1;

    private ViewExtractSDK() {
    }

    public interface OnExtractViewTreeCallback {
        void onViewAssistStructureCallBack(AssistStructure assistStructure);

        default void onHandleAssistData(Bundle bundle) {
        }

        default void onError(int errorCode) {
        }
    }

    public interface OnExtractBitmapCallback {
        void onExtractBitmap(int uniqueId, boolean result, Bundle bundle);

        default void onError(int errorCode) {
        }
    }

    public interface OnExtractBitmapsCallback {
        void onExtractBitmaps(ArrayMap<Integer, Boolean> results, Bundle bundle);

        default void onError(int errorCode) {
        }
    }

    /** The view tree of the named activity's window as an AssistStructure. */
    public static void requestViewExtractTree(OnExtractViewTreeCallback cb, Bundle extras, String className) {
        onMain(() -> {
            Activity activity = findActivity(className);
            if (activity == null) {
                cb.onError(ERROR_NO_WINDOW);
                return;
            }
            cb.onViewAssistStructureCallBack(new AssistStructure(activity, false, 0));
        });
    }

    /**
     * Specific extraction: specific_type 0 writes the page's text elements as a JSON array of
     * [tag, text, src, x, y, w, h] to the descriptor in "parcel_file_descriptor"; specific_type 1
     * answers the texts of the list items as JSON in result/text.
     */
    public static void requestSpecificViewExtract(OnExtractViewTreeCallback cb, Bundle extras, String className) {
        onMain(() -> {
            Activity activity = findActivity(className);
            if (activity == null) {
                cb.onError(ERROR_NO_WINDOW);
                return;
            }
            View root = activity.getWindow().getDecorView();
            Bundle result = new Bundle();
            try {
                if (extras.getInt("specific_type", 0) == 0) {
                    JSONArray rows = new JSONArray();
                    collectRows(root, rows);
                    ParcelFileDescriptor pfd = extras.getParcelable("parcel_file_descriptor");
                    try (FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor())) {
                        out.write(rows.toString().getBytes("UTF-8"));
                    }
                    result.putBoolean("result", true);
                } else {
                    JSONObject page = new JSONObject();
                    page.put("children", collectItems(root));
                    result.putString("text", page.toString());
                }
            } catch (Exception e) {
                cb.onError(ERROR_NO_WINDOW);
                return;
            }
            Bundle answer = new Bundle();
            answer.putBundle("result", result);
            cb.onHandleAssistData(answer);
        });
    }

    /** Draws each view into its descriptor as PNG; results map unique id to success. */
    public static void getBitmapByViewViewUniqueIds(OnExtractBitmapsCallback cb, String className, Bundle extras,
            ArrayList<Integer> uniqueIds, ArrayList<ParcelFileDescriptor> descriptors) {
        onMain(() -> {
            Activity activity = findActivity(className);
            if (activity == null) {
                cb.onError(ERROR_NO_WINDOW);
                return;
            }
            ArrayMap<Integer, Boolean> results = new ArrayMap<>();
            for (int i = 0; i < uniqueIds.size(); i++) {
                View view = findById(activity.getWindow().getDecorView(), uniqueIds.get(i));
                results.put(uniqueIds.get(i), view != null && draw(view, descriptors.get(i)));
            }
            cb.onExtractBitmaps(results, new Bundle());
        });
    }

    /** Draws one view into the descriptor and answers the text it shows under "text". */
    public static void getBitmapBytViewUniqueId(OnExtractBitmapCallback cb, String className, Bundle extras,
            int uniqueId, ParcelFileDescriptor descriptor) {
        onMain(() -> {
            Activity activity = findActivity(className);
            View view = activity == null ? null : findById(activity.getWindow().getDecorView(), uniqueId);
            if (view == null) {
                cb.onError(ERROR_NO_WINDOW);
                return;
            }
            Bundle bundle = new Bundle();
            CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
            if (text != null) {
                bundle.putString("text", text.toString());
            }
            cb.onExtractBitmap(uniqueId, draw(view, descriptor), bundle);
        });
    }

    /** The id of the view an AutofillId names within its window. */
    public static int getViewUniqueId(AutofillId autofillId) {
        return autofillId.getViewId();
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    private static Activity findActivity(String className) {
        ArrayList<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            View content = views.get(i).findViewById(android.R.id.content);
            Context c = content == null ? null : content.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (c instanceof Activity) {
                Activity a = (Activity) c;
                if (a.getComponentName().getClassName().equals(className)
                        || a.getComponentName().getShortClassName().equals(className)) {
                    return a;
                }
            }
        }
        return null;
    }

    private static View findById(View view, int uniqueId) {
        if (view.getAutofillId() != null && view.getAutofillId().getViewId() == uniqueId) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findById(group.getChildAt(i), uniqueId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean draw(View view, ParcelFileDescriptor descriptor) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(descriptor.getFileDescriptor())) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return false;
        }
    }

    private static void collectRows(View view, JSONArray rows) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            Rect r = new Rect();
            view.getBoundsOnScreen(r);
            rows.put(new JSONArray().put("P").put(((TextView) view).getText().toString()).put("")
                    .put(r.left).put(r.top).put(r.width()).put(r.height()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectRows(group.getChildAt(i), rows);
            }
        }
    }

    private static JSONArray collectItems(View view) throws Exception {
        JSONArray items = new JSONArray();
        if (view.getVisibility() != View.VISIBLE) {
            return items;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            items.put(new JSONObject().put("text", ((TextView) view).getText().toString()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                JSONArray children = collectItems(group.getChildAt(i));
                if (children.length() > 0) {
                    items.put(new JSONObject().put("children", children));
                }
            }
        }
        return items;
    }
}
