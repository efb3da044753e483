/*
 * Volume-step action with two string settings: "volume" chooses direction ("0" raises, anything
 * else lowers) and "volume_type" chooses which audio stream is changed. genConfigFrame builds one
 * spinner per setting and records their positions in volume_edit and volume_type_edit;
 * applyEditData later commits them. run posts to the main looper, reads both settings through
 * getConfigValue, maps the type with getVolumeType and calls setVolume, which moves the stream one
 * step. Both settings start as "0", which means raise the ring stream.
 */
package com.norvilor.nurum.action;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.norvilor.nurum.ui.model.Trigger;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

public class ActionVolume extends Action {

    private static final String TAG = ActionVibe.class.getName();

    private String volume = null; // 0 : 볼륨 올림, 그 외 : 볼륨 내림
    private String volume_type = null; //Music, ring, alaram etc
    private String volume_edit = null;
    private String volume_type_edit = null;

    /**
     * Both defaults are index 0; getConfigDefault returns this value for every key.
     */
    private int defaultVolume = 0;
    private int defaultVolume_type = 0;
    String[] actionVolumes = null;
    String[] actionVolumeType = null;

    public ActionVolume(Context context, Trigger tg, ResourceData.ActionType tp) {
        super(context, tg, tp);
        actionVolumes = context.getResources().getStringArray(R.array.action_volume);
        actionVolumeType = context.getResources().getStringArray(R.array.action_volume_type);
        // Defaults give "0" for both, i.e. raise volume on STREAM_RING, since getVolumeType sends
        // "0" to its final branch.
        volume = String.valueOf(defaultVolume);
        volume_type = String.valueOf(defaultVolume_type);

    }

    @Override
    public int getConfigCount() {
        return 2;
    }

    @Override
    public String getConfigKey(int id) {
        // Ids other than 0 and 1 yield null.
        String key = null;
        switch (id) {
            case 0:
                key = "volume";
                break;
            case 1:
                key = "volume_type";
                break;
        }
        return key;
    }

    @Override
    public String getConfigDefault(String key) {
        // The key is ignored, so "volume_type" also defaults to "0", which getVolumeType reads as
        // the ring stream.
        return String.valueOf(defaultVolume);
    }

    @Override
    public String getConfigValue(String key) {
        // Unknown keys return null.
        String value = null;
        if (key.equals("volume")) {
            value = volume;
        } else if (key.equals("volume_type")) {
            value = volume_type;
        }
        return value;
    }

    @Override
    public void setConfigValue(String key, String value) {
          // Unknown keys are ignored; a null value is stored as is.
          if (key.equals("volume")) {
            this.volume = value;
        } else if (key.equals("volume_type")) {
            this.volume_type = value;
        }
    }

    @Override
    public void genConfigFrame(Activity activity, LinearLayout ll) {

        /*
         *  Spinner 추가
         */

        Spinner actionVolumeSpinner = new Spinner(getContext());
        actionVolumeSpinner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        /*
         *  Spinner Adapter 연결
         */

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                getContext(), R.array.action_volume, R.layout.spinner_item);
        actionVolumeSpinner.setAdapter(adapter);
        actionVolumeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Only recorded here; volume keeps its value until applyEditData copies it.
                volume_edit = String.valueOf(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        /*
         *  mode값이 있으면 spinner에 표시
         */

         String volumeValue = getConfigValue("volume");
            if (volumeValue != null) {
                // Stored values must be numeric strings; the parsed int is the spinner position,
                // e.g. "1" selects the second entry, which run treats as lowering.
                actionVolumeSpinner.setSelection(Integer.parseInt(volumeValue));
        }
            ll.addView(actionVolumeSpinner);

        Spinner actionVolumeTypeSpinner = new Spinner(getContext());
        actionVolumeTypeSpinner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        ArrayAdapter<CharSequence> adapter_type = ArrayAdapter.createFromResource(
                getContext(), R.array.action_volume_type, R.layout.spinner_item);
        actionVolumeTypeSpinner.setAdapter(adapter_type);
        actionVolumeTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only recorded here; volume_type keeps its value until applyEditData copies it.
                volume_type_edit = String.valueOf(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        String volumeTypeValue = getConfigValue("volume_type");
            if (volumeTypeValue != null) {
                // Same rule for the type: a non-numeric stored value makes parseInt throw
                // NumberFormatException.
                actionVolumeTypeSpinner.setSelection(Integer.parseInt(volumeTypeValue));
            }

        ll.addView(actionVolumeTypeSpinner);

        /*
         * 현재 action의 description 표시
         */

        addDesc(ll, -1, R.string.msg_volume);
    }

    @Override
    public void run(String address, ResourceData.ClickType clickType) {

        // Posting to the main looper makes the settings reads and AudioManager calls happen on the
        // main thread, after run has already returned.
        new Handler(Looper.getMainLooper())
                .post(new Runnable() {

                    @Override
                    public void run() {
                        String volumeValue = getConfigValue("volume");
                        // "0" makes volumeUp true, which raises the volume. Any other value, or
                        // null, lowers it.
                        boolean volumeUp = (volumeValue != null && volumeValue.equals(String.valueOf(0)));
                        // getVolumeType calls equals on its argument, so a null volume_type here
                        // throws NullPointerException.
                        int volumeType = getVolumeType(getConfigValue("volume_type"));
                        setVolume(volumeUp, volumeType);
                    }
                });

    }

    /**
     * Changes the stream by exactly one step and never past its bounds. With volumeUp true, level 7
     * of max 15 becomes 8, and at 15 nothing happens. With volumeUp false, 7 becomes 6, and at 0
     * nothing happens. FLAG_PLAY_SOUND plays the feedback tone.
     */
    public void setVolume(boolean volumeUp, int volumeType) {
        AudioManager audioManager = (AudioManager) getContext()
                .getSystemService(Context.AUDIO_SERVICE);

        if (volumeUp) {
            int currentVolume = audioManager.getStreamVolume(volumeType);
            int maxLevelVolume = audioManager.getStreamMaxVolume(volumeType);

            Log.d("VOL","CURRENT VOL = " + currentVolume + ", MAX VOL = " + maxLevelVolume);

            if (currentVolume < maxLevelVolume) {
                currentVolume++;
                audioManager.setStreamVolume(volumeType, currentVolume, AudioManager.FLAG_PLAY_SOUND);
            }
        } else {
            int currentVolume = audioManager.getStreamVolume(volumeType);
            Log.d("VOL","CURRENT VOL = " + currentVolume);

            if (currentVolume > 0) {
                currentVolume--;
                audioManager.setStreamVolume(volumeType, currentVolume, AudioManager.FLAG_PLAY_SOUND);
            }
        }
    }

    private int getVolumeType(String volumeString) {
        int result = AudioManager.STREAM_MUSIC; // Music 볼륨 Id
        // Position "1" maps to music and "2" to voice call; "0" and any other string land on the
        // ring stream, since every branch overwrites the initial value.
        if (volumeString.equals("1")) {
            result = AudioManager.STREAM_MUSIC; // Music 볼륨
        } else if (volumeString.equals("2")) {
            result = AudioManager.STREAM_VOICE_CALL; // Phone call 볼륨
        } else {
            result = AudioManager.STREAM_RING; // Ring 볼륨
        }
        return result;
    }

    @Override
    public String getExecutionActionName(int nameType) {
        // Indexes the action_volume labels by the direction index, falling back to index 0 when
        // volume is null.
        return (volume != null) ? actionVolumes[Integer.parseInt(volume)] : actionVolumes[defaultVolume];
    }

    @Override
    public void applyEditData() {
        Log.d(TAG, "반영 / " + volume + "/" + volume_edit);
        // Each field takes its edit value once the matching spinner has reported a selection;
        // until then the stored value is kept.
        if (volume_edit != null) volume = volume_edit;
        if (volume_type_edit != null) volume_type = volume_type_edit;
    }
}
