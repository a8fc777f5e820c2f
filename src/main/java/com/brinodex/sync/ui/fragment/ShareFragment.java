/*
 * Offers two buttons, one opening SelectActivity and one opening DownloadActivity. Each button
 * disables itself when tapped, so a second tap cannot start its activity again, and both are
 * enabled again when the fragment pauses or resumes.
 */
package com.brinodex.sync.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brinodex.sync.R;
import com.brinodex.sync.ui.activity.DownloadActivity;
import com.brinodex.sync.ui.activity.SelectActivity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

public class ShareFragment extends Fragment {
    private static final String TAG = "btSync - ShareFragment";
    Button shareButton;
    Button scanQrButton;
    final static int SCAN_CODE = 0;
    final static int SELECT_FILES_CODE = 1;

    class PropertyListener implements PropertyChangeListener {

        ArrayList<String> _files;

        public PropertyListener() {
        }

        public PropertyListener(ArrayList<String> files) {
            this._files = files;
        }

        public void SetFiles(ArrayList<String> files) {
            this._files = files;
        }

        @Override
        public void propertyChange(PropertyChangeEvent event) {

        }
    }

    public ShareFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.share_fragment, container, false);
        shareButton = (Button) rootView.findViewById(R.id.bt_select_file);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the activity starts; enableButtons turns it back on when the
                // fragment pauses or resumes.
                shareButton.setEnabled(false);
                Intent intent = new Intent(ShareFragment.this.getActivity(), SelectActivity.class);
                startActivity(intent);
            }
        });

        scanQrButton = (Button) rootView.findViewById(R.id.bt_scan_qr);
        scanQrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanQrButton.setEnabled(false);
                Intent intent = new Intent(ShareFragment.this.getActivity(), DownloadActivity.class);
                startActivity(intent);
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        enableButtons();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Enabling on pause as well means the buttons are already usable when the fragment comes
        // back.
        enableButtons();
        super.onPause();
    }

    /**
     * The null checks keep this from failing when the buttons were never assigned by onCreateView.
     */
    private void enableButtons() {
        if (scanQrButton != null)
            scanQrButton.setEnabled(true);
        if (shareButton != null)
            shareButton.setEnabled(true);
    }
}
