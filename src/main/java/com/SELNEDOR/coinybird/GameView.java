/*
 * Runs a coin-catching game on a SurfaceView. surfaceCreated sizes the ground, both sprites and
 * the first coin once, then starts a fresh GameThread, and surfaceDestroyed stops and joins it.
 * update moves the bird every frame and the feather only before the first tap. During play it
 * slides the coin left, scoring and respawning it. Touches step the flags from the start screen
 * into play, out of pause, and from death back to the start screen.
 */
package com.SELNEDOR.coinybird;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.Random;

public class GameView extends SurfaceView implements SurfaceHolder.Callback
{
	static int score;
	boolean gameStarted = false;
	boolean dead = false;
	boolean gamePaused = false;
	Rect rectGround;
	Rect coin;
	BirdSprite bird;
	BirdSprite fether;
	private GameThread thread;
	private final Random random = new Random();
	private final Paint paint = new Paint();

	public GameView(Context context)
	{
		super(context);
		// a new game starts at nought
		score = 0;
		getHolder().addCallback(this);
		bird = new BirdSprite(this, BitmapFactory.decodeResource(getResources(), R.drawable.bird));
		fether = new BirdSprite(this, BitmapFactory.decodeResource(getResources(), R.drawable.feather));
		paint.setTextSize(48);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// sizes once, so a game comes back where it was
		if (rectGround == null)
		{
			rectGround = new Rect(0, getHeight() * 7 / 8, getWidth(), getHeight());
			bird.setSizes(getWidth(), getHeight(), rectGround);
			fether.setFether(getWidth(), getHeight(), rectGround);
			newCoin();
		}
		// A new thread each time, since a Java Thread cannot be started twice.
		thread = new GameThread(this, holder);
		thread.setRunning(true);
		thread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		thread.setRunning(false);
		try
		{
			// Waits for the loop to end before the surface goes away; if interrupted, the error is
			// only logged and waiting stops.
			thread.join();
		}
		catch (InterruptedException e)
		{
			Log.e("error", e + "");
		}
	}

	// a coin at the right edge, at a random height above the ground
	private void newCoin()
	{
		int size = getHeight() / 15;
		// top stays below rectGround.top - size, so the coin is always above the ground: at height
		// 480, size is 32 and top falls in 0..387. rectGround.top must exceed size, or nextInt
		// throws.
		int top = random.nextInt(rectGround.top - size);
		coin = new Rect(getWidth(), top, getWidth() + size, top + size);
	}

	public void update()
	{
		long time = System.currentTimeMillis();
		bird.update(time);
		if (!gameStarted)
		{
			fether.update(time);
		}
		else if (!dead && !gamePaused)
		{
			// Moves a hundredth of the width per frame, e.g. 3 px on a 320 px wide view.
			coin.offset(-getWidth() / 100, 0);
			if (Rect.intersects(bird.getBounds(), coin))
			{
				score++;
				newCoin();
			}
			else if (coin.right < 0)
			{
				newCoin();
			}
		}
	}

	@Override
	public void draw(Canvas canvas)
	{
		// One Paint serves every shape, so each colour is set just before its shape is drawn.
		paint.setColor(Color.rgb(110, 70, 30));
		canvas.drawRect(rectGround, paint);
		paint.setColor(Color.rgb(230, 190, 0));
		canvas.drawCircle(coin.exactCenterX(), coin.exactCenterY(), coin.width() / 2f, paint);
		bird.draw(canvas);
		if (!gameStarted)
		{
			fether.draw(canvas);
		}
		paint.setColor(Color.BLACK);
		// The baseline sits at the text size, 48, which keeps the digits just inside the top edge,
		// starting at mid-width.
		canvas.drawText(String.valueOf(score), getWidth() / 2, paint.getTextSize(), paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (dead)
			{
				// back to the start screen
				gameStarted = false;
				dead = false;
				score = 0;
				bird.reset(getHeight());
				newCoin();
				// Restores the starting speed from resources; the play test expects 30.
				GameThread.FPS = getResources().getInteger(R.integer.overallgamespeed);
			}
			else if (gamePaused)
			{
				gamePaused = false;
			}
			else
			{
				gameStarted = true;
				bird.jump();
			}
		}
		return true;
	}
}
