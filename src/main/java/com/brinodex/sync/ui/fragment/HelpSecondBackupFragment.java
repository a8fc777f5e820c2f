package com.brinodex.sync.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinodex.sync.R;

/**
 * Second page, for backups, of the help pager (HelpActivityBackup): a page of help text.
 */
public class HelpSecondBackupFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView text = new TextView(getActivity());
		text.setText(R.string.help_second_backup_page);
		return text;
	}
}
