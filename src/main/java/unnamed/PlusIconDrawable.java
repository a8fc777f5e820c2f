/*
 * Draws a white plus sign turned 45 degrees, so it shows as an X, centred in its bounds and built
 * from two crossing bars. Every instance shares one anti-aliased fill Paint, which the first
 * constructor call creates.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.brinodex.sync.utils.Utils;

public final class PlusIconDrawable extends Drawable {
    private static Paint paint;

    public PlusIconDrawable() {
        super();
        if(PlusIconDrawable.paint == null) {
            PlusIconDrawable.paint = new Paint(1);
            PlusIconDrawable.paint.setAntiAlias(true);
            PlusIconDrawable.paint.setColor(0xFFFFFFFF);
            PlusIconDrawable.paint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * Each bar is 16 by 2 Utils.dp units around the centre; with bounds 0..48 and dp returning its
     * input, the horizontal bar spans x 16..32 and y 23..25. Save and restore keep the rotation
     * off the canvas for later drawing.
     */
    public void draw(Canvas canvas) {
        Rect bounds = this.getBounds();
        int centerX = bounds.centerX();
        int centerY = bounds.centerY();
        canvas.save();
        canvas.rotate(45f, ((float)centerX), ((float)centerY));
        canvas.drawRect(((float)(centerX - Utils.dp(8f))), ((float)(centerY - Utils.dp(1f))), ((float)(Utils.dp(8f) + centerX)), ((float)(Utils.dp(1f) + centerY)), PlusIconDrawable.paint);
        canvas.drawRect(((float)(centerX - Utils.dp(1f))), ((float)(centerY - Utils.dp(8f))), ((float)(Utils.dp(1f) + centerX)), ((float)(Utils.dp(8f) + centerY)), PlusIconDrawable.paint);
        canvas.rotate(-45f, ((float)centerX), ((float)centerY));
        canvas.restore();
    }

    public int getOpacity() {
        return 0;
    }

    /**
     * Alpha and color filter are ignored, so the paint stays white.
     */
    public void setAlpha(int alpha) {
    }

    public void setColorFilter(ColorFilter cf) {
    }
}
