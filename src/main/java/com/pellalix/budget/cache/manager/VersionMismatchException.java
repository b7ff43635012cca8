package com.pellalix.budget.cache.manager;

/**
 * Versions differ in cache data
 */
public class VersionMismatchException extends Exception {

}
