/*
 * Animates and moves the bird sprite, whose bitmap holds three frames side by side. setSizes (or
 * setFether) must run before update or draw, because it works out the frame size and creates the
 * source and destination rectangles. Each update moves to the next frame every 100 ms and applies
 * gravity to the vertical position while the game view reports a started, living and unpaused
 * game. It then rebuilds the destination rectangle, and draw rotates the canvas by a tilt that
 * falling increases and jump resets. The view's gameStarted, dead and gamePaused flags and its
 * ground rectangle are read on every update, and this class sets dead itself when the bird leaves
 * the play area.
 */
package com.SELNEDOR.coinybird;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

public class BirdSprite
{
	private int framePeriod; // milliseconds between each frame (1000/fps)
	private int frameNr; // number of frames/images in animation
	private int currentFrame; // the current frame
	private long frameTicker; // the time of the last frame update
	private Rect sourceRect; // the rectangle to be drawn from the animation
								// bitmap
	private Rect destRect;
	private int x; // the X coordinate of the object (top left of the image)
	private int y; // the Y coordinate of the object (top left of the image)
	private float speed;
	private float startspeed;
	private float acceleration;
	private float jump;
	private GameView gameView; // a reference to the gameView class
	private int mCanvasWidth;
	private int mCanvasHeight;
	private int groundHeight;

	private int rotation;
	private Bitmap bmpBird = null; // the animation sequence
	private int birdSpriteWidth = 0;
	private int birdSpriteHeight = 0;

	/**
	 * Speed, acceleration, jump and both rectangles stay unset here, so setSizes must be called
	 * before update, draw or getBounds.
	 */
	public BirdSprite(GameView gameView, Bitmap bmpBird)
	{
		x = 0;
		y = 0;
		this.bmpBird = null;
		birdSpriteHeight = 0;
		birdSpriteWidth = 0;
		frameNr = 3;
		groundHeight = 0;
		rotation = 1;
		this.gameView = gameView;
		this.bmpBird = bmpBird;
	}

	/**
	 * Returns null until setSizes or setFether has run; update replaces the object each time, so a
	 * reference kept by a caller does not follow the bird.
	 */
	public Rect getBounds()
	{
		return destRect;
	}

	// reset bird
	public void reset(int height)
	{
		// center bird
		y = (height - groundHeight) / 2;
		speed = startspeed;
		rotation = 1;

	}

	// sets the sizes, position and movement values of the bird
	public void setSizes(int width, int height, Rect canvasGround)
	{
		mCanvasWidth = width;
		mCanvasHeight = height;
		groundHeight = canvasGround.height();
		// init the initial Postion
		int playFeldOffX = (mCanvasWidth / 2);
		int playFeldOffY = (mCanvasHeight - groundHeight) / 2;
		// init the Positiona le
		int xStart = playFeldOffX / 4;
		int yStart = playFeldOffY;
		x = xStart;
		y = yStart;

		DisplayMetrics metrics = gameView.getResources().getDisplayMetrics();
		float dpHeight = metrics.heightPixels / metrics.density;
		float dpWidth = metrics.widthPixels / metrics.density;
		// fall speed derived from the screen height
		speed = 0;
		// Float division by the resource value times ten, e.g. a 640 dp tall screen with
		// birdfallspeed 8 gives 640 / 80 = 8 px per update.
		speed = dpHeight / (gameView.getResources().getInteger(R.integer.birdfallspeed) * 10);
		startspeed = speed;
		// acceleration derived from the screen height
		acceleration = dpHeight / (gameView.getResources().getInteger(R.integer.birdaccelerationspeed) * 10);

		TypedValue v = new TypedValue();
		gameView.getResources().getValue(R.dimen.birdjumpheight, v, true);
		// The jump value is a divisor of the canvas width in jump().
		jump = v.getFloat();

		Log.i("bird", "height " + String.valueOf(dpHeight));
		Log.i("bird", "width " + String.valueOf(dpWidth));
		Log.i("bird", "speed " + String.valueOf(speed));
		Log.i("bird", " accel " + String.valueOf(acceleration));
		Log.i("bird", "density " + String.valueOf(metrics.density));
		Log.i("bird", "heightPixels " + String.valueOf(metrics.heightPixels));
		Log.i("bird", "widthPixels " + String.valueOf(metrics.widthPixels));
		Log.i("bird", "densityDPI " + String.valueOf(metrics.densityDpi));
		Log.i("bird", "densityDPI " + String.valueOf(metrics.ydpi));
		Log.i("bird", "scaleddensity " + String.valueOf(metrics.scaledDensity));
		Log.i("bird", "birdjump " + String.valueOf(jump));
		currentFrame = 0;
		frameNr = 3;
		// Frame width is one third of the bitmap width, e.g. 300 px gives 100 px frames.
		birdSpriteWidth = bmpBird.getWidth() / frameNr;
		birdSpriteHeight = bmpBird.getHeight();
		sourceRect = new Rect(0, 0, birdSpriteWidth, birdSpriteHeight);
		destRect = new Rect(x, y, x + birdSpriteWidth, y + birdSpriteHeight);
		// the time (in milliseconds) between frames for bird animation
		framePeriod = 100;
		frameTicker = 0;
	}

	// used for fether
	public void setFether(int width, int height, Rect canvasGround)
	{
		mCanvasWidth = width;
		mCanvasHeight = height;
		groundHeight = canvasGround.height();
		// init the initial Postion
		int playFeldOffX = (mCanvasWidth / 2);
		int playFeldOffY = (mCanvasHeight - groundHeight) / 2;
		// init the Position
		int xStart = playFeldOffX / 4;
		int yStart = playFeldOffY;
		x = xStart;
		y = yStart;
		currentFrame = 0;
		frameNr = 3;
		birdSpriteWidth = bmpBird.getWidth() / frameNr;
		birdSpriteHeight = bmpBird.getHeight();
		sourceRect = new Rect(0, 0, birdSpriteWidth, birdSpriteHeight);
		destRect = new Rect(x, y, x + birdSpriteWidth, y + birdSpriteHeight);
		// the time (in milliseconds) between frames for bird animation
		framePeriod = 100;
		frameTicker = 0;
	}

	// the update method for the sprite
	public void update(long gameTime)
	{
		// gameTime is compared in milliseconds; frameTicker starts at 0, so the first call with a
		// time over 100 changes the frame.
		if (gameTime > frameTicker + framePeriod)
		{
			frameTicker = gameTime;
			// increment the frame
			currentFrame++;

			// Frames cycle 0, 1, 2, 0.
			if (currentFrame >= frameNr)
			{
				currentFrame = 0;
			}
		}

		if (gameView.gameStarted && !gameView.dead)
		{
			// The bird moves only while y is strictly between 0 and the top of the ground;
			// touching either edge marks the game dead, while pausing only freezes it.
			if (y > 0 && y < (mCanvasHeight - gameView.rectGround.height()))
			{
				if (!gameView.gamePaused)
				{
					// go down in steps
					speed = speed + acceleration;
					// Speed grows each update and y is truncated to int, e.g. speed 8 with
					// acceleration 2 becomes 10 and y drops 10 px.
					y = (int) (y + speed);
					        // Tilt grows 2 degrees per update, capped at 45.
					        rotation=rotation+2;
					        if(rotation>45){
					        	rotation=45;
					        }
				}
			}

			else
			{
				gameView.dead = true;
			}
		}

		// define the rectangle to cut out sprite
		this.sourceRect.set(currentFrame * birdSpriteWidth, 0, (currentFrame * birdSpriteWidth) + birdSpriteWidth, birdSpriteHeight);
		// Source rectangle slides by one frame width, e.g. frame 2 of 100 px frames cuts x 200 to
		// 300.
		destRect = new Rect(x, y, x + birdSpriteWidth, y + birdSpriteHeight);
	}

	// draw the bird
	public void draw(Canvas canvas)
	{
		// save and restore keep the rotation from affecting anything drawn after the bird.
		canvas.save();
		canvas.rotate(rotation, destRect.centerX(),destRect.centerY());
		canvas.drawBitmap(bmpBird, sourceRect, destRect, null);
		canvas.restore();
	}

	public void jump()
	{
		// Upward speed is canvas width over jump, negated and truncated, e.g. 1080 / 20 gives -54;
		// the tilt is set to -20 degrees.
		speed = (int) ((mCanvasWidth / jump) * -1);
		rotation=-20;
	}
	
	public void recycleBitmaps(){
		bmpBird.recycle();
	}

}
