// Stand-in for the KSYun streamer SDK's DeviceInfo (not served by any registry): what the device
// can do. encode_h264 is 1 when it has a hardware H.264 encoder, which the stand-in device has.
package com.ksyun.media.streamer.util.device;

public final class DeviceInfo {

    public int encode_h264 = 1;
}
