// Stand-in for the device maker's UI library alert-dialog builder (dialog.AlertDialogBuilder): an
// AndroidX AlertDialog.Builder whose dialog can be shown as a window of a given type (an overlay
// when the context has no window token).
package dialog;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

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

    /** The window type of the dialog, e.g. TYPE_APPLICATION_OVERLAY; 0 keeps the default. */
    public AlertDialogBuilder setDialogWindowType(int type) {
        windowType = type;
        return this;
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
        if (window != null) {
            if (windowType != 0) {
                window.setType(windowType);
            }
            if (showWhenLocked) {
                window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
        }
        return dialog;
    }
}
