/*
 * Runs the game loop on its own thread. Each pass locks the view's canvas, updates the game,
 * clears the canvas to white, draws and posts it, then sleeps to hold a target frame rate. The
 * rate starts from a resource value, rises by one for each pass in which the score went up, and is
 * fixed at 60 once the score reaches 30. Overrun from late passes is worked off with extra updates
 * that do not draw, at most five per pass. setRunning(true) must be called before start, and
 * setRunning(false) ends the loop.
 */
package com.SELNEDOR.coinybird;

import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.SurfaceHolder;

public class GameThread extends Thread
{
	private volatile boolean running = false;
	private GameView gameView;
	private final SurfaceHolder holder;
	private long period;
	private static final int NO_DELAYS_PER_YIELD = 16;
	/**
	 * Both fields are static, so they are shared by every thread; the constructor resets FPS, but
	 * old_score carries over.
	 */
	static int FPS;
	static int old_score=0;

	public GameThread(GameView pGameView, SurfaceHolder pHolder)
	{
		this.gameView = pGameView;
		this.holder = pHolder;
		FPS=gameView.getResources().getInteger(R.integer.overallgamespeed);
		// Period is in nanoseconds, e.g. 30 FPS gives 33,333,333 ns.
		period = 1000000000L / FPS; // calculate how long is between
																			// each FPS
	}

	// main gamethreadloop
	@Override
	public void run()
	{
		long beforeTime;
		long afterTime;
		long timeDiff;
		long sleepTime;
		long overSleepTime = 0L;
		int noDelays = 0;
		long excess = 0L;
		int MAX_FRAME_SKIPS = 5;
		beforeTime = System.nanoTime();
		

		while (running)
		{
			Canvas c = null;
			// lockCanvas gives null while the surface is not usable; the update still runs, but
			// drawing is skipped.
			c = holder.lockCanvas();
			gameView.update();
			// speed up fps with every new point
				if ((GameView.score > old_score)  )
				{
					FPS++;	
				}
				old_score=GameView.score;	
				
				
			
			//to avoid beeing too fast
			if(GameView.score>=30){
				FPS=60;
			}
			period = 1000000000L / FPS;
			try
			{
					synchronized (holder)
				{
					if (c != null)
					{
						c.drawColor(Color.WHITE);
						gameView.draw(c);
					}
				}
			}
			finally
			{
				if (c != null)
				{
					gameView.getHolder().unlockCanvasAndPost(c);
				}
			}

			// calculate how long did the cycle take
			afterTime = System.nanoTime();
			timeDiff = afterTime - beforeTime;
			// Last pass's oversleep is subtracted, e.g. a 33.3 ms period, 20 ms of work and 1 ms
			// oversleep leave about 12.3 ms.
			sleepTime = (period - timeDiff) - overSleepTime; // time left in
																// this loop

			if (sleepTime > 0)
			{
				try
				{
					// send the thread to sleep for a short period
					Thread.sleep(sleepTime / 1000000L);
				}
				catch (InterruptedException e)
				{
					Log.e("error", e+"");
				}

				overSleepTime = (System.nanoTime() - afterTime) - sleepTime;
			}
			else // sleepTime <= 0; the frame took longer than the period
			{
				excess -= sleepTime; // store excess time value
				overSleepTime = 0L;

				// After 16 late passes in a row the thread yields once.
				if (++noDelays >= NO_DELAYS_PER_YIELD)
				{
					Thread.yield(); // give another thread a chance to run
					noDelays = 0;
				}
			}

			beforeTime = System.nanoTime();

			/*
			 * If frame animation is taking too long, update the game state
			 * without rendering it, to get the updates/sec nearer to the
			 * required FPS.
			 */
			int skips = 0;

			// Each period of stored excess buys one update without drawing.
			while ((excess > period) && (skips < MAX_FRAME_SKIPS))
			{
				excess -= period;
				gameView.update(); // update state but don't render
				
				skips++;
			}
						
		}
	}

	// toggle for the game loop
	public void setRunning(boolean pRunning)
	{
		running = pRunning;

	}

}
