/*
 * Fragment that only inflates the users_stub layout unattached and adds no behavior beyond its
 * BaseSyncFragment parent.
 */
package com.brinodex.sync.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinodex.sync.R;

public class UsersStubFragment extends BaseSyncFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.users_stub, container, false);

        return view;
    }

}
