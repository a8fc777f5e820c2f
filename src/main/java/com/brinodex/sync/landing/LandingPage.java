/*
 * Holds a page's sliding elements and its static-layer elements, builds both lists in init(), and
 * relays scroll amounts to every element. A page counts as instantiated while the adapter has
 * given it a parent view.
 */
package com.brinodex.sync.landing;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Each page must describe its elements.
 */
public abstract class LandingPage {

    private View parent;
    /**
     * Starts at −1 so the first doMove always runs; a repeated value, such as the previous page
     * pinned at 1, skips the element updates and the layout pass.
     */
    private float latestMove = -1.0f;
    protected List<LandingElement> elements;
    protected List<LandingElement> staticElements;

    /**
     * Called from init() to fill the page's elements.
     * */
    public abstract void initializeElements();

    public void initializeStaticElements() {

    }

    public final List<LandingElement> getElements() {
        return elements;
    }

    public List<LandingElement> getStaticElements() {
        return staticElements;
    }

    public final void doMove(float moveValue, boolean isRight) {
        if (moveValue != latestMove) {
            latestMove = moveValue;
            for (int i = 0; i < elements.size(); i++) elements.get(i).doMove(moveValue, isRight);
            for (LandingElement e : staticElements) e.doMove(moveValue, isRight);
            // parent must already be set, since a layout pass is requested on it after the params
            // change.
            parent.requestLayout();
        }
    }

    public void init() {
        elements = new ArrayList<LandingElement>();
        staticElements = new ArrayList<LandingElement>();
        initializeElements();
        initializeStaticElements();
    }

    public boolean isInstantiated() {
        return parent != null;
    }

    public void setParent(View parent) {
        this.parent = parent;
    }

}
