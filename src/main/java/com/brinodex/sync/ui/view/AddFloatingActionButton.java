package com.brinodex.sync.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Action button showing a white plus. The icon is made when the button is first attached, so a
 * subclass may use its own fields in createIcon.
 */
public class AddFloatingActionButton extends FloatingActionButton {

    public AddFloatingActionButton(Context context) {
        this(context, null);
    }

    public AddFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getDrawable() == null) {
            setImageDrawable(createIcon());
        }
    }

    protected Drawable createIcon() {
        final float density = getResources().getDisplayMetrics().density;
        return new Drawable() {
            private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            {
                paint.setColor(0xFFFFFFFF);
            }

            @Override
            public void draw(Canvas canvas) {
                Rect bounds = getBounds();
                float half = 7f * density;
                float thickness = 1f * density;
                canvas.drawRect(bounds.centerX() - half, bounds.centerY() - thickness,
                        bounds.centerX() + half, bounds.centerY() + thickness, paint);
                canvas.drawRect(bounds.centerX() - thickness, bounds.centerY() - half,
                        bounds.centerX() + thickness, bounds.centerY() + half, paint);
            }

            @Override
            public int getIntrinsicWidth() {
                return (int) (14f * density);
            }

            @Override
            public int getIntrinsicHeight() {
                return (int) (14f * density);
            }

            @Override
            public void setAlpha(int alpha) {
                paint.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
                paint.setColorFilter(colorFilter);
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        };
    }
}
