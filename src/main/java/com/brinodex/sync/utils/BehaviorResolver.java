/*
 * Process-wide holder of two layout flags read from boolean resources. It answers tablet, portrait
 * and two-pane queries and dispatches an IBehavior to its tablet or phone callback.
 */
package com.brinodex.sync.utils;

import android.content.Context;

import com.brinodex.sync.R;

public class BehaviorResolver {

    private static volatile BehaviorResolver instance;

    /**
     * Double-checked locking: the volatile field is read into a local and re-checked under the
     * class lock, so only one instance is ever created.
     */
    public static BehaviorResolver getInstance() {
        BehaviorResolver localInstance = instance;
        if (localInstance == null) {
            synchronized (BehaviorResolver.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new BehaviorResolver();
                }
            }
        }
        return localInstance;
    }

    public interface IBehavior {

        void onTablet(boolean isPortrait);

        void onPhone();

    }

    private boolean isTablet;
    private boolean isTabletPortrait;

    /**
     * True only for a tablet layout that is not portrait.
     */
    public boolean isTwoPane() {
        return isTablet && !isTabletPortrait;
    }

    public boolean isTablet() {
        return isTablet;
    }

    public boolean isTabletPortrait() {
        return isTabletPortrait;
    }

    /**
     * Depends only on the portrait flag, so it is true whenever that resource is false, phones
     * included.
     */
    public boolean isTabletLandscape() {
        return !isTabletPortrait;
    }

    /**
     * Must run before the queries; until then both flags are false, so isTablet and isTwoPane
     * return false.
     */
    public void init(Context context) {
        isTablet = context.getResources().getBoolean(R.bool.tablet_layout);
        isTabletPortrait = context.getResources().getBoolean(R.bool.tablet_layout_portrait);
    }

    /**
     * Exactly one callback runs: onTablet with the portrait flag on tablets, onPhone otherwise.
     */
    public void resolve(IBehavior behavior) {
        if (isTablet) {
            behavior.onTablet(isTabletPortrait);
        } else {
            behavior.onPhone();
        }
    }

}
