/*
 * Shows an alarm reminder over the lock screen. It turns the screen on, shows the reminder text
 * from the launching intent, and plays the default alarm ringtone on the notification stream for
 * up to one minute. MyCount drives playback, and the confirm, cancel and Back handlers stop it and
 * close the screen. onResume and onPause hold a wake lock and lift the keyguard while the screen
 * is visible, and onDestroy releases the player. mp is created in playClockMusic from onCreate, so
 * it exists for every later handler.
 */
package com.beltanex.ccit.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.beltanex.android.framework.log.MyLog;
import com.beltanex.ischool.ccit.R;

import java.io.IOException;

public class AlarmAlertActivity extends Activity implements View.OnClickListener {
    private static final String TAG = AlarmAlertActivity.class.getSimpleName();
    private KeyguardManager.KeyguardLock kl;
    private KeyguardManager km;
    private MediaPlayer mp;
    /**
     * Stays null when the notification volume is zero or setup threw, which is why every stop path
     * checks it before cancelling.
     */
    private MyCount mc;
    private PowerManager.WakeLock mWakelock;

    /**
     * onTick calls start once a second. Because looping is off, a clip that has already finished
     * is started again from the beginning on the next tick, and onFinish stops playback when the
     * minute is up.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        // 计时完毕结束闹钟音乐
        @Override
        public void onFinish() {
            mp.stop();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mp.start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        // These flags show the window above the lock screen, dismiss a non-secure keyguard, turn
        // the screen on and keep it on while the alert is visible.
        win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.dialog_alarm_alert);
        initViews();
        playClockMusic();

    }

    private void initViews() {
        TextView mContentTV = (TextView) findViewById(R.id.tv_note_content);
        Intent intent = getIntent();
        // getExtras() is not null-checked, so the launching intent must carry extras; missing or
        // empty content falls back to the default reminder label.
        String content = intent.getExtras().getString("key_clocck_content");
        if ((content == null) || content.equals("")) {
            mContentTV.setText("日程提醒");
        } else {
            // Prefixes the text with two non-breaking spaces, produced by converting the HTML
            // entities to plain text.
            mContentTV.setText(Html.fromHtml("&nbsp;&nbsp;").toString() + content);
        }
        Button cancelBtn = (Button) findViewById(R.id.cancel_alarm);
        Button confirmBtn = (Button) findViewById(R.id.confirm_alarm);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirm stops the timer and the sound, opens SplashActivity, then finishes; cancel
            // below does the same without opening another screen.
            case R.id.confirm_alarm: //确定
                if (mc != null) mc.cancel();
                mp.stop();
                Intent intent = new Intent(this, SplashActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.cancel_alarm:
                if (mc != null) mc.cancel();
                mp.stop();
                finish();
                break;

            default:
                break;
        }
    }

    private void playClockMusic() {
        mp = new MediaPlayer();
        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        try {
            mp.setDataSource(this, alert);
            final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Playback is set up only when the notification stream volume is not zero; at zero the
            // player stays unprepared and no timer starts.
            if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
                mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                mp.setLooping(false);
                mp.prepare();
                // 60 × 1000 ms in total, ticking every 1000 ms, which gives about sixty start
                // calls.
                mc = new MyCount(1000 * 60, 1000); //1分钟
                mc.start();
            }
        } catch
        (IllegalArgumentException e) {
            MyLog.e(TAG, e.getMessage(), e.getCause());
        } catch (SecurityException e) {
            MyLog.e(TAG, e.getMessage(), e.getCause());
        } catch (IllegalStateException e) {
            MyLog.e(TAG, e.getMessage(), e.getCause());
        } catch (IOException e) {
            MyLog.e(TAG, e.getMessage(), e.getCause());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            // Back acts like cancel and returns true so the key is consumed.
            case KeyEvent.KEYCODE_BACK:
                if (mc != null) mc.cancel();
                mp.stop();
                finish();
                ret = true;
                break;

            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        if (mc != null) {
            mc.cancel();
        }
        mp.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A new wake lock tagged "bright" is made on every resume. It forces the screen on when
        // acquired and keeps it lit briefly after release.
        mWakelock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "bright");
        if (!mWakelock.isHeld()) {
            mWakelock.acquire();
        }
        km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        kl = km.newKeyguardLock("unLock");
        // The keyguard is disabled only while input is currently restricted by it.
        if (km.inKeyguardRestrictedInputMode()) {
            kl.disableKeyguard();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the lock taken in onResume only if it is still held, and always re-enables the
        // keyguard lock created there.
        if (mWakelock.isHeld()) {
            mWakelock.release();
        }
        kl.reenableKeyguard();
    }
}
