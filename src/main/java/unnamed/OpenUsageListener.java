/*
 * Registered by UsageStats.initSession for the "Open" property only; each firing marks Open as
 * used in the current session's usage map.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class OpenUsageListener implements PropertyChangeListener {
    @Override
    public final void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        UsageStats.recordUsage("Open");
        UsageStats.changeSupport.removePropertyChangeListener(this);
    }
}
