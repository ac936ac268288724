/*
 * A single constant whose text is always "1".
 */
package com.dalvovex.smartime.device.config;

/**
 * The watch platform version this app speaks; its text is the current version the firmware check sends.
 */
public enum PlatformVersion {
    CURRENT;

    @Override
    public String toString() {
        return "1";
    }
}
