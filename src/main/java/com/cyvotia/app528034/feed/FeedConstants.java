/*
 * An empty final class with no members.
 */
package com.cyvotia.app528034.feed;

public final class FeedConstants {
}
