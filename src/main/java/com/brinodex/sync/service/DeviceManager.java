package com.brinodex.sync.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceManager{
	List<ISearchProvider<Device>> _SearchProviders;
	List<Device> _devices;
	
	public DeviceManager(ISearchProvider<Device>[] searchProviders){
		_SearchProviders = Arrays.asList(searchProviders);
		_devices = new ArrayList<Device>();
	}

	/**
	 * Searches lazily on first use; an empty result triggers a new search on every later call.
	 */
	public List<Device> getDevices() {
		if(_devices.isEmpty())
			SearchDevices();
		
		return _devices;
	}
	
	/**
	 * Replaces the list rather than merging; providers add in list order.
	 */
	public List<Device> SearchDevices(){
		_devices.clear();
		for(ISearchProvider<Device> provider:_SearchProviders)
			_devices.addAll(provider.Search());
		return _devices;
	}
}
