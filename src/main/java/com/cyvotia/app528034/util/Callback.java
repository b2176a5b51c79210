/*
 * Marker interface with no methods; DismissClickListener holds a field of this type.
 */
package com.cyvotia.app528034.util;

public interface Callback {
}
