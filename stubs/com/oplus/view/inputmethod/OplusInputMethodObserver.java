// Stand-in for the device OS input-method visibility observer
// (com.oplus.view.inputmethod.OplusInputMethodObserver).
package com.oplus.view.inputmethod;

public abstract class OplusInputMethodObserver {
    public void onVisibilityChanged(boolean isVisible) {
    }
}
