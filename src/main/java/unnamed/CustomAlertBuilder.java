/*
 * Builds alert dialogs around one custom layout that the constructor inflates and hands to the
 * base builder. Title and message setters write into that layout's views instead of the base
 * builder's own fields. setView only stores the custom view, and create() later puts it into its
 * container. create() also hides the parts that are empty and defers button styling to a show
 * listener.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Customized AlertDialog builder.
 */
@SuppressWarnings("deprecation")
public final class CustomAlertBuilder extends AlertDialog.Builder implements
    ToolbarMenuListenerSetter {

  private Context context;

  private LayoutInflater inflater;

  /**
   * Root of the inflated layout, and the base builder's dialog view; every other view field points
   * into it.
   */
  private View root;
  private TextView titleView;
  private TextView messageView;
  private FrameLayout customContainer;
  private View buttonBar;
  /**
   * Found inside the button bar, so it is hidden whenever create() hides the bar.
   */
  ImageButton closeButton;
  /**
   * Set by setView and moved into customContainer by create().
   */
  public View customView = null;

  /**
   * Read by ButtonStyler on show; only setConfirmButton sets it.
   */
  boolean hasPositiveButton = false;

  public CustomAlertBuilder(Context context) {
    super(context, R.style.AlertDialogCustom_Light);

    this.context = context;

    this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    // Inflate, then do a lookup on each of the fields.
    this.root = inflater.inflate(R.layout.custom_alert, null);
    this.titleView = (TextView) this.root.findViewById(R.id.header);
    this.messageView = (TextView) this.root.findViewById(R.id.message);
    this.customContainer = (FrameLayout) this.root.findViewById(R.id.custom_container);
    this.buttonBar = this.root.findViewById(R.id.button_bar);
    this.closeButton = (ImageButton) this.buttonBar.findViewById(R.id.close_button);
    this.buttonBar.findViewById(R.id.negative_button);

    // The base setView is called directly, because this class's own setView override only stores
    // the view.
    super.setView(root);
  }

  @Override
  public final void setMenuItemClickListener(Toolbar.OnMenuItemClickListener onmenuitemclicklistener) {
  }

  @Override
  public final Builder setTitle(int titleId) {
    // Both setTitle overrides route to setTitleText, so the title appears in the custom header
    // view.
    return setTitleRes(titleId);
  }

  @NonNull
  public final CustomAlertBuilder setTitleRes(int resId) {
    return setTitleText(getContext().getString(resId));
  }

  @Override
  public final Builder setTitle(CharSequence titleText) {
    return setTitleText(titleText);
  }

  @NonNull
  public final CustomAlertBuilder setTitleText(CharSequence titleText) {
    if (titleText != null)
      titleText.toString();
    // A null title leaves the header empty, and create() then treats it as missing.
    titleView.setText(titleText);
    return this;
  }

  @NonNull
  public final CustomAlertBuilder setMessageRes(int resId) {
    return setMessageText(getContext().getString(resId));
  }

  @Override
  public final Builder setMessage(int messageId) {
    return setMessageRes(messageId);
  }

  @NonNull
  public final CustomAlertBuilder setMessageText(CharSequence messageText) {
    if (messageText != null)
      messageText.toString();
    messageView.setText(messageText);
    // Makes links inside the message text clickable.
    messageView.setMovementMethod(LinkMovementMethod.getInstance());
    return this;
  }

  @Override
  public final Builder setMessage(CharSequence messageText) {
    return setMessageText(messageText);
  }

  @Override
  public final Builder setView(View custom) {
    // Does not call the base setView, which would replace the root layout; the view is attached in
    // create().
    this.customView = custom;
    return this;
  }

  /**
   * A null button, one the dialog does not have, is skipped.
   */
  void styleButton(Button button, boolean isPositive) {
    if (button == null)
      return;
    button.setTypeface(Typeface.create("sans-serif-regular", 0));
    // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so button text is 17sp; non-positive buttons keep
    // their default colours and background.
    button.setTextSize(2, 17F);
    if (isPositive) {
      button.setTextColor(context.getResources().getColorStateList(R.color.button_text_primary));
      button.setBackgroundResource(R.drawable.button_primary);
    }
  }

  /** Sets the positive button and styles it as the primary button when shown. */
  @NonNull
  public final Builder setConfirmButton(int resId, DialogInterface.OnClickListener listener) {
    // Marks the positive button to be styled as primary when the dialog is shown.
    hasPositiveButton = true;
    return super.setPositiveButton(resId, listener);
  }

  @NonNull
  @Override
  public final AlertDialog create() {
    // A part counts as present only if its text is non-empty.
    boolean hasHeader = !"".equals(this.titleView.getText().toString());
    boolean hasMessage = !"".equals(this.messageView.getText().toString());
    // With no title, no message and no custom view, the whole custom layout is hidden, leaving
    // only what the base dialog draws itself.
    if (!hasHeader && !hasMessage && this.customView == null) {
      this.root.setVisibility(View.GONE);
      this.buttonBar.setVisibility(View.GONE);
      this.messageView.setVisibility(View.GONE);
    } else {
      // With no title, the button bar is hidden as well, including the close button it holds.
      if (!hasHeader)
        this.buttonBar.setVisibility(View.GONE);
      if (!hasMessage)
        this.messageView.setVisibility(View.GONE);
    }

    // Put the custom view into its container.
    if (this.customView != null) {
      this.customContainer.setVisibility(View.VISIBLE);
      // Removing old children first means a second create() call does not try to add a view that
      // already has this parent.
      this.customContainer.removeAllViews();
      this.customContainer.addView(this.customView);
    }

    AlertDialog alertDialog = super.create();

    // Buttons exist only once the dialog is shown, so styling waits for the show event.
    alertDialog.setOnShowListener(new ButtonStyler(this, alertDialog));
    return alertDialog;
  }
}
