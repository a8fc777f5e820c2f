/*
 * Base for items synchronised by the service, giving each one a string id, a display name, sync
 * and local flags, and a property-change listener registry. Identity is the id alone: equals and
 * hashCode use it, and update() copies the name only when the ids match. The id starts as a random
 * UUID, and subclasses may replace it in their constructors.
 */
package com.brinodex.sync.service;

import com.brinodex.sync.data.Composite;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.UUID;

public abstract class SyncObject extends Composite<SyncObject> {
	protected String _id;
	protected String _frendlyName;
	protected boolean _isSynced;
	protected boolean _isSyncing;
	protected boolean _isLocal;
	
	private SyncObjectType _objectType;
	
	protected SyncObject(SyncObjectType objectType)
	{
		_objectType = objectType;
		// A random id keeps objects distinct until a subclass sets a real one.
		_id = UUID.randomUUID().toString();
		pcs = new PropertyChangeSupport(this);
	}
	
    public String getId() {
        return _id;
    }

    public String getName() {
        return _frendlyName;
    }

    public void setIsSynced(boolean isSynced) {
        _isSynced = isSynced;
    }

    public boolean getIsSynced() {
        return _isSynced;
    }

    public boolean getIsSyncing() {
        return _isSyncing;
    }

    public void setIsSyncing(boolean isSyncing) {
        _isSyncing = isSyncing;
    }

    public boolean isLocal() {
        return _isLocal;
    }

    public void setIsLocal(boolean isLocal) {
        _isLocal = isLocal;
    }
    
    /**
     * Local and remote share one flag, so setting either one sets the other.
     */
    public boolean getIsRemote() {
        return !_isLocal;
    }

    public void setIsRemote(boolean isRemote) {
    	_isLocal = !isRemote;
    }

	public SyncObjectType getObjectType() {
		return _objectType;
	}

	/**
	 * Returns false and changes nothing for null or a different id. Subclasses call this first and
	 * copy their own state only on true.
	 */
	public boolean update(SyncObject syncObject) {
		if (syncObject == null || !_id.equals(syncObject._id)) {
			return false;
		}
		this._frendlyName = syncObject._frendlyName;
		return true;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o == null || !(o instanceof SyncObject)) {
			return false;
		}
		SyncObject object = (SyncObject)o;
		return _id.equals(object._id);
	}
	
	@Override
	public int hashCode() {
		// The hash uses the id alone, matching equals(); a rename through update() keeps the hash.
		return _id.hashCode();
	}

	/**
	 * Created in the constructor, so listeners can be added as soon as an object exists.
	 */
	protected PropertyChangeSupport pcs;
	
	public void addPropertyChangeListener(PropertyChangeListener listener) 
	{
		pcs.addPropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) 
	{
		pcs.addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) 
	{
		pcs.removePropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) 
	{
		pcs.removePropertyChangeListener(propertyName, listener);
	}
}
