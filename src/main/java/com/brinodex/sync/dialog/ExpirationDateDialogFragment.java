/*
 * Edits a share's expiration setting: a toggle enables it and a number picker chooses a value from
 * 1 to 99. Every change is written at once into the static ShareDialogFragment.params Bundle, so
 * the two dialogs share state with no result object. The dismiss listener is notified from the
 * dialog's onStop, after all edits are already in params.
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

public class ExpirationDateDialogFragment extends DialogFragment {
  /**
   * Set only by the one-argument constructor. Instances from the no-arg constructor leave it null
   * and notify nobody.
   */
  private DialogInterface.OnDismissListener onDismissListener;

  public ExpirationDateDialogFragment() {

  }
  public ExpirationDateDialogFragment(DialogInterface.OnDismissListener onDismissListener) {
    this.onDismissListener = onDismissListener;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    ExpirationDateDialog dialog = new ExpirationDateDialog(getActivity());
    return dialog;
  }

  public class ExpirationDateDialog extends Dialog {
    public static final String TAG = "BTSync - ExpirationDateDialogActivity";

    private ImageButton buttonBack;
    private ToggleButton toggleButton;
    private View content;
    private TextView caption;

    private NumberPicker number;

    private boolean firstLayout = true;

    public ExpirationDateDialog(Context context) {
      super(context);
    }

    @Override
    protected void onStop() {
      if (onDismissListener != null) {
        // The listener receives the inner Dialog, not this fragment.
        onDismissListener.onDismiss(this);
      }
      super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

      requestWindowFeature(Window.FEATURE_NO_TITLE);

      setContentView(R.layout.expiration_date_dialog);
      getWindow().setBackgroundDrawableResource(android.R.color.transparent);


      buttonBack = (ImageButton) findViewById(R.id.back);
      toggleButton = (ToggleButton) findViewById(R.id.enabled);
      caption = (TextView) findViewById(R.id.caption);

      content = findViewById(android.R.id.content);
      // Missing keys read as false and 0, following Bundle defaults.
      boolean enabled = ShareDialogFragment.params.getBoolean("expirationEnabled");
      int value = ShareDialogFragment.params.getInt("expirationValue");

      number = (NumberPicker) findViewById(R.id.number);
      number.setMinValue(1);
      number.setMaxValue(99);
      number.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
          ShareDialogFragment.params.putInt("expirationValue", newValue);
        }
      });
      number.setValue(value);
      number.setEnabled(enabled);
      // Registered before setChecked below. If enabled is true, setChecked changes the state from
      // unchecked, fires this listener, writes the same value back and enables the picker and
      // caption.
      toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
          ShareDialogFragment.params.putBoolean("expirationEnabled", checked);
          if (number != null) {
            number.setEnabled(checked);
          }
          caption.setEnabled(checked);
        }
      });

      buttonBack.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          dismiss();
        }
      });

      toggleButton.setChecked(enabled);
      caption.setEnabled(enabled);

      setOnShowListener(new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
          if (content != null) {
            // Forces a redraw of the content once the dialog is shown.
            content.postInvalidate();
          }

        }
      });
    }

  }
}
