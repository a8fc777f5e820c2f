/*
 * Turns off select-all-on-focus for the add dialog's name field once it first loses focus, so
 * later taps keep the cursor where it was put.
 */
package unnamed;

import android.view.View;

final class FocusSelectListener implements View.OnFocusChangeListener {
    private AddFolderDialogFragment fragment;

    FocusSelectListener(AddFolderDialogFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            this.fragment.nameEdit.setSelectAllOnFocus(false);
        }
    }
}
