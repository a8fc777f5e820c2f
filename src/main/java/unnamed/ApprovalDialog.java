/*
 * Dialog for choosing the approval mode. onCreate checks the radio button that matches the stored
 * "requireApproval" value in ShareBackupFragment.sharedParams, then attaches
 * ApprovalChoiceListener, which writes each new choice back through modeForOption. The close
 * button dismisses the dialog, and onStop then reports the dismissal to the owning fragment's
 * listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.brinodex.sync.R;

/**
 * Dialog for choosing whether manual approval is required.
 */
public final class ApprovalDialog extends Dialog {
    private ImageButton closeButton;
    private RadioGroup optionGroup;
    /**
     * Supplies the dismiss listener called from onStop; the fragment may hold none.
     */
    private ApprovalDialogFragment fragment;

    /**
     * option2 maps to DEFAULT and option3 to APPROVAL_REQUIRED. Any other id, including option4, maps
     * to APPROVAL_NOT_REQUIRED.
     */
    static int modeForOption(int optionId) {
        int mode;
        switch (optionId) {
            case R.id.option2:
                mode = ShareOptions.DEFAULT;
                break;
            case R.id.option3:
                mode = ShareOptions.APPROVAL_REQUIRED;
                break;
            default:
                mode = ShareOptions.APPROVAL_NOT_REQUIRED;
                break;
        }
        return mode;
    }

    public ApprovalDialog(ApprovalDialogFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected final void onStop() {
        // Runs on each stop, so the listener hears of a close by the close button or by another
        // dismissal.
        if(fragment.dismissListener != null){
            fragment.dismissListener.onDismiss(this);
        }

        super.onStop();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.approval_dialog);
        // A transparent window background means only the layout's own drawing shows.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        closeButton = (ImageButton) findViewById(R.id.close_button);

        optionGroup = (RadioGroup) findViewById(R.id.approvalOptionGroup);

        int persistedMode = ShareBackupFragment.sharedParams.getInt("requireApproval");
        findViewById(R.id.divider);
        int optionId;
        // The stored int indexes ShareOptions.values(). That entry minus 1 indexes cases. A stored
        // value out of range throws here.
        switch (ApprovalModeSwitchMap.cases[ShareOptions.values()[persistedMode] - 1]) {
            // Mirrors modeForOption: case 1 checks option2 and case 2 checks option3. Anything
            // else, including a slot left at 0 in ApprovalModeSwitchMap, checks option4.
            case 1:
                optionId = R.id.option2;
                break;
            case 2:
                optionId = R.id.option3;
                break;
            default:
                optionId = R.id.option4;
                break;
        }
        // The option is checked before the listener is attached, so this initial selection is not
        // written back to sharedParams.
        optionGroup.check(optionId);

        optionGroup.setOnCheckedChangeListener(new ApprovalChoiceListener());
        closeButton.setOnClickListener(new DismissOnClickListener(this));
        this.setOnShowListener(new EmptyShowListener());
    }
}
