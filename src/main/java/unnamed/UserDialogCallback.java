/*
 * Reacts to a user dialog result in UsersActivity. A plain confirm, or a successful one, starts
 * UsersFragment for a result with request code 152 and the stored items. A failed result instead
 * places a new UsersFragment in the container, shows it with the items under tag "udf" and selects
 * the named user in the list fragment.
 */
package unnamed;

import com.brinodex.sync.ui.activity.UsersActivity;
import com.brinodex.sync.utils.Utils;

public final class UserDialogCallback implements ActionCallback {
  private String name;
  private UsersActivity activity;
  private SerializedPair[] items;

  public UserDialogCallback(UsersActivity activity, SerializedPair[] items, String name) {
    this.activity = activity;
    this.items = items;
    this.name = name;
  }

  public final void onConfirm() {
    Utils.startFragmentForResult(this.activity, UsersFragment.class, 152, items);
  }

  public final void onConfirm(boolean success) {
    if (success) {
      Utils.startFragmentForResult(this.activity, UsersFragment.class, 152, this.items);
    } else {
      UsersActivity.setFragment(activity, new UsersFragment());

      activity.showFragment(UsersActivity.getFragment(activity), R.id.container, "udf", this.items);

      UsersActivity.getListFragment(activity).selectUser(this.name);
    }
  }
}
