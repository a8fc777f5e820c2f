/*
 * Short toast that cancels this instance's previous toast before showing, so rapid messages
 * replace each other instead of queueing. start cancels without clearing the reference, and
 * isActive always reports false.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

final class ShortToastStrategy implements ComponentLauncher {
    private Toast toast;

    @Override
    public final void launch(final Context context, final Object params, final Object... options) {
        start();

        toast = Toast.makeText(context, params.toString(), Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public final void start(){
        if(toast != null) toast.cancel();
    }

    @Override
    public final boolean isActive() {
        return false;
    }
}
