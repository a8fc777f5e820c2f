/*
 * A folder node that caches its children by position in a concurrent map and keeps only a sliding
 * window of them around the position being viewed. Scroll positions go to tryPreloadElements,
 * which asks the updater for the next or previous batch once the offset nears an edge of the
 * loaded window; clearHashMap first trims entries outside the window. Elements enter the cache
 * through addItem, and getElementsFor reads a slice of VIEW_COUNT either side of a position.
 * elementCount stays -1 until known, and deactivate empties the cache.
 */
package com.brinodex.sync.service;

import com.brinodex.sync.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

public class SyncTreeFolder extends SyncTreeElement
{   
	public static final int VIEW_COUNT = 10;
	public static final int PREVIEW_COUNT = 2*VIEW_COUNT;
	private final static int PRELOAD_NEXT_DELTA = 30;
	private final static int PRELOAD_COUNT = 100;
	private final static String TAG = "BTSync - SyncTreeFolder";
	private Timer refreshTimer;	
	/**
	 * -1 means the count is unknown; getElementCount then fetches it synchronously through the
	 * updater.
	 */
	private int elementCount = -1;
	/**
	 * Bounds of the loaded window; forward preloads raise max_position, back preloads lower
	 * min_position, and clearHashMap narrows both.
	 */
	private int max_position = 0, min_position = 0;
	/**
	 * Keys are positions, so a position holds one element at most; the capacity fits two preload
	 * batches.
	 */
	private ConcurrentHashMap<Integer, SyncTreeElement> hashMap = new ConcurrentHashMap<Integer, SyncTreeElement>(PRELOAD_COUNT *2);
	
	protected SyncTreeFolder(int position, String name) 
	{
		super(position, name);
		
	}

	public SyncTreeFolder(SyncEntryLight entry)
	{
		this(entry.position, entry.name);
		isLight = true;
	}
	
	public SyncTreeFolder(SyncEntry entry)
	{
		this(entry.position, entry.name);
		elementCount = entry.count;
		isLight = false;
	}

	@Override
	public boolean canHaveChildren() 
	{
		return true;
	}
	
	public int getElementCount()
	{		
		if(-1 == elementCount)
		{
			Log.v(TAG,
					String.format("[getElementCount] WARNING! loading sync! "
							+ " folder:%s ", getName()));
			elementCount = updater.getCount(this);
		}
		
		return elementCount;
	}
	
	
	@Override
	public void refresh(int offset)
	{
		if(-1 == elementCount)
		{
			// Marking the count as known stops getElementCount from issuing its own synchronous
			// fetch.
			elementCount = 0;
		}
		
		updater.updateCount(this);
		preloadElementsForward(offset);
	}
	
	public void viewElements(int offset)
	{
		// Centres a window of PREVIEW_COUNT on the offset: offset 25 requests 20 entries from 15,
		// and offset 4 starts at 0.
		viewElements(
				 offset - VIEW_COUNT < 0 ? 0 : offset - VIEW_COUNT,
				 PREVIEW_COUNT);
	}
	
	public void viewElements(int offset, int count)
	{
		Log.v(
				TAG,
				String.format(
						"[viewElements] folder:%s position: %d  count: %d",
						getName(), offset, count));
		if(offset == 0 && !((SyncTreeRoot)getRoot()).isLocal())
		{
			Log.v(TAG, "pos = 0");
		}
		
		// A count of 0 falls back to PREVIEW_COUNT.
		updater.updateElements(this, offset, count == 0 ? PREVIEW_COUNT : count);
		
	}
	
	public void publishState()
	{
		Log.v(
				TAG,
				String.format(
						"[publishState] folder: %s size: %d  max: %d  min: %d", getName(), hashMap.size(), max_position,
						min_position));
		
	}

	public void preloadElementsForward(int offset)
	{
		
		Log.v(
				TAG,
				String.format(
						"[preloadElementsForward] folder:%s position: %d  max: %d  min: %d", getName(), offset, max_position,
						min_position));
		clearHashMap(offset);
		updater.updateElementsFast(this, offset, PRELOAD_COUNT);
		// Example: max_position 150 and offset 200 give a new max_position of 300.
		max_position = Math.max(max_position, offset+PRELOAD_COUNT);
		
		
	}
	
	public void preloadElementsBack(int offset)
	{
		Log.v(
				TAG,
				String.format(
						"[preloadElementsBack] folder:%s position: %d  max: %d  min: %d", getName(), offset, max_position,
						min_position));
		
		clearHashMap(offset);
		// The start is clamped at 0, so offset 60 still requests 100 entries starting from 0.
		updater.updateElementsFast(this, offset-PRELOAD_COUNT < 0 ? 0 : offset-PRELOAD_COUNT, PRELOAD_COUNT);
		min_position = Math.min(Math.max(offset-PRELOAD_COUNT,0), min_position);
		
	}
	
	public void tryPreloadElements(int offset)
	{
		// Example: with max_position 300, offset 280 is 20 away, below 30, so a forward preload
		// runs; a back preload needs min_position above 0.
		if(max_position - offset < PRELOAD_NEXT_DELTA)
		{
			preloadElementsForward(offset);
		}
		else if(min_position > 0 && offset - min_position < PRELOAD_NEXT_DELTA)
		{
			preloadElementsBack(offset);
		}
	}
	
	// Drops cached elements that lie more than PRELOAD_COUNT away from the given position
	private void clearHashMap(int offset)
	{
		Log.v(
				TAG,
				String.format(
						"[clearHashMap] folder: %s position: %d  max: %d  min: %d", getName(), offset, max_position,
						min_position));
		// Example: min_position 0 and offset 250 remove keys 0 to 149, and min_position becomes
		// 150.
		for(int index = min_position; index < offset - PRELOAD_COUNT; index++)
		{
			hashMap.remove(index);
		}
		min_position = Math.max(offset - PRELOAD_COUNT, min_position);
		
		// Example: max_position 300 and offset 150 remove keys 300 down to 251, and max_position
		// becomes 250.
		for(int index = max_position; index > offset + PRELOAD_COUNT; index--)
		{
			hashMap.remove(index);
		}
		max_position = Math.min(offset + PRELOAD_COUNT, max_position);
	}
	
	@Override
	protected void addItem(SyncTreeElement element) 
	{
		element.setRoot(getRoot());
		
		// A full element always overwrites its slot, while a light one only fills an empty slot or
		// replaces an entry with a different name, so a light listing does not hide fuller data.
		if(!element.isLight || !hashMap.containsKey(element.getPosition()) || !hashMap.get(element.getPosition()).name.equals(element.name))
		{
			hashMap.put(element.getPosition(), element);
		}		
	}
	
	@Override
	public void update(SyncTreeElement element)
	{		
		// Only a full folder entry carries a count; a light one keeps the current value.
		if(element instanceof SyncTreeFolder && !((SyncTreeFolder)element).isLight)
		{
			elementCount = ((SyncTreeFolder)element).elementCount;
		}
		
		super.update(element);
	}

	@Override
	protected void removeItem(SyncTreeElement element)
	{
		if(hashMap.containsKey(element.getPosition()))
		{
			hashMap.remove(element.getPosition());			
		}
	}

	@Override
	public List<SyncTreeElement> getChildren() 
	{
		// A new list in map iteration order, not sorted by position.
		return new ArrayList<SyncTreeElement>(hashMap.values());
	}
	
	
	
	public List<SyncTreeElement> getElementsFor(int filePosition)
	{
		List<SyncTreeElement> resultList = new ArrayList<SyncTreeElement>();
		
		// filePosition 5 scans keys 0 to 14; positions not cached are skipped, and each element
		// found is activated.
		for(int index = (filePosition - VIEW_COUNT < 0 ? 0 : filePosition - VIEW_COUNT);
			index < filePosition + VIEW_COUNT; index++)
		{
			if(hashMap.containsKey(index))
			{
				SyncTreeElement element = hashMap.get(index);
				element.activate();
				resultList.add(hashMap.get(index));
			}
		}
		
		return resultList;
	}
	
	public int getCachedElementsCount()
	{
		return hashMap.size();
	}
	
	public SyncTreeElement getItem(int filePosition)
	{
		return hashMap.get(filePosition);
	}
	
	public SyncTreeElement getItem(String filePath)
	{
		SyncTreeElement result = null;
	
		// Linear scan over cached elements only; returns the first name match, or null if none is
		// cached.
		for(SyncTreeElement element : hashMap.values())
		{
			if(element.getName().equals(filePath))
			{
				result = element;
				break;
			}			
		}
		
		return result;
	}

	@Override
	public void activate() 
	{
		
	}
	
	@Override
	public void deactivate() 
	{	
		Log.v(TAG, String.format("[deactivate] folder:%s ", getName()));
		if(refreshTimer != null)
		{
			refreshTimer.cancel();
			refreshTimer = null;
		}
		hashMap.clear();		
		super.deactivate();
	}
	
	public boolean canRefresh() 
	{
		// True when the folder holds more than PREVIEW_COUNT entries but fewer than that are
		// cached.
		return elementCount > PREVIEW_COUNT && hashMap.size() < PREVIEW_COUNT;
	}

	protected void updateElementCount(int count) 
	{
		Log.v(TAG, String.format("[updateElementCount] folder:%s count: %d", getName(), count));
		this.elementCount = count;
		
	}

}
