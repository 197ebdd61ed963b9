/*
 * Shows one GameView as the whole screen, pauses its game when the activity pauses, and frees both
 * sprites' bitmaps on destroy.
 */
package com.SELNEDOR.coinybird;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity
{
	private GameView gameView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		gameView = new GameView(this);
		setContentView(gameView);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Resuming does not clear this flag; the game stays frozen until the next tap.
		gameView.gamePaused = true;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		gameView.bird.recycleBitmaps();
		gameView.fether.recycleBitmaps();
	}
}
