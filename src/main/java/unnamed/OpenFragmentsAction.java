/*
 * Registers a FragmentStartCallback bound to this action and to the activity. When the callback
 * fires, DeviceSyncFragment opens with the args given here.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;

final class OpenFragmentsAction extends ActivityAction {
    final SerializedPair[] args;

    OpenFragmentsAction(SerializedPair[] serializedPairArr) {
        this.args = serializedPairArr;
    }

    @Override
    public final void perform(AppCompatActivity activity) {
        EventRegistry.getInstance().register(new FragmentStartCallback(this, activity));
    }
}
