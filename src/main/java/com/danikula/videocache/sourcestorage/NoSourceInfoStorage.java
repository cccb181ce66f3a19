/*
 * Storage that keeps nothing: get always returns null, and put and release do nothing, so every
 * lookup misses.
 */
package com.danikula.videocache.sourcestorage;

import com.danikula.videocache.SourceInfo;

public class NoSourceInfoStorage implements SourceInfoStorage {

    @Override
    public SourceInfo get(String url) {
        return null;
    }

    @Override
    public void release() {

    }

    @Override
    public void put(String url, SourceInfo sourceInfo) {

    }
}
