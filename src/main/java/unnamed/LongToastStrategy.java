/*
 * Shows the message as a long toast. No reference is kept, so start has nothing to cancel and
 * isActive always reports false.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

final class LongToastStrategy implements ComponentLauncher {

    @Override
    public final void launch(final Context context, final Object params, final Object... options) {
        Toast.makeText(context, params.toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    public final void start() {
    }

    @Override
    public final boolean isActive() {
        return false;
    }
}
