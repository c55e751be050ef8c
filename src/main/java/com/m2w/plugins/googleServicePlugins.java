/*
 * Runs leaderboard and achievement calls through a Play Games client that follows the host's
 * lifecycle. onStart builds the client once and connects it, and onStop disconnects it. Each
 * action first checks the connection; when there is none, it starts a connect and drops the action
 * rather than queueing it. Screens open with startActivityForResult on the Activity held in
 * _context.
 */
package com.m2w.plugins;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import org.cocos2dx.callback.Configuration;

import java.net.HttpURLConnection;
import java.net.URL;

public class googleServicePlugins {
	private static googleServicePlugins _googleService = null;
	public static Context _context = null;
	private GoogleApiClient _client = null;
	/**
	 * Request code for the leaderboard and achievement screens, whose results are never read.
	 */
	private static final int RC_UNUSED = 5001;

	public static googleServicePlugins getInstance() {
		if (_googleService == null) {
			_googleService = new googleServicePlugins();
		}
		return _googleService;
	}

	public void onStart() {
		// Built once, so a connect after onStop reuses the same client.
		if (_client == null) {
			_client = new GoogleApiClient.Builder(_context).addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
		}
		_client.connect();
	}

	public void onStop() {
		if (_client != null)
			_client.disconnect();
	}

	/**
	 * Each call below needs a signed-in player; when the client is not connected it connects
	 * instead.
	 */
	private boolean connected() {
		if (_client.isConnected())
			return true;
		// The call that triggered this is dropped, not retried when the connect completes, so the
		// caller must repeat it.
		_client.connect();
		return false;
	}

	public void openLeaderboard(String strLeaderboard) {
		if (connected())
			((Activity) _context).startActivityForResult(strLeaderboard.isEmpty()
					? Games.Leaderboards.getAllLeaderboardsIntent(_client)
					: Games.Leaderboards.getLeaderboardIntent(_client, strLeaderboard), RC_UNUSED);
	}

	public void insertPoint(String strLeaderboard, int iScore) {
		if (connected())
			Games.Leaderboards.submitScore(_client, strLeaderboard, iScore);
	}

	public void openAchievement() {
		if (connected())
			((Activity) _context).startActivityForResult(Games.Achievements.getAchievementsIntent(_client), RC_UNUSED);
	}

	public void unlockAchievement(String strAchievement) {
		if (connected())
			Games.Achievements.unlock(_client, strAchievement);
	}

	/**
	 * The client has no reset call, so the player's achievements are reset through the Play Games
	 * Management API, off the UI thread.
	 */
	public void resetAchievement() {
		if (!connected())
			return;
		// Read on the calling thread while the client is known to be connected, before the work
		// moves to its own thread.
		final String account = Games.getCurrentAccountName(_client);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// GoogleAuthUtil.getToken blocks and must not run on the main thread, so it
					// runs on this worker thread.
					String token = GoogleAuthUtil.getToken(_context, account, "oauth2:https://www.googleapis.com/auth/games");
					HttpURLConnection connection = (HttpURLConnection) new URL(Configuration.mGamesManagementUrl
							+ "/achievements/reset?access_token=" + token).openConnection();
					connection.setRequestMethod("POST");
					// Only the HTTP status is logged, for example 200. The body is never read and
					// the game gets no callback.
					Log.e("MobiPlus", "resetAchievement: " + connection.getResponseCode());
					connection.disconnect();
				} catch (Exception e) {
					Log.e("MobiPlus", "resetAchievement: " + e);
				}
			}
		}).start();
	}
}
