// Stand-in for the KSYun player SDK's com.ksyun.media.player.KSYMediaPlayer (native player, not
// served). It decodes and renders nothing: prepareAsync reports onPrepared on the main looper,
// reload reports onInfo(50001) there, and play/pause/stop/seek state follows the calls. Tests break
// the stream of the latest player with streamError, as a dropped connection would.
package com.ksyun.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Completion, buffering-update and video-size listeners are stored but never called, whereas the
 * SDK reports end of media, buffer fill and frame size during playback.
 */
public class KSYMediaPlayer implements IMediaPlayer {
    /** Info code the SDK sends when a reload has finished. */
    private static final int MEDIA_INFO_RELOADED = 50001;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnInfoListener onInfoListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;

    private String dataSource;
    private volatile boolean prepared;
    private volatile boolean playing;
    private volatile boolean released;
    private long position;

    public static class Builder {
        public Builder(Context context) {
        }

        public KSYMediaPlayer build() {
            return new KSYMediaPlayer();
        }
    }

    private static volatile KSYMediaPlayer latest;

    private KSYMediaPlayer() {
        latest = this;
    }

    /** Test hook: the latest player's stream fails; it stops and reports onError(what, extra) on the main looper. */
    public static void streamError(final int what, final int extra) {
        final KSYMediaPlayer player = latest;
        if (player != null) {
            player.post(new Runnable() {
                @Override
                public void run() {
                    player.playing = false;
                    if (player.onErrorListener != null) {
                        player.onErrorListener.onError(player, what, extra);
                    }
                }
            });
        }
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        onSeekCompleteListener = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        onVideoSizeChangedListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onErrorListener = l;
    }

    public void setDataSource(String path) throws IOException {
        dataSource = path;
    }

    public void setBufferTimeMax(float seconds) {
    }

    public void prepareAsync() {
        post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(KSYMediaPlayer.this);
                }
            }
        });
    }

    public void setVideoScalingMode(int mode) {
    }

    public void reload(String path, boolean flushBuffer) {
        dataSource = path;
        position = 0;
        post(new Runnable() {
            @Override
            public void run() {
                if (onInfoListener != null) {
                    onInfoListener.onInfo(KSYMediaPlayer.this, MEDIA_INFO_RELOADED, 0);
                }
            }
        });
    }

    public void start() {
        playing = prepared && !released;
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
        prepared = false;
    }

    public void release() {
        stop();
        released = true;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * The position is set only here and by reload. Unlike the SDK's, it does not advance while
     * playing, so getCurrentPosition stays put.
     */
    public void seekTo(long msec) {
        position = msec;
        post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(KSYMediaPlayer.this);
                }
            }
        });
    }

    public long getCurrentPosition() {
        return position;
    }

    /** Nothing is decoded, so the length is unknown: 0. */
    public long getDuration() {
        return 0;
    }

    public void setLooping(boolean looping) {
    }

    /**
     * This and the two buffer statistics below are fixed at 0, whereas the SDK reports measured
     * figures.
     */
    public long getDownloadDataSize() {
        return 0;
    }

    public int bufferEmptyCount() {
        return 0;
    }

    public long bufferEmptyDuration() {
        return 0;
    }

    /**
     * The holder is ignored and nothing is drawn; the SDK renders video frames onto this surface.
     */
    public void setDisplay(SurfaceHolder holder) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    /** Runs r on the main looper unless the player has been released by then. */
    private void post(final Runnable r) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    r.run();
                }
            }
        });
    }
}
