/*
 * Holds one process-wide SoundPool playing up to five sounds at once on the music stream; only the
 * first init call creates it.
 */
package com.my.true8.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * 游戏音效的 SoundPool, 应用启动时创建
 */
public class SoundPlayerUtil {
    private static SoundPool soundPool;

    public static void init(Context context) {
        if (soundPool == null) {
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        }
    }
}
