/*
 * Plays asset audio files back to back on the voice-call stream using two MediaPlayers that take
 * turns. playList loads the first file into primaryPlayer and, for longer lists, the second into
 * nextPlayer on a background thread. When one player completes, it reloads itself with the
 * following file while the other plays. Its prepared listener then either starts it, if
 * currentPlayer names it, or chains it behind the other with setNextMediaPlayer. All state is
 * static and shared, so a new call reuses the same players and replaces the playlist. Reaching the
 * end of the list, a player error or a failed setup posts an event tagged 4000001.
 */
package com.vallalor.common.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.vallalor.lib.bus.EventBus;
import com.vallalor.lib.cache.AppCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AudioPlayer {
    /**
     * currentPlayer names the player meant to be audible; the prepared listeners compare against
     * it to choose between starting and chaining.
     */
    public static MediaPlayer primaryPlayer, nextPlayer, currentPlayer;
    private static List<String> playlist;
    /**
     * Descriptor of the most recently opened asset; it is closed before the next open and in
     * releaseAll.
     */
    private static AssetFileDescriptor currentFd;
    /**
     * Index of the next file to load, not of the one playing; after playList sets up a 3-file list
     * it is 2, since files 0 and 1 are already loaded.
     */
    private static int playIndex;

    /**
     * 释放所有播放器
     */
    public static void releaseAll() {
        if (primaryPlayer != null) {
            if (primaryPlayer.isPlaying()) {
                primaryPlayer.setNextMediaPlayer(null);
                primaryPlayer.stop();
            }
            primaryPlayer.release();
            primaryPlayer = null;
        }

        if (nextPlayer != null) {
            if (nextPlayer.isPlaying()) {
                nextPlayer.setNextMediaPlayer(null);
                nextPlayer.stop();
            }
            nextPlayer.release();
            nextPlayer = null;
        }

        playlist = null;

        try {
            if (currentFd != null) {
                currentFd.close();
                currentFd = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放单个文件，同 playList(context, files)
     */
    public static void playFile(Context context, String fileName) {
        // Wrapping the one name in a list means the size check in playList skips nextPlayer
        // entirely.
        playlist = new ArrayList<>();
        playlist.add(fileName);
        playList(context, playlist);
    }

    /**
     * 播放列表
     */
    public static void playList(final Context context, final List<String> files) {
        // Setup runs off the calling thread because openFd and the synchronous nextPlayer.prepare
        // block.
        new Thread(new Runnable() {
            @Override
            public void run() {
                playlist = files;
                playIndex = 0;

                preparePrimaryPlayer();
                if (files.size() > 1) {
                    prepareNextPlayer();
                }

                AssetManager assetManager = context.getAssets();
                try {
                    // Post-increment: file 0 goes to primaryPlayer and playIndex becomes 1.
                    currentFd = assetManager.openFd(files.get(playIndex++));
                    // Marking primaryPlayer as current before it is prepared makes its prepared
                    // listener start it rather than chain it.
                    currentPlayer = primaryPlayer;
                    primaryPlayer.setDataSource(
                            currentFd.getFileDescriptor(), currentFd.getStartOffset(), currentFd.getLength());

                    if (files.size() > 1) {
                        currentFd.close();
                        currentFd = assetManager.openFd(files.get(playIndex++));
                        nextPlayer.setDataSource(
                                currentFd.getFileDescriptor(), currentFd.getStartOffset(), currentFd.getLength());
                        // Because currentPlayer is primaryPlayer, nextPlayer's prepared listener
                        // links it behind primaryPlayer instead of starting it.
                        nextPlayer.prepare();
                    }

                    primaryPlayer.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while opening or loading posts the same event used for the end
                    // of playback.
                    EventBus.getInstance().post(new Object[] { 4000001 });
                }
            }
        }).start();
    }

    private static void prepareNextPlayer() {
        if (nextPlayer == null) {
            nextPlayer = new MediaPlayer();
        } else {
            if (nextPlayer.isPlaying()) {
                nextPlayer.stop();
            }
            nextPlayer.reset();
        }

        nextPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A player made current before it finished preparing starts itself; otherwise it
                // queues behind the other player.
                if (currentPlayer == mp) {
                    mp.start();
                } else if (primaryPlayer != null) {
                    primaryPlayer.setNextMediaPlayer(nextPlayer);
                }
            }
        });
        // The stream type is set before the player is prepared, which this setting needs in order
        // to apply.
        nextPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        nextPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // An error on either player tears down both; returning true marks it handled, so
                // no completion callback follows.
                releaseAll();
                EventBus.getInstance().post(new Object[] { 4000001 });
                return true;
            }
        });
        nextPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // With 3 files, nextPlayer finishing file 1 finds playIndex 3 and ends; everything
                // is released only if primaryPlayer is not still playing a chained final file.
                if (playIndex >= playlist.size()) {
                    if (primaryPlayer != null && !primaryPlayer.isPlaying()) {
                        releaseAll();
                    }
                    EventBus.getInstance().post(new Object[] { 4000001 });
                } else {
                    // primaryPlayer, already loaded and chained, becomes current, so this player's
                    // next prepare chains it behind primaryPlayer again.
                    currentPlayer = primaryPlayer;

                    try {
                        if (currentFd != null) {
                            currentFd.close();
                        }
                    } catch (IOException e) {
                    }

                    try {
                        currentFd = AppCache.context.getAssets().openFd(playlist.get(playIndex++));
                        // reset returns the finished player to the idle state that setDataSource
                        // requires.
                        nextPlayer.reset();
                        nextPlayer.setDataSource(
                                currentFd.getFileDescriptor(), currentFd.getStartOffset(), currentFd.getLength());
                        nextPlayer.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private static void preparePrimaryPlayer() {
        if (primaryPlayer == null) {
            primaryPlayer = new MediaPlayer();
        } else {
            if (primaryPlayer.isPlaying()) {
                primaryPlayer.stop();
            }
            primaryPlayer.reset();
        }

        primaryPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (currentPlayer == mp) {
                    mp.start();
                } else if (nextPlayer != null) {
                    nextPlayer.setNextMediaPlayer(primaryPlayer);
                }
            }
        });
        primaryPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        primaryPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                releaseAll();
                EventBus.getInstance().post(new Object[] { 4000001 });
                return true;
            }
        });
        primaryPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (playIndex >= playlist.size()) {
                    // A single-file list ends here on its one completion; everything is released
                    // only when nextPlayer is null or not playing.
                    if (nextPlayer == null || (nextPlayer != null && !nextPlayer.isPlaying())) {
                        releaseAll();
                    }
                    EventBus.getInstance().post(new Object[] { 4000001 });
                } else {
                    // nextPlayer becomes current and primaryPlayer is refilled with the following
                    // file, mirroring nextPlayer's completion listener.
                    currentPlayer = nextPlayer;

                    try {
                        if (currentFd != null) {
                            currentFd.close();
                        }
                    } catch (IOException e) {
                    }

                    try {
                        currentFd = AppCache.context.getAssets().openFd(playlist.get(playIndex++));
                        primaryPlayer.reset();
                        primaryPlayer.setDataSource(
                                currentFd.getFileDescriptor(), currentFd.getStartOffset(), currentFd.getLength());
                        primaryPlayer.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
