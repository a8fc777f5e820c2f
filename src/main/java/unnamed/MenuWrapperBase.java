/*
 * Wraps support-library menu items and submenus as platform MenuItem and SubMenu objects, caching
 * each wrapper in an ArrayMap keyed by the original. Repeated calls with the same support object
 * return the same wrapper, and objects that are not support types pass through unchanged.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.support.v4.internal.view.SupportMenuItem;
import android.support.v4.internal.view.SupportSubMenu;
import android.support.v4.util.ArrayMap;
import android.support.v7.view.menu.MenuWrapperFactory;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.Map;

abstract class MenuWrapperBase extends Logger {
    final Context context;
    /**
     * Both maps stay null until the first support object of their kind arrives.
     */
    Map menuItemMap;
    Map subMenuMap;

    MenuWrapperBase(Context context, Object obj) {
        super(obj);
        this.context = context;
    }

    /**
     * For a SupportMenuItem X, the first call creates wrapper W and stores X→W; every later call
     * with X returns W.
     */
    final MenuItem wrapMenuItem(MenuItem item) {
        MenuItem wrappedItem = item;
        if(wrappedItem instanceof SupportMenuItem) {
            if(this.menuItemMap == null) {
                this.menuItemMap = new ArrayMap();
            }

            MenuItem menuItem = (MenuItem)this.menuItemMap.get(wrappedItem);
            if(menuItem == null) {
                wrappedItem = Logger.createMenuItem(this.context, ((SupportMenuItem)wrappedItem));
                this.menuItemMap.put(item, wrappedItem);
            }
            else {
                wrappedItem = menuItem;
            }
        }

        return wrappedItem;
    }

    final SubMenu wrapSubMenu(SubMenu subMenu) {
        SubMenu subWrapper = subMenu;
        if(subWrapper instanceof SupportSubMenu) {
            SupportSubMenu supportSubMenu = (SupportSubMenu)subWrapper;
            if(this.subMenuMap == null) {
                this.subMenuMap = new ArrayMap();
            }

            subWrapper = (SubMenu)this.subMenuMap.get(supportSubMenu);
            if(subWrapper == null) {
                Context context = this.context;
                // Below API 14 an uncached submenu cannot be wrapped, and this throws.
                if(Build.VERSION.SDK_INT < 14) {
                    throw new UnsupportedOperationException();
                }
                subWrapper = MenuWrapperFactory.wrapSupportSubMenu(context, supportSubMenu);
                this.subMenuMap.put(supportSubMenu, subWrapper);
            }
        }

        return subWrapper;
    }
}
