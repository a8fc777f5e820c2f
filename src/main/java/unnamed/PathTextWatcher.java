/*
 * Keeps the add dialog's path line in step with the name field: each text change rebuilds that
 * line through getDisplayPath.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

final class PathTextWatcher implements TextWatcher {
    private AddFolderDialogFragment fragment;

    PathTextWatcher(AddFolderDialogFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        // When useDefaultLocation is off, getDisplayPath ignores the name, so typing leaves the
        // line unchanged.
        String name = this.fragment.nameEdit.getText().toString();
        this.fragment.pathView.setText(this.fragment.getDisplayPath(name));
    }
}
