/*
 * Base node of a tree that records its parent and depth level.
 */
package com.brinodex.sync.data;

public abstract class Component {
	protected int level;
	protected Component parent;

	protected Component() {

	}

	public int getLevel() {
		return level;
	}

	public Component getParent() {
		return parent;
	}
}
