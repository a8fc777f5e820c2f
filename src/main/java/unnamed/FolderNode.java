/*
 * Folder node that keeps a window of loaded children, keyed by position, around the position being
 * viewed. The preload methods drop children more than 100 positions away and request names 100 at
 * a time through the updater. They also move minLoadedPosition and maxLoadedPosition to track the
 * window. The element count is -1 (unknown) until it is fetched or refreshed.
 */
package unnamed;

import com.brinodex.sync.service.SyncEntry;
import com.brinodex.sync.service.SyncEntryLight;

import java.util.concurrent.ConcurrentHashMap;

public class FolderNode extends BaseNode {

	int elementCount = -1;

	public int maxLoadedPosition = 0;

	public int minLoadedPosition = 0;

	public ConcurrentHashMap elements = new ConcurrentHashMap(200);

	@Override
	public final void insertChild(TreeNode child2) {
		BaseNode baseNode = (BaseNode) child2;
		baseNode.setRoot(getRoot());
		// A full child always replaces what is at its position. A light child is stored only if
		// the position is free or holds a node with another name, so a light "a.txt" never
		// overwrites an "a.txt" already loaded there.
		if (!baseNode.light || !elements.containsKey(baseNode.position) || !((BaseNode)elements.get(baseNode.position)).name.equals(baseNode.name))
			elements.put(baseNode.position, baseNode);
	}

	public FolderNode(int position, String name){
		super(position, name);
	}
	
	public FolderNode(SyncEntryLight node){
		this(node.position, node.name);
		this.light = true;
	}

	public FolderNode(SyncEntry node){
		this(node.position, node.name);
		this.elementCount = node.count;
		this.light = false;
	}

	public final int getElementCount() {
		if (elementCount == -1) {
			String msg = "[getElementCount] WARNING! loading sync!  folder:%s ";
			String.format(msg, name);
			elementCount = updater.getElementIndex(this);
		}
		return elementCount;
	}

	@Override
	public final void loadElements(int position){
		if (elementCount == -1) {
			// Marking the count as known keeps getElementCount from making its own direct request;
			// the count refresh requested next can replace it.
			elementCount = 0;
		}

		updater.removeElement(this);
		preloadElementsForward(position);
	}

	public final void viewElementsAround(int position) {
		int pos = position - 10;
		// Requests a window of 20 starting 10 before position, clamped at 0: position 50 gives 40
		// to 59, and position 5 gives 0 to 19.
		viewElements(pos < 0 ? 0 : pos, 20);
	}

	public final void viewElements(int position, int count) {
		String msg = "[viewElements] folder:%s position: %d  count: %d";
		String.format(msg, name, position, count);
		updater.setElementState(this, position, count == 0 ? 20 : count);
	}

	public final void preloadElementsForward(int position) {
		String msg = "[preloadElementsForward] folder:%s position: %d  max: %d  min: %d";
		String.format(msg, name, position, maxLoadedPosition, minLoadedPosition);
		clearHashMap(position);
		updater.setElementType(this, position);
		// clearHashMap has just capped max at position + 100, so this sets it to exactly position
		// + 100. For example, a fresh folder at position 0 gets max 100.
		maxLoadedPosition = Math.max(maxLoadedPosition, position + 100);
	}

	public final void preloadElementsBack(int position) {
		String msg = "[preloadElementsBack] folder:%s position: %d  max: %d  min: %d";
		String.format(msg, name, position, maxLoadedPosition, minLoadedPosition);
		clearHashMap(position);
		updater.setElementType(this, position - 100 < 0 ? 0 : position - 100);
		// clearHashMap raised min to at least position - 100, so this lowers it to the request
		// start. For example, min 100 at position 120 requests from 20 and sets min to 20.
		minLoadedPosition = Math.min(Math.max(position - 100, 0), minLoadedPosition);
	}

	public final void preloadElements(int position) {
		// Preloads forward when position is within 30 of the loaded end, for example max 100 at
		// position 75. Preloads backward only when earlier positions were dropped and position is
		// within 30 of min, for example min 100 at position 120 with max 300.
		if (maxLoadedPosition - position < 30) {
			this.preloadElementsForward(position);
		} else if (minLoadedPosition > 0 && position - minLoadedPosition < 30) {
			this.preloadElementsBack(position);
		}
	}

	private void clearHashMap(int position) {
		String msg = "[clearHashMap] folder: %s position: %d  max: %d  min: %d";
		String.format(msg, name, position, maxLoadedPosition, minLoadedPosition);
		// Removes loaded keys below position - 100 and above position + 100. For example, position
		// 250 with min 0 and max 300 removes 0 to 149, sets min to 150 and keeps max at 300.
		for (int i = this.minLoadedPosition; i < position - 100; i++) {
			elements.remove(i);
		}
		this.minLoadedPosition = Math.max(position - 100, minLoadedPosition);

		for (int i = maxLoadedPosition; i > position + 100; i--) {
			elements.remove(i);
		}
		this.maxLoadedPosition = Math.min(position + 100, maxLoadedPosition);
	}

	public final BaseNode findChildByName(String name){
		// Searches only the children currently loaded, so a name outside the window gives null.
		for (Object object : elements.values()){
			BaseNode baseNode = (BaseNode) object;
			if (baseNode.name.equals(name))
				return baseNode;
		}

		return null;
	}

	@Override
	public final void deactivate(){
		String msg = "[deactivate] folder:%s ";
		String.format(msg, name);

		elements.clear();

		super.deactivate();
	}

	@Override
	public final void activate(){
	}
}
