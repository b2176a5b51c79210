package com.cyvotia.app528034.history;

import java.util.Stack;

/**
 * A simple class for tracking a history stack with a defined capacity.
 * When the capacity of the stack is reached any attempted additions
 * will shrink the stack size.
 *
 */
public final class HistoryStack {
    /* Maximum default size is 10. */
    private int capacity = 10;
    /**
     * Holds earlier entries oldest first; the current entry is kept apart in current.
     */
    private Stack stack;
    
    private final HistoryEntry scratch;
    private HistoryEntry current;

    public HistoryStack() {
        stack = new Stack();
        scratch = new HistoryEntry();
    }

    /**
     * Pushes a new entry onto the history stack.
     * 
     * @return the recently added entry
     */
    public final  HistoryEntry push(String urlStr, String title, int viewId) {
    	// The capacity counts the stack plus current. With 9 stacked and a current entry, one
    	// oldest entry is dropped, leaving 9 stacked plus the new current, 10 in total.
    	while ((stack.size() +  (current==null? 0:1)  ) >= capacity) {
    		stack.remove(stack.firstElement());
    	}
    	HistoryEntry entry = new HistoryEntry();
    	entry.url = urlStr;
    	entry.viewId = viewId;
    	entry.title = title;
    	// The previous current entry moves onto the stack only when there is one; the first push
    	// leaves the stack empty.
    	if (current!=null){
    		stack.add(current);
    	}
    	current = entry;
        return entry;
    }

    /**
     * Returns the most recent entry recorded within
     * the history and makes it the current one. 
     * 
     * @return the recent history element.
     */
    public final HistoryEntry pop() {
    	// An empty stack returns null and leaves current unchanged.
    	if (stack.size() == 0) return null;
    	// The old current entry is discarded, not pushed back.
    	current =  (HistoryEntry) stack.pop();
    	return current;
    }

}
