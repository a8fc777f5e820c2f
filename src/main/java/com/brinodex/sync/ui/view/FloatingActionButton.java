package com.brinodex.sync.ui.view;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

import com.brinodex.sync.R;

import unnamed.FabOutlineProvider;

/**
 * Round action button, filled with the theme's accent color. It always has the normal size.
 */
public class FloatingActionButton extends ImageButton {
    /**
     * 0 is the normal size, anything else the mini size.
     */
    int size = 0;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue accent = new TypedValue();
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        // Without an accent color in the theme the button stays a plain dark circle.
        circle.getPaint().setColor(context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                ? accent.data : 0xff424242);
        setBackgroundDrawable(circle);
        setScaleType(ScaleType.CENTER);
        if (Build.VERSION.SDK_INT >= 21) {
            setOutlineProvider(new FabOutlineProvider(this));
            setClipToOutline(true);
        }
    }

    public static int getSize(FloatingActionButton button) {
        return button.size;
    }

    public static int getDimension(FloatingActionButton button, int resId) {
        return button.getResources().getDimensionPixelSize(resId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int diameter = getDimension(this, size == 0 ? R.dimen.fab_size_normal : R.dimen.fab_size_mini);
        setMeasuredDimension(diameter, diameter);
    }
}
