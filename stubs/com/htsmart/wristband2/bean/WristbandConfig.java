package com.htsmart.wristband2.bean;

/**
 * Stand-in for the brand 4 wristband SDK's watch configuration (the object d.e.a.c_2.c() answers),
 * which no registry serves: the watch's firmware version.
 */
public class WristbandConfig {

    private final String version;

    public WristbandConfig(String version) {
        this.version = version;
    }

    /** The watch's firmware version text, e.g. "1.0.3". */
    public String getVersion() {
        return version;
    }
}
