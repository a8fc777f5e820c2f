package unnamed;

import android.support.v7.app.AppCompatActivity;

/**
 * Action that passes the activity on to a callback
 */
public final class ActivityCallbackAction extends ActivityAction {
  private ActivityCallback action;
  public ActivityCallbackAction(ActivityCallback action) {
    this.action = action;
  }

  @Override
  public final void perform(AppCompatActivity activity) {
    // action must be non-null; the constructor does not check it.
    action.perform(activity);
  }
}
