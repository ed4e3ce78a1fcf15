/*
 * Plays a video passed as the "video_url" extra. A VideoTask fetches it, reports progress to the
 * progress bar and hands back a local path, which the VideoView then plays in a loop. Tapping the
 * label pauses playback and closes the screen, and onDestroy cancels the task.
 */
package com.vellefen.brand.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.umeng.analytics.MobclickAgent;
import com.vellefen.brand.R;
import com.vellefen.brand.util.VideoTask;

public class ShowVideoActivity extends BaseActivity {

	private VideoView mVideoView;
	private TextView  mClickLabel;
	private ProgressBar mProgressBar;
	private VideoTask mVideoTask;
	private String video_url = "";

	@Override
	protected void onDestroy() {
		// The null check covers the activity being destroyed before onCreate created the task.
		if (mVideoTask != null) {
			mVideoTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_video_activity_layout);
		mVideoView = (VideoView) findViewById(R.id.show_videoview_show_view);
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Seeking back to 0 and restarting on completion makes the video loop until the
				// screen is closed.
				mVideoView.seekTo(0);
				mVideoView.start();
			}
		});
		mClickLabel = (TextView) findViewById(R.id.show_video_view_click_label);
		mClickLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mVideoView.pause();
				finish();
				overridePendingTransition(R.anim.activity_finish_enter_ani,
						R.anim.activity_finish_exit_ani);
			}
		});
		mProgressBar = (ProgressBar) findViewById(R.id.show_videoview_show_progress);
		Bundle bundle = getIntent().getExtras();
		// Without extras video_url keeps its empty value. getString may also return null for a
		// missing key, which the check before execute handles.
		if(bundle != null)
			video_url = bundle.getString("video_url");
		mVideoTask = new VideoTask(video_url);
		mVideoTask.setDownloadListener(new VideoTask.DownloadListener() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onProgress(int prog) {
				mProgressBar.setProgress(prog);
			}
			
			@Override
			public void onFinish(String videoPath) {
				// A null or empty path skips playback, but the progress bar is hidden either way.
				if(!TextUtils.isEmpty(videoPath)){
					mVideoView.setVideoPath(videoPath);
					mVideoView.start();
				}
				mProgressBar.setVisibility(View.GONE);
			}
		});
		// The task is started only for a non-empty URL; otherwise nothing plays and the progress
		// bar stays visible.
		if(video_url != null && video_url.length() > 0){
			mVideoTask.execute(new String[] { video_url });
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("视频页");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("视频页");
		MobclickAgent.onResume(this);
	}

}
