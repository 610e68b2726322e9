package com.tormemex.blackjack.popups;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.tormemex.blackjack.R;
import com.tormemex.blackjack.activities.GamePlayActivity;
import com.tormemex.blackjack.dailybonus.SetAlarmNotification;
import com.tormemex.blackjack.fragment.GameBoardFragment;
import com.tormemex.blackjack.fragment.LobbyFragment;
import com.tormemex.blackjack.helper.AudioHelper;
import com.tormemex.blackjack.util.Constants;
import com.tormemex.blackjack.util.Utilities;
import com.tormemex.blackjack.view.SettingAccountView;
import com.tormemex.blackjack.view.SettingGenralView;
import com.tormemex.blackjack.view.SettingPersonaliseView;

import sfs2x.client.requests.ExtensionRequest;

/**
 * The settings popup: three tabs (general, personalise, account) that show SettingGenralView,
 * SettingPersonaliseView and SettingAccountView, and a close button. It is the click listener of
 * those views and handles their ids: 16 to 18 the sound, music and notification toggles, 10 screen
 * name (the hidden editor 22), 12 picture, 13 clear gift, 19 statistics, 20 feedback, 21 logout.
 * Laid out on an 834x556 design, scaled by the height argument and centred in the width argument.
 */
public class SettingPopup extends DialogFragment implements View.OnClickListener {

	/**
	 * onClick and the findViewById calls tell the popup's views apart only by these numbers, so no
	 * two views in the popup, the three tab views included, may share one.
	 */
	public static final int ID_CLOSE = 0;
	public static final int ID_TAB_GENERAL = 1;
	public static final int ID_TAB_PERSONALISE = 2;
	public static final int ID_TAB_ACCOUNT = 3;
	public static final int ID_RL_CONTENT = 4;

	// Ids of the views built by the three setting views
	public static final int ID_TV_SCREEN_NAME = 6;
	public static final int ID_IV_CHANGE_SCREEN_NAME = 10;
	public static final int ID_IV_CHANGE_IMAGE = 12;
	public static final int ID_IV_CLEAR_GIFT = 13;
	public static final int ID_IV_PLAYER_IMAGE = 14;
	public static final int ID_IV_GIFT_IMAGE = 15;
	public static final int ID_IV_SOUND = 16;
	public static final int ID_IV_MUSIC = 17;
	public static final int ID_IV_NOTIFICATION = 18;
	public static final int ID_IV_STATISTICS = 19;
	public static final int ID_IV_FEEDBACK = 20;
	public static final int ID_IV_LOGOUT = 21;
	public static final int ID_ET_SCREEN_NAME = 22;

	/**
	 * A request code, not a view id; onActivityResult handles only results carrying it.
	 */
	public static final int REQUEST_PICK_IMAGE = 1;

	private SharedPreferences prefs;
	private SettingGenralView generalView;
	private SettingPersonaliseView personaliseView;
	private SettingAccountView accountView;
	private TextView[] tabs;
	private EditText etScreenName;

	/**
	 * No frame, drawn with FragmentTheme; cancelable, so the back key closes it like the close
	 * button.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_FRAME, R.style.FragmentTheme);
		setCancelable(true);
	}

	/**
	 * width and height are pixels of the dialog window. onResume and DialogView read them again,
	 * so they must be set here before the popup is shown.
	 */
	public static SettingPopup newInstance(int width, int height) {
		SettingPopup frag = new SettingPopup();
		Bundle args = new Bundle();
		args.putInt("width", width);
		args.putInt("height", height);
		frag.setArguments(args);
		return frag;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		prefs = getActivity().getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);

		DialogView view = new DialogView(this);
		view.initViews();

		tabs = new TextView[] { (TextView) view.findViewById(ID_TAB_GENERAL),
				(TextView) view.findViewById(ID_TAB_PERSONALISE), (TextView) view.findViewById(ID_TAB_ACCOUNT) };
		RelativeLayout content = (RelativeLayout) view.findViewById(ID_RL_CONTENT);

		// All three tab views are built once; a tab only changes which one is visible.
		generalView = new SettingGenralView(this);
		generalView.initViews();
		content.addView(generalView);
		personaliseView = new SettingPersonaliseView(this);
		personaliseView.initViews();
		content.addView(personaliseView);
		accountView = new SettingAccountView(this);
		accountView.initViews();
		content.addView(accountView);

		// The editor belongs to the personalise view, so this must follow its initViews above.
		etScreenName = (EditText) personaliseView.findViewById(ID_ET_SCREEN_NAME);

		// Unset values count as on: sound and music default to true, notifications to 1. Any
		// stored int other than 0 counts as on.
		showToggle(ID_IV_SOUND, prefs.getBoolean(Constants.SETTINGS_SOUND, true));
		showToggle(ID_IV_MUSIC, prefs.getBoolean(Constants.SETTINGS_MUSIC, true));
		showToggle(ID_IV_NOTIFICATION, prefs.getInt(Constants.IS_NOTIFICATIONS_ENABLED, 1) != 0);
		showPlayerImageAndGift();

		// Last, because showTab needs the tabs and all three tab views to exist. The popup always
		// opens on the general tab.
		showTab(ID_TAB_GENERAL);
		return view;
	}

	/**
	 * Applied on every resume from the same arguments DialogView scaled to, so the window and its
	 * content have the same size.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.height = getArguments().getInt("height");
		params.width = getArguments().getInt("width");
		window.setAttributes(params);
	}

	@Override
	public void onClick(View v) {
		// The click sound plays for every id, even ones with no action below.
		GamePlayActivity.playSound(Constants.SOUND_CLICK);
		switch (v.getId()) {
		case ID_CLOSE:
			dismiss();
			break;
		case ID_TAB_GENERAL:
		case ID_TAB_PERSONALISE:
		case ID_TAB_ACCOUNT:
			showTab(v.getId());
			break;
		case ID_IV_SOUND:
			toggleSound();
			break;
		case ID_IV_MUSIC:
			toggleMusic();
			break;
		case ID_IV_NOTIFICATION:
			toggleNotification();
			break;
		case ID_IV_CHANGE_SCREEN_NAME:
			changeScreenNameTapped();
			break;
		case ID_IV_CHANGE_IMAGE:
			changeImageTapped();
			break;
		case ID_IV_CLEAR_GIFT:
			clearGiftTapped();
			break;
		case ID_IV_STATISTICS:
			showStatistics();
			break;
		case ID_IV_FEEDBACK:
			sendFeedback();
			break;
		case ID_IV_LOGOUT:
			logout();
			break;
		default:
			break;
		}
	}

	private void showTab(int tabId) {
		// Each call sets all three, so exactly one tab view is shown whatever was shown before.
		generalView.setVisibility(tabId == ID_TAB_GENERAL ? View.VISIBLE : View.GONE);
		personaliseView.setVisibility(tabId == ID_TAB_PERSONALISE ? View.VISIBLE : View.GONE);
		accountView.setVisibility(tabId == ID_TAB_ACCOUNT ? View.VISIBLE : View.GONE);
		// The shown tab gets the pressed look and takes no clicks, as in GiftPopup.
		for (TextView tab : tabs) {
			boolean selected = tab.getId() == tabId;
			tab.setBackgroundResource(selected ? R.drawable.setting_tab_pressed : R.drawable.setting_tab);
			tab.setEnabled(!selected);
		}
	}

	/**
	 * A switched-on toggle shows setting_toggle (pressed look while touched), a switched-off one
	 * setting_toggle_pressed.
	 */
	private void showToggle(int id, boolean on) {
		// All toggle ids belong to the general view.
		ImageView toggle = (ImageView) generalView.findViewById(id);
		if (on) {
			toggle.setImageDrawable(Utilities.getDrawableSelector(getActivity(), "setting_toggle"));
		} else {
			toggle.setImageDrawable(Utilities.getDrawableByName(getActivity(), "setting_toggle_pressed"));
		}
	}

	private void toggleSound() {
		// Flipped from the saved value, unset counting as on, so the first tap on a fresh install
		// switches sound off. commit writes before returning.
		boolean on = !prefs.getBoolean(Constants.SETTINGS_SOUND, true);
		prefs.edit().putBoolean(Constants.SETTINGS_SOUND, on).commit();
		showToggle(ID_IV_SOUND, on);
	}

	private void toggleMusic() {
		boolean on = !prefs.getBoolean(Constants.SETTINGS_MUSIC, true);
		prefs.edit().putBoolean(Constants.SETTINGS_MUSIC, on).commit();
		showToggle(ID_IV_MUSIC, on);

		// The table plays its music at 0.2, the lobby at full volume.
		Fragment current = getActivity().getSupportFragmentManager().findFragmentById(1);
		// findFragmentById(1) is the fragment in container 1. Anything but GameBoardFragment, null
		// included, gets full volume.
		float volume = (current instanceof GameBoardFragment) ? 0.2f : 1.0f;
		// The running player is released first; AudioHelper starts a new one only when music is on.
		AudioHelper.getInstance().playBgMusic(false, volume);
		if (on) {
			AudioHelper.getInstance().playBgMusic(true, volume);
		}
	}

	/**
	 * notification_enabled is stored as an int, 1 on and 0 off, as BootReceiver reads it. On starts
	 * the daily alarm (first in a day, then every day), off cancels it.
	 */
	private void toggleNotification() {
		// on is the new state: true only when the saved value was 0. Unset counts as on, so the
		// first tap switches off.
		boolean on = prefs.getInt(Constants.IS_NOTIFICATIONS_ENABLED, 1) == 0;
		prefs.edit().putInt(Constants.IS_NOTIFICATIONS_ENABLED, on ? 1 : 0).commit();
		showToggle(ID_IV_NOTIFICATION, on);

		// Runs in both directions, before startAlarmService, so switching on begins from a
		// cancelled state.
		SetAlarmNotification.getInstance().cancelIfAnyAlarmStarted(getActivity());
		if (on) {
			SetAlarmNotification.getInstance().startAlarmService(getActivity(), prefs, Constants.ONE_DAY_TIME, 1);
		}
	}

	/**
	 * The first tap shows the editor over the screen-name label; the second sends the typed name
	 * (if any) and hides the editor again.
	 */
	private void changeScreenNameTapped() {
		ImageView changeButton = (ImageView) personaliseView.findViewById(ID_IV_CHANGE_SCREEN_NAME);
		View label = personaliseView.findViewById(ID_TV_SCREEN_NAME);
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		// The editor's visibility is the state: anything but VISIBLE means this is the first tap.
		if (etScreenName.getVisibility() != View.VISIBLE) {
			// Prefilled with the current public name, cursor placed at the end.
			etScreenName.setText(GamePlayActivity.sfsUserData.getPublicName());
			etScreenName.setSelection(etScreenName.getText().length());
			etScreenName.setVisibility(View.VISIBLE);
			// INVISIBLE, not GONE, so the label keeps its place in the layout under the editor.
			label.setVisibility(View.INVISIBLE);
			changeButton.setImageDrawable(Utilities.getDrawableSelector(getActivity(), "setting_update"));
			etScreenName.requestFocus();
			imm.showSoftInput(etScreenName, InputMethodManager.SHOW_IMPLICIT);
		} else {
			// Trimmed. A blank name sends nothing, but the editor still closes. The label text is
			// not changed here.
			String screenName = etScreenName.getText().toString().trim();
			if (screenName.length() > 0) {
				ISFSObject params = new SFSObject();
				params.putUtfString(Constants.EXT_CMD_TYPE, Constants.EXT_CHANGE_SCREEN_NAME);
				params.putUtfString("uv.screenName", screenName);
				GamePlayActivity.sfsClient.send(new ExtensionRequest(Constants.EXT_SETTING, params));
			}
			imm.hideSoftInputFromWindow(etScreenName.getWindowToken(), 0);
			etScreenName.setVisibility(View.INVISIBLE);
			label.setVisibility(View.VISIBLE);
			changeButton.setImageDrawable(Utilities.getDrawableSelector(getActivity(), "setting_change"));
		}
	}

	/**
	 * Lets the player pick a picture; onActivityResult sends it. The lobby is told, so that coming
	 * back from the picker does not close its dialogs.
	 */
	private void changeImageTapped() {
		// Set before leaving for the picker. onActivityResult clears it for every outcome, a
		// cancelled pick included.
		setLobbyChangingImage(true);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_PICK_IMAGE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code is only passed to super.
		if (requestCode != REQUEST_PICK_IMAGE) {
			return;
		}
		setLobbyChangingImage(false);
		// A cancelled pick, or one without a URI, sends nothing and leaves the picture as it was.
		if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			// The content URI string itself is sent as the file name and shown at once, before any
			// server reply.
			String fileName = data.getData().toString();
			ISFSObject params = new SFSObject();
			params.putUtfString(Constants.EXT_CMD_TYPE, Constants.EXT_CHANGE_IMAGE);
			params.putUtfString(Constants.FILE_NAME, fileName);
			params.putBool(Constants.FILE_ACTIVE, true);
			GamePlayActivity.sfsClient.send(new ExtensionRequest(Constants.EXT_SETTING, params));

			ImageView playerImage = (ImageView) personaliseView.findViewById(ID_IV_PLAYER_IMAGE);
			GamePlayActivity.imageLoader.displayImage(fileName, playerImage, GamePlayActivity.playerImageOption);
		}
	}

	private void setLobbyChangingImage(boolean changing) {
		// Only a LobbyFragment in container 1 has the flag. When another fragment is shown,
		// nothing is set.
		Fragment current = getActivity().getSupportFragmentManager().findFragmentById(1);
		if (current instanceof LobbyFragment) {
			((LobbyFragment) current).IS_PLAYER_CHANGING_IMAGE = changing;
		}
	}

	private void clearGiftTapped() {
		// The default gift image is shown at once, without waiting for the server.
		ISFSObject params = new SFSObject();
		params.putUtfString(Constants.EXT_CMD_TYPE, Constants.EXT_CLEAR_GIFT);
		GamePlayActivity.sfsClient.send(new ExtensionRequest(Constants.EXT_SETTING, params));

		ImageView giftImage = (ImageView) personaliseView.findViewById(ID_IV_GIFT_IMAGE);
		giftImage.setImageDrawable(getResources().getDrawable(R.drawable.setting_default_gift));
	}

	/**
	 * The player's own picture (when active, or from Facebook) and gift on the personalise tab.
	 */
	private void showPlayerImageAndGift() {
		ImageView playerImage = (ImageView) personaliseView.findViewById(ID_IV_PLAYER_IMAGE);
		ImageView giftImage = (ImageView) personaliseView.findViewById(ID_IV_GIFT_IMAGE);
		// loggedAs 2 is a Facebook login, whose picture is always shown, as in the lobby.
		if (GamePlayActivity.sfsUserData.isImageActive() || GamePlayActivity.sfsUserData.loggedAs() == 2) {
			GamePlayActivity.imageLoader.displayImage(GamePlayActivity.sfsUserData.getImageName(), playerImage,
					GamePlayActivity.playerImageOption);
		}
		GamePlayActivity.imageLoader.displayImage(GamePlayActivity.sfsUserData.getGiftId(), giftImage,
				GamePlayActivity.playerSettingGiftOption);
	}

	/**
	 * Closes the settings and shows the player's own statistics. Away from the lobby the profile
	 * popup asks the server for them by statPlayerId, so it is set to the player's own name.
	 */
	private void showStatistics() {
		// Taken before dismiss. The profile popup goes on the activity's manager, so it is not
		// removed with this dialog.
		FragmentManager fm = getActivity().getSupportFragmentManager();
		PlayerProfilePopup.statPlayerId = GamePlayActivity.sfsUserData.getName();
		dismiss();
		PlayerProfilePopup.newInstance(GamePlayActivity.rootView.getAdjustedValue(840, true),
				GamePlayActivity.rootView.getAdjustedValue(573, false)).show(fm, "fragment_statistics");
	}

	/**
	 * Opens an e-mail to write feedback, through a chooser, so a device without a mail app shows
	 * an empty chooser instead of failing.
	 */
	private void sendFeedback() {
		// ACTION_SENDTO with a bare mailto: offers only apps that handle mailto and leaves the
		// recipient empty for the user.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " "
				+ getResources().getString(R.string.setting_feedback));
		startActivity(Intent.createChooser(intent, getResources().getString(R.string.setting_feedback)));
	}

	private void logout() {
		// Kept in a local before dismiss. The two calls after it need the activity, not this
		// fragment.
		GamePlayActivity activity = (GamePlayActivity) getActivity();
		dismiss();
		activity.sendLogoutRequest();
		activity.closeFBSession();
	}

	@Override
	public void onDestroyView() {
		// Unbound before super, while getView still returns this popup's tree. Nothing is done
		// when no view was made.
		if (getView() != null) {
			Utilities.unbindDrawables(getView());
		}
		super.onDestroyView();
	}

	private static class DialogView extends RelativeLayout {

		private SettingPopup fragment;
		private float wRatio, hRatio;

		/**
		 * Built on the fragment's activity, so the fragment must already be attached, as it is in
		 * onCreateView.
		 */
		public DialogView(SettingPopup frag) {
			super(frag.getActivity());
			this.fragment = frag;
		}

		/**
		 * Example: height 600, width 1,280 gives wNew = 600 × 834 / 556 = 900 and a margin of
		 * (1,280 − 900) / 2 = 190. Both ratios are then 900 / 834 ≈ 1.079, and they are always
		 * equal.
		 */
		public void initViews() {
			int hNew = fragment.getArguments().getInt("height");
			// Scaled by height alone to keep the 834:556 ratio, and centred horizontally.
			float wOriginal = 834f, hOriginal = 556f;
			float wNew = (hNew * wOriginal) / hOriginal;
			float marginLeft = (fragment.getArguments().getInt("width") - wNew) / 2;
			wRatio = wNew / wOriginal;
			hRatio = hNew / hOriginal;

			RelativeLayout parent = new RelativeLayout(fragment.getActivity());
			// Width is truncated to whole pixels; the height is the argument as given.
			LayoutParams paramsParent = new LayoutParams((int) wNew, hNew);
			paramsParent.setMargins((int) marginLeft, 0, 0, 0);
			parent.setLayoutParams(paramsParent);
			addView(parent);

			ImageView themeBg = new ImageView(fragment.getActivity());
			themeBg.setLayoutParams(getParamsForFragment(834, 556, 0, 0));
			themeBg.setImageDrawable(getResources().getDrawable(R.drawable.setting_bg));
			themeBg.setScaleType(ImageView.ScaleType.FIT_XY);
			parent.addView(themeBg);

			ImageView crossBtn = new ImageView(fragment.getActivity());
			crossBtn.setLayoutParams(getParamsForFragment(94, 45, 720, 8));
			crossBtn.setId(ID_CLOSE);
			crossBtn.setImageDrawable(Utilities.getDrawableSelector(fragment.getActivity(), "create_account_popup_close"));
			crossBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
			crossBtn.setOnClickListener(fragment);
			parent.addView(crossBtn);

			// Three tabs of 240x66 from x 45, 12 apart.
			createTab(ID_TAB_GENERAL, parent, R.string.setting_general_text, 45);
			createTab(ID_TAB_PERSONALISE, parent, R.string.setting_personalise_text, 297);
			createTab(ID_TAB_ACCOUNT, parent, R.string.setting_account_text, 549);

			// The tab views lay themselves out on 745x380 inside this area.
			RelativeLayout content = new RelativeLayout(fragment.getActivity());
			content.setLayoutParams(getParamsForFragment(745, 380, 45, 150));
			content.setId(ID_RL_CONTENT);
			parent.addView(content);
		}

		private void createTab(int id, RelativeLayout parent, int msgId, int leftMargin) {
			TextView textView = new TextView(fragment.getActivity());
			// All tabs sit at y 70 of the design, below the close button.
			textView.setLayoutParams(getParamsForFragment(240, 66, leftMargin, 70));
			textView.setId(id);
			textView.setTextColor(Color.WHITE);
			// The text size is a dimension in pixels and is not multiplied by the ratios.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.setting_tab_text_size));
			textView.setGravity(Gravity.CENTER);
			textView.setText(getResources().getString(msgId));
			textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
			textView.setBackgroundResource(R.drawable.setting_tab);
			textView.setOnClickListener(fragment);
			parent.addView(textView);
		}

		/**
		 * Design pixels in, screen pixels out: each value is multiplied by its ratio and
		 * truncated. For example, 240 × 1.079 gives 258.
		 */
		public LayoutParams getParamsForFragment(int width, int height, int leftMargin, int topMargin) {
			LayoutParams params = new LayoutParams((int) (width * wRatio), (int) (height * hRatio));
			params.setMargins((int) (leftMargin * wRatio), (int) (topMargin * hRatio), 0, 0);
			return params;
		}
	}
}
