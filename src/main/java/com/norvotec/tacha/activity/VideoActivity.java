package com.norvotec.tacha.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.norvotec.tacha.R;

/**
 * Plays the video given by the "path" extra, which can be a URL, a local file or a relative path.
 */
public class VideoActivity extends AppCompatActivity{

    private String path;

    private SimpleExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        path = getIntent().getStringExtra("path");
        // The literal text "null" is rejected as well as null and empty. In that case the player
        // is never created, so onPause and onDestroy must check for null.
        if (path == null || path.equals("") || path.equals("null")){
            Toast.makeText(this, "当前视频链接无法播放", Toast.LENGTH_SHORT).show();
            finish();
        }
        else {
            initVideoPlayer();
        }
    }

    /**
     * 加载视频播放器
     */
    private void initVideoPlayer(){
        TextView title = findViewById(R.id.title_title);
        title.setText("视频");
        findViewById(R.id.title_back).setOnClickListener(v -> finish());

        // Create the player
        player = ExoPlayerFactory.newSimpleInstance(this);
        // Bind the player to the view.
        PlayerView playerView = findViewById(R.id.videoView);
        playerView.setPlayer(player);

        // 相对路径补全为静态资源地址
        if (!path.startsWith("http") && !path.startsWith("/storage/emulated/0")){
            path = "https://static.example/"+path;
        }

        // Produces DataSource instances through which media data is loaded.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, ""));
        // This is the MediaSource representing the media to be played.

        Uri uri = Uri.parse(path);
        MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);

        // Prepare the player with the source.
        player.prepare(videoSource);
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null){
            // onPause stops the player to idle; prepare() loads the same video again at the stopped
            // position, and does nothing while the player is already prepared.
            player.prepare();
        }
    }

    @Override
    protected void onPause() {
        if (player != null){
            player.stop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (player != null){
            // Frees the decoder and network resources. The player must not be used after this.
            player.release();
        }
        super.onDestroy();
    }
}
