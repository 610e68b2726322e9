package com.tormemex.blackjack.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tormemex.blackjack.activities.GamePlayActivity;
import com.tormemex.blackjack.util.Constants;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.requests.ExtensionRequest;

/**
 * Keeps the server connection under watch while logged in: an ext.pingPong request every
 * PING_INTERVAL; when no answer comes within UI_FREEZ_TIMEOUT, or the connection is lost, the UI
 * freezes (isFreezeUI) and the connection-lost popup shows. Its Retry calls renewGameHeartBeat,
 * which reconnects; the activity logs in again when the connection is back.
 */
public class GameHeartBeat {

	private GamePlayActivity activity;
	private Handler handler = new Handler(Looper.getMainLooper());

	private boolean awaitingPong;
	private long pingSentAt;
	private boolean frozen;
	private boolean connectionLost;
	private boolean reconnecting;

	private Runnable pingRunnable = new Runnable() {
		@Override
		public void run() {
			if (GamePlayActivity.sfsClient != null && GamePlayActivity.sfsClient.isConnected()) {
				GamePlayActivity.sfsClient.send(new ExtensionRequest(Constants.EXT_PING_PONG, new SFSObject()));
				// Only the oldest unanswered ping counts towards the freeze.
				if (!awaitingPong) {
					awaitingPong = true;
					pingSentAt = SystemClock.uptimeMillis();
					handler.postDelayed(freezeRunnable, Constants.UI_FREEZ_TIMEOUT);
				}
				handler.postDelayed(pingRunnable, Constants.PING_INTERVAL);
			}
		}
	};

	private Runnable freezeRunnable = new Runnable() {
		@Override
		public void run() {
			frozen = true;
			stop();
			activity.showConnectionLostDialog();
		}
	};

	public GameHeartBeat(GamePlayActivity activity) {
		this.activity = activity;
	}

	/**
	 * Starts pinging after a login.
	 */
	public void start() {
		stop();
		frozen = false;
		connectionLost = false;
		handler.postDelayed(pingRunnable, Constants.PING_INTERVAL);
	}

	public void stop() {
		handler.removeCallbacks(pingRunnable);
		handler.removeCallbacks(freezeRunnable);
		awaitingPong = false;
	}

	/**
	 * The server answered ext.pingPong.
	 */
	public void onPong() {
		awaitingPong = false;
		handler.removeCallbacks(freezeRunnable);
	}

	public boolean isFreezeUI() {
		return frozen || connectionLost
				|| (awaitingPong && SystemClock.uptimeMillis() - pingSentAt >= Constants.UI_FREEZ_TIMEOUT);
	}

	/**
	 * CONNECTION_LOST, or a failed connection attempt. The disconnect made by
	 * renewGameHeartBeat itself is not a loss.
	 */
	public void onConnectionLost() {
		if (reconnecting) {
			return;
		}
		connectionLost = true;
		stop();
		activity.showConnectionLostDialog();
	}

	/**
	 * The answer to a connection attempt (the CONNECTION event).
	 */
	public void onConnection(boolean success) {
		reconnecting = false;
		if (!success) {
			onConnectionLost();
		}
	}

	/**
	 * Retry of the connection-lost popup: drops the old connection and connects again; the
	 * activity logs in again with the last login type once connected.
	 */
	public void renewGameHeartBeat() {
		stop();
		frozen = false;
		connectionLost = false;
		reconnecting = true;
		activity.showWaitDialog();
		if (GamePlayActivity.sfsClient.isConnected()) {
			GamePlayActivity.sfsClient.disconnect();
		}
		activity.connectToServer();
	}
}
