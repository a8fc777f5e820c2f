/*
 * Placeholder fragment that only inflates the folder_choose layout and has no behaviour of its
 * own.
 */
package com.brinodex.sync.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinodex.sync.R;

public class FoldersStubFragment extends BaseSyncFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.folder_choose, container, false);
        return view;
    }

}
