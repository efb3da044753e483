package com.norvilor.nurum;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stops the alarm sound on volume, screen and home events, whether they arrive as the action
 * itself or as the "command" extra of "com.norvilor.nurum.action". Only the wrapped form can also
 * trigger anti-loss.
 */
public class NrumBroadcastReceiver extends BroadcastReceiver {
    // AudioManager.VOLUME_CHANGED_ACTION is hidden from the SDK
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

    @Override
    public void onReceive(Context context, Intent intent) {
        String strAction = intent.getAction();

        // "command" is only looked at for the app's own action. It is null for system broadcasts.
        String receiverStr = intent.getStringExtra("command");

        Log.d("BroadCast", "receiver = " + strAction + "/" + receiverStr);

        if (strAction.equals(VOLUME_CHANGED_ACTION) ||
            strAction.equals(Intent.ACTION_SCREEN_OFF) ||
            strAction.equals(Intent.ACTION_SCREEN_ON) ||
            strAction.equals(Intent.CATEGORY_HOME)) {
            NurumApplicationBase.get(context).stopAlarmSound();
        } else if (strAction.equals("com.norvilor.nurum.action") && receiverStr != null) {
            if (receiverStr.equals(VOLUME_CHANGED_ACTION) ||
                receiverStr.equals(Intent.CATEGORY_HOME) ||
                receiverStr.equals(Intent.ACTION_SCREEN_OFF) ||
                receiverStr.equals(Intent.ACTION_SCREEN_ON) ||
                receiverStr.equals(Intent.CATEGORY_HOME)) {
                NurumApplicationBase.get(context).stopAlarmSound();
            } else if (receiverStr.equalsIgnoreCase(NurumApplicationBase.COMMAND_ANTI_LOSS)) {
                NurumApplicationBase.get(context).doAntiLoss();
            }
        }
    }
}
