/*
 * Registered by UsageStats.initSession for the "Backup" property only; each firing marks Backup as
 * used in the current session's usage map.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class BackupUsageListener implements PropertyChangeListener {
    @Override
    public final void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        UsageStats.recordUsage("Backup");
        UsageStats.changeSupport.removePropertyChangeListener(this);
    }
}
