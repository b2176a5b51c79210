package com.cyvotia.app528034.listeners;

/**
 * Base callback for text messages shown to the user.
 */
public interface MessageListener {
	/**
     * Invoked to display a message to the user.
     * 
     * @param msg
     */
    public void onMessage(String msg);
}
