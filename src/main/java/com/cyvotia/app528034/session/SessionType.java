/*
 * The two session kinds; SessionStorage uses the kind to pick which URL to call.
 */
package com.cyvotia.app528034.session;

public enum SessionType {
    DOWNLOAD,
    OPEN;
}
