package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinodex.sync.R;

/**
 * Shows the empty-folder layout. It is not attached here; the fragment container attaches it.
 */
public final class PlaceholderFragment extends BaseSyncFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_empty_folder_content, container, false);
    }

    @Override
    public final String getLogTag() {
        // Uses TAG inherited from the base class.
        return TAG;
    }
}
