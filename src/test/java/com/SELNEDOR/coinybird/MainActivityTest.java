/*
 * Robolectric tests for MainActivity and its GameView, covering the start screen, flight, scoring,
 * death, reset, pause, teardown and drawing. start fires the surface callbacks, which launches the
 * game thread. Tests that need exact frame counts call stop at once and step update themselves,
 * while play, speedHeldAt60 and pauseHoldsUntilTap keep the loop running and poll with await.
 */
package com.SELNEDOR.coinybird;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private ActivityController<MainActivity> controller;
	private GameView view;

	// starts the activity and fires the surface callbacks as the host does
	private void start()
	{
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		view = (GameView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		// Robolectric makes no real surface, so each registered callback, GameView among them, is
		// called directly.
		for (SurfaceHolder.Callback c : Shadows.shadowOf(view).getFakeSurfaceHolder().getCallbacks())
		{
			c.surfaceCreated(view.getHolder());
		}
	}

	private void stop()
	{
		for (SurfaceHolder.Callback c : Shadows.shadowOf(view).getFakeSurfaceHolder().getCallbacks())
		{
			c.surfaceDestroyed(view.getHolder());
		}
	}

	private void tap()
	{
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	// waits up to 10 s for the running loop
	private static void await(BooleanSupplier done) throws InterruptedException
	{
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(10);
		}
		// Fails if the condition still does not hold after the last poll.
		assertTrue(done.getAsBoolean());
	}

	private void frames(int n)
	{
		// Stops early once dead, so the counts can be generous.
		for (int i = 0; i < n && !view.dead; i++)
		{
			view.update();
		}
	}

	// the start command: a game played on the running loop
	@Test
	public void play() throws Exception
	{
		start();
		Rect startPlace = new Rect(view.bird.getBounds());
		tap();
		await(() -> !view.bird.getBounds().equals(startPlace));
		// A coin laid on the bird is caught on the next frame, so score becomes 1 and FPS is
		// expected to reach 31.
		view.coin = new Rect(view.bird.getBounds());
		await(() -> GameView.score == 1 && GameThread.FPS == 31);
		await(() -> view.dead);
		System.out.println("score " + GameView.score + ", speed " + GameThread.FPS + " fps, bird dead at " + view.bird.getBounds());
		tap();
		assertFalse(view.dead || view.gameStarted);
		assertEquals(0, GameView.score);
		assertEquals(30, GameThread.FPS);
		stop();
	}

	@Test
	public void speedHeldAt60() throws Exception
	{
		start();
		// A high score must bring the loop to 60 FPS.
		GameView.score = 40;
		await(() -> GameThread.FPS == 60);
		stop();
	}

	@Test
	public void startScreenWaitsThenTapFliesFallsAndDies()
	{
		start();
		// Stopping at once leaves a sized view with no loop, so the frame counts below are exact.
		stop();
		Rect startPlace = new Rect(view.bird.getBounds());
		Rect coin = new Rect(view.coin);
		frames(100);
		assertEquals(startPlace, view.bird.getBounds());
		assertEquals(coin, view.coin);
		tap();
		frames(10);
		// Ten frames after one tap, the bird must be more than 20 px higher.
		assertTrue(view.bird.getBounds().top < startPlace.top - 20);
		frames(200);
		assertTrue(view.dead);
		assertTrue(view.bird.getBounds().top >= view.rectGround.top);
		Rect deadPlace = new Rect(view.bird.getBounds());
		coin = new Rect(view.coin);
		// While dead, updates move neither the bird nor the coin.
		for (int i = 0; i < 10; i++)
		{
			view.update();
		}
		assertEquals(deadPlace, view.bird.getBounds());
		assertEquals(coin, view.coin);
		tap();
		// A tap on a dead bird resets it, and one frame later it is back at its start place.
		frames(1);
		assertEquals(startPlace, view.bird.getBounds());
		// tapping on and on hits the top edge
		for (int i = 0; i < 100 && !view.dead; i++)
		{
			tap();
			view.update();
		}
		assertTrue(view.bird.getBounds().top <= 0);
	}

	@Test
	public void coinsCrossAndScore()
	{
		start();
		stop();
		tap();
		int left = view.coin.left;
		frames(1);
		assertTrue(view.coin.left < left);
		assertTrue(view.coin.bottom <= view.rectGround.top);
		view.coin = new Rect(view.bird.getBounds());
		frames(1);
		assertEquals(1, GameView.score);
		assertEquals(view.getWidth(), view.coin.left);
		// A coin wholly off the left edge is replaced without scoring.
		view.coin = new Rect(-20, 0, -5, 15);
		frames(1);
		assertEquals(1, GameView.score);
		assertEquals(view.getWidth(), view.coin.left);
	}

	@Test
	public void pauseHoldsUntilTap() throws Exception
	{
		start();
		tap();
		controller.pause();
		Thread.sleep(100);
		Rect bird = new Rect(view.bird.getBounds());
		Rect coin = new Rect(view.coin);
		// Resuming leaves gamePaused set, so the bird and coin must stay still.
		controller.resume();
		Thread.sleep(300);
		assertEquals(bird, view.bird.getBounds());
		assertEquals(coin, view.coin);
		tap();
		await(() -> !view.bird.getBounds().equals(bird) && !view.coin.equals(coin));
		stop();
	}

	@Test
	public void destroyRecyclesBitmaps() throws Exception
	{
		start();
		stop();
		controller.pause().stop().destroy();
		// bmpBird is private in BirdSprite, so reflection reads it.
		java.lang.reflect.Field bitmap = BirdSprite.class.getDeclaredField("bmpBird");
		bitmap.setAccessible(true);
		assertTrue(((Bitmap) bitmap.get(view.bird)).isRecycled());
		assertTrue(((Bitmap) bitmap.get(view.fether)).isRecycled());
	}

	/**
	 * Native mode makes Canvas draw real pixels that getPixel can read.
	 */
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Test
	public void drawsGroundCoinBirdFeatherAndScore()
	{
		start();
		stop();
		view.coin = new Rect(200, 100, 230, 130);
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		Rect bird = view.bird.getBounds();
		assertEquals(Color.rgb(110, 70, 30), bitmap.getPixel(160, view.rectGround.centerY()));
		assertEquals(Color.rgb(230, 190, 0), bitmap.getPixel(215, 115));
		// the bird is orange, the feather over it blue, in any frame
		assertTrue(Color.blue(bitmap.getPixel(bird.left + 26, bird.centerY())) <= 70);
		assertTrue(Color.red(bitmap.getPixel(bird.left + 12, bird.top + 13)) <= 110);
		boolean scoreShown = false;
		// Row 30 falls inside digits whose baseline is at 48, drawn from mid-width.
		for (int x = 150; x < 190; x++)
		{
			scoreShown |= bitmap.getPixel(x, 30) == Color.BLACK;
		}
		assertTrue(scoreShown);
		tap();
		view.draw(canvas);
		// Once the game has started the feather is not drawn, so this pixel now shows the bird.
		assertTrue(Color.blue(bitmap.getPixel(bird.left + 12, bird.top + 13)) <= 70);
	}
}
