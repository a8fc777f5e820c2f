package unnamed;

import android.view.View;

import com.brinodex.sync.engagement.backup.CameraBackupPromo;

public final class PromoFourthActionListener implements View.OnClickListener {
  private CameraBackupPromo promo;

  public PromoFourthActionListener(CameraBackupPromo promo) {
    this.promo = promo;
  }

  @Override
  public final void onClick(View view) {
    // Clicks are ignored while the promo has no delegate; otherwise this forwards to
    // onCopy.
    if (CameraBackupPromo.getDelegate(this.promo) != null) {
      CameraBackupPromo.getDelegate(this.promo).onCopy();
    }
  }
}
