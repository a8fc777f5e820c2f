/*
 * Registered by UsageStats.initSession for the "Share" property only; each firing marks Share as
 * used in the current session's usage map.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ShareUsageListener implements PropertyChangeListener {
    @Override
    public final void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        UsageStats.recordUsage("Share");
        UsageStats.changeSupport.removePropertyChangeListener(this);
    }
}
