/*
 * Adapts a SupportSubMenu to the framework SubMenu interface. Each header, icon and clear call is
 * forwarded to the wrapped menu, cast from the inherited menu field. The setters return this
 * wrapper, not the wrapped object, so chained calls stay on the wrapper.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.internal.view.SupportSubMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

final class SubMenuWrapperIcs
extends MenuWrapper
implements SubMenu {
    SubMenuWrapperIcs(Context context, SupportSubMenu supportSubMenu) {
        super(context, supportSubMenu);
    }

    @Override
    public final SubMenu setHeaderTitle(int titleRes) {
        ((SupportSubMenu)this.menu).setHeaderTitle(titleRes);
        return this;
    }

    @Override
    public final SubMenu setHeaderTitle(CharSequence charSequence) {
        ((SupportSubMenu)this.menu).setHeaderTitle(charSequence);
        return this;
    }

    @Override
    public final SubMenu setHeaderIcon(int iconRes) {
        ((SupportSubMenu)this.menu).setHeaderIcon(iconRes);
        return this;
    }

    @Override
    public final SubMenu setHeaderIcon(Drawable drawable) {
        ((SupportSubMenu)this.menu).setHeaderIcon(drawable);
        return this;
    }

    @Override
    public final SubMenu setHeaderView(View view) {
        ((SupportSubMenu)this.menu).setHeaderView(view);
        return this;
    }

    @Override
    public final void clearHeader() {
        ((SupportSubMenu)this.menu).clearHeader();
    }

    @Override
    public final SubMenu setIcon(int iconRes) {
        ((SupportSubMenu)this.menu).setIcon(iconRes);
        return this;
    }

    @Override
    public final SubMenu setIcon(Drawable drawable) {
        ((SupportSubMenu)this.menu).setIcon(drawable);
        return this;
    }

    @Override
    public final MenuItem getItem() {
        // Returns the wrapped submenu's item after passing it through the inherited wrapMenuItem.
        return this.wrapMenuItem(((SupportSubMenu)this.menu).getItem());
    }
}
