/*
 * Tree node holding typed children: add sets the child's parent to this node and its level to one
 * deeper, then stores it through addItem, which subclasses can override, as they can removeItem.
 */
package com.brinodex.sync.data;

import java.util.ArrayList;
import java.util.List;

public abstract class Composite<T extends Component> extends Component {
	protected List<T> items = new ArrayList<T>();

	protected Composite() {
		super();
	}

	public void add(T item) {
		item.parent = this;
		item.level = level + 1;
		addItem(item);
	}

	protected void addItem(T item) {
		items.add(item);
	}

	public void remove(T item) {
		removeItem(item);
	}

	protected void removeItem(T item) {
		items.remove(item);
	}

	public List<T> getChildren() {
		// Returns the live list itself, so changes made by callers change this node's children.
		return items;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T getParent() {
		return (T) super.getParent();
	}

}
