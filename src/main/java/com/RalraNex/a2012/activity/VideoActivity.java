/*
 * Reads the URL_VIDEO extra, hands it to a VideoView with attached playback controls, and starts
 * playing as soon as the activity is created.
 */
package com.RalraNex.a2012.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.RalraNex.a2012.R;

/**
 * Plays the video whose URL comes under URL_VIDEO, with the standard playback controls.
 */
public class VideoActivity extends AppCompatActivity {

	/**
	 * Intent extra key: the caller puts the video URL as a String under it.
	 */
	public static final String URL_VIDEO = "URL_VIDEO";

	VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);

		String url = getIntent().getStringExtra(URL_VIDEO);

		videoView = findViewById(R.id.videoView);
		MediaController mediaController = new MediaController(this);
		// Anchoring to the VideoView places the controls over the video.
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);
		videoView.setVideoURI(Uri.parse(url));
		videoView.start();
	}
}
