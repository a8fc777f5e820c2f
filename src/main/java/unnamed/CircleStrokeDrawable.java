/*
 * Draws an anti-aliased ring with a fixed color and a 1.5dp stroke. The ring has a fixed radius of
 * 18dp, is centred in the drawable's bounds and is shifted 1dp downward. Alpha and color filter
 * requests are ignored.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.brinodex.sync.utils.Utils;

public final class CircleStrokeDrawable extends Drawable {
    /**
     * Static, so one Paint is shared by every instance and is configured only on the first
     * constructor call.
     */
    private static Paint strokePaint;

    public CircleStrokeDrawable() {
        if (strokePaint == null) {
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setColor(-9342083);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(Utils.dp(1.5F));
        }

    }

    public final void draw(Canvas canvas) {
        canvas.save();
        Rect bounds = this.getBounds();
        // The radius does not depend on the bounds; only the centre follows them.
        canvas.drawCircle(
                (float)bounds.centerX(), (float)bounds.centerY() + Utils.dp(1.0F), Utils.dp(18.0F), strokePaint
        );
        canvas.restore();
    }

    public final void setAlpha(int alpha) {
    }

    public final void setColorFilter(ColorFilter cf) {
    }

    public final int getOpacity() {
        return 0;
    }
}
