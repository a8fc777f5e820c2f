/*
 * When the confirmation is declined, swaps a PlaceholderFragment into UsersActivity's container
 * under tag "ucf". An accepted confirmation leaves the screen unchanged.
 */
package unnamed;

import com.brinodex.sync.ui.activity.UsersActivity;

public final class UsersConfirmCallback extends ConfirmCallback {
  private UsersActivity activity;

  public UsersConfirmCallback(UsersActivity activity) {
    this.activity = activity;
  }

  public final void onConfirm(boolean confirmed) {
    if (!confirmed) {
      UsersActivity.setFragment(activity, new PlaceholderFragment());
      activity.showFragment(UsersActivity.getFragment(activity), R.id.container, "ucf");
    }
  }
}
