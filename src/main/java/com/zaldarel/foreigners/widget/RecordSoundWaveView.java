/*
 * Hosts a VoiceLineView and feeds it a volume level from a handler loop. Each message with what 0
 * passes its arg1 to the line view and then queues the next message 500 ms later. That message
 * carries the current volume field, so once a message is in the queue the line is refreshed twice
 * a second.
 */
package com.zaldarel.foreigners.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zaldarel.foreigners.R;

public class RecordSoundWaveView extends LinearLayout{

    private Context context;
    private View contentView;
    private VoiceLineView voiceLineView;
    private double volume;
    private Handler handler;
    public RecordSoundWaveView(Context context) {
        super(context);
        initView(context);
    }

    public RecordSoundWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecordSoundWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @SuppressLint("HandlerLeak")
    private void initView(Context context){
        this.context = context;
        contentView = LayoutInflater.from(this.context).inflate(R.layout.view_record_wave, null);
        voiceLineView = contentView.findViewById(R.id.voice_line);
        // Created without an explicit Looper, so messages run on the thread that built the view,
        // normally the UI thread, where touching voiceLineView is allowed.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what == 0){
                    int volume = msg.arg1;
                    Log.d("soundWave", "volume=" + volume);
                    voiceLineView.setVolume(volume);

                    scheduleVolumeUpdate();
                }
            }
        };
        // The inflated content fills this layout in both directions.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(contentView, params);
    }

    private void scheduleVolumeUpdate(){
        Message message = new Message();
        message.what = 0;
        // The double is truncated toward zero, so 37.8 is sent as 37.
        message.arg1 = (int) volume;
        handler.sendMessageDelayed(message, 500);
    }
}
