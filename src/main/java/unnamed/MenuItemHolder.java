/*
 * Contract for objects that hold a settable MenuItemImpl and report their visibility.
 */
package unnamed;

import android.support.v7.view.menu.MenuItemImpl;

public interface MenuItemHolder {
    MenuItemImpl getItem();

    void setItem(MenuItemImpl item);

    boolean isVisible();
}
