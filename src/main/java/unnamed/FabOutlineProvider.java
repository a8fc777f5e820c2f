package unnamed;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.brinodex.sync.R;
import com.brinodex.sync.ui.view.FloatingActionButton;

public final class FabOutlineProvider extends ViewOutlineProvider {

    private FloatingActionButton button;

    public FabOutlineProvider(FloatingActionButton button) {
        this.button = button;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        final int diameter = FloatingActionButton.getDimension(button,
                FloatingActionButton.getSize(button) == 0 ? R.dimen.fab_size_normal : R.dimen.fab_size_mini);
        outline.setOval(0, 0, diameter, diameter);
    }
}
