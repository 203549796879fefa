// Stand-in for the KSYun player SDK's KSYMediaPlayer (not served by any registry): only its decode
// mode constants are used, by KSYTextureView.setDecodeMode.
package com.ksyun.media.player;

public final class KSYMediaPlayer {

    public enum KSYDecodeMode {
        KSY_DECODE_MODE_AUTO
    }

    private KSYMediaPlayer() {
    }
}
