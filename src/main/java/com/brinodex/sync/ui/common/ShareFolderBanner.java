/*
 * A red banner that shows a share message for a folder name and has a close button. addBanner
 * builds it, pins it to the bottom of a RelativeLayout parent and can slide it up into place.
 * Close clicks go to a ShareBannerClickListener built with this banner, and getDelegate exposes
 * the ShareInfoHolder statically.
 */
package com.brinodex.sync.ui.common;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinodex.sync.R;
import com.brinodex.sync.utils.Utils;

import unnamed.Logger;
import unnamed.ShareBannerClickListener;
import unnamed.ShareInfoHolder;

/**
 * Кастомная View для отображения баннера общей папки над нижней частью экрана
 */
public class ShareFolderBanner extends FrameLayout {

    /**
     * Set by addBanner after construction; stays null when the banner is built directly and
     * setDelegate is never called.
     */
    private ShareInfoHolder delegate;

    private TextView message;
    private ImageView closeButton;

    public static ShareInfoHolder getDelegate(ShareFolderBanner banner) {
        return banner.delegate;
    }

    public ShareFolderBanner(Context context) {
        super(context);
        setBackgroundColor(getResources().getColor(R.color.alert_red));
        // As a clickable view, the banner takes touches on its area instead of passing them to
        // views behind it.
        setClickable(true);

        message = new TextView(context);
        message.setTextColor(0xffffffff);
        message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        addView(message, Logger.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 16, 16, 80, 16));

        closeButton = new ImageView(context);
        closeButton.setImageResource(R.drawable.ic_close_x);
        closeButton.setBackgroundResource(R.drawable.list_selector);
        closeButton.setScaleType(ImageView.ScaleType.CENTER);
        addView(closeButton, Logger.createFrame(48, 48, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 16, 16, 16));

        closeButton.setOnClickListener(new ShareBannerClickListener(this));
    }

    public void setFolderName(String folderName) {
        // The name is inserted into the string resource with String.format and the result is
        // parsed as HTML, so markup in either one is rendered.
        message.setText(Html.fromHtml(String.format(getResources().getString(R.string.dialog_folder_share_title), folderName)));
    }

    public void setDelegate(ShareInfoHolder delegate) {
        this.delegate = delegate;
    }

    /**
     * With no parent, nothing is built and null is returned.
     */
    public static ShareFolderBanner addBanner(RelativeLayout parent, String folderName, boolean animated, ShareInfoHolder delegate) {
        if (parent == null) {
            return null;
        }

        ShareFolderBanner banner = new ShareFolderBanner(parent.getContext());
        banner.setFolderName(folderName);
        banner.setDelegate(delegate);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Logger.size(RelativeLayout.LayoutParams.MATCH_PARENT),
                Logger.size(RelativeLayout.LayoutParams.WRAP_CONTENT));
        // ALIGN_PARENT_BOTTOM anchors the banner to the bottom edge of the parent.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.leftMargin = Utils.dp(0);
        layoutParams.topMargin = Utils.dp(0);
        layoutParams.rightMargin = Utils.dp(0);
        layoutParams.bottomMargin = Utils.dp(0);

        parent.addView(banner, layoutParams);

        if (animated) {
            // An animated entry starts shifted down by Utils.dp(80) and moves translationY back to
            // 0 over 200 ms.
            banner.setTranslationY(Utils.dp(80));
            banner.animate().translationY(0).setDuration(200).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        }

        return banner;
    }
}
