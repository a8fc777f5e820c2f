/*
 * A full-screen, two-step promo for camera backup built entirely in code. The constructor builds
 * step one: a content column with a title and device icons, a hint row with a step counter and a
 * plus button, and a Continue button. showSecondStep adds a scrollable page with the link text and
 * two numbered instructions, adds Done and Skip buttons, advances the counter, hides Continue, and
 * slides the first column out or hides it at once. Each button's listener receives this view and
 * reads the private delegate and content column through the static getters, while setLink keeps
 * the link so it appears whenever the link field exists.
 */
package com.brinodex.sync.engagement.backup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinodex.sync.R;
import com.brinodex.sync.utils.Utils;

import unnamed.CircleStrokeDrawable;
import unnamed.EventRegistry;
import unnamed.FontCache;
import unnamed.Logger;
import unnamed.PlusIconDrawable;
import unnamed.PromoDelegate;
import unnamed.PromoFirstActionListener;
import unnamed.PromoFourthActionListener;
import unnamed.PromoHideListener;
import unnamed.PromoSecondActionListener;
import unnamed.PromoThirdActionListener;
import unnamed.RoundedBorderDrawable;

/**
 * Lint's NewApi check is silenced here; the newer-API calls below are guarded at runtime by the
 * Utils version checks.
 */
@android.annotation.SuppressLint("NewApi")
public class CameraBackupPromo extends FrameLayout {

    private PromoDelegate delegate;
    private TextView linkText;
    /**
     * Starts empty, so a second step shown before setLink displays no link.
     */
    private String link = "";
    private TextView stepCountText;
    private TextView continueButton;
    private LinearLayout contentLayout;
    /**
     * Extra top offset for the status bar: 25 on Lollipop and later when the status bar is not
     * hidden, otherwise 0. For example, the content column's top offset becomes 48 + 25 = 73.
     */
    private int statusBarOffset = 0;

    public CameraBackupPromo(Context context) {
        super(context);

        if (Utils.hasLollipop() && !EventRegistry.getInstance().statusBarHidden)
            statusBarOffset = 25;

        setBackgroundColor(0xff343746);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // A weight sum of 1 is the scale for the 0.4 and 0.6 values given to the title and the
        // device row below.
        contentLayout.setWeightSum(1f);
        addView(contentLayout, Logger.marginParams(LayoutParams.MATCH_PARENT, 0, 48 + statusBarOffset, 0, 112));

        final TextView labelText = new TextView(context);
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32f);
        labelText.setTextColor(0xffffffff);
        labelText.setGravity(Gravity.CENTER);
        labelText.setText(R.string.promo_camera_backup_title);
        // View.setLetterSpacing exists only from API 21, hence the version check.
        if (Utils.hasLollipop())
            labelText.setLetterSpacing(0.07f);
        labelText.setLineSpacing(0f, 1.05f);
        labelText.setTypeface(FontCache.getTypeface("sans-serif-medium"));
        contentLayout.addView(labelText, Logger.weightedParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.4f, Gravity.CENTER, 24, 24, 0));

        LinearLayout deviceLayout = new LinearLayout(context);
        deviceLayout.setOrientation(LinearLayout.HORIZONTAL);
        deviceLayout.setWeightSum(1f);

        ImageView phoneIcon = new ImageView(context);
        phoneIcon.setScaleType(ImageView.ScaleType.CENTER);
        phoneIcon.setImageResource(R.drawable.iconphoneforpromo);
        deviceLayout.addView(phoneIcon, Logger.weightedParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.5f, Gravity.TOP, 0, 12, 0));

        ImageView tabletIcon = new ImageView(context);
        tabletIcon.setScaleType(ImageView.ScaleType.CENTER);
        tabletIcon.setImageResource(R.drawable.icontabletforpromo);
        deviceLayout.addView(tabletIcon, Logger.weightedParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.5f, Gravity.TOP, 12, 0, 0));

        contentLayout.addView(deviceLayout, Logger.weightedParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0.6f, Gravity.CENTER_HORIZONTAL, 0, 0, 8));

        stepCountText = new TextView(context);
        stepCountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        stepCountText.setTextColor(0xff999ba2);
        stepCountText.setAllCaps(true);
        stepCountText.setTypeface(FontCache.getTypeface("sans-serif-medium"));
        // The hint starts as step 1 of 2; showSecondStep rewrites it with 2 and 2.
        stepCountText.setText(context.getString(R.string.promo_camera_backup_hint, 1, 2));

        FrameLayout hintBox = new FrameLayout(context);
        hintBox.addView(stepCountText, Logger.gravityParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        ImageView addButton = new ImageView(context);
        addButton.setScaleType(ImageView.ScaleType.CENTER);
        addButton.setImageDrawable(new PlusIconDrawable());
        addButton.setBackgroundResource(R.drawable.oval_ripple);
        addButton.setClickable(true);
        addButton.setOnClickListener(new PromoFirstActionListener(this));
        // The 42-unit plus button sits at the right end of the hint row, vertically centered over
        // the counter.
        hintBox.addView(addButton, Logger.gravityParams(42, 42, Gravity.CENTER_VERTICAL | Gravity.RIGHT));

        // The hint row is not part of contentLayout, so it stays visible when step one is hidden.
        addView(hintBox, Logger.marginParams(48, 0, statusBarOffset, 0, 0));

        continueButton = new TextView(context);
        continueButton.setText(R.string.common_btn_continue);
        continueButton.setTextColor(0xffffffff);
        continueButton.setSingleLine(true);
        continueButton.setMaxLines(1);
        continueButton.setGravity(Gravity.CENTER);
        continueButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        continueButton.setBackgroundResource(R.drawable.rect_btn_material_white_sel);
        continueButton.setPadding(Utils.dp(24), 0, Utils.dp(24), 0);
        continueButton.setClickable(true);
        continueButton.setAllCaps(true);
        continueButton.setTypeface(FontCache.getTypeface("sans-serif-medium"));
        if (Utils.hasLollipop())
            continueButton.setElevation(Utils.dp(4));
        // Continue's listener receives this view, and the second step is shown through
        // showSecondStep.
        continueButton.setOnClickListener(new PromoSecondActionListener(this));

        addView(continueButton, Logger.frameParams(LayoutParams.MATCH_PARENT, 56, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 24, 0, 24, 56));
    }

    /**
     * Every call adds a new ScrollView and new Done and Skip buttons on top of the existing
     * children.
     */
    public final void showSecondStep(boolean animated) {
        Context context = getContext();

        ScrollView nextContainer = new ScrollView(context);
        // Uses the same parameters as contentLayout, so the second page takes the area the first
        // step occupied.
        addView(nextContainer, Logger.marginParams(LayoutParams.MATCH_PARENT, 0, 48 + statusBarOffset, 0, 112));

        LinearLayout nextLayout = new LinearLayout(context);
        nextLayout.setOrientation(LinearLayout.VERTICAL);
        nextContainer.addView(nextLayout, Logger.matchParentParams());

        final TextView labelText = new TextView(context);
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32f);
        labelText.setTextColor(0xffffffff);
        labelText.setGravity(Gravity.CENTER);
        labelText.setText(R.string.promo_camera_backup_title_2);
        if (Utils.hasLollipop())
            labelText.setLetterSpacing(0.07f);
        labelText.setLineSpacing(0f, 1.05f);
        labelText.setTypeface(FontCache.getTypeface("sans-serif-medium"));
        nextLayout.addView(labelText, Logger.linearParams(LayoutParams.MATCH_PARENT, 17, 24, 16, 24, 16));

        // linkText exists only from here on; before this, setLink just stores the string, which is
        // applied on the next line.
        linkText = new TextView(context);
        linkText.setTextColor(0xff999ba2);
        linkText.setTypeface(FontCache.getTypeface("monospace"));
        linkText.setText(link);
        // View.setBackground exists from API 16, and older versions use the older
        // setBackgroundDrawable.
        if (Utils.hasJellyBean())
            linkText.setBackground(new RoundedBorderDrawable());
        else
            linkText.setBackgroundDrawable(new RoundedBorderDrawable());
        linkText.setMaxLines(2);
        // The field is fixed at two lines, and a longer link is cut with an ellipsis at the end.
        linkText.setLines(2);
        linkText.setEllipsize(TextUtils.TruncateAt.END);
        linkText.setGravity(Gravity.CENTER_VERTICAL);
        linkText.setPadding(Utils.dp(24), 0, Utils.dp(24), 0);
        linkText.setLineSpacing(0f, 1.7f);
        linkText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);

        FrameLayout circlesLayout = new FrameLayout(context);
        circlesLayout.addView(linkText, Logger.frameParams(LayoutParams.MATCH_PARENT, 96, Gravity.TOP, 0, 16, 0, 0));

        FrameLayout circleLayout_1 = new FrameLayout(context);
        TextView firstCircle = new TextView(context);
        firstCircle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        firstCircle.setText(Integer.toString(1));
        firstCircle.setTypeface(Typeface.DEFAULT_BOLD);
        firstCircle.setTextColor(Color.WHITE);
        firstCircle.setGravity(Gravity.CENTER);
        circleLayout_1.addView(firstCircle, Logger.frameParams(48, LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL, 0, 0, 0, 0));
        TextView firstCircleDescription = new TextView(context);
        firstCircleDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        firstCircleDescription.setText(R.string.promo_camera_backup_copy_step_1);
        firstCircleDescription.setTypeface(Typeface.DEFAULT);
        firstCircleDescription.setTextColor(Color.WHITE);
        circleLayout_1.addView(firstCircleDescription, Logger.frameParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 54, 0, 0, 0));

        FrameLayout circleLayout_2 = new FrameLayout(context);
        TextView secondCircle = new TextView(context);
        secondCircle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        secondCircle.setText(Integer.toString(2));
        secondCircle.setTypeface(Typeface.DEFAULT_BOLD);
        secondCircle.setTextColor(Color.WHITE);
        secondCircle.setGravity(Gravity.CENTER);
        circleLayout_2.addView(secondCircle, Logger.frameParams(48, LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL, 0, 0, 0, 0));
        TextView secondCircleDescription = new TextView(context);
        secondCircleDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        secondCircleDescription.setText(R.string.promo_camera_backup_copy_step_2);
        secondCircleDescription.setTypeface(Typeface.DEFAULT);
        secondCircleDescription.setTextColor(Color.WHITE);
        circleLayout_2.addView(secondCircleDescription, Logger.frameParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 54, 0, 0, 0));

        if (Utils.hasJellyBean()) {
            firstCircle.setBackground(new CircleStrokeDrawable());
            secondCircle.setBackground(new CircleStrokeDrawable());
        } else {
            firstCircle.setBackgroundDrawable(new CircleStrokeDrawable());
            secondCircle.setBackgroundDrawable(new CircleStrokeDrawable());
        }

        // The two numbered rows differ only in their offsets, 144 and 216, so they are 72 apart in
        // the same FrameLayout.
        circlesLayout.addView(circleLayout_1, Logger.marginParams(48, 0, 144, 0, 0));
        circlesLayout.addView(circleLayout_2, Logger.marginParams(48, 0, 216, 0, 0));

        nextLayout.addView(circlesLayout, Logger.linearParams(LayoutParams.MATCH_PARENT, 48, 24, 0, 24, 24));

        TextView doneButton = new TextView(context);
        doneButton.setText(R.string.common_btn_done);
        doneButton.setTextColor(0xffffffff);
        doneButton.setSingleLine(true);
        doneButton.setMaxLines(1);
        doneButton.setGravity(Gravity.CENTER);
        doneButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        doneButton.setBackgroundResource(R.drawable.rect_btn_material_white_sel);
        doneButton.setPadding(Utils.dp(24), 0, Utils.dp(24), 0);
        doneButton.setClickable(true);
        doneButton.setAllCaps(true);
        doneButton.setTypeface(FontCache.getTypeface("sans-serif-medium"));
        if (Utils.hasLollipop())
            doneButton.setElevation(Utils.dp(4));
        doneButton.setOnClickListener(new PromoThirdActionListener(this));

        // Uses the same parameters as the Continue button, so Done takes its place once Continue
        // is hidden below.
        addView(doneButton, Logger.frameParams(LayoutParams.MATCH_PARENT, 56, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 24, 0, 24, 56));

        TextView skipButton = new TextView(context);
        skipButton.setText(R.string.common_btn_skip);
        skipButton.setTextColor(0xff999ba2);
        skipButton.setSingleLine(true);
        skipButton.setMaxLines(1);
        skipButton.setGravity(Gravity.CENTER);
        skipButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        skipButton.setBackgroundResource(R.drawable.rect_btn_material_trans_sel);
        skipButton.setPadding(Utils.dp(24), 0, Utils.dp(24), 0);
        skipButton.setClickable(true);
        skipButton.setAllCaps(true);
        skipButton.setTypeface(FontCache.getTypeface("sans-serif-medium"));
        skipButton.setOnClickListener(new PromoFourthActionListener(this));

        addView(skipButton, Logger.frameParams(LayoutParams.MATCH_PARENT, 48, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 24, 0, 24, 4));

        // Advance the step counter and hide the first step's button
        stepCountText.setText(context.getString(R.string.promo_camera_backup_hint, 2, 2));
        // GONE rather than INVISIBLE, so the hidden button no longer takes clicks where Done now
        // sits.
        continueButton.setVisibility(View.GONE);

        // The new page starts 40 dp to the right and transparent, then slides in over 200 ms while
        // the old column slides 40 dp left and fades out. PromoHideListener receives this view and
        // can reach the column through getContentLayout.
        if (animated) {
            nextLayout.setTranslationX(Utils.dp(40));
            nextLayout.setAlpha(0f);

            nextLayout.animate()
                    .translationX(0)
                    .alpha(1f)
                    .setDuration(200)
                    .start();

            contentLayout.animate()
                    .translationX(-Utils.dp(40))
                    .alpha(0f)
                    .setDuration(200)
                    .setListener(new PromoHideListener(this))
                    .start();
        } else {
            // Without animation the first column is hidden at once.
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The string is always kept, and the view is updated only if the second step has already
     * created it.
     */
    public void setLink(String link) {
        this.link = link;
        if (linkText != null)
            linkText.setText(link);
    }

    public void setDelegate(PromoDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Static accessors for the listener classes, which read the private delegate and content
     * column through them.
     */
    public static PromoDelegate getDelegate(CameraBackupPromo cameraBackupPromo) {
        return cameraBackupPromo.delegate;
    }

    public static LinearLayout getContentLayout(CameraBackupPromo cameraBackupPromo) {
        return cameraBackupPromo.contentLayout;
    }
}
