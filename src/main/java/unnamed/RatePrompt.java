package unnamed;

import android.support.v7.app.AlertDialog;

public final class RatePrompt extends Prompt {
    AlertDialog dialog;

    // Shows the positive button's text in bold; ignored when the button is missing.
    static void boldPositiveButton(AlertDialog dialog) {
        try {
            dialog.getButton(-1).setTypeface(dialog.getButton(-1).getTypeface(), 1);
        }
        catch(NullPointerException e) {
        }
    }

    protected RatePrompt() {
        super(PromptType.KIND_RATE);
        this.dialog = null;
    }

    @Override
    public void show() {
        // dialog is set when ShowDialogTask runs and cleared on dismiss. While it is set, further
        // show calls do nothing.
        if(this.dialog == null) {
            PendingMessageQueue.getInstance().enqueue(new ShowDialogTask(this));
        }
    }
}
