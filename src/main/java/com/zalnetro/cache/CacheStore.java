/*
 * Empty class: it has one no-argument constructor and stores nothing.
 */
package com.zalnetro.cache;

public class CacheStore {
    public CacheStore() {
    }
}
