/*
 * Handles a filter dialog choice: saves the chosen index as "param_filter", makes it the
 * fragment's filterMode, switches the visible pane, then closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class FilterChoiceListener implements DialogInterface.OnClickListener {

    private FolderOps fragment;

    FilterChoiceListener(FolderOps fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.addParam(new SerializedPair("param_filter", which));
        fragment.filterMode = which;
        fragment.showTab(FolderOps.getFilterMode(fragment));
        dialog.dismiss();
    }
}
