package com.garlavo.engine.application.data;

/**
 * Where a loaded config came from.
 */
public enum ConfigSource {
    ASSET
}
