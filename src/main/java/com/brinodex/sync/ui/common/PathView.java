/*
 * Draws a folder path as a horizontal row of breadcrumbs inside a HorizontalScrollView.
 * rebuildCrumbs splits the path on "/" and builds a leading root crumb " / " plus one TextView per
 * segment, with arrow images between crumbs. Each crumb stores its index as its tag, -1 for the
 * root. Clicks go to one shared PathClickListener, which can read this view's fields through the
 * static accessors. A ScrollToEndTask is posted after every rebuild, and setActionMode switches
 * the background and clears navigationEnabled while action mode is on.
 */
package com.brinodex.sync.ui.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinodex.sync.R;
import com.brinodex.sync.utils.Utils;

import unnamed.Logger;
import unnamed.PathClickListener;
import unnamed.PathLayout;
import unnamed.ScrollToEndTask;
import unnamed.SourceHolder;

/**
 * Кастомная View для отображения пути, по которое находится текущая папка
 */
public class PathView extends FrameLayout {

    /**
     * The constructor builds the first crumbs from this value before setPath is ever called.
     */
    private String path = "storage/emulated/0/Pictures";
    /**
     * Only reassigned when path is non-empty, so an empty path leaves the previous split here.
     */
    private String[] pathParts;

    /**
     * False while action mode is on; click handling can read it through isNavigationEnabled.
     */
    private boolean navigationEnabled = true;

    private SourceHolder delegate;

    private HorizontalScrollView scrollView;
    private LinearLayout crumbContainer;

    /**
     * Run through post, so it executes on a later pass of the UI thread's queue after the rebuild
     * returns.
     */
    private Runnable scrollToEnd = new ScrollToEndTask(this);

    private View.OnClickListener crumbClickListener = new PathClickListener(
            this);

    public static boolean isNavigationEnabled(PathView view) {
        return view.navigationEnabled;
    }

    public static HorizontalScrollView getScrollView(PathView view) {
        return view.scrollView;
    }

    public static SourceHolder getDelegate(PathView view) {
        return view.delegate;
    }

    public static String[] getPathParts(PathView view) {
        return view.pathParts;
    }

    public PathView(Context context) {
        this(context, null);
    }

    public PathView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(context.getResources().getColor(R.color.path_selector));

        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        addView(scrollView, Logger.createFrame(LayoutParams.MATCH_PARENT, 16, 0, 16, 4));

        crumbContainer = new PathLayout(this, context);
        crumbContainer.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(crumbContainer, Logger.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        scrollView.setClickable(true);

        rebuildCrumbs();
    }

    private void rebuildCrumbs() {
        crumbContainer.removeAllViews();

        // Stays 0 for a null or empty path, which leaves only the root crumb.
        int partCount = 0;
        if (!Utils.isEmptyOrNull(path)) {
            // Example: "storage/emulated/0/Pictures" gives 4 parts and crumbs tagged -1, 0, 1, 2,
            // 3; a path starting with "/" gives an empty first part.
            pathParts = path.split("/");
            partCount = pathParts.length;
        }

        // индекс -1 соответствует корневому элементу " / "
        for (int i = -1; i < partCount; i++) {
            TextView crumb = new TextView(getContext());
            crumb.setTypeface(i == -1 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            crumb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            crumb.setTextColor(0xffffffff);
            crumb.setMaxLines(1);
            crumb.setSingleLine(true);
            crumb.setText(i == -1 ? " / " : pathParts[i]);
            crumb.setClickable(true);
            crumb.setPadding(Utils.dp(8), 0, Utils.dp(8), 0);
            crumb.setTag(i);

            // The last crumb is the current folder and gets no listener or selector; with no parts
            // the last index is -1, so the root itself is not clickable.
            if (i != partCount - 1) {
                crumb.setOnClickListener(crumbClickListener);
                crumb.setBackgroundResource(R.drawable.breadcrumb_selector);
            }

            crumb.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams crumbParams = new LinearLayout.LayoutParams(Logger.size(LayoutParams.WRAP_CONTENT),
                    Logger.size(LayoutParams.MATCH_PARENT));
            crumbParams.gravity = Gravity.CENTER_VERTICAL;
            crumbContainer.addView(crumb, crumbParams);

            // Every crumb except the last is followed by an arrow, and that crumb and its arrow
            // are both dimmed to half alpha.
            if (partCount != 0 && i != partCount - 1) {
                ImageView arrow = new ImageView(getContext());
                arrow.setImageResource(R.drawable.ic_previous_directory);
                arrow.setScaleType(ImageView.ScaleType.CENTER_CROP);
                crumb.setAlpha(0.5f);
                arrow.setAlpha(0.5f);
                crumbContainer.addView(arrow, Logger.createLinear(12, 80, 2, 0, 2, 6));
            }
        }

        post(scrollToEnd);
    }

    public void setPath(String path) {
        this.path = path;
        rebuildCrumbs();
    }

    public void setDelegate(SourceHolder delegate) {
        this.delegate = delegate;
    }

    public final void slideIn() {
        // Animates only when the view has been moved off its resting position, sliding it back to
        // 0 over 250 ms.
        if (getTranslationY() != 0) {
            clearAnimation();
            animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).setDuration(250).start();
        }
    }

    public void setActionMode(boolean actionModeEnabled) {
        setBackgroundColor(getResources().getColor(actionModeEnabled ? R.color.action_mode_bg_42d5bd9b : R.color.path_selector));
        navigationEnabled = !actionModeEnabled;
    }
}
