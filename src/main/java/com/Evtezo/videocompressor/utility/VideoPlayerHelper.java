/*
 * Wraps one ExoPlayer that plays a single media path in a PlayerView. It keeps the playback
 * position across releases. startPlayback always begins from the stored position. saveAndRelease
 * records the current position before freeing the player, and release frees it without recording.
 * Every control method except setVolume does nothing while no player exists.
 */
package com.Evtezo.videocompressor.utility;

import android.content.Context;
import android.util.Log;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.PlayerControlView;

public class VideoPlayerHelper {

    /**
     * Null before startPlayback and after release or saveAndRelease.
     */
    private ExoPlayer player;
    private PlayerControlView controlView;
    /**
     * Starts at 0. It is updated only by getCurrentPosition and saveAndRelease, and startPlayback
     * seeks to it.
     */
    private long playbackPosition;

    public VideoPlayerHelper(Context context){

    }

    /**
     * Returns the live position while a player exists, and otherwise the last stored position.
     */
    public long getCurrentPosition(){
        if (player != null)
            playbackPosition = player.getCurrentPosition();

        return playbackPosition;
    }
    /**
     * Every call releases the player it held, builds a new one from the given path and uses
     * playbackPosition as its start value.
     */
    public void startPlayback(Context context, PlayerView videoPlayer, String path){
        release();
        player = new ExoPlayer.Builder(context).build();
        MediaItem mediaItem = MediaItem.fromUri(path);
        player.setMediaItem(mediaItem);
        player.prepare();

        controlView = new PlayerControlView(context);
        controlView.setShowMultiWindowTimeBar(false);
        videoPlayer.setPlayer(player);
        // Seeking to the stored position and then setting playWhenReady to false leaves the video
        // paused at that position.
        player.seekTo(playbackPosition);
        player.setPlayWhenReady(false);
        player.setVolume(1f);
        player.setRepeatMode(Player.REPEAT_MODE_OFF);
        videoPlayer.setShowMultiWindowTimeBar(false);
    }

    public boolean isPlaying(){
        return player != null ? player.isPlaying() : false ;
    }

    public void pause(){
        if (player != null)
            player.setPlayWhenReady(false);
    }

    public void resume(){
        if (player != null)
            player.setPlayWhenReady(true);
    }

    /**
     * Seeks to startTime in milliseconds and then starts playing.
     */
    public void seekAndPlay(long startTime){
        if (player != null) {
            player.seekTo(startTime);
            player.setPlayWhenReady(true);
        }
    }

    public void release(){
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Stores the position before releasing, so the next startPlayback resumes there.
     */
    public void saveAndRelease(){
        if (player != null) {
            playbackPosition = player.getCurrentPosition();
            player.release();
            player = null;
        }
    }

    public void seekTo(long time){
        Log.i("Timing0", ""+time);
        if (player!=null)
        player.seekTo(time);
    }
    /**
     * Needs a player from startPlayback; there is no null check here.
     */
    public void setVolume(float currentVolume) {
        player.setVolume(currentVolume);
    }
}
