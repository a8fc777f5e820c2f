/*
 * Base for the app's sync fragments. It keeps a ParamBundle of key/value parameters that survives
 * recreation, holds the SyncController and SyncUIController singletons, and reports to its host
 * activity. onAttach requires the host to be a TaskListener, which closeFragment and
 * notifyRightFragment call. onCreate restores the parameters that subclasses read with getParam
 * and getParamOr. The finish helpers end the host activity and do nothing while the fragment is
 * detached.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.brinodex.sync.utils.Utils;

import java.util.ArrayList;

public abstract class BaseSyncFragment extends Fragment {
    public static final String TAG;
    private ActionBar actionBar;
    /**
     * Written into the saved state under "EXTRA_PARAMS" and read back from there in onCreate.
     */
    public ParamBundle params;
    public SyncController syncService;
    public SyncUIController folderActions;
    public TaskListener rightListener;

    static {
        TAG = Utils.getTag("BaseSyncFragment");
    }

    public abstract String getLogTag();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // params is built in onCreate, so saving relies on onCreate having run.
        outState.putParcelableArray("EXTRA_PARAMS", this.params.toParcelables());
    }

    public void onDestroy() {
        this.syncService = null;
        this.folderActions = null;
        super.onDestroy();
    }

    public void onCreate(Bundle savedInstanceState) {
        Parcelable[] parcelables = null;
        super.onCreate(savedInstanceState);
        this.syncService = SyncController.getInstance();
        this.folderActions = SyncUIController.getInstance();
        // Saved state wins over the fragment arguments. With neither one, a null array goes to
        // ParamBundle.
        if (savedInstanceState != null) {
            parcelables = savedInstanceState.getParcelableArray("EXTRA_PARAMS");
        } else if (getArguments() != null) {
            parcelables = getArguments().getParcelableArray("EXTRA_PARAMS");
        }
        this.params = new ParamBundle(parcelables);
        // The action bar is cached only when the host is a BaseDrawerActivity; otherwise
        // getActionBarCompat tries again later.
        if (getSyncActivity() != null) {
            this.actionBar = getSyncActivity().getSupportActionBar();
        }
        setHasOptionsMenu(true);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        int intValue = ((Integer) getParamOr("custom_width", Integer.valueOf(0))).intValue();
        int intValue2 = ((Integer) getParamOr("custom_height", Integer.valueOf(0))).intValue();
        // The minimum size is set only when both custom_width and custom_height are non-zero. If
        // either is missing or 0, the view keeps its laid-out size.
        if (!(intValue == 0 || intValue2 == 0)) {
            view.setMinimumWidth(intValue);
            view.setMinimumHeight(intValue2);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    public final void removeParam(String key) {
        ParamBundle paramBundle = this.params;
        SerializedPair serializedPair = null;
        // After the loop, serializedPair holds the last pair whose key matches, because a pair
        // that does not match keeps the previous value. Only that pair is removed, so earlier
        // duplicates stay. With no match nothing changes.
        for (SerializedPair serializedPair2 : (ArrayList<SerializedPair>) paramBundle.params) {
            if (!serializedPair2.key.equals(key)) {
                serializedPair2 = serializedPair;
            }
            serializedPair = serializedPair2;
        }
        if (serializedPair != null) {
            paramBundle.params.remove(serializedPair);
        }
    }

    public final Object getParamOr(String param, Object def) {
        return this.params.getParamOrDefault(param, def);
    }

    public final Object getParam(String param) {
        return this.params.getParam(param);
    }

    public final void addParam(SerializedPair serializedPair) {
        this.params.putParam(serializedPair);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // This item id closes the fragment and returns false. Any other item goes to the
            // superclass.
            case 16908332:
                closeFragment();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    public final void finishWithArgs(int activityResult, SerializedPair... serializedPairs) {
        Intent data = new Intent();
        // Each pair becomes an extra on the result Intent under its key.
        for (SerializedPair serializedPair : serializedPairs) {
            data.putExtra(serializedPair.key, serializedPair.value);
        }
        Activity host = getActivity();
        // A detached fragment has no activity, and then no result is set and nothing finishes.
        if (host != null) {
            host.setResult(activityResult, data);
            host.finish();
        }
    }

    public final void finishWithIntent(int result, Intent data) {
        Activity host = getActivity();
        if (host != null) {
            host.setResult(result, data);
            host.finish();
        }
    }

    protected final void finishActivity() {
        Activity host = getActivity();
        if (host != null) {
            host.finish();
        }
    }

    /**
     * Uses rightListener, which onAttach sets, so this works only once the fragment is attached.
     */
    public final void closeFragment() {
        this.rightListener.onComplete();
    }

    public int getLayoutId() {
        return 2131100297;
    }

    public final void notifyRightFragment(int count) {
        if (this.rightListener != null) {
            this.rightListener.onProgress(count);
        }
    }

    public boolean canGoBack() {
        return false;
    }

    public void onResume() {
        super.onResume();
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A listener that is already set is kept. Otherwise the host must implement TaskListener,
        // and the ClassCastException names the activity.
        if (this.rightListener == null) {
            try {
                this.rightListener = (TaskListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement IRightFragmentListener");
            }
        }
    }

    public void handleEvent(ToolbarMenuListenerSetter menuSetter) {
    }

    public boolean isCloseable() {
        return true;
    }

    public final BaseDrawerActivity getSyncActivity() {
        BaseDrawerActivity syncActivity = null;
        // Returns null when the host is not a BaseDrawerActivity, because the failed cast is
        // caught.
        try {
            syncActivity = (BaseDrawerActivity) getActivity();
        } catch (Exception e) {
        }
        return syncActivity;
    }

    public final ActionBar getActionBarCompat() {
        BaseDrawerActivity syncActivity = getSyncActivity();
        // Filled lazily and then cached, so a later change of host is not picked up.
        if (this.actionBar == null && syncActivity != null) {
            this.actionBar = syncActivity.getSupportActionBar();
        }
        return this.actionBar;
    }
}
