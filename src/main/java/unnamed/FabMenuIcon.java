package unnamed;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.OvershootInterpolator;

import com.brinodex.sync.ui.view.AddFloatingActionButton;
import com.brinodex.sync.ui.view.FloatingActionMenu;

public final class FabMenuIcon extends AddFloatingActionButton {

	private FloatingActionMenu menu;
	
    public FabMenuIcon(FloatingActionMenu menu, Context context) {
        super(context);
        this.menu = menu;
    }

    @Override
    protected final Drawable createIcon() {
        final RotatingDrawable rd = new RotatingDrawable(super.createIcon());
        FloatingActionMenu.setRotatingDrawable(menu, rd);
        OvershootInterpolator interpolator = new OvershootInterpolator();

        final ObjectAnimator rotateNormal = ObjectAnimator.ofFloat(rd, "rotation", 135f, 0f);
        final ObjectAnimator rotateNormalReverse = ObjectAnimator.ofFloat(rd, "rotation", 0f, 135f);

        rotateNormal.setInterpolator(interpolator);
        rotateNormalReverse.setInterpolator(interpolator);
        
        FloatingActionMenu.getExpandAnimation(menu).play(rotateNormalReverse);
        FloatingActionMenu.getCollapseAnimation(menu).play(rotateNormal);

        return rd;
    }
}
