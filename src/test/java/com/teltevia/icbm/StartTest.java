/*
 * Checks the app's start. The launcher activity draws the splash, then the main menu appears with
 * its options and purchase prompt. The app's layout, string and raw resources also open by their
 * generated ids.
 */
package com.teltevia.icbm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.ScreenShadow.class)
public class StartTest {
	Host host;

	@After
	public void close() {
		if (host != null)
			host.close();
	}

	@Test
	public void launcherShowsSplashThenMainMenu() {
		host = new Host();
		assertTrue(host.current() instanceof initialLoad);
		// "ICBM" in black on grey, around the centre of the TV.
		Bitmap splash = host.show();
		int black = 0;
		// Every second pixel of a 600 × 210 box is sampled, which is 300 × 105 = 31500 samples,
		// and more than 2000 must be black.
		for (int y = 330; y < 540; y += 2)
			for (int x = 660; x < 1260; x += 2)
				if (splash.getPixel(x, y) == Color.BLACK)
					black++;
		assertTrue(black > 2000);
		assertEquals(Color.rgb(161, 161, 161), splash.getPixel(100, 540));
		host.await(MainActivity.class);
		host.frames(3);
		assertTrue(host.shows("2 Player Game", Color.RED, 108 + 50));
		assertTrue(host.shows("Press Y to Purchase Game", Color.WHITE, 108 + 450));
		// The OuyaFacade stub answers a request for receipts with none, so the game starts
		// unpurchased.
		assertFalse(MainActivity.PURCHASED);
	}

	@Test
	public void resourcesOpenByTheirIds() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		View page = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.saves, null);
		TextView text = page.findViewById(R.id.saving);
		assertEquals(res.getString(R.string.saving), text.getText().toString());
		// The p1 sound must begin with the four bytes RIFF, the header of a WAV file.
		try (InputStream sound = res.openRawResource(R.raw.p1)) {
			byte[] head = new byte[4];
			assertEquals(4, sound.read(head));
			assertEquals("RIFF", new String(head, "US-ASCII"));
		}
		try (InputStream key = res.openRawResource(R.raw.key)) {
			// The key resource is expected to be empty: the first read ends the stream.
			assertEquals(-1, key.read());
		}
	}
}
