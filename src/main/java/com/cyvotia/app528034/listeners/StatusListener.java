package com.cyvotia.app528034.listeners;

/**
 * Extends MessageListener, so every status listener must also handle user messages.
 */
public interface StatusListener extends MessageListener {
	/**
	 * Invoked following an error.
	 * 
	 * @param e The exception that occurred
	 * @param status The status code of the task
	 */
	public void onError(Exception e, Integer status);
	
	/**
	 * Invoked to report progress of a task.
	 * 
	 * @param result The object loaded so far, or null
	 * @param status The status code of the task
	 */
	public void onProgress(Object result, Integer status);
	
	/**
	 * Invoked following a successful operation.
	 * 
	 * @param result The result of the operation
	 * @param status The status code of the task
	 */
	public void onComplete(Object result, Integer status);
}
