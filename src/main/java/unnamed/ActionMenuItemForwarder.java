package unnamed;

import android.support.v7.internal.view.menu.ActionMenuItemView;
import android.support.v7.widget.ListPopupWindow;

/**
 * Forwards a touch drag that starts on an action menu item into that item's popup.
 */
public final class ActionMenuItemForwarder extends ListPopupWindow.ForwardingListener {
    private ActionMenuItemView menuItemView;

    public ActionMenuItemForwarder(ActionMenuItemView view) {
        super(view);
        this.menuItemView = view;
    }

    @Override
    public final ListPopupWindow getPopup() {
        // Null when there is no popup, which leaves nothing to forward to.
        return ActionMenuItemView.a(menuItemView) != null ? ActionMenuItemView.a(menuItemView).getPopup() : null;
    }

    @Override
    protected final boolean onForwardingStarted() {
        boolean started = false;
        // Forwarding starts only if invoking the item succeeded and a popup is showing afterwards.
        if (ActionMenuItemView.b(menuItemView) != null && ActionMenuItemView.b(menuItemView).invokeItem(ActionMenuItemView.c(menuItemView))) {
            ListPopupWindow popup = this.getPopup();
            if (popup != null && popup.isShowing()) {
                started = true;
            }
        }
        return started;
    }

    @Override
    protected final boolean onForwardingStopped() {
        // Ending the gesture dismisses the popup. It returns true only if a popup existed.
        ListPopupWindow popup = this.getPopup();
        if (popup != null) {
            popup.dismiss();
            return true;
        }
        return false;
    }
}
