/*
 * Base for one animated piece of a landing page: init() builds the view and attaches its layout
 * params, and doMove forwards a scroll amount to onMove with those params. Passing false to the
 * constructor lets a subclass assign its own fields first and call init() itself, since an init()
 * run from the super constructor runs before subclass fields are set.
 */
package com.brinodex.sync.landing;

import android.support.annotation.NonNull;
import android.view.View;

public abstract class LandingElement {

    protected View view;

    /**
     * Method used to implement animation logic for specific element.
     */
    public void onMove(float moveValue, AbsoluteLayout.LayoutParams lp, boolean isRight) { }

    /**
     * Every element is responsible for creating & initializing its view
     */
    @NonNull
    public abstract View createView();

    @NonNull
    protected AbsoluteLayout.LayoutParams createLayoutParams() {
        return new AbsoluteLayout.LayoutParams();
    }

    public final void doMove(float moveValue, boolean isRight) {
        // Does nothing until init() has created the view.
        if (view != null) onMove(moveValue, (AbsoluteLayout.LayoutParams) view.getLayoutParams(), isRight);
    }

    public View getView() {
        return view;
    }

    public LandingElement(boolean givenInit) {
        if (givenInit) init();
    }

    public void init() {
        view = createView();
        view.setLayoutParams(createLayoutParams());
    }
}
