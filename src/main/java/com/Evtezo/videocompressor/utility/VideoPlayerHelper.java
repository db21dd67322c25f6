package com.Evtezo.videocompressor.utility;

import android.content.Context;
import android.util.Log;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.q7;
import com.google.android.exoplayer2.u_2;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.p_2;

/**
 * Holds one player at a time. playbackPosition outlives a player so the next startPlayback begins
 * from it.
 */
public class VideoPlayerHelper {

    private u_2 player;
    private p_2 playerView;
    /**
     * Starts at 0. Only getCurrentPosition and saveAndRelease update it.
     */
    private long playbackPosition;

    public VideoPlayerHelper(Context context){

    }

    /**
     * After release this returns the last saved value, not 0.
     */
    public long getCurrentPosition(){
        if (player != null)
            playbackPosition = player.q1();

        return playbackPosition;
    }
    /**
     * Every call builds a new player from the given path and uses playbackPosition as its start
     * value.
     */
    public void startPlayback(Context context, PlayerView videoPlayer, String path){
        player = new q7.a_2(context).b();
        MediaItem mediaItem = MediaItem.fromUri(path);
        player.e0(mediaItem);
        player.Y();

        playerView = new p_2(context);
        playerView.setShowMultiWindowTimeBar(false);
        videoPlayer.setPlayer(player);
        player.F0(playbackPosition);
        player.k1(false);
        player.f(1f);
        // repeat mode off
        player.n0(0);
        videoPlayer.setShowMultiWindowTimeBar(false);
    }

    public boolean isPlaying(){
        return player != null ? player.f0() : false ;
    }

    public void pause(){
        if (player != null)
            player.k1(false);
    }

    public void resume(){
        if (player != null)
            player.k1(true);
    }

    public void seekAndPlay(long startTime){
        if (player != null) {
            player.F0(startTime);
            player.k1(true);
        }
    }

    /**
     * Discards the player without saving its position, so the next start uses the older saved
     * value.
     */
    public void release(){
        if (player != null) {
            player.h();
            player = null;
        }
    }

    /**
     * Saves the position before releasing, so a later startPlayback continues from here.
     */
    public void saveAndRelease(){
        if (player != null) {
            playbackPosition = player.q1();
            player.h();
            player = null;
        }
    }

    public void seekTo(long time){
        Log.i("Timing0", ""+time);
        if (player!=null)
        player.F0(time);
    }
    /**
     * Only valid between startPlayback and release; with no player this throws
     * NullPointerException.
     */
    public void setVolume(float currentVolume) {
        player.f(currentVolume);
    }
}
