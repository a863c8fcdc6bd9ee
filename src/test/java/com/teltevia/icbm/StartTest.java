package com.teltevia.icbm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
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

	/** True when the menu row with this baseline shows exactly this text in this colour. */
	static boolean drawn(Host host, String text, int color, float baseline) {
		Bitmap expected = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(expected);
		canvas.drawBitmap(initialLoad.background, 0, 0, null);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.MONOSPACE);
		paint.setTextSize(50);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(color);
		canvas.drawText(text, 960, baseline, paint);
		Bitmap shown = host.show();
		for (int y = (int) baseline - 36; y < baseline + 10; y++)
			for (int x = 0; x < 1920; x++)
				if (shown.getPixel(x, y) != expected.getPixel(x, y))
					return false;
		return true;
	}

	@Test
	public void launcherShowsSplashThenMainMenu() {
		host = new Host();
		assertTrue(host.current() instanceof initialLoad);
		// "ICBM" in black on grey, around the centre of the TV.
		Bitmap splash = host.show();
		int black = 0;
		for (int y = 330; y < 540; y += 2)
			for (int x = 660; x < 1260; x += 2)
				if (splash.getPixel(x, y) == Color.BLACK)
					black++;
		assertTrue(black > 2000);
		assertEquals(Color.rgb(161, 161, 161), splash.getPixel(100, 540));
		host.await(MainActivity.class);
		host.frames(3);
		assertTrue(drawn(host, "2 Player Game", Color.RED, 108 + 50));
		assertTrue(drawn(host, "Press Y to Purchase Game", Color.WHITE, 108 + 450));
		assertFalse(MainActivity.PURCHASED);
	}

	@Test
	public void resourcesOpenByTheirIds() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		View page = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.saves, null);
		TextView text = page.findViewById(R.id.saving);
		assertEquals(res.getString(R.string.saving), text.getText().toString());
		try (InputStream sound = res.openRawResource(R.raw.p1)) {
			byte[] head = new byte[4];
			assertEquals(4, sound.read(head));
			assertEquals("RIFF", new String(head, "US-ASCII"));
		}
		try (InputStream key = res.openRawResource(R.raw.key)) {
			assertEquals(-1, key.read());
		}
	}
}
