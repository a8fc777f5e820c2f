/*
 * Shows a title-less dialog for a usage limit: an on/off toggle and a 0–99 number picker whose
 * values are read from, and written straight back to, the shared params held by
 * ShareDialogFragment. Each change is stored at once, so there is no separate save step. The back
 * button dismisses the dialog, and each stop of the dialog reports to the dismiss listener passed
 * to the fragment.
 */
package com.brinodex.sync.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brinodex.sync.R;

public class UsageLimitDialogFragment extends DialogFragment {

    /**
     * Optional; only the one-argument constructor sets it, and the inner dialog calls it from
     * onStop.
     */
    private DialogInterface.OnDismissListener onDismissListener;

    public UsageLimitDialogFragment() {
    }

    public UsageLimitDialogFragment(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new UsageLimitDialog(getActivity());
    }

    public class UsageLimitDialog extends Dialog {
        /**
         * Tag constants for TAG based loggers
         */
        public static final String TAG = "BTSync - UsageLimitDialogActivity";

        private NumberPicker number;
        private ToggleButton toggleButton;
        private ImageButton buttonBack;
        private TextView caption;
        private View content;

        public UsageLimitDialog(Context context) {
            super(context);
        }

        @Override
        protected void onStop() {
            // Runs on every stop of the dialog, not only on dismiss, and passes the inner dialog
            // as the interface.
            if (onDismissListener != null) {
                onDismissListener.onDismiss(this);
            }
            super.onStop();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.usage_limit_dialog);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            buttonBack = (ImageButton) findViewById(R.id.back);
            toggleButton = (ToggleButton) findViewById(R.id.enabled);
            caption = (TextView) findViewById(R.id.caption);
            content = findViewById(android.R.id.content);

            // Both values come from ShareDialogFragment.params, which must already hold them
            // before this dialog is created.
            boolean usageEnabled = ShareDialogFragment.params.getBoolean("usageEnabled");
            final int usageLimit = ShareDialogFragment.params.getInt("usageValue");

            number = (NumberPicker) findViewById(R.id.number);
            number.setMinValue(0);
            number.setMaxValue(99);
            // Registered before setValue; each picker change overwrites usageValue in the shared
            // params.
            number.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker numberPicker, int oldLimit, int newLimit) {
                    ShareDialogFragment.params.putInt("usageValue", newLimit);
                }
            });
            number.setValue(usageLimit);
            // A disabled picker still shows the stored limit while limiting is off.
            number.setEnabled(usageEnabled);

            // Toggling stores the flag and enables or disables the picker and caption together.
            toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    ShareDialogFragment.params.putBoolean("usageEnabled", isChecked);
                    if (number != null) {
                        number.setEnabled(isChecked);
                    }
                    caption.setEnabled(isChecked);
                }
            });
            buttonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            // setChecked fires the listener only when the state changes, so the caption is also
            // enabled directly below to match.
            toggleButton.setChecked(usageEnabled);
            caption.setEnabled(usageEnabled);

            setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // Forces one redraw of the window content once the dialog is visible.
                    if (content != null) {
                        content.postInvalidate();
                    }

                }
            });
        }
    }
}
