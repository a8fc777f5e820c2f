/*
 * Base for synced items identified by a random UUID assigned at construction. Equality and hash
 * code use only that id, and updateFrom copies the name only from an object with the same id. It
 * also holds a PropertyChangeSupport for this object, through which listeners can be removed per
 * property.
 */
package unnamed;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.UUID;

public abstract class SyncObject extends TreeContainer {

	protected String id;

	protected boolean ready;

	protected String name;

	protected boolean readOnly;

	protected SyncObject(){
        id = UUID.randomUUID().toString();
	}

    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final boolean isReady() {
        return ready;
    }

    public final boolean isReadOnly() {
        return readOnly;
    }

    public final boolean isWritable() {
        return !readOnly;
    }

    public boolean updateFrom(SyncObject syncObject) {
		// Returns false and changes nothing for null or a different id, so objects whose id a
		// subclass has not changed never match each other.
		if (syncObject != null && this.id.equals(syncObject.id)) {
			this.name = syncObject.name;
			return true;
		}
		else
			return false;
	}

    @Override
    public boolean equals(Object o) {
		if (o == this)
			return true;
		else if (o == null || !(o instanceof SyncObject))
			return false;
		else {
			SyncObject other = (SyncObject) o;
			return this.id.equals(other.id);
		}
	}

    @Override
    public int hashCode() {
		return id.hashCode();
	}

    public PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	public final void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
	}
}
