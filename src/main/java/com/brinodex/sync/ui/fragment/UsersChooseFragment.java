/*
 * Fragment that only inflates the users_choose layout without attaching it to the container,
 * adding no behavior beyond what BaseSyncFragment supplies.
 */
package com.brinodex.sync.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinodex.sync.R;

public class UsersChooseFragment extends BaseSyncFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.users_choose, container, false);

        return view;
    }


}
