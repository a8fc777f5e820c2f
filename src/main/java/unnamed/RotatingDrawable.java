package unnamed;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * Draws one drawable turned about its center. The "rotation" property, in degrees, is what the
 * menu button animates between plus and cross.
 */
public final class RotatingDrawable extends LayerDrawable {
    private float rotation;

    public RotatingDrawable(Drawable drawable) {
        super(new Drawable[]{drawable});
    }

    public final float getRotation() {
        return rotation;
    }

    public final void setRotation(float rotation) {
        this.rotation = rotation;
        invalidateSelf();
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.save();
        canvas.rotate(rotation, getBounds().centerX(), getBounds().centerY());
        super.draw(canvas);
        canvas.restore();
    }
}
