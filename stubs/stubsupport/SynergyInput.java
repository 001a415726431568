// Support for the OplusInputMethodManager stand-in (not an OS class): what the device's input
// method framework does for a registered synergy input-method service. It creates the service and
// starts input on the focused text editor of the top window (here: this process's windows), the
// way the system binds an input method; unregistering destroys it. As across processes on a
// device, the editor's InputConnection runs on the editor's thread, and a call that gets no answer
// within two seconds returns null/false.
package stubsupport;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public final class SynergyInput {
    private static final long MAX_WAIT_MS = 2000;
    private static final Map<ComponentName, InputMethodService> BOUND = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private SynergyInput() {
    }

    public static void bind(ComponentName service) {
        MAIN.post(() -> {
            try {
                InputMethodService ims = (InputMethodService) Class.forName(service.getClassName())
                        .getDeclaredConstructor().newInstance();
                Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
                attach.setAccessible(true);
                attach.invoke(ims, DeviceWindows.app());
                BOUND.put(service, ims);
                ims.onCreate();
                EditorInfo info = new EditorInfo();
                View editor = focusedEditor();
                InputConnection ic = null;
                if (editor != null) {
                    info.packageName = editor.getContext().getPackageName();
                    InputConnection target = editor.onCreateInputConnection(info);
                    ic = target == null ? null : onEditorThread(target);
                }
                set(ims, "mStartedInputConnection", ic);
                set(ims, "mInputEditorInfo", info);
                set(ims, "mInputStarted", true);
                // Unlike the system, which binds the client (onBindInput) before it starts input,
                // this starts input straight away, so onBindInput is never called here.
                ims.onStartInput(editor == null ? null : info, false);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public static void unbind(ComponentName service) {
        MAIN.post(() -> {
            InputMethodService ims = BOUND.remove(service);
            if (ims != null) {
                try {
                    ims.onDestroy();
                } catch (RuntimeException e) {
                    // the input window was never shown here; nothing else to tear down
                }
            }
        });
    }

    private static View focusedEditor() {
        ArrayList<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View focus = roots.get(i).findFocus();
            if (focus != null && focus.onCheckIsTextEditor()) {
                return focus;
            }
        }
        return null;
    }

    private static InputConnection onEditorThread(InputConnection target) {
        return (InputConnection) Proxy.newProxyInstance(InputConnection.class.getClassLoader(),
                new Class<?>[] {InputConnection.class}, (proxy, method, args) -> {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        return method.invoke(target, args);
                    }
                    FutureTask<Object> task = new FutureTask<>(() -> method.invoke(target, args));
                    MAIN.post(task);
                    try {
                        return task.get(MAX_WAIT_MS, TimeUnit.MILLISECONDS);
                    } catch (Exception e) {
                        task.cancel(false);
                        Class<?> type = method.getReturnType();
                        return type == boolean.class ? Boolean.FALSE : type == int.class ? (Object) 0 : null;
                    }
                });
    }

    private static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        Field f = InputMethodService.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
