/*
 * A single shared instance owns two MediaPlayers: the looping lobby music and the bonus-game
 * sound. init must run before any play call, because playing needs ctx and prefs, and only the
 * context from the first init is kept. A true flag releases the current player and creates a new
 * one, which starts only when the music setting is on, as it is by default. A false flag releases
 * the player.
 */
package com.tormemex.blackjack.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import com.tormemex.blackjack.R;
import com.tormemex.blackjack.util.Constants;

public class AudioHelper {
	private Context ctx;
	/**
	 * Static and loaded once, so it outlives any one instance.
	 */
	private static SharedPreferences prefs;

	private MediaPlayer musicPlayer;
	private MediaPlayer bonusSoundPlayer;

	private static AudioHelper instance;

	public static AudioHelper getInstance() {
		if (instance == null) {
			instance = new AudioHelper();
		}

		return instance;
	}

	public void init(Context context) {
		if (ctx == null) {
			ctx = context;
			intiPrefs();
		}
	}

	private void intiPrefs() {
		if (prefs == null) {
			prefs = ctx.getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
		}
	}

	/**
	 * Play backgound music
	 * 
	 * @param flag
	 * @param volumeFreq
	 */
	public void playBgMusic(boolean flag, float volumeFreq) {
		// Every true call releases the previous player before it creates a new one.
		if (flag) {
			playBgMusic(false, volumeFreq);
			musicPlayer = MediaPlayer.create(ctx, R.raw.bkj_lobby_bg_music);

			// MediaPlayer.create returns null when it can't prepare the resource; music is then
			// silently skipped.
			if (musicPlayer != null) {
				if (prefs.getBoolean(Constants.SETTINGS_MUSIC, true)) {
					musicPlayer.start();
					// When the setting is off, the player is created but never started, and it is
					// still released on the next call.
					musicPlayer.setVolume(volumeFreq, volumeFreq);
					musicPlayer.setLooping(true);
				}
			}
		} else {
			if (musicPlayer != null) {
				musicPlayer.release();
				musicPlayer = null;
			}
		}
	}

	public void playBonusBgMusic(boolean flag) {
		if (flag) {
			playBonusBgMusic(false);
			bonusSoundPlayer = MediaPlayer.create(ctx,
					R.raw.bkj_bonus_game_bg_sound);

			if (bonusSoundPlayer != null) {
				// The bonus sound keeps the default volume and does not loop.
				if (prefs.getBoolean(Constants.SETTINGS_MUSIC, true)) {
					bonusSoundPlayer.start();
				}
			}
		} else {
			if (bonusSoundPlayer != null) {
				bonusSoundPlayer.release();
				bonusSoundPlayer = null;
			}
		}
	}
}
