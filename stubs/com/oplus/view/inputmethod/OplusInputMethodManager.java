// Stand-in for the device OS input-method extension
// (com.oplus.view.inputmethod.OplusInputMethodManager). The keyboard height is read from the
// window insets of the given window context's screen; observers hear visibility changes that this
// manager makes (hideCurrentInputMethod) or is told of (setInputMethodVisible).
package com.oplus.view.inputmethod;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.view.WindowInsets;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OplusInputMethodManager {
    private static final OplusInputMethodManager INSTANCE = new OplusInputMethodManager();

    private final List<OplusInputMethodObserver> observers = new CopyOnWriteArrayList<>();
    private final List<ComponentName> synergyServices = new CopyOnWriteArrayList<>();
    private boolean imeVisible;

    public static OplusInputMethodManager getInstance() {
        return INSTANCE;
    }

    /** Height in px of the keyboard over the context's window, 0 when it is hidden. */
    public int getInputMethodWindowVisibleHeight(Context context) {
        if (!(context instanceof Activity)) {
            return 0;
        }
        View decor = ((Activity) context).getWindow().peekDecorView();
        WindowInsets insets = decor == null ? null : decor.getRootWindowInsets();
        if (insets == null || !insets.isVisible(WindowInsets.Type.ime())) {
            return 0;
        }
        return insets.getInsets(WindowInsets.Type.ime()).bottom;
    }

    public void hideCurrentInputMethod() {
        setInputMethodVisible(false);
    }

    public void registerInputMethodObserver(OplusInputMethodObserver observer, int type) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterInputMethodObserver(OplusInputMethodObserver observer) {
        observers.remove(observer);
    }

    /** Registers (or, with false, removes) an input-method collaboration service. */
    public void registerInputMethodSynergyService(ComponentName service, boolean register) {
        if (synergyServices.remove(service)) {
            stubsupport.SynergyInput.unbind(service);
        }
        if (register) {
            synergyServices.add(service);
            stubsupport.SynergyInput.bind(service);
        }
    }

    /** Reports a keyboard shown or hidden to the observers, once per change. */
    public void setInputMethodVisible(boolean visible) {
        if (imeVisible == visible) {
            return;
        }
        imeVisible = visible;
        for (OplusInputMethodObserver o : observers) {
            o.onVisibilityChanged(visible);
        }
    }
}
