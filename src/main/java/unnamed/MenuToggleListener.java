package unnamed;

import android.graphics.drawable.TransitionDrawable;
import android.view.View;

import com.brinodex.sync.ui.view.FloatingActionMenu;

public final class MenuToggleListener implements View.OnClickListener {

	private FloatingActionMenu menu;
	
    public MenuToggleListener(FloatingActionMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View view) {
    	if (this.menu.expanded) {
            this.menu.collapse();
        } else if (!this.menu.expanded) {
            this.menu.expanded = true;
            this.menu.collapseAnimation.cancel();
            this.menu.expandAnimation.start();
            if (this.menu.updateListener != null) {
                this.menu.updateListener.onMenuExpanded();
            }

            if (this.menu.menuHolder != null) {
            	MenuButtonHolder holderRef = this.menu.menuHolder;
                TransitionDrawable transition = (TransitionDrawable) FoldersFragment.getBackgroundContainer(holderRef.fragment).getBackground();
                transition.startTransition(150);
                
                BaseDrawerActivity activity = holderRef.fragment.getSyncActivity();
                activity.lockDrawer();
            }
        }
    }
}
