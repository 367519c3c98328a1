/*
 * Keeps two sound preferences, background music and operation audio, in memory, loaded from the
 * default SharedPreferences with true as the default for both. Each setter writes through to
 * preferences and notifies the single listener, but only when the value changes.
 */
package com.vallaria.sexangle.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SoundSettings {
    private boolean backgroundMusic;
    private boolean operateAudio;
    private SharedPreferences prefs;
    /**
     * Holds at most one listener; setListener replaces it, and null turns notification off.
     */
    private SettingsChangeListener listener;
    
    public SoundSettings(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        backgroundMusic = prefs.getBoolean("background_music", true);
        operateAudio = prefs.getBoolean("operate_audio", true);
    }

    private void save(String key, boolean value) {
        // apply writes in the background; the in-memory field is already updated, so the getters
        // return the new value at once.
        prefs.edit().putBoolean(key, value).apply();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onSettingsChanged();
        }
    }

    public void setListener(SettingsChangeListener l) {
        listener = l;
    }

    public void setBackgroundMusic(boolean value) {
        // Setting an equal value skips both the save and the notification.
        if (backgroundMusic != value) {
            backgroundMusic = value;
            save("background_music", value);
            notifyListener();
        }
    }

    public boolean isBackgroundMusic() {
        return backgroundMusic;
    }

    public void setOperateAudio(boolean value) {
        if (operateAudio != value) {
            operateAudio = value;
            save("operate_audio", value);
            notifyListener();
        }
    }

    public boolean isOperateAudio() {
        return operateAudio;
    }
}
