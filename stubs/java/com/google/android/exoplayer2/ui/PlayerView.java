/*
 * Stand-in for ExoPlayer's PlayerView: a FrameLayout holding a SurfaceView on which the player
 * given to setPlayer draws its video, fitted to the view with its aspect ratio kept. It draws no
 * controls and leaves touches to its parents and touch listeners.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.y0;

public class PlayerView extends FrameLayout implements SurfaceHolder.Callback, MediaPlayer.OnVideoSizeChangedListener {

    private final SurfaceView surfaceView;
    private y0 player;
    private boolean surfaceReady;
    private int videoWidth;
    private int videoHeight;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Unlike ExoPlayer's PlayerView, this stub reads no XML attributes such as resize mode,
        // surface type or controller use. It always uses one SurfaceView, fitted to the video.
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Takes over from the previous player (released or not). */
    public void setPlayer(y0 player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.setVideoOutput(null, null);
        }
        this.player = player;
        videoWidth = 0;
        videoHeight = 0;
        requestLayout();
        if (player != null) {
            player.setVideoOutput(surfaceReady ? surfaceView.getHolder() : null, this);
        }
    }

    /** This stand-in has no controller to show. */
    public void setUseController(boolean useController) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (player != null) {
            player.setVideoOutput(holder, this);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (player != null) {
            player.setVideoOutput(null, this);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) {
            return;
        }
        if ((long) width * videoHeight > (long) height * videoWidth) {
            width = (int) ((long) height * videoWidth / videoHeight);
        } else {
            height = (int) ((long) width * videoHeight / videoWidth);
        }
        surfaceView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
