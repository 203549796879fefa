// Stand-in for the KSYun player SDK's IMediaPlayer (not served by any registry): the player type
// that its listeners are called with.
package com.ksyun.media.player;

public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mediaPlayer);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mediaPlayer);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mediaPlayer, int what, int extra);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mediaPlayer, int what, int extra);
    }
}
