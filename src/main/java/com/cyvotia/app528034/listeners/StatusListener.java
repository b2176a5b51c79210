package com.cyvotia.app528034.listeners;

/**
 * Extends MessageListener, so every status listener must also handle user messages.
 */
public interface StatusListener extends MessageListener {
	/**
	 * Invoked following an error.
	 * 
	 * @param e The exception that occurred
	 * @param taskId An identifier for the task
	 */
	public void onError(Exception e, Integer taskId);
	
	/**
	 * Invoked to report progress of a task.
	 * 
	 * @param out The progress value
	 * @param taskId An identifier for the task
	 */
	public void onProgress(Object out, Integer taskId);
	
	/**
	 * Invoked following a successful operation.
	 * 
	 * @param id The result of the operation
	 * @param taskId An identifier for the task
	 */
	public void onComplete(Object id, Integer taskId);
}
