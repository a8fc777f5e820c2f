/*
 * Dialog for picking an approval type, kept as an ApprovalType ordinal under "requireApproval" in
 * ShareDialogFragment.params. UsageLimitDialog reads that ordinal to check the matching radio
 * button and writes the new ordinal back on every change, so the shared bundle holds the choice as
 * soon as it is made. The optional dismiss listener given to the constructor runs when the dialog
 * stops.
 */
package com.brinodex.sync.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brinodex.sync.R;

public class ApprovalsDialogFragment extends DialogFragment {
    private DialogInterface.OnDismissListener onDismissListener;

    public ApprovalsDialogFragment() {

    }

    /**
     * The listener lives only in this field, so a fragment created through the no-argument
     * constructor has none and onStop skips the call.
     */
    public ApprovalsDialogFragment(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new UsageLimitDialog(getActivity());
    }

    /**
     * Declared as an inner class so that onStop can reach the fragment's onDismissListener.
     */
    public class UsageLimitDialog extends Dialog {
        public static final String TAG = "BTSync - UsageLimitDialogActivity";

        private ImageButton buttonBack;
        private TextView caption;
        private NumberPicker number;
        private ToggleButton toggleButton;
        private View content;
        private RadioGroup rgApprovalType;

        public UsageLimitDialog(Context context) {
            super(context);
        }

        /**
         * The listener runs before super.onStop, whenever the dialog stops, and this includes the
         * stop that follows the back button's dismiss.
         */
        @Override
        protected void onStop() {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(this);
            }
            super.onStop();
        }

        /**
         * Maps an approval type to its radio button id. Any type not listed falls back to the
         * approve-all button.
         */
        private int resolveRadioButtonId(ShareDialogFragment.ApprovalType approvalType) {
            switch (approvalType) {
                case APPROVE_ALL:
                    return R.id.approval_all;
                case APPROVE_NEW:
                    return R.id.approval_new;
                case APPROVE_NO_ONE:
                    return R.id.approval_no;
            }
            return R.id.approval_all;
        }

        /**
         * Inverse of resolveRadioButtonId. An unknown id maps to APPROVE_ALL, so the stored value
         * is always a valid ordinal.
         */
        private ShareDialogFragment.ApprovalType resolveApprovalType(int id) {
            switch (id) {
                case R.id.approval_all:
                    return ShareDialogFragment.ApprovalType.APPROVE_ALL;
                case R.id.approval_new:
                    return ShareDialogFragment.ApprovalType.APPROVE_NEW;
                case R.id.approval_no:
                    return ShareDialogFragment.ApprovalType.APPROVE_NO_ONE;
            }
            return ShareDialogFragment.ApprovalType.APPROVE_ALL;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // requestWindowFeature has to come before setContentView, and the transparent window
            // background lets the layout draw its own frame.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.approvals_dialog);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            buttonBack = (ImageButton) findViewById(R.id.back);
            rgApprovalType = (RadioGroup) findViewById(R.id.rg_approval_type);
            // The stored int indexes ApprovalType.values(), so it must lie between 0 and the
            // number of types minus one. getInt returns 0 when the key is missing, which selects
            // the first type.
            int value = ShareDialogFragment.params.getInt("requireApproval");
            number = (NumberPicker) findViewById(R.id.number);
            rgApprovalType.check(resolveRadioButtonId(ShareDialogFragment.ApprovalType.values()[value]));
            rgApprovalType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Writes back in the same ordinal form that was read above.
                    ShareDialogFragment.params.putInt("requireApproval", resolveApprovalType(checkedId).ordinal());
                }
            });

            buttonBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UsageLimitDialog.this.dismiss();
                }
            });

            setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    if (content != null) {
                        content.postInvalidate();
                    }
                }
            });

        }

    }
}
