/*
 * Shows a chat dialog over the game board, with a message list, a text field, a send button and a
 * close button laid out in code from a 1024x333 design stretched to the given width and height.
 * newInstance keeps the created popup in a static field and holds the board fragment whose
 * chatData list feeds the adapter. Pressing send passes non-empty text to the host activity unless
 * the local user is a spectator. insertChat reloads the list from chatData and scrolls to the
 * newest entry. Each resume sizes the window and focuses the text field, which keeps the soft
 * keyboard visible.
 */
package com.tormemex.blackjack.popups;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tormemex.blackjack.R;
import com.tormemex.blackjack.activities.GamePlayActivity;
import com.tormemex.blackjack.adapter.ChatItemArrayAdapter;
import com.tormemex.blackjack.customview.AbstractRelativeLayout;
import com.tormemex.blackjack.fragment.GameBoardFragment;
import com.tormemex.blackjack.models.ChatItem;
import com.tormemex.blackjack.util.Constants;
import com.tormemex.blackjack.util.Utilities;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;

public class ChatPopup extends DialogFragment implements View.OnClickListener {

	/**
	 * View ids set in DialogView and read back with findViewById and in onClick; the close button
	 * uses id 0 instead of one of these.
	 */
	public static final int ID_IV_SEND = 1;
	public static final int ID_EDIT_TEXT = 2;
	public static final int ID_LIST_VIEW = 3;

	private EditText chatTxtField;

	private ListView mListView;

	private DialogView view;
	private ChatItemArrayAdapter adapter;
	private com.tormemex.blackjack.fragment.GameBoardFragment gameBoardFragment;
	/**
	 * Holds the most recent popup made by newInstance; DialogView loads the send and close
	 * drawables through its activity.
	 */
	public static ChatPopup frag;

	/**
	 * Set to true by insertChat just before the list is refreshed; nothing in this class sets it
	 * back to false.
	 */
	public static boolean isAnimForLastMessage = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.MyCustomThemeTop);
		// With cancelation off, only the close button dismisses the popup.
		setCancelable(false);
	}

	/**
	 * gameBoardFragment is assigned only here, so onCreateView depends on the popup having been
	 * built through this method.
	 */
	public static ChatPopup newInstance(int width, int height,
			GameBoardFragment gameBoardFragment) {
		frag = new ChatPopup();
		frag.gameBoardFragment = gameBoardFragment;
		Bundle args = new Bundle();
		args.putInt("width", width);
		args.putInt("height", height);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = new DialogView(this);
		view.initViews(getArguments().getInt("height"));

		// Looks up the field and the list by the ids DialogView assigned, then fills the list from
		// the board fragment's chat data.
		chatTxtField = (EditText) view.findViewById(ID_EDIT_TEXT);
		mListView = (ListView) view.findViewById(ID_LIST_VIEW);
		createListView(mListView, gameBoardFragment.chatData);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The window size comes from the arguments; params are edited here and applied with
		// setAttributes at the end of the method.
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.height = getArguments().getInt("height");
		params.width = getArguments().getInt("width");
		
		// Once the field gains focus, the dialog window is set to keep the soft keyboard always
		// visible, and requestFocus below triggers this on each resume. Setting the listener again
		// on a later resume replaces the earlier one.
		chatTxtField
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								getDialog().getWindow()
										.setSoftInputMode(
												WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
							}
					}
				});
		
		chatTxtField.setFocusable(true);
		chatTxtField.requestFocus();
		
		window.setAttributes(params);
	}

	/**
	 * The adapter's row sizes are computed with integer arithmetic from the design. For a 1280x400
	 * window the rows are 860 * 1280 / 1024 = 1075 wide and 40 * 400 / 333 = 48 high, after
	 * truncation. The selection then moves to the last row so the newest message is shown.
	 */
	private void createListView(ListView mListView,
			final ArrayList<ChatItem> chatList) {
		if (mListView != null) {
			adapter = new ChatItemArrayAdapter(getActivity(), chatList,
					(860 * getArguments().getInt("width") / 1024),
					40 * getArguments().getInt("height") / 333, ChatPopup.this);
			mListView.setAdapter(adapter);
			mListView.setSelection(adapter.getCount() - 1);
		}
	}

	/**
	 * Whitespace-only text is not empty and is sent. The field is cleared in every case, including
	 * when a spectator's message is refused.
	 */
	private void sendChatMessage() {
		System.out.println("ChatPopup.sendChatMessage#...");
		String chatMsg = chatTxtField.getText().toString();

		if (!chatMsg.equalsIgnoreCase("")) {
			if (GamePlayActivity.sfsClient.getMySelf().isSpectator()) {
				Toast.makeText(getActivity(),
						"You must be player to start chatting.",
						Toast.LENGTH_SHORT).show();
			} else {
				((GamePlayActivity) getActivity())
						.sendChatObjectRequestWithMessage(chatMsg);
			}
		}
		chatTxtField.setText("");

	}

	/**
	 * msgData is only printed; the list is rebuilt from gameBoardFragment.chatData, so the caller
	 * must have added the message there first. adapter and mListView are set in onCreateView and
	 * must exist before this is called.
	 */
	public void insertChat(ISFSObject msgData) {
		System.out.println("Message Color : "
				+ msgData.getUtfString("ext.chatColor"));
		isAnimForLastMessage = true;
		adapter.refreshAdapter(gameBoardFragment.chatData);
		mListView.setSelection(adapter.getCount() - 1);
	}

	@Override
	public void onDestroyView() {
		// Frees the drawables in the view tree before the base class destroys the view.
		if (getView() != null)
			Utilities.unbindDrawables(getView());

		super.onDestroyView();
	}

	/**
	 * Shows the keyboard only if the field actually took focus.
	 */
	private void showSoftKeyboard() {
		if (chatTxtField.requestFocus()) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(chatTxtField, InputMethodManager.SHOW_FORCED);
		}
	}

	/**
	 * Hides the keyboard using the dialog view's window token, so getView must be non-null here.
	 */
	private void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}

	/**
	 * An inner class rather than a static one, so it can reach ChatPopup.this for resources; it
	 * keeps its own fragment reference for the arguments and for click handling.
	 */
	private class DialogView extends AbstractRelativeLayout {

		private ChatPopup fragment;

		private float wRatio;
		private float hRatio;

		public DialogView(ChatPopup frag) {
			super(frag.getActivity());
			fragment = frag;
		}

		public void initViews(int hNew) {
			/* Stretch the 1024x333 design to the given width and height */
			float wOriginal = 1024, hOriginal = 333;
			// The width and height ratios differ, so the design is stretched rather than scaled
			// uniformly. With a 1280x400 window, wRatio is 1.25 and hRatio about 1.201, and the
			// list's 860x250 at (80, 10) becomes 1075x300 at (100, 12).
			float wNew = fragment.getArguments().getInt("width");
			wRatio = wNew / wOriginal;
			hRatio = hNew / hOriginal;

			RelativeLayout parent = new RelativeLayout(fragment.getActivity());
			parent.setLayoutParams(getParamsForFragment((int) wOriginal,
					(int) hOriginal, 0, 0));
			addView(parent);

			ImageView chatBg = new ImageView(fragment.getActivity());
			chatBg.setLayoutParams(getParamsForFragment((int) wOriginal,
					(int) hOriginal, 0, 0));
			chatBg.setImageDrawable(getResources().getDrawable(
					R.drawable.chat_popup_bg));
			chatBg.setScaleType(ImageView.ScaleType.FIT_XY);
			parent.addView(chatBg);

			ListView mListView = new ListView(fragment.getActivity());
			mListView.setLayoutParams(getParamsForFragment(860, 250, 80, 10));
			// No divider lines are drawn between chat rows.
			mListView.setDivider(null);
			mListView.setId(ID_LIST_VIEW);
			parent.addView(mListView);

			EditText mEditText = new EditText(fragment.getActivity());
			mEditText.setLayoutParams(getParamsForFragment(824, 60, 16, 273));
			mEditText.setId(ID_EDIT_TEXT);
			mEditText.setBackgroundDrawable(null);
			// IME_FLAG_NO_EXTRACT_UI keeps the keyboard from switching to a full-screen editor in
			// landscape, so the dialog stays visible while typing.
			mEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			// The text size is read in pixels from a dimension resource, so it does not follow the
			// design ratios.
			mEditText.setTextSize(
					TypedValue.COMPLEX_UNIT_PX,
					ChatPopup.this
							.getActivity()
							.getResources()
							.getDimension(
									com.tormemex.blackjack.R.dimen.chat_popup_edit_text_size));
			mEditText.setGravity(Gravity.BOTTOM);
			mEditText.setTextColor(Color.WHITE);
			parent.addView(mEditText);

			ImageView ivSend = new ImageView(fragment.getActivity());
			ivSend.setImageDrawable(Utilities.getDrawableSelector(
					ChatPopup.frag.getActivity(), "chat_send"));
			ivSend.setLayoutParams(getParamsForFragment(140, 50, 850, 285));
			ivSend.setId(ID_IV_SEND);
			ivSend.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ivSend.setOnClickListener(fragment);
			parent.addView(ivSend);

			ImageView ivClose = new ImageView(fragment.getActivity());
			ivClose.setImageDrawable(Utilities.getDrawableSelector(
					ChatPopup.frag.getActivity(), "chat_close"));
			ivClose.setLayoutParams(getParamsForFragment(70, 70, 950, 5));
			// Id 0 is the value onClick matches to dismiss the popup.
			ivClose.setId(0);
			ivClose.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ivClose.setOnClickListener(fragment);
			parent.addView(ivClose);

		}

		/**
		 * Converts a design rectangle to pixel params with the per-axis ratios, truncating, and
		 * places it by left and top margins only.
		 */
		public RelativeLayout.LayoutParams getParamsForFragment(int width,
				int height, int leftMargin, int topMargin) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					(int) (width * wRatio), (int) (height * hRatio));
			params.setMargins((int) (leftMargin * wRatio),
					(int) (topMargin * hRatio), 0, 0);

			return params;
		}

	}

	@Override
	public void onClick(View v) {
		// The click sound plays before dispatch for every clickable view.
		GamePlayActivity.playSound(Constants.SOUND_CLICK);
		switch (v.getId()) {
		case ID_IV_SEND:
			sendChatMessage();
			break;
		// Matches the close button, whose id is 0.
		case 0:
			dismiss();
		}
	}
}
