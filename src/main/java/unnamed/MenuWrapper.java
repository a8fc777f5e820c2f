package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.internal.view.SupportMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.SubMenu;

/**
 * A framework Menu over a support menu. Every call goes to the wrapped menu; the items and
 * sub-menus it returns are wrapped too, once each.
 */
class MenuWrapper extends MenuWrapperBase implements android.view.Menu {

    MenuWrapper(Context context, Object menu) {
        super(context, menu);
    }

    private SupportMenu supportMenu() {
        return (SupportMenu) this.menu;
    }

    @Override
    public MenuItem add(CharSequence title) {
        return wrapMenuItem(supportMenu().add(title));
    }

    @Override
    public MenuItem add(int titleRes) {
        return wrapMenuItem(supportMenu().add(titleRes));
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        return wrapMenuItem(supportMenu().add(groupId, itemId, order, title));
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, int titleRes) {
        return wrapMenuItem(supportMenu().add(groupId, itemId, order, titleRes));
    }

    @Override
    public SubMenu addSubMenu(CharSequence title) {
        return wrapSubMenu(supportMenu().addSubMenu(title));
    }

    @Override
    public SubMenu addSubMenu(int titleRes) {
        return wrapSubMenu(supportMenu().addSubMenu(titleRes));
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        return wrapSubMenu(supportMenu().addSubMenu(groupId, itemId, order, title));
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        return wrapSubMenu(supportMenu().addSubMenu(groupId, itemId, order, titleRes));
    }

    @Override
    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics,
            Intent intent, int flags, MenuItem[] outSpecificItems) {
        MenuItem[] items = outSpecificItems != null ? new MenuItem[outSpecificItems.length] : null;
        int count = supportMenu().addIntentOptions(groupId, itemId, order, caller, specifics, intent, flags, items);
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                outSpecificItems[i] = wrapMenuItem(items[i]);
            }
        }
        return count;
    }

    @Override
    public void removeItem(int id) {
        supportMenu().removeItem(id);
    }

    @Override
    public void removeGroup(int groupId) {
        supportMenu().removeGroup(groupId);
    }

    @Override
    public void clear() {
        supportMenu().clear();
    }

    @Override
    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
        supportMenu().setGroupCheckable(group, checkable, exclusive);
    }

    @Override
    public void setGroupVisible(int group, boolean visible) {
        supportMenu().setGroupVisible(group, visible);
    }

    @Override
    public void setGroupEnabled(int group, boolean enabled) {
        supportMenu().setGroupEnabled(group, enabled);
    }

    @Override
    public boolean hasVisibleItems() {
        return supportMenu().hasVisibleItems();
    }

    @Override
    public MenuItem findItem(int id) {
        return wrapMenuItem(supportMenu().findItem(id));
    }

    @Override
    public int size() {
        return supportMenu().size();
    }

    @Override
    public MenuItem getItem(int index) {
        return wrapMenuItem(supportMenu().getItem(index));
    }

    @Override
    public void close() {
        supportMenu().close();
    }

    @Override
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        return supportMenu().performShortcut(keyCode, event, flags);
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        return supportMenu().isShortcutKey(keyCode, event);
    }

    @Override
    public boolean performIdentifierAction(int id, int flags) {
        return supportMenu().performIdentifierAction(id, flags);
    }

    @Override
    public void setQwertyMode(boolean isQwerty) {
        supportMenu().setQwertyMode(isQwerty);
    }
}
