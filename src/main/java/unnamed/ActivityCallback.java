/*
 * Single-method contract for work that runs against an Activity; several linking steps implement
 * it.
 */
package unnamed;

import android.app.Activity;

public interface ActivityCallback {
    void perform(Activity activity);
}
