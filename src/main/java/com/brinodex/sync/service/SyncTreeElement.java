/*
 * A node in a folder's file tree with a name, a position and a random uid. Its path is built
 * lazily from the parent chain and then cached. The root set through setRoot supplies the
 * full-path prefix and the updater that children use for requests. activate() runs refresh(0) only
 * when the node changes from inactive to active.
 */
package com.brinodex.sync.service;

import com.brinodex.sync.data.Composite;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SyncTreeElement extends Composite<SyncTreeElement> {
	protected static final String PATH_DELIMETER = "/";
	private SyncTreeElement root = null;
	protected String name;
	private String path;
	private String uid;
	private int element_position;
	protected ISyncTreeUpdater updater;
	protected boolean isLight = true;
	protected AtomicBoolean isActivated;
	
	protected SyncTreeElement(int position, String name) {
		this.name = name;
		this.element_position = position;
		uid = UUID.randomUUID().toString();
		isActivated = new AtomicBoolean(false);
	}
	
	public String getUid() { return uid; }
	
	public String getName() { return name; }
	
	public abstract void refresh(int position);
	
	/**
	 * Without a root this is just the name; otherwise the root's name comes before the path.
	 */
	public String getFullPath() { return root == null ? getName() : root.getName() + getPath(); }
	
	public String getPath() {
		// The path is cached on the first call. For example, parent "/docs" and name "a.txt" give
		// "/docs/a.txt", and parent "/" gives "/a.txt". Later renames through update() do not
		// change a cached path.
		return path == null ? path = getParent().getPath() + (getParent().getPath().endsWith(PATH_DELIMETER) ? "" : PATH_DELIMETER) + getName() : path;
	}
	
	public int getPosition() { return element_position; }
	public abstract boolean canHaveChildren();
	
	/**
	 * Rejects a missing root or a root without an updater, naming which one in the exception; the
	 * node then shares the root's updater.
	 */
	protected void setRoot(SyncTreeElement root) {
		if (root == null) {
			throw new NullPointerException("root");
		}
		if (root.updater == null) {
			throw new NullPointerException("root.updater");
		}
		this.root = root;
		this.updater = root.updater;
	}
	
	public SyncTreeElement getRoot() {
		return root;
	}

	public void update(SyncTreeElement syncEntry) {
		this.name = syncEntry.name;
	}
	
	public void deactivate() {
		isActivated.set(false);
	}
	
	/**
	 * compareAndSet makes repeated activate() calls refresh only once until deactivate() resets
	 * the flag.
	 */
	public void activate() {
		if (isActivated.compareAndSet(false, true)) {
			refresh(0);
		}
	}
}
