/*
 * Empty marker type that left-pane listener interfaces such as FoldersFragmentListener extend.
 */
package com.brinodex.sync.ui.activity;

public interface ILeftFragmentListener {
}
