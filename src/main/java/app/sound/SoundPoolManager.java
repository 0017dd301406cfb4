/*
 * Singleton that wraps one SoundPool, capped at 10 streams on the system stream type, and caches
 * the ID returned by SoundPool.load per resource id so each resource is loaded once. playSound
 * takes that loaded ID and plays only when the system sound-effects setting is on. Only
 * getInstance is synchronized; the cache map is a plain HashMap.
 */
package app.sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.provider.Settings;

import java.util.HashMap;

public class SoundPoolManager {

    private static SoundPoolManager instance;

    private SoundPool soundPool;

    private HashMap<Integer, Integer> streamIdMap = new HashMap<>();

    private SoundPoolManager() {
        initSoundPool();
    }

    public static synchronized SoundPoolManager getInstance() {
        if (instance == null) {
            instance = new SoundPoolManager();
        }
        return instance;
    }

    private void initSoundPool() {
        SoundPool.Builder builder = new SoundPool.Builder();
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setFlags(128)
                .setLegacyStreamType(AudioManager.STREAM_SYSTEM)
                .build();
        builder.setMaxStreams(10);
        builder.setAudioAttributes(audioAttributes);
        soundPool = builder.build();
    }

    private boolean isSoundEffectsEnabled(Context context) {
        // A missing setting reads as 0, so sound stays off unless the setting is present and
        // nonzero.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0) != 0;
    }

    public int loadSound(Context context, int soundId) {
        int streamId;
        // A cache hit skips loading; since SoundPool loads asynchronously, a play right after the
        // first load may come before the sound is ready.
        if (streamIdMap.containsKey(soundId)) {
            streamId = streamIdMap.get(soundId);
        } else {
            streamId = soundPool.load(context, soundId, 0);
            streamIdMap.put(soundId, streamId);
        }
        return streamId;
    }

    public void playSound(Context context, int id, float leftVolume, float rightVolume, int priority, int loop, float rate) {
        if (isSoundEffectsEnabled(context)) {
            // The volume, priority, loop and rate arguments go straight to SoundPool.play
            // unchecked.
            soundPool.play(id, leftVolume, rightVolume, priority, loop, rate);
        }
    }
}
