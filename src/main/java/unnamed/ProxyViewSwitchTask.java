/*
 * Hides the proxy dialog preference's progress bar and shows its status view in the same place,
 * switching the dialog from a waiting state to a result.
 */
package unnamed;

import android.view.View;

import com.brinodex.sync.ui.activity.ProxyDialogPreference;

final class ProxyViewSwitchTask implements Runnable {
  private ProxyParamsCallback holder;

  ProxyViewSwitchTask(ProxyParamsCallback holder) {
    this.holder = holder;
  }

  public final void run() {
    ProxyDialogPreference.getProgressBar(this.holder.preference).setVisibility(View.GONE);
    ProxyDialogPreference.getStatusView(this.holder.preference).setVisibility(View.VISIBLE);
  }
}
