package com.vellefen.brand;

import android.app.Activity;
import android.content.Intent;

import com.vellefen.brand.activity.SplashPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command: starts the backend stand-in, then the app from its launcher, and
 * prints the first screen's texts and writes its screenshot to target/first-screen.png.
 * Not part of the test run (see the pom); run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		String url = AppRunner.startBackend();
		System.out.println("backend stand-in: " + url);
		Activity splash = AppRunner.launch(SplashPageActivity.class, new Intent());
		AppRunner.settle(1500);
		Activity first = AppRunner.next(splash);
		AppRunner.settle(1000);
		System.out.println("first screen: " + first.getClass().getSimpleName());
		for (String text : AppRunner.texts(first)) {
			System.out.println("  " + text);
		}
		File png = AppRunner.screenshot(first, "first-screen");
		System.out.println("screenshot: " + png.getPath());
	}
}
