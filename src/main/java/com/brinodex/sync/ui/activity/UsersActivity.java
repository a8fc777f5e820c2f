/*
 * Shows a UserListFragment in R.id.container under the tag "uf" and opens a UsersFragment for a
 * chosen user with request code 152. The chosen user id and folder are saved in
 * onSaveInstanceState, and on recreation UsersFragment is started again if a user was pending.
 * onResult records a new selection, registers a UserDialogCallback with EventRegistry and
 * refreshes the list adapter. A cancelled result for code 152 clears the pending user. Static
 * accessors expose the fields to other classes.
 */
package com.brinodex.sync.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.brinodex.sync.R;
import com.brinodex.sync.utils.Utils;

import unnamed.BaseFragmentActivity;
import unnamed.BaseSyncFragment;
import unnamed.EventRegistry;
import unnamed.PairResultListener;
import unnamed.SerializedPair;
import unnamed.UserDialogCallback;
import unnamed.UsersConfirmCallback;
import unnamed.UsersFragment;
import unnamed.UserListFragment;

/**
 * Контейнер для {@link UserListFragment}
 */
public class UsersActivity extends BaseFragmentActivity implements PairResultListener{

	private static String tag = Utils.getTag("UsersActivity");


    private BaseSyncFragment fragment;
    /**
     * Starts at -1, outside the 0/1 range of mode, so each new instance passes the comparison in
     * onCreate the first time.
     */
    private int lastMode = -1;

    /**
     * The user whose screen is pending or open; onResult ignores a repeat of this id.
     */
    private String userId = null;

    private String folder = null;

    private UserListFragment listFragment;

    public static BaseSyncFragment getFragment(UsersActivity activity) {
        return activity.fragment;
    }

    public static BaseSyncFragment setFragment(UsersActivity activity, BaseSyncFragment fragment) {
        activity.fragment = fragment;
        return fragment;
    }

    public static UserListFragment getListFragment(UsersActivity activity) {
        return activity.listFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("param_user", userId);
        outState.putString("folder", folder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Because lastMode is -1 on a fresh instance and mode is 0 or 1, this check always
            // passes on the first onCreate, so a saved userId always restarts UsersFragment.
            int mode = EventRegistry.getInstance().enabled ? 0 : 1;
            userId = savedInstanceState.getString("param_user");
            folder = savedInstanceState.getString("folder");
            if (mode != lastMode) {
                lastMode = mode;
                if (userId != null) {
                    Utils.startFragmentForResult(this, UsersFragment.class, 152, new SerializedPair("folder", folder), new SerializedPair("user_id", userId));
                    // Clearing it after the restart means the next save holds no user unless
                    // onResult sets one again.
                    userId = null;
                }
            }
        }
        // Reuses the list fragment restored under "uf" and creates a new one only when none is
        // attached.
        listFragment = (UserListFragment) getSupportFragmentManager().findFragmentByTag("uf");
        if (listFragment == null) {
            listFragment = new UserListFragment();
        }
        showFragment(listFragment, R.id.container, "uf", extraParams.toParams());
        // Each onCreate registers a new UsersConfirmCallback.
        EventRegistry.getInstance().register(new UsersConfirmCallback(this));
    }

    @Override
    public final void onResult(String userId, String folderId) {
        // Null ids and the id already held are ignored; e.g. with "a" held, a result of "a" does
        // nothing, while "b" is stored and a callback is registered for it.
        if (userId != null && (this.userId == null || !this.userId.equals(userId))) {
            this.userId = userId;
            this.folder = folderId;
            EventRegistry.getInstance().register(new UserDialogCallback(this, new SerializedPair[] {new SerializedPair("folder", folderId), new SerializedPair("user_id", userId)}, userId));
            listFragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 152 : {
                    // The result extras are read under "param_user" and "folder".
                    onResult(data.getStringExtra("param_user") , data.getStringExtra("folder"));
                    break;
                }
                default: {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
        } else {
            switch (requestCode) {
                case 152 : {
                    // A cancelled UsersFragment clears the pending user so a recreation does not
                    // reopen it; cancelled results with other codes are dropped without calling
                    // super.
                    userId = null;
                    break;
                }
            }
        }
    }

    @Override
    public final void setDefaultTitle() {
        setTitleOrDefault(R.string.actionbar_title_shares);
    }

    @Override
    public final String getTag() {
        return tag;
    }
}
