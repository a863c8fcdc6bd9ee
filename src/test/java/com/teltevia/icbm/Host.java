package com.teltevia.icbm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.ImageReader;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The console's side of the game under Robolectric, shared by the start (Play) and the tests: it
 * launches initialLoad, starts each activity the app asks for in the order Android does, delivers
 * controller input, gives every SurfaceView a holder that draws into one 1920x1080 screen, gives
 * MediaPlayer its media, and turns the app's System.exit into a fresh start of the launcher.
 */
public class Host {
	static final Bitmap screen = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
	static final ReentrantLock screenLock = new ReentrantLock();
	static volatile int frames;
	static volatile boolean guarding;

	final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	final Set<Thread> before = Thread.getAllStackTraces().keySet();
	int exits;
	long downTime;

	/** The TV: every SurfaceView's holder draws here, paced like a 60 Hz display. */
	@Implements(SurfaceView.class)
	public static class ScreenShadow extends ShadowSurfaceView {
		static final ScreenHolder holder = new ScreenHolder();

		@Override
		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	static class ScreenHolder extends ShadowSurfaceView.FakeSurfaceHolder {
		Surface surface;

		@Override
		public Canvas lockCanvas() {
			screenLock.lock();
			return new Canvas(screen);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			frames++;
			screenLock.unlock();
			pause(16);
		}

		@Override
		public synchronized Surface getSurface() {
			if (surface == null)
				surface = ImageReader.newInstance(1920, 1080, PixelFormat.RGBA_8888, 2).getSurface();
			return surface;
		}
	}

	/** What the app's System.exit becomes while the host runs. */
	static class Exit extends SecurityException {
	}

	static {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				if (guarding)
					throw new Exit();
			}
		});
	}

	/** Starts the launcher, as the console does when the game is chosen. */
	public Host() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		guarding = true;
		launch();
	}

	/** The game's classes; their static fields live as long as the game's process. */
	static final Class<?>[] game = { initialLoad.class, MainActivity.class, DrawMain.class, InstructionTree.class,
			DrawITree.class, instructions.class, LoadingScreen.class, MapActivity.class, DrawMap.class, GameMode.class };
	static Map<Field, Object> initial;

	/** Gives the game's static fields the values a new process starts with. */
	static void newProcess() throws IllegalAccessException {
		boolean first = initial == null;
		if (first)
			initial = new HashMap<>();
		for (Class<?> type : game)
			for (Field field : type.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()))
					continue;
				field.setAccessible(true);
				if (first)
					initial.put(field, copy(field.get(null)));
				else
					field.set(null, copy(initial.get(field)));
			}
	}

	static Object copy(Object value) {
		if (value instanceof Object[])
			return ((Object[]) value).clone();
		if (value instanceof int[])
			return ((int[]) value).clone();
		if (value instanceof float[])
			return ((float[]) value).clone();
		return value;
	}

	void launch() {
		try {
			newProcess();
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		lifecycle(() -> stack.add(Robolectric.buildActivity(initialLoad.class).setup()));
	}

	/** Runs a lifecycle step; an exit there ends the process, and the console starts the game again. */
	void lifecycle(Runnable step) {
		try {
			step.run();
		} catch (RuntimeException e) {
			if (!isExit(e))
				throw e;
			exits++;
			System.out.println("The game exited; starting it again");
			endProcess();
			stack.clear();
			launch();
		}
	}

	static boolean isExit(Throwable e) {
		for (; e != null; e = e.getCause())
			if (e instanceof Exit)
				return true;
		return false;
	}

	void stopGame() {
		// The screens stop drawing first, so none draws a game that is half torn down.
		DrawMain.running = false;
		MainActivity.ITrunning = false;
		MainActivity.Maprunning = false;
		pause(100);
		MapActivity.GamePaused = false;
		GameMode.running = false;
		for (circleCursor c : DrawMap.cursor)
			if (c != null)
				c.running = false;
		if (DrawMap.intelCursor != null)
			DrawMap.intelCursor.running = false;
	}

	/** Ends the run: the game's threads stop and the exit guard is lifted. */
	public void close() {
		endProcess();
		guarding = false;
	}

	/** Ends the game's threads and waits for them, as the end of its process would. */
	void endProcess() {
		stopGame();
		long end = System.currentTimeMillis() + 5000;
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (!before.contains(thread) && thread.getName().startsWith("Thread-"))
				try {
					thread.join(Math.max(1, end - System.currentTimeMillis()));
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
	}

	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Lets the app run for ms milliseconds, starting and finishing activities as it asks. */
	public void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			step();
			pause(5);
		} while (System.currentTimeMillis() < end);
	}

	/** Runs until an activity of the given class is on screen, for at most 20 seconds. */
	public <T extends Activity> T await(Class<T> type) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			step();
			if (type.isInstance(current()))
				return type.cast(current());
			pause(5);
		}
		throw new AssertionError("no " + type.getSimpleName() + " on screen, but " + current());
	}

	/** Waits until the screen has shown a few more frames. */
	public void frames(int count) {
		if (!onSurface())
			return;
		int target = frames + count;
		long end = System.currentTimeMillis() + 10000;
		while (frames < target && System.currentTimeMillis() < end)
			run(20);
	}

	void step() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
			start(intent);
		for (ActivityController<? extends Activity> c : new ArrayList<>(stack))
			if (c.get().isFinishing() && !c.get().isDestroyed()) {
				stack.remove(c);
				lifecycle(() -> c.pause().stop().destroy());
			}
	}

	// Android's order: the old activity pauses, the new one comes up, then the old one stops.
	void start(Intent intent) {
		String name = intent.getComponent().getClassName();
		lifecycle(() -> {
			ActivityController<? extends Activity> old = stack.isEmpty() ? null : stack.get(stack.size() - 1);
			if (old != null)
				old.pause();
			ActivityController<? extends Activity> next;
			try {
				next = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			stack.add(next);
			next.setup();
			if (old != null)
				old.stop();
		});
	}

	/** The console's home button: the game goes behind the console's menu and is chosen again. */
	public void home() {
		ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
		int before = exits;
		lifecycle(() -> top.pause().stop());
		// The console's menu is on screen for a moment; a game that finished there has exited.
		run(300);
		if (exits == before && stack.contains(top))
			lifecycle(() -> top.restart().start().resume());
		run(200);
	}

	/** Puts a player's cursor on a map label, as the right stick would, and presses A there. */
	public void point(int player, RectF label, int controller) {
		DrawMap.cursor[player].setCursorXloc(label.centerX());
		DrawMap.cursor[player].setCursorYloc(label.centerY());
		press(KeyEvent.KEYCODE_BUTTON_B, controller);
	}

	/** Points at a label and lets the game take the choice. */
	public void choose(int player, RectF label, int controller) {
		point(player, label, controller);
		run(200);
	}

	/** A button pressed and let go on a controller (0 to 3). */
	public void press(int keyCode, int controller) {
		hold(keyCode, controller);
		release(keyCode, controller);
	}

	public void hold(int keyCode, int controller) {
		downTime = SystemClock.uptimeMillis();
		key(KeyEvent.ACTION_DOWN, keyCode, controller);
	}

	public void release(int keyCode, int controller) {
		key(KeyEvent.ACTION_UP, keyCode, controller);
	}

	void key(int action, int keyCode, int controller) {
		Activity activity = current();
		KeyEvent event = new KeyEvent(downTime, SystemClock.uptimeMillis(), action, keyCode, 0, 0,
				100 + controller, 0, 0, InputDevice.SOURCE_GAMEPAD);
		lifecycle(() -> activity.dispatchKeyEvent(event));
		run(50);
	}

	/** The sticks of a controller: axes 0 and 1 (left), 11 and 14 (right), each -1 to 1. */
	public void stick(int controller, float x, float y, float z, float rz) {
		MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties() };
		properties[0].id = 0;
		properties[0].toolType = MotionEvent.TOOL_TYPE_UNKNOWN;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords() };
		coords[0].setAxisValue(MotionEvent.AXIS_X, x);
		coords[0].setAxisValue(MotionEvent.AXIS_Y, y);
		coords[0].setAxisValue(MotionEvent.AXIS_Z, z);
		coords[0].setAxisValue(MotionEvent.AXIS_RZ, rz);
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, properties, coords,
				0, 0, 1f, 1f, 100 + controller, 0, InputDevice.SOURCE_JOYSTICK, 0);
		Activity activity = current();
		lifecycle(() -> activity.dispatchGenericMotionEvent(event));
		event.recycle();
	}

	/** Whether the screen on top draws on a SurfaceView. */
	boolean onSurface() {
		ViewGroup content = current().findViewById(android.R.id.content);
		return content.getChildCount() > 0 && content.getChildAt(0) instanceof SurfaceView;
	}

	/** What the TV shows: the drawn surface on the menus and the map, the window elsewhere. */
	public Bitmap show() {
		Activity activity = current();
		Bitmap picture = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		if (onSurface()) {
			screenLock.lock();
			try {
				canvas.drawBitmap(screen, 0, 0, null);
			} finally {
				screenLock.unlock();
			}
		} else {
			View decor = activity.getWindow().getDecorView();
			decor.draw(canvas);
		}
		return picture;
	}

	/** Writes what the TV shows to a PNG file and returns it. */
	public File snap(File file) throws java.io.IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			show().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** True when the menu row with this baseline shows exactly this text in this colour. */
	public boolean shows(String text, int color, float baseline) {
		return shows(text, color, baseline, 50, initialLoad.background);
	}

	/** True when the line with this baseline shows exactly this monospace text over this picture. */
	public boolean shows(String text, int color, float baseline, float size, Bitmap under) {
		frames(2);
		Bitmap expected = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(expected);
		canvas.drawBitmap(under, 0, 0, null);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.MONOSPACE);
		paint.setTextSize(size);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(color);
		canvas.drawText(text, 960, baseline, paint);
		Bitmap shown = show();
		for (int y = (int) (baseline - size * 0.72f); y < baseline + size / 5; y++)
			for (int x = 0; x < 1920; x++)
				if (shown.getPixel(x, y) != expected.getPixel(x, y))
					return false;
		return true;
	}


	// A real wait: Robolectric's SystemClock.sleep only moves its own clock.
	static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
