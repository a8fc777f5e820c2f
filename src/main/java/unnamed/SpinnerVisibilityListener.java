/*
 * Hides the callback's proxy settings view while the spinner's first entry is selected and shows
 * it for any other entry. Clearing the selection leaves the view as it was.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerVisibilityListener implements AdapterView.OnItemSelectedListener {
  private ProxyParamsCallback holder;

  SpinnerVisibilityListener(ProxyParamsCallback holder) {
    this.holder = holder;
  }

  public final void onItemSelected(AdapterView v, View sel, int pos, long id) {
    this.holder.settingsView.setVisibility(pos == 0 ? View.GONE : View.VISIBLE);
  }

  public final void onNothingSelected(AdapterView v) {
  }
}
