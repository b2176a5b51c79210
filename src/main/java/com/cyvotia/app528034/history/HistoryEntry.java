package com.cyvotia.app528034.history;

/**
 * A simple class for tracking a single entry within a history stack.
 * It consists of a string-URL, a title and a view id.
 * 
 */
public final class HistoryEntry {
    public String url;
    public String title;
    public int viewId;

    /**
     * Only url takes part in hashing, matching equals; title and viewId are ignored.
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((url == null) ? 0 : url.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        HistoryEntry other = (HistoryEntry) obj;
        if (url == null) {
            if (other.url != null)
                return false;
        } else if (!url.equals(other.url))
            return false;
        return true;
    }

}
