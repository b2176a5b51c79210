package com.cyvotia.app528034.db;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.cyvotia.app528034.listeners.MessageListener;

/**
 * Feed synchronizer implements a synchronization algorithm between a
 * list of items and a list of dependent items.  The abstract methods are
 * responsible for providing access to the underlying data structures
 */
public abstract class FeedSynchronizer {

	/**
	 * Called to synchronize the dependent entities to the feed entites
	 * with an optional progress reporter
	 */
	@SuppressWarnings("unchecked")
	public final SyncResult synchronize(Collection feedItems,
		                                MessageListener msgListener) {
		SyncResult result = new SyncResult();

		// Get the identifiers of the stored items that are also in the feed
		Collection matching = getMatchingIdentifiers(feedItems);

		// Remove the matching items, leaving the stored items not part of the load
		Collection unused = getStoredItems();
		if (unused != null && matching != null) {
			// removeAll mutates the collection from getStoredItems and compares with equals, so
			// stored items must be comparable to identifiers. getStoredItems must not return null,
			// since unused.size() is called unconditionally below.
			unused.removeAll(matching);
		}

		// Setup the max progress number
		int maxProgress = unused.size() + feedItems.size();

		// Create collections to represent the items to insert and delete
		List itemsToInsert = new LinkedList();
		// maxProgress counts every feed item plus every unused item, so the last report reaches
		// 100%. For example, 3 feed items and 2 unused items give 5.
		List itemsToDelete = new LinkedList();

		// Now search the feed items for the order and identifiers
		if (matching != null && matching.size() > 0) {
			// Feed items must implement Identifiable. matching is drained as items are seen, so a
			// duplicate identifier later in the feed is inserted as new. getMatchingIdentifiers
			// must return a modifiable collection.
			for (Iterator i = feedItems.iterator(); i.hasNext();) {
				Identifiable item = (Identifiable)i.next();
				Object entityId = item.getIdentifier();

				// If the entity does not exist, add it to the list of items to insert
				if (!matching.contains(entityId)) {
					itemsToInsert.add(item);
				}

				// Remove the processed item from the collection of entities
				matching.remove(entityId);

				// Report status
				result.processed++;
				reportProgress(result, msgListener, maxProgress);
			}

			// Discard the remaining identifiers
			matching.clear();
		} else {
			// With no matches, every feed item is inserted and no cast is made.
			for (Iterator i = feedItems.iterator(); i.hasNext();) {
				itemsToInsert.add(i.next());

				// Report status
				result.processed++;
				reportProgress(result, msgListener, maxProgress);
			}
		}

		// If the items on the unused list and not referenced on the items, they are unused
		// and should be deleted
		if (unused.size() > 0) {
			// Stored items not matched by any feed identifier are deleted.
			for (Iterator i = unused.iterator(); i.hasNext();) {
				itemsToDelete.add(i.next());

				// Report progress
				result.processed++;
				reportProgress(result, msgListener, maxProgress);
			}
		}

		// Insert the new set of items
		if (itemsToInsert.size() > 0) {
			// inserted and deleted stay 0 when there is nothing to do. Otherwise the counts come
			// from the subclass.
			result.inserted = insertItems(itemsToInsert);
		}
		
		// Delete the unused set of items
		if (itemsToDelete.size() > 0) {
			result.deleted = deleteItems(itemsToDelete);
		}

		return result;
	}

	private static void reportProgress(SyncResult result,
	                                   MessageListener msgListener, int maxProgress) {
		if (msgListener != null) {
			// For example, 2 processed of 5 gives 40%. This is only reached with at least one
			// item, so maxProgress is never 0 here.
			float percent = ((float)result.processed / maxProgress) * 100;
			msgListener.onMessage("Updating..." +
					              String.valueOf(Math.round(percent)) +
					              "%");
		}
	}
	
	/**
	 * Gets the existing list of items which are also contained within the
	 * collection of feed items.
	 */
	@SuppressWarnings("unchecked")
	public abstract Collection getMatchingIdentifiers(Collection feedItems);

	/** Gets the collection of existing, stored items */
	@SuppressWarnings("unchecked")
	public abstract Collection getStoredItems();

	/**
	 * Insert the collection of feed items as the new set of dependent items
	 */
	@SuppressWarnings("unchecked")
	public abstract int insertItems(Collection itemsToInsert);

	/** Delete the collection of items from the dependent list */
	@SuppressWarnings("unchecked")
	public abstract int deleteItems(Collection itemsToDelete);
}
