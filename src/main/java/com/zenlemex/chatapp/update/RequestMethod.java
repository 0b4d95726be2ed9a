package com.zenlemex.chatapp.update;

/**
 * The HTTP method a request goes out with.
 */
public enum RequestMethod {
    GET, POST
}
