/*
 * Registered by UsageStats.initSession for the "Control" property only; each firing marks Control
 * as used in the current session's usage map.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ControlUsageListener implements PropertyChangeListener {
    @Override
    public final void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        UsageStats.recordUsage("Control");
        UsageStats.changeSupport.removePropertyChangeListener(this);
    }
}
