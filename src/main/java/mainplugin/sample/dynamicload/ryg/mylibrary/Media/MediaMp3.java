/*
 * Plays local audio files through one MediaPlayer held by a process-wide singleton. The prepared
 * flag tracks whether the current player has a prepared source; it guards start and pausePlay, and
 * ready and destroy clear it. The looping choice is stored apart from the player, so it survives
 * ready and destroy and is applied again on each playPrepare.
 */
package mainplugin.sample.dynamicload.ryg.mylibrary.Media;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 音乐播放（单例）
 * ready() makes a fresh player (also after destroy()), playPrepare(path) prepares a local file and
 * starts it. start() and pausePlay() do nothing until a file has been prepared.
 */
public class MediaMp3 {

    private static MediaMp3 instance;

    private MediaPlayer player;
    private boolean prepared;
    private boolean looping;

    private MediaMp3() {
    }

    public static synchronized MediaMp3 getInstance() {
        if (instance == null) {
            instance = new MediaMp3();
        }
        return instance;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    /** 准备播放器：新建，或把已有的重置 */
    public void ready() {
        if (player == null) {
            player = new MediaPlayer();
        } else {
            player.reset();
        }
        prepared = false;
    }

    /** 读入本地文件并播放；文件无法播放时不播放 */
    public void playPrepare(String path) {
        try {
            // Needs ready() first, both to create the player and to reset it from any earlier
            // file.
            player.setDataSource(path);
            player.setLooping(looping);
            player.prepare();
            prepared = true;
            player.start();
        } catch (IOException | IllegalArgumentException e) {
            // A missing or unreadable file leaves prepared false, so start and pausePlay stay
            // inert.
            prepared = false;
        }
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    /** 继续播放 */
    public void start() {
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
        }
    }

    /** 暂停 */
    public void pausePlay() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    /** 释放播放器 */
    public void destroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }
}
