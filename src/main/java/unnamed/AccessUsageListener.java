/*
 * Registered by UsageStats.initSession for the "Access" property only; each firing marks Access as
 * used in the current session's usage map.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class AccessUsageListener implements PropertyChangeListener {
    @Override
    public final void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        UsageStats.recordUsage("Access");
        UsageStats.changeSupport.removePropertyChangeListener(this);
    }
}
