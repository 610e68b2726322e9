/*
 * Dialog fragment that builds its whole layout in code and lets the player pick one gift for
 * another user and buy it through the server. newInstance keeps the board fragment and the target
 * user id in static fields and the size in the arguments. onCreateView builds the views and asks
 * the activity for the gift catalogue. The reply comes back through onGiftData, which splits the
 * list across the two pager pages and then attaches the adapter. Both adapters share the one-item
 * selection through addItemToList and isItemSelected, and the buy button sends that item and waits
 * for a buyGift reply.
 */
package com.tormemex.blackjack.popups;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jfeinstein.jazzyviewpager.OutlineContainer;
import com.tormemex.blackjack.R;
import com.tormemex.blackjack.activities.GamePlayActivity;
import com.tormemex.blackjack.adapter.GiftItemArrayAdapter;
import com.tormemex.blackjack.customview.AbstractRelativeLayout;
import com.tormemex.blackjack.fragment.GameBoardFragment;
import com.tormemex.blackjack.models.GiftItem;
import com.tormemex.blackjack.util.Constants;
import com.tormemex.blackjack.util.Utilities;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup that lets the player pick a gift from two tabbed pages and send a
 * buy request to the server.
 */
public class GiftPopup extends DialogFragment implements View.OnClickListener {

	/**
	 * Number of pager pages returned by getCount; getPageView fills only positions 0 and 1, so a
	 * larger value would give empty grids.
	 */
	public static final int THEMES_COUNT = 2;

	public static final int ID_LISTVIEW = 1;
	/**
	 * Ids given to the views DialogView creates; onCreateView looks views up by them and onClick
	 * switches on them, while the close button uses id 0.
	 */
	public static final int ID_BUY_GIFT_BUTTON = 2;
	public static final int ID_TAB_ENTERTAINMENT = 3;
	public static final int ID_TAB_DRINKS_AND_PARTY = 4;
	public static final int ID_VIEW_PAGER = 5;

	/**
	 * Current selection; addItemToList keeps at most one entry, and the buy request uses element
	 * 0.
	 */
	private List<GiftItem> idsToBuyGifts = new ArrayList<GiftItem>();

	private ImageView ivBuyGift;
	private GiftItemArrayAdapter entertainmentAdapter, drinksAdapter;
	/**
	 * Filled by populateGiftData: this list takes the first half of the server list and
	 * giftsDrinksList the rest.
	 */
	ArrayList<GiftItem> giftsEntertainmentList = new ArrayList<GiftItem>();
	ArrayList<GiftItem> giftsDrinksList = new ArrayList<GiftItem>();
	ArrayList<GiftItem> adaptersList = new ArrayList<GiftItem>();

	// view
	private DialogView view;

	private JazzyViewPager mPager;
	private TextView tabEntertainment, tabDrinksAndParty;
	boolean allFriends = true;

	/**
	 * Set to the latest instance on each newInstance call.
	 */
	public static GiftPopup frag;

	boolean isFriendsLoaded = false;
	private int whichTabActive = 1;
	/**
	 * Sent as "userId" in the buy request; static, so each newInstance call replaces it for every
	 * instance.
	 */
	private static String giftOwnerId;

	/**
	 * Receives the successful buy reply through onGiftChange before the dialog closes.
	 */
	private static GameBoardFragment gameBoardFragment;
	private String GIFT_PATH;
	private int MAX_CELL;

	/**
	 * Latest displayGift reply, read by populateGiftData.
	 */
	public ISFSObject giftData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// remove the dialog title
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FragmentTheme);
		setCancelable(true);

	}// ends onCreate()

	/**
	 * The size is stored in the arguments because onCreateView, onResume and the page builder read
	 * width and height from there.
	 */
	public static GiftPopup newInstance(int width, int height,
			GameBoardFragment gameBoardFragmentt, String tappedGiftOwner) {
		gameBoardFragment = gameBoardFragmentt;
		frag = new GiftPopup();
		giftOwnerId = tappedGiftOwner;
		Bundle args = new Bundle();
		args.putInt("width", width);
		args.putInt("height", height);
		frag.setArguments(args);
		return frag;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = new DialogView(this);
		getDialog().setCanceledOnTouchOutside(true);
		// Only the height is passed; initViews reads the width from the arguments itself to centre
		// the layout.
		view.initViews(getArguments().getInt("height"));

		mPager = (JazzyViewPager) view.findViewById(ID_VIEW_PAGER);
		tabEntertainment = (TextView) view.findViewById(ID_TAB_ENTERTAINMENT);
		tabDrinksAndParty = (TextView) view
				.findViewById(ID_TAB_DRINKS_AND_PARTY);
		ivBuyGift = (ImageView) view.findViewById(ID_BUY_GIFT_BUTTON);

		((GamePlayActivity) getActivity()).sendDisplayGiftRequest();

		return view;
	}// ends onCreateView()

	@Override
	public void onResume() {
		super.onResume();

		/*
		 * Size the dialog window from the width and height arguments
		 */
		Window window = getDialog().getWindow();
		// Window size is applied here rather than in onCreate because the dialog window is only
		// available once the dialog exists.
		WindowManager.LayoutParams params = window
				.getAttributes();
		params.height = getArguments().getInt("height");
		params.width = getArguments().getInt("width");
		window.setAttributes(params);

		// The tab of the page on screen gets the pressed background and is disabled, so only the
		// other tab reacts to taps.
		if (mPager != null && mPager.getCurrentItem() == 0) {

			disableView(tabEntertainment);
			enableView(tabDrinksAndParty);

		} else if (mPager != null && mPager.getCurrentItem() == 1) {

			disableView(tabDrinksAndParty);
			enableView(tabEntertainment);

		}

	}// end of onResume()

	/**
	 * Supplies the two gift pages; isViewFromObject looks inside an OutlineContainer because the
	 * pager may wrap the page view, while instantiateItem returns the page itself.
	 */
	private class MainAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return THEMES_COUNT;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == obj;
			} else {
				return view == obj;
			}
		}

		public Object instantiateItem(ViewGroup collection, int position) {

			View pageView = getPageView(position);

			collection.addView(pageView);
			// Registers the page so destroyItem can look it up again with findViewFromObject.
			mPager.setObjectForPosition(pageView, position);
			return pageView;
		}// end of instantiateItem()

		/**
		 * Builds a five-column grid whose cells are scaled from a 904x684 design cell of 129x142;
		 * for example a 1808x1368 dialog gives 1808*129/904 = 258 by 1368*142/684 = 284 pixels.
		 * Each call creates a new adapter and replaces the field, so onPageSelected refreshes the
		 * latest ones.
		 */
		private View getPageView(int position) {

			GridView gvSendGift = new GridView(getActivity());
			gvSendGift
					.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
			gvSendGift.setVerticalScrollBarEnabled(false);
			gvSendGift.setNumColumns(5);

			if (position == 0) {

				entertainmentAdapter = new GiftItemArrayAdapter(getActivity(),
						giftsEntertainmentList, getArguments().getInt("width")
								* 129 / 904, getArguments().getInt("height")
								* 142 / 684, GiftPopup.this);
				createListView(gvSendGift, entertainmentAdapter);

			} else if (position == 1) {
				drinksAdapter = new GiftItemArrayAdapter(getActivity(),
						giftsDrinksList,
						getArguments().getInt("width") * 129 / 904,
						getArguments().getInt("height") * 142 / 684,
						GiftPopup.this);
				createListView(gvSendGift, drinksAdapter);
			}

			return gvSendGift;
		}// end of getPageView

		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {

			// Removes the view registered for this position rather than the passed object, which
			// may be a wrapper.
			collection.removeView(mPager.findViewFromObject(position));

		}// end of destroyItem()

	}// end of inner class MainAdapter

	/*
	 * AbstractRelativeLayout dialog to create root layout and inflate other
	 * layouts in it
	 */
	private static class DialogView extends AbstractRelativeLayout {

		GiftPopup fragment;
		private float wRatio;
		private float hRatio;
		private RelativeLayout parent;

		public DialogView(GiftPopup frag) {
			super(frag.getActivity());
			fragment = frag;
		}

		/**
		 * This method is used to create and initialize all the UI elements used
		 * in fragment each element will be assigned a unique id which then can
		 * be used throughout it's life time
		 */
		public void initViews(int hNew) {

			float wOriginal = 904;
			float hOriginal = 684;
			// The design is fitted to the given height and keeps its aspect ratio. For height 342
			// and width 800: wNew = 342*904/684 = 452, marginLeft = (800-452)/2 = 174, and both
			// ratios come out as 0.5. Because wNew is derived from hNew, the two ratios are equal
			// here.
			float wNew = (hNew * wOriginal) / hOriginal;
			float marginLeft = (fragment.getArguments().getInt("width") - wNew) / 2;

			wRatio = wNew / wOriginal;
			hRatio = hNew / hOriginal;
			// calculating width ratio and height ratio making two
			// separate values helps to resolve different aspect ratios of
			// screen

			// 1.) parent layout of the gift popup
			parent = new RelativeLayout(fragment.getActivity());
			RelativeLayout.LayoutParams paramsParent = new RelativeLayout.LayoutParams(
					(int) wNew, hNew);

			paramsParent.setMargins((int) marginLeft, 0, 0, 0);
			parent.setLayoutParams(paramsParent);
			addView(parent);

			// 2.) gift popup background image

			ImageView themeBg = new ImageView(fragment.getActivity());
			themeBg.setLayoutParams(getParamsForFragment(904, 684, 0, 0));
			themeBg.setImageDrawable(getResources().getDrawable(
					R.drawable.gift_popup_bg));
			themeBg.setScaleType(ImageView.ScaleType.FIT_CENTER);
			parent.addView(themeBg);

			// viewpager
			JazzyViewPager mPager = new JazzyViewPager(fragment.getActivity());
			mPager.setLayoutParams(getParamsForFragment(852, 425, 40, 156));
			mPager.setId(ID_VIEW_PAGER);
			parent.addView(mPager);

			// cross button

			ImageView crossBtn = new ImageView(fragment.getActivity());
			crossBtn.setLayoutParams(getParamsForFragment(100, 48, 700, 8));
			// Id 0 is matched by the first case in onClick, which dismisses the dialog.
			crossBtn.setId(0);
			crossBtn.setImageDrawable(Utilities.getDrawableSelector(
					fragment.getActivity(), "create_account_popup_close"));
			crossBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
			crossBtn.setOnClickListener(fragment);
			parent.addView(crossBtn);

			// 5.) create textview for tab entertainment
			CreateTextView(ID_TAB_ENTERTAINMENT, parent,
					R.string.gift_entertainment_text, 331, 66, 127, 76,
					Color.WHITE, R.dimen.setting_tab_text_size);

			// 6.) create textview for drinks and party
			CreateTextView(ID_TAB_DRINKS_AND_PARTY, parent,
					R.string.gift_drinks_text, 331, 66, 458, 76, Color.WHITE,
					R.dimen.setting_tab_text_size);

			createImageView(ID_BUY_GIFT_BUTTON, 389, 57, 264, 610,
					"gift_popup_buy_gift");
		}// ends initViews()

		private void createImageView(int imgViewId, int width, int height,
				int leftMargin, int topMargin, String drawableName) {
			ImageView imgView = new ImageView(fragment.getActivity());
			imgView.setImageDrawable(Utilities.getDrawableSelector(
					fragment.getActivity(), drawableName));
			imgView.setLayoutParams(getParamsForFragment(width, height,
					leftMargin, topMargin));
			imgView.setId(imgViewId);
			imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imgView.setOnClickListener(fragment);
			parent.addView(imgView);
		}

		/**
		 * Text size is taken in pixels from a dimension resource and is not scaled by the ratios.
		 * enableView and disableView later swap the tab background.
		 */
		private void CreateTextView(int id, RelativeLayout parent, int msgId,
				int width, int height, int leftMargin, int topMargin,
				int color, int textSizeId) {

			TextView textView = new TextView(fragment.getActivity());

			textView.setLayoutParams(getParamsForFragment(width, height,
					leftMargin, topMargin));

			textView.setId(id);

			textView.setTextColor(color);

			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimension(textSizeId));

			textView.setGravity(Gravity.CENTER);

			textView.setText(getResources().getString(msgId));

			textView.setTypeface(textView.getTypeface(), Typeface.BOLD);

			textView.setBackgroundResource(R.drawable.setting_tab);

			textView.setOnClickListener(fragment);

			parent.addView(textView);

		}// end of CreateTextView

		/**
		 * 
		 * @param width
		 * @param height
		 * @param leftMargin
		 * @param topMargin
		 * @return RelativeLayout.LayoutParams
		 */
		public RelativeLayout.LayoutParams getParamsForFragment(int width,
				int height, int leftMargin, int topMargin) {

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					(int) (width * wRatio), (int) (height * hRatio));
			params.setMargins((int) (leftMargin * wRatio),
					(int) (topMargin * hRatio), 0, 0);
			return params;
		}
	}// ends nested DialogView class

	/**
	 * Dispatches on "ext.cmdType". A displayGift reply fills the pages. A successful buyGift reply
	 * goes to the board fragment and closes the dialog. A failed one re-enables the buy button and
	 * shows a toast after three seconds.
	 */
	public void onGiftData(ISFSObject sfsObj) {

		String cmdType = sfsObj.getUtfString("ext.cmdType");

		if (cmdType.equalsIgnoreCase("ext.displayGift")) {
			giftData = sfsObj;
			populateGiftData();
		} else if (cmdType.equalsIgnoreCase("ext.buyGift")) {
			boolean res = sfsObj.getBool("result");
			if (res) {
				gameBoardFragment.onGiftChange(sfsObj);
				dismiss();
			} else {
				ivBuyGift.setClickable(true);
				// The popup may be closed before the toast shows, so it keeps the application.
				final Context context = getActivity().getApplicationContext();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(
								context,
								"Something went wrong while purchasing Gift. Try later!",
								Toast.LENGTH_SHORT).show();
					}
				}, 3000);
			}

		}

	}

	/**
	 * Splits the server list at size/2. With 7 gifts, entries 0–2 go to entertainment and 3–6 to
	 * drinks. Each image URL is the base path plus the gift id and ".png". Both lists are appended
	 * to, not cleared. The adapter is attached only at the end, so the pages are built from the
	 * filled lists.
	 */
	private void populateGiftData() {
		MAX_CELL = giftData.getInt("ext.giftInSec");
		GIFT_PATH = giftData.getUtfString("ext.giftUrl");
		SFSArray giftList = (SFSArray) giftData.getSFSArray("ext.giftList");
		for (int i = 0; i < giftList.size() / 2; i++) {
			SFSObject obj = (SFSObject) giftList.getSFSObject(i);
			GiftItem giftItem = new GiftItem();
			giftItem.setId(obj.getInt("ext.giftId"));
			giftItem.setImageUrl(GIFT_PATH + obj.getInt("ext.giftId") + ".png");
			giftItem.setAmount(obj.getFloat("ext.giftPrice"));
			giftsEntertainmentList.add(giftItem);
		}

		for (int i = giftList.size() / 2; i < giftList.size(); i++) {
			SFSObject obj = (SFSObject) giftList.getSFSObject(i);
			GiftItem giftItem = new GiftItem();
			giftItem.setId(obj.getInt("ext.giftId"));
			giftItem.setImageUrl(GIFT_PATH + obj.getInt("ext.giftId") + ".png");
			giftItem.setAmount(obj.getFloat("ext.giftPrice"));
			giftsDrinksList.add(giftItem);
		}

		setupJazziness(JazzyViewPager.TransitionEffect.Standard);
	}

	/**
	 * With no selection, a toast appears after 300 ms. If the chips cover the first item's price,
	 * the request is sent. Otherwise a balance toast appears. The button stays unclickable until a
	 * failed reply re-enables it or a success dismisses the dialog. The price is cast to int, so
	 * 99.9 is sent as 99.
	 */
	private void buyGiftButtonTapped() {

		System.out.println("Ids to buy gifts : " + idsToBuyGifts);
		if (idsToBuyGifts.size() == 0) {

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getActivity(),
							"Please select at least one Gift to buy.",
							Toast.LENGTH_SHORT).show();
				}
			}, 300);

		} else if (GamePlayActivity.sfsUserData.getTotalChips() >= idsToBuyGifts
				.get(0).getAmount()) {

			ivBuyGift.setClickable(false);
			SFSObject sfsData = new SFSObject();
			sfsData.putUtfString("ext.cmdType", "ext.buyGift");
			sfsData.putUtfString("userId", giftOwnerId);
			sfsData.putInt("ext.giftId", idsToBuyGifts.get(0).getId());
			sfsData.putInt("ext.giftPrice", (int) idsToBuyGifts.get(0)
					.getAmount());
			((GamePlayActivity) getActivity()).sendBuyGiftRequest(sfsData);

		} else {

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getActivity(),
							"You don't have enough balance to Buy this Gift.",
							Toast.LENGTH_SHORT).show();
				}
			}, 300);

		}

	}

	/**
	 * Needs mPager from onCreateView. The page listener clears the selection and calls
	 * refreshAdapter on both adapters, which relies on both pages having been built. With two
	 * pages and an offscreen limit of 1, the pager builds both.
	 */
	public void setupJazziness(JazzyViewPager.TransitionEffect effect) {
		mPager.setTransitionEffect(effect);
		mPager.setAdapter(new MainAdapter());
		mPager.setPageMargin(0);
		mPager.setOffscreenPageLimit(1);
		mPager.setPagingEnabled(true);
		mPager.setFadeEnabled(true);
		mPager.setClickable(false);
		mPager.setEnabled(false);

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				idsToBuyGifts.clear();
				entertainmentAdapter.refreshAdapter(0);

				drinksAdapter.refreshAdapter(0);

				if (position == 0) {

					disableView(tabEntertainment);
					enableView(tabDrinksAndParty);

				} else if (position == 1) {

					disableView(tabDrinksAndParty);
					enableView(tabEntertainment);
				}

			}// end of onPageSelected

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}// end of setupJazziness()

	/**
	 * Casts to GridView, so the view passed in must be one; null is ignored.
	 */
	private void createListView(View mGridView, GiftItemArrayAdapter adapter) {

		if (mGridView != null) {
			GridView mView = (GridView) mGridView;

			mView.setAdapter(adapter);
		}

	}// end of createListView()

	/**
	 * Marks the tab of the visible page: pressed background and no clicks.
	 */
	private void disableView(View view) {
		if (view != null) {
			view.setBackgroundResource(R.drawable.setting_tab_pressed);
			view.setEnabled(false);
		}
	}

	/**
	 * Restores the normal tab background and makes the tab tappable again.
	 */
	private void enableView(View view) {
		if (view != null) {
			view.setBackgroundResource(R.drawable.setting_tab);
			view.setEnabled(true);
		}
	}

	/**
	 * Replaces the current selection with the given gift item
	 */
	public boolean addItemToList(GiftItem giftItem) {
		idsToBuyGifts.clear();
		idsToBuyGifts.add(giftItem);
		return true;
	}// end of addItemToList()

	/**
	 * Method to check ,is item is already selected or not
	 */
	public boolean isItemSelected(int giftId) {
		// The selection holds at most one item, so only element 0 is compared.
		if (idsToBuyGifts.size() > 0)
			return idsToBuyGifts.get(0).getId() == giftId;
		else
			return false;

	}// end of isItemSelected

	/**
	 * Fills the list with 15 placeholder gifts, ids 0–14, price 100 and an empty image URL.
	 */
	private void loadGiftEntertainmentList() {
		giftsEntertainmentList.clear();

		for (int i = 0; i < 15; i++) {
			GiftItem giftItem = new GiftItem();
			giftItem.setImageUrl("");
			giftItem.setAmount(100);
			giftItem.setId(i);
			giftsEntertainmentList.add(giftItem);
		}

	}// end of loadGiftEntertainmentList()

	/**
	 * Same as the entertainment placeholders but priced at 500.
	 */
	private void loadGiftDrinksList() {
		giftsDrinksList.clear();

		for (int i = 0; i < 15; i++) {
			GiftItem giftItem = new GiftItem();
			giftItem.setImageUrl("");
			giftItem.setAmount(500);
			giftItem.setId(i);
			giftsDrinksList.add(giftItem);
		}

	}// end of loadGiftDrinksList()

	@Override
	public void onDestroyView() {

		// Drawables are released from the view tree before the superclass tears the view down.
		if (getView() != null) {
			Utilities.unbindDrawables(getView());
		}

		super.onDestroyView();
	}// end of onDestroyView()

	@Override
	public void onClick(View v) {

		// Plays on every tap, including ids the switch ignores.
		GamePlayActivity.playSound(Constants.SOUND_CLICK); // for sound when any button is tapped.

		switch (v.getId()) {
		case 0: // for cross button
			dismiss();
			break;

		case ID_TAB_ENTERTAINMENT:
			mPager.setCurrentItem(0, true);
			break;

		case ID_TAB_DRINKS_AND_PARTY:
			mPager.setCurrentItem(1, true);
			break;

		case ID_BUY_GIFT_BUTTON:
			buyGiftButtonTapped();
			break;

		default:
			break;

		}// ends switch()

	}// end of onClick()

	/**
	 * Single-method callback for code that must run once friends have loaded.
	 */
	public interface FriendsLoadedCallback {
		public void afterFriendsLoaded();
	}
}// ends class GiftPopup
