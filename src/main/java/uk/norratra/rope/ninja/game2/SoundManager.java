/*
 * Process-wide singleton for the background music player and a sound pool. setContext must be
 * called before playMusic, which builds the player from that context. Playing, pausing and
 * resuming all check the player's music setting first.
 */
package uk.norratra.rope.ninja.game2;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;

import uk.norratra.rope.ninja.R;

public class SoundManager {

	private static SoundManager instance = null;

	private Context context;
	private MediaPlayer musicPlayer;
	private SoundPool soundPool;

	private SoundManager() {

	}

	public static SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Releases any old player first, so repeated calls never layer two tracks. When music is
	 * disabled, it only stops the music.
	 */
	public void playMusic() {
		stopMusic();
		if (DataHolder.getInstance().getPlayerData().isMusicEnabled()) {
			musicPlayer = MediaPlayer.create(context, R.raw.soundtrack_q_6);
			musicPlayer.setVolume(0.25f, 0.25f);
			musicPlayer.setLooping(true);
			musicPlayer.start();
		}		
	}

	public void stopMusic() {
		if(musicPlayer!=null) {
			musicPlayer.release();
			musicPlayer = null;
		}
	}

	/**
	 * pauseMusic and resumeMusic do nothing when music is disabled or no player exists.
	 */
	public void pauseMusic() {
		if (DataHolder.getInstance().getPlayerData().isMusicEnabled()) {
			if (musicPlayer != null) {
				musicPlayer.pause();
			}
		}
	}

	public void resumeMusic() {
		if (DataHolder.getInstance().getPlayerData().isMusicEnabled()) {
			if (musicPlayer != null) {
				musicPlayer.start();
			}
		}
	}

	/**
	 * Frees the sound pool if one is set, then the music player; playMusic can build a new player
	 * afterwards.
	 */
	public void release() {
		if(soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		stopMusic();
	}
}
