/*
 * Orders ImageFolderEntity objects by photo count, largest first; folders with equal counts
 * compare as equal.
 */
package com.brinodex.sync.data;

import java.util.Comparator;

public class FoldersComporator implements Comparator<ImageFolderEntity> {

	@Override
	public int compare(ImageFolderEntity object1, ImageFolderEntity object2) {
		int size0 = object1.getPhotos().size();
		int size1 = object2.getPhotos().size();

		if (size0 == size1)
			return 0;
		else {
			return (size0 > size1 ? -1 : 1);
		}
	}

}
