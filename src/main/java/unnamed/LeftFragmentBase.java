/*
 * Fragment base whose host must also implement FragmentHost. super.onAttach first checks for
 * TaskListener, then this cast throws with the activity's name if it fails.
 */
package unnamed;

import android.app.Activity;

public abstract class LeftFragmentBase extends BaseSyncFragment {
    protected FragmentHost listener;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.listener = (FragmentHost) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ILeftFragmentListener");
        }
    }
}
