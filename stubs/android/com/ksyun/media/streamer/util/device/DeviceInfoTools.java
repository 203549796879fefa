// Stand-in for the KSYun streamer SDK's DeviceInfoTools (not served by any registry): answers with
// one DeviceInfo for this device; tests may change its fields.
package com.ksyun.media.streamer.util.device;

public final class DeviceInfoTools {

    private static final DeviceInfoTools INSTANCE = new DeviceInfoTools();

    private final DeviceInfo mDeviceInfo = new DeviceInfo();

    private DeviceInfoTools() {
    }

    public static DeviceInfoTools getInstance() {
        return INSTANCE;
    }

    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }
}
