// Stand-in for the UI library's check-box dialog builder (dialog.CheckBoxDialogBuilder): an alert
// dialog with a check box under its message; the selection listener hears the pressed button and
// whether the box was checked.
package dialog;

import android.content.Context;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

public class CheckBoxDialogBuilder extends AlertDialogBuilder {
    /** Hears the pressed button (DialogInterface.BUTTON_*) and the box state. */
    public interface OnSelectedListener {
        void onSelected(int which, boolean isChecked);
    }

    private final CheckBox checkBox;
    private boolean showCheckBox;
    private OnSelectedListener listener;

    public CheckBoxDialogBuilder(Context context) {
        super(context);
        checkBox = new CheckBox(context);
    }

    public boolean isShowCheckBox() {
        return showCheckBox;
    }

    public void setShowCheckBox(boolean show) {
        showCheckBox = show;
    }

    public CheckBoxDialogBuilder setCheckBox(int textId) {
        checkBox.setText(textId);
        return this;
    }

    public CheckBoxDialogBuilder setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public CheckBoxDialogBuilder setPositiveButton(int textId) {
        setPositiveButton(textId, (dialog, which) -> notifySelected(which));
        return this;
    }

    public CheckBoxDialogBuilder setNegativeButton(int textId) {
        setNegativeButton(textId, (dialog, which) -> notifySelected(which));
        return this;
    }

    private void notifySelected(int which) {
        if (listener != null) {
            listener.onSelected(which, showCheckBox && checkBox.isChecked());
        }
    }

    @Override
    public AlertDialog create() {
        if (showCheckBox) {
            setView(checkBox);
        }
        return super.create();
    }
}
