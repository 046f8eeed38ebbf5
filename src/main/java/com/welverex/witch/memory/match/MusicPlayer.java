/*
 * Plays the game's audio: a looping MediaPlayer for background music and a SoundPool for the
 * page-turn effect. Both play only while SysSetting reports background sound enabled, and starting
 * a track first releases any earlier player, so one background player exists at a time.
 */
package com.welverex.witch.memory.match;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

public class MusicPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private Context context;

    private SoundPool actionMusicPlayer;//音效
  
    private MediaPlayer bgPlayer;//背景音乐

    private int source_page;//翻页音效
   
    public MusicPlayer(Context context) {
        super();
        this.context = context;
        // Up to 10 streams at once on the system stream; the page-turn sample loads here, and load
        // returns the id that playSound later passes to play.
        actionMusicPlayer = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        source_page = actionMusicPlayer.load(context, R.raw.page_turn_effect, 0);
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
    }

    public void playBgSound(int soundId) {
        if (SysSetting.getInstance().isBgSound()) {
            // Releasing the previous player first means switching tracks does not leave the old
            // one running.
            stopBgSound();
            try {
                bgPlayer = MediaPlayer.create(context, soundId);
                bgPlayer.setOnCompletionListener(this);
                bgPlayer.setLooping(true);
                bgPlayer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public MediaPlayer getBackGroundPlayer() {
        return bgPlayer;
    }

    /**
     * 停止背景音乐播放
     */
    public void stopBgSound() {
        if (bgPlayer != null) {
            if (bgPlayer.isPlaying()) {
                bgPlayer.stop();
            }
            bgPlayer.release();
            bgPlayer = null;
        }
    }

    /**
     * 播放音效
     * 
     * @param id
     *            音效的id
     */
    private void playSound(int id) {
        if (SysSetting.getInstance().isBgSound()) {
            // Plays at full volume on both channels, priority 0, no loop and normal rate; this
            // effect also depends on the background-sound setting.
            actionMusicPlayer.play(id, 1, 1, 0, 0, 1f);    
        }
    }

   

    // 播放翻页的音效
    public void playPageSound() {
        playSound(source_page);
    }
}
