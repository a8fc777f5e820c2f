/*
 * Registers a FragmentStartCallbackSimple for the performing activity with EventRegistry. Nothing
 * opens until that callback fires.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;

public final class OpenFragmentAction extends ActivityAction {
    @Override
    public final void perform(AppCompatActivity activity) {
        EventRegistry.getInstance().register(new FragmentStartCallbackSimple(activity));
    }
}
