// Stand-in for the UI library's alert dialog builder (dialog.AlertDialogBuilder): an AppCompat
// alert dialog builder that can also show its dialog as a window of a given type (an overlay
// when started from a service context).
package dialog;

import android.content.Context;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

public class AlertDialogBuilder extends AlertDialog.Builder {
    private int windowType;
    private boolean showWhenLocked;

    public AlertDialogBuilder(Context context) {
        super(context);
    }

    public AlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }

    public AlertDialogBuilder setDialogWindowType(int type) {
        windowType = type;
        return this;
    }

    public AlertDialogBuilder setWindowType(int type) {
        return setDialogWindowType(type);
    }

    /** A system dialog also shows over the lock screen. */
    public AlertDialogBuilder setDialogFlag(boolean systemDialog) {
        showWhenLocked = systemDialog;
        return this;
    }

    @Override
    public AlertDialog create() {
        AlertDialog dialog = super.create();
        Window window = dialog.getWindow();
        if (windowType != 0 && window != null) {
            window.setType(windowType);
        }
        if (showWhenLocked && window != null) {
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        return dialog;
    }
}
