/*
 * Navigation callbacks between a folder list and one folder's photos, plus folder selection by
 * string.
 */
package com.brinodex.sync.ui.activity;

import com.brinodex.sync.data.ImageFolderEntity;

public interface IPhotosFolder {

   void goToPhotos(ImageFolderEntity folderEntity);
     
  
  void backToFolders();

void selectFolder(String item);
	
}
