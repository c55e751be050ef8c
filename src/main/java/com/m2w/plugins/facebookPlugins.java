/*
 * Connects Facebook login, Graph friend lists and game requests to the game through
 * Cocos2dxCallback.callbackRequest codes. The singleton keeps one CallbackManager, created by
 * addFacebook, on which both the login callback and each request dialog's callback are registered,
 * so both flows expect addFacebook to have run. The host must forward activity results through
 * onActivityResult. Graph reads go through webPlugins, so their answers reach the game from a
 * background thread. Login answers with code 1 or 2, lists with codes 3 to 7, mail deletion with
 * 10, and game requests with 11 or 12.
 */
package com.m2w.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import org.cocos2dx.callback.Cocos2dxCallback;
import org.cocos2dx.callback.Configuration;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

public class facebookPlugins {
	private static facebookPlugins _facebook = null;
	/**
	 * Must be an Activity, because login and the game request dialog cast it.
	 */
	public static Context _context = null;
	private CallbackManager _callbackManager = null;

	public static facebookPlugins getIntansce() {
		if (_facebook == null) {
			_facebook = new facebookPlugins();
		}
		return _facebook;
	}

	public void addFacebook() {
		_callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(_callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				// Code 1 carries the Facebook user id; a cancel and an error both answer code 2
				// with no data.
				Cocos2dxCallback.callbackRequest(1, loginResult.getAccessToken().getUserId());
			}

			@Override
			public void onCancel() {
				Cocos2dxCallback.callbackRequest(2);
			}

			@Override
			public void onError(FacebookException error) {
				Log.e("MobiPlus", "login: " + error.getMessage());
				Cocos2dxCallback.callbackRequest(2);
			}
		});
	}

	/**
	 * true asks for publish permission, and false asks for public profile and friends read
	 * permissions. The result arrives through the callback registered in addFacebook.
	 */
	public void login(boolean b) {
		if (b)
			LoginManager.getInstance().logInWithPublishPermissions((Activity) _context, Arrays.asList("publish_actions"));
		else
			LoginManager.getInstance().logInWithReadPermissions((Activity) _context, Arrays.asList("public_profile", "user_friends"));
	}

	public boolean isLogin() {
		AccessToken token = AccessToken.getCurrentAccessToken();
		// An expired token counts as logged out, so the Graph calls below are skipped until the
		// user logs in again.
		return token != null && !token.isExpired();
	}

	private String graphUrl(String path) {
		// Builds the base url, the path and the current token. Callers append more parameters with
		// &. For example, "me/friends" with token tok gives mGraphUrl +
		// "/me/friends?access_token=tok".
		return Configuration.mGraphUrl + "/" + path + "?access_token=" + AccessToken.getCurrentAccessToken().getToken();
	}

	/**
	 * Answers the game with request iRequest and the "data" array of the Graph path as JSON text,
	 * or "" on failure or when not logged in. For request 3 the friends' ids also fill
	 * Cocos2dxCallback._listInviteFriend.
	 */
	private void loadList(String path, final int iRequest) {
		// When logged out, the empty answer goes to the game at once, on the calling thread.
		if (!isLogin()) {
			Cocos2dxCallback.callbackRequest(iRequest, "");
			return;
		}
		webPlugins.getIntansce().getRequest(graphUrl(path), new webPlugins.webResult() {
			@Override
			public void onResult(String result) {
				// Stays empty if the body is null (a failed request) or has no data array, so the
				// game always gets an answer for iRequest.
				String data = "";
				try {
					JSONArray list = new JSONObject(result).getJSONArray("data");
					if (iRequest == 3) {
						// Cleared first so the list holds only the latest load. For example, data
						// [{"id":"f1"},{"id":"f2"}] leaves [f1, f2].
						Cocos2dxCallback._listInviteFriend.clear();
						for (int i = 0; i < list.length(); i++)
							Cocos2dxCallback._listInviteFriend.add(list.getJSONObject(i).getString("id"));
					}
					data = list.toString();
				} catch (Exception e) {
					Log.e("MobiPlus", "loadList " + path + ": " + e);
				}
				Cocos2dxCallback.callbackRequest(iRequest, data);
			}
		});
	}

	/**
	 * Codes 4, 5 and 7 read the same friends path; only the code tells the game which screen
	 * asked.
	 */
	public void list_invite_friend() {
		loadList("me/invitable_friends", 3);
	}

	public void list_poke_friend() {
		loadList("me/friends", 4);
	}

	public void list_send_live() {
		loadList("me/friends", 5);
	}

	public void list_mail() {
		loadList("me/apprequests", 6);
	}

	public void list_all_friend() {
		loadList("me/friends", 7);
	}

	/**
	 * Deletes the request object through a GET with method=delete. Code 10 echoes the three
	 * arguments back once any body arrives; a request that fails, giving null, sends the game
	 * nothing.
	 */
	public void executeMail(final String objectId, final String userId, final String actionId) {
		if (!isLogin())
			return;
		webPlugins.getIntansce().getRequest(graphUrl(objectId) + "&method=delete", new webPlugins.webResult() {
			@Override
			public void onResult(String result) {
				if (result != null)
					Cocos2dxCallback.callbackRequest(10, objectId, userId, actionId);
			}
		});
	}

	public void sendInviteByString(String lstID, final String typeID) {
		GameRequestDialog dialog = new GameRequestDialog((Activity) _context);
		dialog.registerCallback(_callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
			@Override
			public void onSuccess(GameRequestDialog.Result result) {
				// Code 11 carries typeID, then the recipients joined by commas. For example, type
				// 2 with a and b gives (11, "2", "a,b").
				Cocos2dxCallback.callbackRequest(11, typeID, TextUtils.join(",", result.getRequestRecipients()));
			}

			@Override
			public void onCancel() {
				Cocos2dxCallback.callbackRequest(12, typeID);
			}

			@Override
			public void onError(FacebookException error) {
				Cocos2dxCallback.callbackRequest(12, typeID);
			}
		});
		// lstID is split on commas into recipient ids, and typeID travels as the request's data.
		dialog.show(new GameRequestContent.Builder().setMessage("Come and play with me!")
				.setRecipients(Arrays.asList(lstID.split(","))).setData(typeID).build());
	}

	/**
	 * Passes results to the CallbackManager, which delivers the login and request results; before
	 * addFacebook it does nothing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (_callbackManager != null)
			_callbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
