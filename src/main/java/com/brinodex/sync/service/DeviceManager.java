/*
 * Collects MasterDevice objects from each search provider in list order. getDevices runs a search
 * only while the cached list is empty. SearchDevices clears that list and refills it, returning
 * the same list instance each time.
 */
package com.brinodex.sync.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceManager{
	List<ISearchProvider<MasterDevice>> _SearchProviders;
	List<MasterDevice> _devices;
	
	public DeviceManager(ISearchProvider<MasterDevice>[] searchProviders){
		_SearchProviders = Arrays.asList(searchProviders);
		_devices = new ArrayList<MasterDevice>();
	}

	public List<MasterDevice> getDevices() {
		if(_devices.isEmpty())
			SearchDevices();
		
		return _devices;
	}
	
	public List<MasterDevice> SearchDevices(){
		_devices.clear();
		for(ISearchProvider<MasterDevice> provider:_SearchProviders)
			_devices.addAll(provider.Search());
		return _devices;
	}
}
