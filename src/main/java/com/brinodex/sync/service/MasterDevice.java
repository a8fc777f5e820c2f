/*
 * A device entry, built either from a DeviceEntry or as a stub. It holds a name, an online flag, a
 * self flag, device-type bits, a UI checked flag and a linking status that starts as CONNECTING.
 * update copies the name, online state and device type from another MasterDevice only when the
 * base SyncObject update reports a change.
 */
package com.brinodex.sync.service;

import android.os.Parcel;
import android.os.Parcelable;

public class MasterDevice extends SyncObject implements Parcelable {

    private LinkingStatus status;
	private String _name;
	private boolean _isOnline = false;
    private boolean _checked;

    private int _deviceType;

	protected MasterDevice() {
		super(SyncObjectType.Device);
        status = LinkingStatus.CONNECTING;
	}

    public enum LinkingStatus {
        CONNECTING,
        FAILED
    }

    public LinkingStatus getStatus() {
        return status;
    }

    public void setStatus(LinkingStatus status) {
        this.status = status;
    }

    public void setChecked(boolean checked) {
		_checked = checked;
	}

	public boolean isChecked() {
		return _checked;
	}

	private boolean _isSelf;

	public boolean isOnline() {
		return _isOnline;
	}

	public boolean isSelf() {
		return _isSelf;
	}

	private boolean _isStub;

	public void setIsStub(boolean isStubFile) {
		_isStub = isStubFile;
	}

	public boolean isStub() {
		return _isStub;
	}

	public void setOnline(boolean isOnline) {
		_isOnline = isOnline;
	}

	/**
	 * Tests bit value 4 of the device-type mask; e.g. type 6 (binary 110) gives true and type 3
	 * gives false.
	 */
	public boolean isAod() {
		return (_deviceType & 4) == 4;
	}

	/**
	 * Copies identity and state from the entry; the stub flag stays false and the status stays
	 * CONNECTING, as set by this().
	 */
	public MasterDevice(final DeviceEntry entry) {
		this();
		_name 	  = entry.name;
		_id   	  = entry.id;
		_isOnline = entry.isOnline;
		_isSelf   = entry.self;
		_deviceType = entry.deviceType;
	}

	public MasterDevice(boolean isStub) {
		this();
		_isStub = isStub;
	}

	public String getDeviceName() {
		return _name;
	}

	public void setDeviceName(final String name) {
		_name = name;
	}

	/**
	 * Returns false for input that is not a MasterDevice or when the base update reports no
	 * change. This method does not copy the self, checked or stub flags, nor the status.
	 */
	@Override
	public boolean update(final SyncObject object) {
		boolean changed = false;
		if (object instanceof MasterDevice) {
			if (super.update(object)) {
				final MasterDevice newDevice = (MasterDevice) object;
				_name = newDevice._name;
				_isOnline = newDevice._isOnline;
				_deviceType = newDevice._deviceType;
				changed = true;
			}
		}
		return changed;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
	}
}
