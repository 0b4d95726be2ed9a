package com.gj.rong.model;

/**
 * The answer to a QueryRequest.
 */
public class QueryResult {
}
