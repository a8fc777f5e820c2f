package unnamed;

import java.util.Comparator;

/**
 * This device sorts before all other devices. Otherwise online devices come before offline ones,
 * and devices in the same state sort by name.
 */
final class FolderItemComparator implements Comparator {
    @Override
    public final int compare(Object lhs, Object rhs) {
        DeviceItem left = (DeviceItem) lhs;
        DeviceItem right = (DeviceItem) rhs;
        if (left.self || right.self) {
            return left.self == right.self ? 0 : (left.self ? -1 : 1);
        }
        if (left.online == right.online) {
            return left.deviceName.compareTo(right.deviceName);
        }
        return right.online ? 1 : -1;
    }
}
