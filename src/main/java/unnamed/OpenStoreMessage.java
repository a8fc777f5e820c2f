package unnamed;

import android.content.ActivityNotFoundException;
import android.support.v7.app.AppCompatActivity;

import com.brinodex.sync.utils.Utils;

/**
 * Opens this app's page in the store found on the device: the Amazon store when it is there, the
 * Play Store otherwise.
 */
public final class OpenStoreMessage extends ActivityAction {
    @Override
    public final void perform(AppCompatActivity activity) {
        try {
            if (Utils.getStore(activity) == StoreType.AMAZON) {
                Utils.openAmazonStore(activity);
            } else {
                Utils.openPlayStore(activity);
            }
        } catch (ActivityNotFoundException e) {
            Logger.logException(e);
        }
    }
}
