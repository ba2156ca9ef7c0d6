/*
 * Stand-in for ExoPlayer's SimpleExoPlayer (minified name y0), used by the app's players: hands
 * playback to android.media.MediaPlayer. Listeners added with H hear p0.a.y(playWhenReady, state)
 * on the main thread, state 2 while preparing or buffering, 3 when ready, 4 at the end, and p0.a.j
 * when the source cannot be played (then state 1).
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.s;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class y0 {

    /** Stand-in for SimpleExoPlayer.Builder: new y0.b(context).a() builds a player. */
    public static class b {

        private final Context context;

        public b(Context context) {
            this.context = context;
        }

        public y0 a() {
            return new y0(context);
        }
    }

    private final Context context;
    /**
     * Listener calls always go to the main thread here. ExoPlayer delivers them on the looper of
     * the thread that built the player.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<p0.a> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private SurfaceHolder display;
    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener;
    private int videoWidth;
    private int videoHeight;
    private int state = 1;
    private boolean playWhenReady;
    private boolean prepared;
    private boolean started;
    private boolean released;
    private int mode;

    y0(Context context) {
        this.context = context.getApplicationContext();
    }

    /** prepare: a Uri without a scheme is a file path; anything else goes to MediaPlayer as is. */
    public void w0(s source) {
        // A second prepare on a live player is ignored here. ExoPlayer's prepare takes the new
        // source and starts over.
        if (released || mediaPlayer != null) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            setState(3);
            if (playWhenReady) {
                mp.start();
                started = true;
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            started = false;
            setState(4);
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (prepared && state != 4 && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                setState(2);
            } else if (prepared && state == 2 && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                setState(3);
            }
            return false;
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            fail(new a0("MediaPlayer error " + what + "/" + extra, null));
            return true;
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            videoWidth = width;
            videoHeight = height;
            if (videoSizeListener != null) {
                videoSizeListener.onVideoSizeChanged(mp, width, height);
            }
        });
        if (display != null) {
            mediaPlayer.setDisplay(display);
        }
        Uri uri = source.uri;
        try {
            if (uri.getScheme() == null) {
                mediaPlayer.setDataSource(uri.toString());
            } else {
                mediaPlayer.setDataSource(context, uri);
            }
            setState(2);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail(new a0("Cannot play " + uri, e));
        }
    }

    /** The app calls C0(2). The value is kept; this player never loops, so the end is always 4. */
    public void C0(int mode) {
        this.mode = mode;
    }

    /** addListener */
    public void H(p0.a listener) {
        listeners.add(listener);
    }

    /** removeListener */
    public void J(p0.a listener) {
        listeners.remove(listener);
    }

    /** setPlayWhenReady: true plays (at once if ready, else once prepared), false pauses. */
    public void L(boolean playWhenReady) {
        // Unlike ExoPlayer, a change of playWhenReady alone sends listeners no y(playWhenReady,
        // state) call. They hear the new value only with the next state change.
        this.playWhenReady = playWhenReady;
        if (released || !prepared || state == 4 || state == 1) {
            return;
        }
        if (playWhenReady && !started) {
            mediaPlayer.start();
            started = true;
        } else if (!playWhenReady && started) {
            mediaPlayer.pause();
            started = false;
        }
    }

    /** getPlaybackState: 1 idle, 2 buffering, 3 ready, 4 ended. */
    public int y() {
        return state;
    }

    /** release: frees the MediaPlayer; the player reports nothing more. */
    public void y0() {
        if (released) {
            return;
        }
        released = true;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        videoSizeListener = null;
        display = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        state = 1;
    }

    /**
     * Not called by the app: PlayerView gives the player the surface to draw on (null when it has
     * none) and hears the video size.
     */
    public void setVideoOutput(SurfaceHolder holder, MediaPlayer.OnVideoSizeChangedListener sizeListener) {
        if (released) {
            return;
        }
        videoSizeListener = sizeListener;
        if (display != holder) {
            display = holder;
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(holder);
            }
        }
        if (sizeListener != null && videoWidth > 0 && videoHeight > 0) {
            sizeListener.onVideoSizeChanged(mediaPlayer, videoWidth, videoHeight);
        }
    }

    private void fail(final a0 error) {
        prepared = false;
        started = false;
        handler.post(() -> {
            for (p0.a listener : listeners) {
                listener.j(error);
            }
        });
        setState(1);
    }

    private void setState(final int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        final boolean ready = playWhenReady;
        handler.post(() -> {
            for (p0.a listener : listeners) {
                listener.y(ready, newState);
            }
        });
    }
}
