/*
 * Queued action that builds and shows the first rate dialog on the given activity. Its buttons
 * lead to the store-rating dialog or the feedback dialog, both built from the same builder. The
 * dialog is stored on the prompt before it is shown, so the show and dismiss listeners can reach
 * it.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;

import com.brinodex.sync.utils.Utils;

final class ShowDialogTask extends ActivityAction {
    final RatePrompt prompt;

    ShowDialogTask(RatePrompt prompt) {
        super();
        this.prompt = prompt;
    }

    @Override
    public void perform(AppCompatActivity activity) {
        int store = Utils.getStore(activity);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity, 2131362045);
        builder.setMessage(2131099854).setPositiveButton(2131100277, new RatePositiveClickListener(this, store, activity, builder)).setNegativeButton(2131100013, new NegativeClickListener(this, builder)).setCancelable(false);
        builder.setOnDismissListener(new PromptDismissListener(this));
        builder.setOnCancelListener(new PromptCancelListener(this));
        this.prompt.dialog = builder.create();
        this.prompt.dialog.setOnShowListener(new PromptOnShowListener(this));
        this.prompt.dialog.show();
    }
}
