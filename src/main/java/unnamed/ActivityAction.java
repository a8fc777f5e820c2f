/*
 * Base type for a step that is run later against whichever activity is passed to perform.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;

public abstract class ActivityAction {
    public abstract void perform(AppCompatActivity activity);
}
