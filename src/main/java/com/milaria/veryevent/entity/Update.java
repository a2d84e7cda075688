package com.milaria.veryevent.entity;

import com.wman.sheep.common.base.BaseEntity;

/**
 * Update check reply: code 1 when a newer version exists, with its APK address, version code and
 * release notes (HTML).
 */
public class Update extends BaseEntity {

    private String android_apk;
    private int version_code;
    private String version_info;

    public String getAndroid_apk() {
        return android_apk;
    }

    public int getVersion_code() {
        return version_code;
    }

    public String getVersion_info() {
        return version_info;
    }
}
