/*
 * Component contract: launch with context and data, start, and report whether active.
 */
package unnamed;

import android.content.Context;

public interface ComponentLauncher {
    void launch(final Context context, final Object resolver, final Object... data);
    void start();
    boolean isActive();
}
