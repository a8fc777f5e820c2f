/*
 * Builds an AlertDialog whose whole body is one inflated custom layout: a header with title text
 * and up to two image action buttons, a message text and a container for an extra view. The
 * builder's setters write into that layout instead of the platform title and message. create()
 * hides the empty parts and mounts the extra view. Button styling waits for the show callback,
 * after which any listener given through the builder's setOnShowListener runs.
 */
package com.brinodex.sync.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.annotation.MenuRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brinodex.sync.R;

public class SyncDialog extends AlertDialog {
    /**
     * Same shape as the platform show listener; the builder calls it after styling the buttons,
     * because the dialog's own show listener is already taken by that styling step.
     */
    public interface OnShowListener {
        void onShow(DialogInterface dialogInterface);
    }

    public SyncDialog(final Context context) {
        super(context);
    }

    public SyncDialog(final Context context, final int theme) {
        super(context, theme);
    }

    public SyncDialog(final Context context, final boolean cancelable, final OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder extends AlertDialog.Builder implements IDialogWithOptionsMenu {

        private TextView tvTitle;
        private TextView tvContent;
        private FrameLayout viewContainer;
        private LayoutInflater layoutInflater;
        private View view;
        private String title;
        private String content;
        /**
         * Extra view given through setView; kept aside because the inflated layout already fills
         * the platform's view slot, and placed into viewContainer only in create().
         */
        private View customView = null;

        private View titleView;
        private ImageButton actionButton1;
        private ImageButton actionButton2;

        /**
         * Set by the three-argument setPositiveButton; when true the positive button gets the red
         * text colour and background at show time.
         */
        private boolean isPositiveBtAttention = false;
        private SyncDialog.OnShowListener onShowListener;

        private Context context;

        public Builder(final Context context) {
            super(context, R.style.alert_dialog);
            this.context = context;
            initView(context);
        }

        public Builder(final Context context, int theme) {
            super(context, theme);
            this.context = context;
            initView(context);
        }

        private void initView(final Context context) {
            this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.view = layoutInflater.inflate(R.layout.alert_dialog, null);
            this.tvTitle = (TextView) view.findViewById(R.id.title_text);
            this.tvContent = (TextView) view.findViewById(R.id.content_text);
            this.viewContainer = (FrameLayout) view.findViewById(R.id.view_container);

            this.titleView = view.findViewById(R.id.header);
            this.actionButton1 = (ImageButton) titleView.findViewById(R.id.action_button_1);
            this.actionButton2 = (ImageButton) titleView.findViewById(R.id.action_button_2);

            // Hands the inflated layout to the platform builder directly, bypassing the overridden
            // setView, which only records a view for the container.
            super.setView(view);
        }

        @Override
        public void setActionButton1(final int drawableId, final View.OnClickListener listener) {
            setActionButton(1, drawableId, listener);
        }

        @Override
        public void createDialogOptionsMenu(@MenuRes int menuRes, Toolbar.OnMenuItemClickListener listener) {
        }

        /**
         * Maps position 1 or 2 to the matching header button; any other position leaves button
         * null and the call does nothing. A chosen button is made visible, so an unset button
         * keeps the visibility the layout gives it.
         */
        private void setActionButton(final int position, final int drawableId, final View.OnClickListener listener) {
            ImageButton button = null;

            switch (position) {
                case 1:
                    button = actionButton1;
                    break;
                case 2:
                    button = actionButton2;
                    break;
            }

            if (button != null) {
                button.setVisibility(View.VISIBLE);
                button.setImageResource(drawableId);
                button.setOnClickListener(listener);
            }
        }

        @Override
        @NonNull
        public SyncDialog.Builder setTitle(final int title) {
            return setTitle(getContext().getString(title));
        }

        @Override
        @NonNull
        public SyncDialog.Builder setTitle(final CharSequence title) {
            // Stores "" for null while the TextView gets the raw value; create() judges emptiness
            // from the TextView text, not from this field.
            this.title = title != null ? title.toString() : "";
            tvTitle.setText(title);
            return this;
        }

        @Override
        @NonNull
        public SyncDialog.Builder setMessage(final int message) {
            return setMessage(getContext().getString(message));
        }

        @Override
        @NonNull
        public SyncDialog.Builder setMessage(final CharSequence message) {
            this.content = message != null ? message.toString() : "";

            tvContent.setText(message);
            // Makes link spans in the message respond to taps.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            return this;
        }

        @Override
        @NonNull
        public SyncDialog.Builder setView(final View view) {
            // Overrides the platform setView so the custom layout is not replaced; the view is
            // added in create(), and a later call before create() replaces the earlier one.
            this.customView = view;
            return this;
        }

        /**
         * Applies 17sp regular sans-serif text to any button that exists, and attention adds the
         * red colour state list and background. Null buttons, such as a negative button that was
         * never set, are skipped.
         */
        private void styleButton(final Button button, boolean attention) {
            if (button != null) {
                button.setTypeface(Typeface.create("sans-serif-regular", Typeface.NORMAL));
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                if (attention) {
                    button.setTextColor(context.getResources().getColorStateList(R.color.bt_red_white_color_text));
                    button.setBackgroundResource(R.drawable.bt_bg_red_white);
                }
            }
        }

        private void styleButton(final Button button) {
            styleButton(button, false);
        }

        @NonNull
        public AlertDialog.Builder setPositiveButton(final int textId, final boolean isAttention, final DialogInterface.OnClickListener listener) {
            // Records the flag and defers to the platform setter; the styling itself happens only
            // when the dialog is shown.
            this.isPositiveBtAttention = isAttention;
            return super.setPositiveButton(textId, listener);
        }

        /**
         * The field is read when the dialog shows, so setting it after create() but before show()
         * still takes effect.
         */
        public void setOnShowListener(final SyncDialog.OnShowListener listener) {
            onShowListener = listener;
        }

        @Override
        @NonNull
        public AlertDialog create() {
            final boolean hasTitle = !"".equals(tvTitle.getText().toString());
            final boolean hasContent = !"".equals(tvContent.getText().toString());

            // With no title, message or extra view the whole layout is hidden; otherwise only the
            // empty header or message is hidden. Example: a title plus a custom view and no
            // message hides just tvContent.
            if (!hasTitle && !hasContent && customView == null) {
                view.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                tvContent.setVisibility(View.GONE);
            } else {
                if (!hasTitle) titleView.setVisibility(View.GONE);
                if (!hasContent) tvContent.setVisibility(View.GONE);
            }

            if (customView != null) {
                viewContainer.setVisibility(View.VISIBLE);
                // Clearing first lets create() run more than once without adding the view twice;
                // the extra view must have no other parent when it is added.
                viewContainer.removeAllViews();
                viewContainer.addView(customView);
            }

            final AlertDialog syncDialog = super.create();

            // Buttons are styled here because getButton returns them only once the dialog has been
            // built and shown; the styling runs before the caller's listener.
            syncDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialog) {
                    styleButton(syncDialog.getButton(AlertDialog.BUTTON_POSITIVE), isPositiveBtAttention);
                    styleButton(syncDialog.getButton(AlertDialog.BUTTON_NEGATIVE));
                    styleButton(syncDialog.getButton(AlertDialog.BUTTON_NEUTRAL));

                    if (onShowListener != null) {
                        onShowListener.onShow(dialog);
                    }
                }
            });

            return syncDialog;
        }
    }


}
