/*
 * Plays one video full screen in a view built in code, with no layout file. The url comes from the
 * key_video_url extra, a tap anywhere closes the page, and onDestroy stops the player that
 * onCreate created.
 */
package com.zenlemex.chatapp.friends.otheruser.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Plays a user's introduction video (extra "key_video_url") full screen.
 */
public class VideoPlayerActivity extends AppCompatActivity {
    private TXVodPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TXCloudVideoView videoView = new TXCloudVideoView(this);
        setContentView(videoView);
        videoView.setOnClickListener(v -> finish());
        player = new TXVodPlayer(this);
        player.setPlayerView(videoView);
        player.startPlay(getIntent().getStringExtra("key_video_url"));
    }

    @Override
    protected void onDestroy() {
        player.stopPlay(true);
        super.onDestroy();
    }
}
