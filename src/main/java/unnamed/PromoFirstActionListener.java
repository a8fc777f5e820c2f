package unnamed;

import android.view.View;

import com.brinodex.sync.engagement.backup.CameraBackupPromo;

public final class PromoFirstActionListener implements View.OnClickListener {
  private CameraBackupPromo promo;

  public PromoFirstActionListener(CameraBackupPromo promo) {
    this.promo = promo;
  }

  @Override
  public final void onClick(View view) {
    // Clicks are ignored while the promo has no delegate; otherwise this forwards to
    // onFailure.
    if (CameraBackupPromo.getDelegate(this.promo) != null) {
      CameraBackupPromo.getDelegate(this.promo).onFailure();
    }
  }
}
