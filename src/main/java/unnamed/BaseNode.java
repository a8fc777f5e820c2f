/*
 * Base for tree nodes that know their position in the parent and build a slash-separated path from
 * their parents. Each node shares its root's updater, through which it requests its data. activate
 * loads from position 0 once each time the node goes from inactive to active.
 */
package unnamed;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseNode extends TreeContainer {
	public String name;
	protected ProxyListener updater;
	protected boolean light = true;

	private String fullPath;

	protected BaseNode(int position, String name){
		this.name = name;
		this.position = position;
		UUID.randomUUID().toString();
		this.active = new AtomicBoolean(false);
	}
	
	private BaseNode root;

	public final String getDisplayPath(){
		return root == null ? name : root.name + getFullPath();
	}

	public String getFullPath()
	{
		if (fullPath == null) {
			// The path is computed once and cached. For example, a child "a.txt" of "/docs" gets
			// "/docs/a.txt", and a child "docs" of the root "/" gets "/docs" with no doubled
			// slash.
			fullPath = ((BaseNode)getParent()).getFullPath() + (((BaseNode)getParent()).getFullPath().endsWith("/") ? "" : "/") + name;
		}

		return fullPath;
	}

	public abstract void loadElements(int position);

	public final void setRoot(BaseNode root) {
		if (root == null)
			throw new NullPointerException("root");

		if (root.updater == null)
			throw new NullPointerException("root.updater");

		this.root = root;
		updater = root.updater;
	}

	public BaseNode getRoot(){
		return root;
	}

	public void deactivate() {
		active.set(false);
	}

	public void activate() {
		// compareAndSet makes repeated activate calls load nothing until deactivate has cleared
		// the flag.
		if (active.compareAndSet(false, true)) {
			loadElements(0);
		}
	}

	int position;

	private AtomicBoolean active;
}
