/*
 * Drag-to-open support for an action menu item view. When a touch starts forwarding, the item is
 * invoked, and forwarding goes on only if a popup is then showing. When forwarding stops, that
 * popup is dismissed. Both steps find the popup through getPopup, which reads it via
 * ActionMenuItemView.a and yields null when that returns null.
 */
package unnamed;

import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.view.menu.ShowableListMenu;
import android.support.v7.widget.ForwardingListener;

public final class ActionMenuItemForwarder extends ForwardingListener {
    private ActionMenuItemView menuItemView;

    public ActionMenuItemForwarder(ActionMenuItemView view) {
        super(view);
        this.menuItemView = view;
    }

    @Override
    public final ShowableListMenu getPopup() {
        return ActionMenuItemView.a(menuItemView) != null ? ActionMenuItemView.a(menuItemView).getPopup() : null;
    }

    @Override
    protected final boolean onForwardingStarted() {
        boolean started = false;
        if (ActionMenuItemView.b(menuItemView) != null && ActionMenuItemView.b(menuItemView).invokeItem(menuItemView.getItemData())) {
            ShowableListMenu popup = this.getPopup();
            if (popup != null && popup.isShowing()) {
                started = true;
            }
        }
        return started;
    }

    @Override
    protected final boolean onForwardingStopped() {
        ShowableListMenu popup = this.getPopup();
        if (popup != null) {
            popup.dismiss();
            return true;
        }
        return false;
    }
}
