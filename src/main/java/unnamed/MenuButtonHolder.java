package unnamed;

import android.graphics.drawable.TransitionDrawable;
import android.support.v4.widget.DrawerLayout;

/**
 * Keeps the folders screen in step with its action menu. Expanding dims the list behind and locks
 * the drawer (MenuToggleListener does that part); collapsing undoes both.
 */
public final class MenuButtonHolder {
    final FoldersFragment fragment;

    MenuButtonHolder(FoldersFragment fragment) {
        this.fragment = fragment;
    }

    public final void onMenuCollapsed() {
        ((TransitionDrawable) FoldersFragment.getBackgroundContainer(fragment).getBackground()).reverseTransition(150);
        BaseDrawerActivity activity = fragment.getSyncActivity();
        activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, activity.drawerView);
    }
}
