/*
 * Full-screen activity that hosts a LiveUrlPlayerComponent. onCreate reads LivePlayerParams from
 * the "PlayerParams" intent extra and starts playback. Resume, pause and destroy are passed to the
 * component before the superclass call. Every exit through finish, including the back view's
 * click, first requests portrait orientation.
 */
package com.aldemex.vhome.link.player.live;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.aldemex.ali.player.R;
import com.aldemex.vhome.link.module.LivePlayerParams;
import com.aldemex.vhome.widget.LiveUrlPlayerComponent;

public class VHomeLiveFullScreenPlayerActivity extends AppCompatActivity {

    private LiveUrlPlayerComponent playerComponent;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vhome_activity_full_screen_live_player);
        findViewById(R.id.vlink_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        playerComponent = (LiveUrlPlayerComponent) findViewById(R.id.player_view);
        playerComponent.hideScreenSwitchButton();
        playerComponent.hideVoiceSetting();
        Intent intent = getIntent();
        // Callers must put a Parcelable LivePlayerParams under the key "PlayerParams". The value
        // goes to startPlayer without a check, so a missing extra arrives as null.
        LivePlayerParams livePlayerParams = (LivePlayerParams) intent.getParcelableExtra("PlayerParams");
        playerComponent.startPlayer(this, livePlayerParams);
    }

    @Override
    protected void onResume() {
        if (playerComponent != null) {
            playerComponent.onActivityResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (playerComponent != null) {
            playerComponent.onActivityPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (playerComponent != null) {
            playerComponent.onActivityDestroy();
        }
        // Dropping the reference after destroy means the null checks in the other callbacks skip
        // the component from then on.
        playerComponent = null;
        super.onDestroy();
    }



    @Override
    public void finish() {
        // Portrait is requested before the superclass finish runs. The back view reaches this too,
        // because its click calls finish().
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.finish();
    }
}
