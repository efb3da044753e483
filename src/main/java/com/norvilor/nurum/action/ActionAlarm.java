/*
 * Plays a bundled alarm sound each time the action runs, restarting it from the beginning if it is
 * already playing. The player is created on the first run and reused after that. The action has no
 * settings: every config method returns null or zero and builds no screen.
 */
package com.norvilor.nurum.action;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.widget.LinearLayout;

import com.norvilor.nurum.ui.model.Trigger;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

import java.io.IOException;

public class ActionAlarm extends Action {
    /**
     * Created on the first play and kept for the life of this action, so repeated runs share one
     * player.
     */
    private MediaPlayer mMP = null;

    public ActionAlarm(Context context, Trigger trigger, ResourceData.ActionType action_type) {
        super(context, trigger, action_type);
    }

    public void run(String address, ResourceData.ClickType click_type) {
        playAlarmSound();
    }

    public String getConfigKey(int index) {
        return null;
    }

    public String getConfigValue(String key) {
        return null;
    }

    public String getConfigDefault(String key) {
        return null;
    }

    public void setConfigValue(String key, String value) {
    }

    public void applyEditData() {
    }

    public void genConfigFrame(Activity activity, LinearLayout frame) {
    }

    public int getConfigCount() {
        return 0;
    }

    private void playAlarmSound() {
        if (mMP == null) {
            mMP = MediaPlayer.create(this.getContext(), R.raw.alarm);
        }

        // A second trigger while the sound is playing stops and re-prepares the player, so the
        // seek and start below replay it from the start.
        if (mMP.isPlaying()) {
            stopAlarmSound();
        }

        mMP.seekTo(0);
        mMP.start();
    }

    private void stopAlarmSound() {
        if (mMP == null) {
            return;
        }

        if (mMP.isPlaying()) {
            mMP.stop();
        }
        // After stop() a MediaPlayer must be prepared again before start() can be called, so this
        // puts it back in a playable state.
        try {
            mMP.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
