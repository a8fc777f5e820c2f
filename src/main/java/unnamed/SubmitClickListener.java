/*
 * Positive-button handler for the add dialog. It checks the name and, when the secret section is
 * on, the secret, then calls createFolder without force.
 */
package unnamed;

import android.view.View;

final class SubmitClickListener implements View.OnClickListener {
    private AddFolderDialogFragment fragment;

    SubmitClickListener(AddFolderDialogFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        String name = this.fragment.nameEdit.getText().toString();
        // A blank or whitespace-only name shows a message and stops. Otherwise the name is passed
        // on untrimmed, so " A " stays " A ".
        if ("".equals(name.trim())) {
            Dialogs.showShort(this.fragment.getActivity(), this.fragment.getResources().getString(2131099865));
        } else {
            if (this.fragment.showSecret) {
                // The typed secret is stored on the fragment, which sends createFolder down the
                // addDevice path.
                this.fragment.secret = this.fragment.secretEdit.getText().toString();
                // Only a completely empty secret is rejected; whitespace passes.
                if ("".equals(this.fragment.secret)) {
                    Dialogs.showShort(this.fragment.getActivity(), this.fragment.getResources().getString(2131099867));
                    return;
                }
            }
            this.fragment.createFolder(name, false);
        }
    }
}
