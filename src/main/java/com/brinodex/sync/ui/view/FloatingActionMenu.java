package com.brinodex.sync.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.FabMenuIcon;
import unnamed.MenuButtonHolder;
import unnamed.MenuToggleListener;
import unnamed.RotatingDrawable;

/**
 * A column of action buttons above a main button. The main button toggles the menu: expanded,
 * the buttons fade in and the plus turns into a cross; collapsed, they fade out and are gone.
 */
public class FloatingActionMenu extends LinearLayout {
    public boolean expanded = false;
    /**
     * Label that carries a "new" mark; none is set by default.
     */
    public TextView markedButton;
    public AnimatorSet expandAnimation = new AnimatorSet().setDuration(300);
    public AnimatorSet collapseAnimation = new AnimatorSet().setDuration(300);
    public MenuButtonHolder menuHolder;
    public OnFloatingActionsMenuUpdateListener updateListener;
    private RotatingDrawable rotatingDrawable;
    private FloatingActionButton mainButton;

    public FloatingActionMenu(Context context) {
        this(context, null);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
        mainButton = new FabMenuIcon(this, context);
        mainButton.setOnClickListener(new MenuToggleListener(this));
    }

    /**
     * The buttons declared inside the menu start hidden; the main button goes below them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final View button = getChildAt(i);
            button.setVisibility(GONE);
            expandAnimation.play(ObjectAnimator.ofFloat(button, "alpha", 0f, 1f));
            collapseAnimation.play(ObjectAnimator.ofFloat(button, "alpha", 1f, 0f));
        }
        expandAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setButtonsVisibility(VISIBLE);
            }
        });
        collapseAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!expanded) {
                    setButtonsVisibility(GONE);
                }
            }
        });
        addView(mainButton);
    }

    private void setButtonsVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mainButton) {
                getChildAt(i).setVisibility(visibility);
            }
        }
    }

    public void setOnFloatingActionsMenuUpdateListener(MenuButtonHolder holder) {
        menuHolder = holder;
    }

    public void setOnFloatingActionsMenuUpdateListener(OnFloatingActionsMenuUpdateListener listener) {
        updateListener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void collapse() {
        if (expanded) {
            expanded = false;
            expandAnimation.cancel();
            collapseAnimation.start();
            if (menuHolder != null) {
                menuHolder.onMenuCollapsed();
            }
            if (updateListener != null) {
                updateListener.onMenuCollapsed();
            }
        }
    }

    public void close() {
        collapse();
    }

    public static void setRotatingDrawable(FloatingActionMenu menu, RotatingDrawable drawable) {
        menu.rotatingDrawable = drawable;
    }

    public static AnimatorSet getExpandAnimation(FloatingActionMenu menu) {
        return menu.expandAnimation;
    }

    public static AnimatorSet getCollapseAnimation(FloatingActionMenu menu) {
        return menu.collapseAnimation;
    }

    public interface OnFloatingActionsMenuUpdateListener {
        void onMenuExpanded();

        void onMenuCollapsed();
    }
}
