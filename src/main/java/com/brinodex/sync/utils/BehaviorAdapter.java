/*
 * Implements both BehaviorResolver callbacks as empty methods so subclasses override only one.
 */
package com.brinodex.sync.utils;

public class BehaviorAdapter implements BehaviorResolver.IBehavior {

    @Override
    public void onTablet(boolean isPortrait) {

    }

    @Override
    public void onPhone() {

    }

}
