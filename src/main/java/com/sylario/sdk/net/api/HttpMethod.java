/*
 * Request verbs whose names go to setRequestMethod; POST also makes the query start with '?'.
 */
package com.sylario.sdk.net.api;

/**
 * HTTP请求方式
 */
public enum HttpMethod {
    GET,
    POST,
}
