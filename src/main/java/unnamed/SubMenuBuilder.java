/*
 * Implements SubMenu on top of MenuBuilder. The submenu keeps its own items, while qwerty mode,
 * shortcut visibility, the callback and action-view expansion are delegated to the parent menu.
 * The submenu's icon is stored on the item that opens it. A selection is dispatched to this
 * submenu first, then to the parent. Header setters forward to MenuBuilder's internal header
 * methods and return this for chaining.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuItemImpl;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public final class SubMenuBuilder
extends MenuBuilder
implements SubMenu {
    /**
     * Parent menu that receives delegated calls. getRootMenu returns it directly, so a nested
     * submenu reports its immediate parent.
     */
    public MenuBuilder menu;
    /**
     * Item in the parent that opens this submenu. It may be null, which getActionViewStatesKey
     * treats as id 0.
     */
    private MenuItemImpl menuItem;

    public SubMenuBuilder(Context context, MenuBuilder menuBuilder, MenuItemImpl menuItem) {
        super(context);
        this.menu = menuBuilder;
        this.menuItem = menuItem;
    }

    @Override
    public final void setQwertyMode(boolean isQwerty) {
        this.menu.setQwertyMode(isQwerty);
    }

    @Override
    public final boolean isQwertyMode() {
        return this.menu.isQwertyMode();
    }

    @Override
    public final boolean isShortcutsVisible() {
        return this.menu.isShortcutsVisible();
    }

    @Override
    public final MenuItem getItem() {
        return this.menuItem;
    }

    @Override
    public final void setCallback(MenuBuilder.Callback callback) {
        this.menu.setCallback(callback);
    }

    @Override
    public final MenuBuilder getRootMenu() {
        return this.menu;
    }

    @Override
    final boolean dispatchMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {
        // The parent sees the selection only when this menu's own dispatch returns false.
        return super.dispatchMenuItemSelected(menuBuilder, menuItem) || this.menu.dispatchMenuItemSelected(menuBuilder, menuItem);
    }

    @Override
    public final SubMenu setIcon(Drawable icon) {
        this.menuItem.setIcon(icon);
        return this;
    }

    @Override
    public final SubMenu setIcon(int iconRes) {
        this.menuItem.setIcon(iconRes);
        return this;
    }

    @Override
    public final SubMenu setHeaderIcon(Drawable drawable) {
        super.setHeaderIconInt(drawable);
        return this;
    }

    @Override
    public final SubMenu setHeaderIcon(int iconRes) {
        // The resource id is resolved to a Drawable through the context before the internal setter
        // is called.
        super.setHeaderIconInt(ContextCompat.getDrawable(getContext(), iconRes));
        return this;
    }

    @Override
    public final SubMenu setHeaderTitle(CharSequence title) {
        super.setHeaderTitleInt(title);
        return this;
    }

    @Override
    public final SubMenu setHeaderTitle(int titleRes) {
        super.setHeaderTitleInt(getContext().getResources().getString(titleRes));
        return this;
    }

    @Override
    public final SubMenu setHeaderView(View view) {
        super.setHeaderViewInt(view);
        return this;
    }

    @Override
    public final boolean expandItemActionView(MenuItemImpl item) {
        return this.menu.expandItemActionView(item);
    }

    @Override
    public final boolean collapseItemActionView(MenuItemImpl item) {
        return this.menu.collapseItemActionView(item);
    }

    @Override
    public final String getActionViewStatesKey() {
        // No item, or an item with id 0, yields null, meaning no state key. Otherwise the parent
        // key gets ":" plus the id appended: a parent key "base" with id 7 gives "base:7".
        int itemId = this.menuItem != null ? this.menuItem.getItemId() : 0;
        if (itemId == 0) {
            return null;
        }
        String parentKey = super.getActionViewStatesKey();
        String key = parentKey + ":" + itemId;
        return key;
    }
}
