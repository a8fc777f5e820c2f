/*
 * Dialog for a usage setting: a toggle enables it and a picker chooses a value from 0 to 99. Both
 * start from ShareBackupFragment.sharedParams under usageEnabled and usageValue, and their
 * listeners write each change back at once. When the dialog stops, it calls its fragment's dismiss
 * listener if one is set.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ToggleButton;

public final class UsageSettingsDialog extends Dialog {
  private DismissableDialogFragment fragment;

  private ImageButton closeButton;
  private ToggleButton enableToggle;
  NumberPicker valuePicker;
  TextView hintText;
  View contentView;

  public UsageSettingsDialog(DismissableDialogFragment fragment, Context context) {
    super(context);
    this.fragment = fragment;
  }

  @Override
  protected final void onStop() {
    // Runs before the base onStop, and on every stop.
    if (this.fragment.dismissListener != null) this.fragment.dismissListener.onDismiss(this);

    super.onStop();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // Must come before setContentView, which fixes the window's features.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.usage_dialog);
    // A transparent window background lets the layout draw its own background.
    this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    this.closeButton = (ImageButton) findViewById(R.id.close_button);
    this.enableToggle = (ToggleButton) findViewById(R.id.enable_toggle);
    this.hintText = (TextView) findViewById(R.id.hint);
    this.contentView = findViewById(android.R.id.content);

    final boolean isEnabled = ShareBackupFragment.sharedParams.getBoolean("usageEnabled");
    final int value = ShareBackupFragment.sharedParams.getInt("usageValue");

    this.valuePicker = (NumberPicker) findViewById(R.id.value_picker);
    this.valuePicker.setMinValue(0);
    this.valuePicker.setMaxValue(99);
    this.valuePicker.setOnValueChangedListener(new UsageValueListener());
    // The value listener is attached before setValue, but NumberPicker.setValue does not notify
    // it.
    this.valuePicker.setValue(value);
    // A disabled setting also disables the picker.
    this.valuePicker.setEnabled(isEnabled);

    this.enableToggle.setOnCheckedChangeListener(new UsageToggleListener(this));
    this.closeButton.setOnClickListener(new CloseClickListener(this));

    // The toggle listener is attached first, so a change from the unchecked default fires it, and
    // it writes the same value back.
    this.enableToggle.setChecked(isEnabled);
    this.hintText.setEnabled(isEnabled);

    // Content is redrawn once the dialog is shown.
    this.setOnShowListener(new InvalidateOnShowListener(this));
  }
}
