/*
 * Checks that the video screen downloads a file from the backend, shows its progress and hands the
 * downloaded file to the VideoView. open launches ShowVideoActivity with a video_url extra and
 * waits until the progress bar is gone. The bar goes away both when a download completes and when
 * the file is missing, so the second case can reuse the same wait.
 */
package com.vellefen.brand.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.vellefen.backend.Backend;
import com.vellefen.brand.AppRunner;
import com.vellefen.brand.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	private static Activity open(String url) throws Exception {
		final Activity video = AppRunner.launch(ShowVideoActivity.class, new Intent().putExtra("video_url", url));
		AppRunner.waitFor(() -> video.findViewById(R.id.show_videoview_show_progress).getVisibility() == View.GONE);
		return video;
	}

	@Test
	public void fetchesTheVideoFromTheServerShowsTheProgressAndPlaysIt() throws Exception {
		AppRunner.startBackend();
		AppRunner.signIn("viewer");
		Activity video = open(Backend.url() + "videos/pinco_help.mp4");
		// After a completed download the progress bar stands at 100.
		assertEquals(100, ((ProgressBar) video.findViewById(R.id.show_videoview_show_progress)).getProgress());
		ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.show_videoview_show_view));
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		// The played file's bytes equal the asset's bytes, so the player gets the complete
		// download. The asset path is resolved from the working directory.
		assertArrayEquals(Files.readAllBytes(new File("src/main/assets/pinco_help.mp4").toPath()),
				Files.readAllBytes(new File(player.getVideoPath()).toPath()));

		// a video the server hasn't: nothing plays, the progress goes
		video = open(Backend.url() + "videos/none.mp4");
		// For a file that the server does not have, the bar still goes but no path is ever set.
		assertNull(shadowOf((VideoView) video.findViewById(R.id.show_videoview_show_view)).getVideoPath());
	}
}
