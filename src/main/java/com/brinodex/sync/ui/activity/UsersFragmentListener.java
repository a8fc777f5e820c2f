/*
 * Extends ILeftFragmentListener with a callback reporting a selected user's identity and name.
 */
package com.brinodex.sync.ui.activity;

public interface UsersFragmentListener extends ILeftFragmentListener{
	
	public void onUserSelect(String userIdenity, String userName);
	

}
