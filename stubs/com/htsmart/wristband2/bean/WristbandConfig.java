package com.htsmart.wristband2.bean;

/**
 * Stand-in for the brand 4 wristband SDK's watch configuration (the object d.e.a.c_2.c() answers),
 * which no registry serves: the watch's firmware version and its function flags.
 */
public class WristbandConfig {

    private final String version;
    private final com.htsmart.wristband2.bean.i.c_2 functionConfig;

    public WristbandConfig(String version, com.htsmart.wristband2.bean.i.c_2 functionConfig) {
        this.version = version;
        this.functionConfig = functionConfig;
    }

    /** The watch's firmware version text, e.g. "1.0.3". */
    public String getVersion() {
        return version;
    }

    /** The function flags the watch holds now (index 2: 12-hour clock); a written setting replaces them. */
    public com.htsmart.wristband2.bean.i.c_2 getFunctionConfig() {
        return functionConfig;
    }
}
