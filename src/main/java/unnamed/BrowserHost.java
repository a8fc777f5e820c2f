package unnamed;

import android.support.v7.view.menu.MenuBuilder;
import android.view.LayoutInflater;

/**
 * What FilteredListAdapter lists from: the menu, the inflater for its rows and the row layout.
 */
final class BrowserHost {
    MenuBuilder menu;
    LayoutInflater inflater;
    int itemLayout;
}
