/*
 * A callback that receives the URL string of a clicked link.
 */
package com.cyvotia.app528034.web;

public interface UrlClickListener {

    void onClick(String urlString);

}
