/*
 * Shows the current share options from ShareDialogFragment.params and opens a separate dialog to
 * change each one. setTips renders the expiration, usage limit and approval mode into summary text
 * views. It runs once in onCreate and again whenever any of the three sub-dialogs is dismissed, so
 * the summaries reflect whatever those dialogs left in params. Apart from view references it keeps
 * no state, and it relies on ShareDialogFragment having filled params first.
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
import android.widget.TextView;

import com.brinodex.sync.R;

public class ShareSettingsDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ShareSettingsDialog shareSettingsDialog = new ShareSettingsDialog(getActivity());
        return shareSettingsDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public class ShareSettingsDialog extends Dialog {
        public static final String TAG = "BTSync - ShareSettingsDialogActivity";
        private ImageButton buttonBack;
        private View buttonApprovals;
        private View buttonExpirationDate;
        private View buttonUsageLimit;
        private TextView txExpirationDate;
        private TextView txUsageLimit;
        private TextView txApprove;
        private boolean firstLayout = true;
        private View content;

        public ShareSettingsDialog(Context context) {
            super(context);

        }

        /**
         * Builds each summary from params; e.g. expiration enabled with value 3 gives "3 days"
         * with the unit lowercased, and a disabled option shows the off string.
         */
        private void setTips() {
            txExpirationDate.setText(ShareDialogFragment.params.getBoolean(ShareDialogFragment.KEY_EXPIRATION_ENABLED) ?
                    ShareDialogFragment.params.getInt(ShareDialogFragment.KEY_EXPIRATION_VALUE) + " " + getContext().getString(R.string.days).toLowerCase() :
                        getContext().getString(R.string.off));
            txUsageLimit.setText(ShareDialogFragment.params.getBoolean(ShareDialogFragment.KEY_USAGE_ENABLED) ?
                    ShareDialogFragment.params.getInt(ShareDialogFragment.KEY_USAGE_VALUE) + " " + getContext().getString(R.string.times).toLowerCase(): getContext().getString(R.string.off));
            // Approval is stored as an ordinal, so it is converted back to ApprovalType to fetch
            // its hint resource.
            txApprove.setText(ShareDialogFragment.ApprovalType.values()[ShareDialogFragment.params.getInt(ShareDialogFragment.KEY_APPROVAL_TYPE)].getHintStringId());
        }

        @Override
        protected void onStart() {
           super.onStart();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.share_settings_dialog);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            buttonBack = (ImageButton) findViewById(R.id.back);
            buttonExpirationDate = findViewById(R.id.expiration_date);
            buttonUsageLimit = findViewById(R.id.usage_limit);
            buttonApprovals = findViewById(R.id.approvals);
            txExpirationDate = (TextView) findViewById(R.id.expiration_date_text);
            txUsageLimit = (TextView) findViewById(R.id.usage_limit_text);
            txApprove = (TextView) findViewById(R.id.approve_text);
            content = findViewById(android.R.id.content);
                // Needs the three text views found above, so it must stay after those lookups.
                setTips();
            buttonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // Each sub-dialog gets a dismiss listener that re-runs setTips, which is how changes
            // made there reach this screen.
            buttonExpirationDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExpirationDateDialogFragment expirationDateDialog = new ExpirationDateDialogFragment(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            setTips();
                        }
                    });
                    expirationDateDialog.show(getActivity().getFragmentManager(), "expiration");
                }
            });

            buttonUsageLimit.setOnClickListener(new View.OnClickListener() {
            	
                @Override
                public void onClick(View v) {
                	UsageLimitDialogFragment usageLimitDialog = new UsageLimitDialogFragment(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        	setTips();
                        }
                    });
                	usageLimitDialog.show(getActivity().getFragmentManager(), "usage");
                }
            });

            buttonApprovals.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	ApprovalsDialogFragment approvalsDialogFragment=new ApprovalsDialogFragment(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        	setTips();
                        }
                    });
                	approvalsDialogFragment.show(getActivity().getFragmentManager(), "approvals");
                }
            }); 
            
            // Requests a redraw of the content view once the window is shown.
            setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface arg0) {
                    if (content!=null)
                    {
                        content.postInvalidate();
                    }
                }
            });
        }
    }

}
