package com.brinodex.sync.ui.activity;

/**
 * Calls a right-side fragment can make on its container: set the title, close, and allow or forbid
 * closing.
 */
public interface IRightFragmentListener {

    /**
     * Change to container title
     *
     * @param stringId id for title string
     */
    void setTitleFromFragment(int stringId);

    /**
     * Close container
     */
    void onClose();


    /**
     * Disable/enable closing container
     * @param mayClose false if User may not close right fragment
     */
    void setClosable(boolean mayClose);
}
