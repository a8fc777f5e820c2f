/*
 * Registered by UsageStats.initSession for the "Add" property only; each firing marks Add as used
 * in the current session's usage map.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class AddUsageListener implements PropertyChangeListener {
    @Override
    public final void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        UsageStats.recordUsage("Add");
        UsageStats.changeSupport.removePropertyChangeListener(this);
    }
}
