/*
 * Lets an implementer take the listener for its toolbar's menu item clicks.
 */
package unnamed;

import android.support.v7.widget.Toolbar;

public interface ToolbarMenuListenerSetter
{
	public void setMenuItemClickListener(Toolbar.OnMenuItemClickListener listener);
}
