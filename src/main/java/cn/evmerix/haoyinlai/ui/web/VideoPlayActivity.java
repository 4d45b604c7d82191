/*
 * There is no XML layout; the activity's content is a VideoView made in code. start() is the way
 * in and puts the address in "url". onCreate parses it to a Uri and calls start() at once, which
 * makes the view begin playing as soon as the stream is prepared.
 */
package cn.evmerix.haoyinlai.ui.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video at "url" full screen with the system player controls; closes when it ends.
 */
public class VideoPlayActivity extends AppCompatActivity {

    public static void start(Context context, String url) {
        context.startActivity(new Intent(context, VideoPlayActivity.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(mp -> finish());
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        videoView.start();
    }
}
