package unnamed;

import android.view.View;

import com.brinodex.sync.ui.view.FloatingActionButton;
import com.brinodex.sync.ui.view.FloatingActionMenu;

public final class MenuClickListener implements View.OnClickListener {

    private FloatingActionMenu menu;
    private FloatingActionButton button;

    public MenuClickListener(FloatingActionMenu menu, FloatingActionButton button) {
        this.menu = menu;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        if (this.menu.expanded) {
            button.performClick();
        }
    }
}
