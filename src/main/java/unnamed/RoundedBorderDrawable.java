/*
 * Draws a gray rounded-rectangle outline just inside its bounds. Every instance shares one stroke
 * Paint and one RectF, both created by the first constructor call.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.brinodex.sync.utils.Utils;

public final class RoundedBorderDrawable extends Drawable {
    private static Paint paint;
    private static RectF rect;

    public RoundedBorderDrawable() {
        super();
        if(RoundedBorderDrawable.paint == null) {
            RoundedBorderDrawable.paint = new Paint(1);
            RoundedBorderDrawable.paint.setAntiAlias(true);
            RoundedBorderDrawable.paint.setColor(0xFF71737D);
            RoundedBorderDrawable.paint.setStyle(Paint.Style.STROKE);
            RoundedBorderDrawable.paint.setStrokeWidth(Utils.dp(2f));
            RoundedBorderDrawable.paint.setStrokeJoin(Paint.Join.ROUND);
            RoundedBorderDrawable.paint.setStrokeCap(Paint.Cap.ROUND);
            RoundedBorderDrawable.rect = new RectF();
        }
    }

    public void draw(Canvas canvas) {
        canvas.save();
        Rect bounds = this.getBounds();
        // Insetting by the 2dp stroke width keeps the centred stroke inside the bounds; with
        // bounds (0, 0, 100, 40) and Utils.dp returning its input, the outline is (2, 2, 98, 38)
        // with corner radius 4.
        RoundedBorderDrawable.rect.set(((float)(bounds.left + Utils.dp(2f))), ((float)(bounds.top + Utils.dp(2f))), ((float)(bounds.right - Utils.dp(2f))), ((float)(bounds.bottom - Utils.dp(2f))));
        canvas.drawRoundRect(RoundedBorderDrawable.rect, ((float)Utils.dp(4f)), ((float)Utils.dp(4f)), RoundedBorderDrawable.paint);
        canvas.restore();
    }

    public int getOpacity() {
        return 0;
    }

    /**
     * Alpha and color filter are ignored, so the paint color stays fixed.
     */
    public void setAlpha(int alpha) {
    }

    public void setColorFilter(ColorFilter cf) {
    }
}
