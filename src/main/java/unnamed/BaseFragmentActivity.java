/*
 * Base for the folder and device screens. onCreate inflates one of two layouts depending on
 * whether this is FoldersActivity, then sets up the default drawer. showFragment puts a fragment
 * into a container with its parameters passed as arguments.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.brinodex.sync.ui.activity.FoldersActivity;

public abstract class BaseFragmentActivity extends BaseDrawerActivity implements FragmentHost {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //this is main part for devices and folders activity
        setContentView(this instanceof FoldersActivity ? 2130903122 : 2130903123);
        setupDefaultDrawer();
        findViewById(2131624204);
        findViewById(R.id.dfls_detail_container);
    }

    /**
     * Does nothing for a fragment that is already added. commit throws IllegalStateException after
     * state is saved, so the replace is retried with commitAllowingStateLoss; if that also throws,
     * the fragment is not shown.
     */
    public final void showFragment(BaseSyncFragment fragment, int containerViewId, String tag, SerializedPair... params) {
        if (!fragment.isAdded()) {
            Bundle b = new Bundle();
            b.putParcelableArray("EXTRA_PARAMS", params);
            fragment.setArguments(b);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(containerViewId, fragment, tag);
            try {
                ft.commit();
            } catch (IllegalStateException e1) {
                try {
                    getSupportFragmentManager().beginTransaction()
                            .replace(containerViewId, fragment, tag)
                            .commitAllowingStateLoss();
                } catch (IllegalStateException ignored) {
                }
            }
        }
    }

}
