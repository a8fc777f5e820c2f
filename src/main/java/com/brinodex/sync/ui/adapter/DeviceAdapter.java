/*
 * Binds MasterDevice entries to list rows in one of two modes: normal mode shows a popup control
 * on plain alternating colors, while check mode, set through setShowChecks, shows a checkbox on
 * selector backgrounds. Stub devices are drawn as link attempts, with a linking or failed state
 * and a cancel cross. Listeners come from the caller, and each interactive child gets its device
 * as a tag so the shared listeners know which row was used.
 */
package com.brinodex.sync.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinodex.sync.R;
import com.brinodex.sync.service.MasterDevice;

import java.util.List;

public class DeviceAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<MasterDevice> devices;
	private boolean showChecks = false;
	private View.OnClickListener popupClickListener;
	private CompoundButton.OnCheckedChangeListener onCheckedChange;
	private final MasterDevice stubDevice = new MasterDevice(true);

	public DeviceAdapter(Context context, List<MasterDevice> devices, View.OnClickListener popupClickListener,
			CompoundButton.OnCheckedChangeListener onCheckedChange) {
		this.context = context;
		this.devices = devices;
		this.popupClickListener = popupClickListener;
		this.onCheckedChange = onCheckedChange;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replacing the list or toggling check mode does not refresh the view by itself; callers must
	 * call notifyDataSetChanged.
	 */
	public void setDevices(List<MasterDevice> devices){
		this.devices = devices;
	}

	public void setShowChecks(boolean showChecks) {
		this.showChecks = showChecks;
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public MasterDevice getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		DeviceHolder h;
		MasterDevice device = getItem(position);
		if (v == null) {
			v = inflater.inflate(R.layout.device_item, parent, false);

			h = new DeviceHolder();
			h.icon = (ImageView) v.findViewById(R.id.icon);
			h.name = (TextView) v.findViewById(R.id.name);
			h.checkBox = (CheckBox) v.findViewById(R.id.check);
			h.popup = (View) v.findViewById(R.id.popup);
			h.status = (TextView) v.findViewById(R.id.status);
			h.cancel = v.findViewById(R.id.cross);
			v.setTag(h);
		} else {
			h = (DeviceHolder) v.getTag();
		}

		if (!showChecks) {
			v.setBackgroundResource(position % 2 == 0 ? R.color.list_item
					: R.color.list_second_item);
		} else {
			v.setBackgroundResource(position % 2 == 0 ? R.drawable.list_item_selector
					: R.drawable.list_second_item_selector);
		}

		// Reset listeners from a recycled row before rebinding
		h.checkBox.setOnCheckedChangeListener(null);
		h.popup.setOnClickListener(null);
		h.cancel.setOnClickListener(null);
		// The cross is hidden by default and shown again only for stub rows.
		h.cancel.setVisibility(View.GONE);
		
		
		
		if (!device.isStub()){
			h.icon.setVisibility(View.VISIBLE);
			h.icon.setImageResource(device.isOnline() ? R.drawable.ic_indicator_online : R.drawable.ic_indicator_offline);
			h.name.setText(device.getDeviceName());
			// The self device reads as this_device whatever its online state; others read online
			// or offline.
			h.status.setText(device.isSelf() ? R.string.this_device :	device.isOnline() ? R.string.online : R.string.offline);
			if (showChecks) {
				// The listener was cleared above and is attached only after this call, so
				// restoring the stored state does not report a change to onCheckedChange.
				h.checkBox.setChecked(device.isChecked());
				h.checkBox.setVisibility(View.VISIBLE);
				h.popup.setVisibility(View.GONE);
				h.checkBox.setTag(device);
				h.checkBox.setOnCheckedChangeListener(onCheckedChange);
			} else {
				h.checkBox.setVisibility(View.GONE);
				h.popup.setVisibility(View.VISIBLE);
				h.popup.setTag(device);
				h.popup.setOnClickListener(popupClickListener);
			}
		}else{
			h.checkBox.setVisibility(View.GONE);
			h.name.setText(device.getDeviceName());
			h.cancel.setTag(device);
			h.cancel.setVisibility(View.VISIBLE);
			h.cancel.setOnClickListener(popupClickListener);
			// A failed link switches the background to the selector drawables even in normal mode.
			if (device.getStatus() == MasterDevice.LinkingStatus.FAILED){
				v.setBackgroundResource(position % 2 == 0 ? R.drawable.list_item_selector
						: R.drawable.list_second_item_selector);
				h.status.setText(R.string.not_linked);
				h.icon.setImageResource(R.drawable.ic_indicator_failed);
				
			}else{
				h.status.setText(R.string.linking);
				h.icon.setImageResource(R.drawable.ic_indicator_linking);
			}
		}
		
		// Runs after both branches and overrides the popup visibility set there: the popup shows
		// only on the self row, so in normal mode a non-self device ends with its popup hidden
		// while its listener and tag stay set.
		if (device.isSelf()){
			h.popup.setVisibility(View.VISIBLE);
		}else
			h.popup.setVisibility(View.GONE);
		

		return v;
	}

	public class DeviceHolder {
		public ImageView icon;
		public TextView name;
		public TextView status;
		public CheckBox checkBox;
		public View popup;
		public View cancel;
	}

}
