package com.library.basemodels;

/**
 * What a request hands back to its OnDataProcessed listener.
 */
public class Response {
}
