/*
 * Draws a three-seat blackjack table with a dealer and turns the game server's data objects into
 * chip, card, badge and timer updates on it. onCreateView builds a ViewGameBoard and waits for its
 * first layout pass. It then binds the numbered widgets into one DealerView, three PlayerView
 * seats with two PotView hands each and the bottom bar, loads table data from the GameDealer and
 * GameSessionStatistic singletons, and seats every player of the joined room. The public event
 * methods then read keys such as "ext.playerId" and "uv.cardsSUM" and update the seat found
 * through GameDealer, while taps in onClick send requests through GamePlayActivity. Calls share
 * the bet being built, the auto-action and warning-sound timers, the static card-delay counter and
 * the dealt-card count behind the shuffle banner, and event methods need the layout pass to have
 * run first.
 */
package com.tormemex.blackjack.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.tormemex.blackjack.R;
import com.tormemex.blackjack.activities.GamePlayActivity;
import com.tormemex.blackjack.helper.AudioHelper;
import com.tormemex.blackjack.helper.GameDealer;
import com.tormemex.blackjack.helper.GamePlayer;
import com.tormemex.blackjack.helper.GameSessionStatistic;
import com.tormemex.blackjack.models.BottomMenuBar;
import com.tormemex.blackjack.models.Card;
import com.tormemex.blackjack.models.CardView;
import com.tormemex.blackjack.models.ChatItem;
import com.tormemex.blackjack.models.DealerView;
import com.tormemex.blackjack.models.PlayerView;
import com.tormemex.blackjack.models.PotView;
import com.tormemex.blackjack.popups.ChatPopup;
import com.tormemex.blackjack.popups.GiftPopup;
import com.tormemex.blackjack.popups.InsurancePopup;
import com.tormemex.blackjack.popups.LowChipsBalancePopup;
import com.tormemex.blackjack.popups.LowChipsPopup;
import com.tormemex.blackjack.popups.PlayerProfilePopup;
import com.tormemex.blackjack.popups.QuitGamePopup;
import com.tormemex.blackjack.util.Constants;
import com.tormemex.blackjack.util.ServerConfigurationClass;
import com.tormemex.blackjack.util.Utilities;
import com.tormemex.blackjack.view.ViewGameBoard;
import com.tormemex.blackjack.widgets.GameAnimation;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sfs2x.client.entities.SFSUser;
import sfs2x.client.entities.User;
import sfs2x.client.requests.PlayerToSpectatorRequest;
import sfs2x.client.requests.SpectatorToPlayerRequest;

/**
 * Serves as click listener for the board buttons, dispatching in onClick by the numeric ids below,
 * and as listener of the fade-in animation started in swapPotUIOnSplitForPlayer, whose three
 * callbacks here do nothing.
 */
public class GameBoardFragment extends Fragment implements View.OnClickListener, Animation.AnimationListener {
	/**
	 * Set by newInstance to each newly created fragment, so it refers to the most recent one.
	 */
	private static GameBoardFragment gameBoardFrag;
	/**
	 * Numeric ids looked up with findViewById on rootView and matched in onClick; a lookup finds a
	 * widget only where the board gave it the same id, and the case labels in onClick must stay
	 * distinct for the switch to compile.
	 */
	public static final int ID_TV_MIN_BET = 1;
	public static final int ID_TV_MAX_BET = 2;
	public static final int ID_IV_SEAT_BG_1 = 4;
	public static final int ID_IV_SEAT_POSITION_1 = 5;
	public static final int ID_IV_SEAT_BG_2 = 7;
	public static final int ID_IV_SEAT_POSITION_2 = 8;
	public static final int ID_IV_SEAT_BG_3 = 10;
	public static final int ID_IV_SEAT_POSITION_3 = 11;
	public static final int ID_IV_DEALER_CARD_1 = 13;
	public static final int ID_IV_DEALER_CARD_2 = 14;
	public static final int ID_IV_DEALER_STATUS = 36;
	public static final int ID_IV_DEALER_MODE_BG = 25;
	public static final int ID_TV_DEALER_MODE_TOTAL = 26;
	public static final int ID_IV_PLAYER1_MODE_BG = 28;
	public static final int ID_TV_PLAYER1_MODE_TOTAL = 29;
	public static final int ID_IV_PLAYER1_STATUS = 37;
	public static final int ID_IV_PLAYER2_MODE_BG = 31;
	public static final int ID_TV_PLAYER2_MODE_TOTAL = 32;
	public static final int ID_IV_PLAYER2_STATUS = 38;
	public static final int ID_IV_PLAYER3_MODE_BG = 34;
	public static final int ID_TV_PLAYER3_MODE_TOTAL = 35;
	public static final int ID_IV_PLAYER3_STATUS = 39;
	public static final int ID_IV_DEALER_BET_BG = 41;
	public static final int ID_TV_DEALER_BET_TOTAL = 43;
	public static final int ID_IV_DEALER_BET_IMG_TO_MOVE = 42;
	public static final int ID_IV_PLAYER1_BET_BG = 45;
	public static final int ID_TV_PLAYER1_BET_TOTAL = 47;
	public static final int ID_IV_PLAYER1_IMG_TO_MOVE = 46;
	public static final int ID_IV_PLAYER2_BET_BG = 49;
	public static final int ID_TV_PLAYER2_BET_TOTAL = 51;
	public static final int ID_IV_PLAYER2_IMG_TO_MOVE = 50;
	public static final int ID_IV_PLAYER3_BET_BG = 53;
	public static final int ID_TV_PLAYER3_BET_TOTAL = 55;
	public static final int ID_IV_PLAYER3_IMG_TO_MOVE = 54;
	public static final int ID_RL_PLAYER1_PROFILE = 56;
	public static final int ID_IV_PLAYER1_PROFILE_INFO_BG = 57;
	public static final int ID_TV_PLAYER1_PROFILE_NAME = 58;
	public static final int ID_TV_PLAYER1_PROFILE_AMOUNT = 59;
	public static final int ID_IV_PLAYER1_PROFILE_IMAGE = 60;
	public static final int ID_IV_PLAYER1_PROFILE_GIFT_IMAGE = 61;
	public static final int ID_IV_PLAYER1_PROFILE_GIFT_IMAGE_TO_MOVE = 62;
	public static final int ID_RL_PLAYER2_PROFILE = 63;
	public static final int ID_IV_PLAYER2_PROFILE_INFO_BG = 64;
	public static final int ID_TV_PLAYER2_PROFILE_NAME = 65;
	public static final int ID_TV_PLAYER2_PROFILE_AMOUNT = 66;
	public static final int ID_IV_PLAYER2_PROFILE_IMAGE = 67;
	public static final int ID_IV_PLAYER2_PROFILE_GIFT_IMAGE = 68;
	public static final int ID_IV_PLAYER2_PROFILE_GIFT_IMAGE_TO_MOVE = 69;
	public static final int ID_RL_PLAYER3_PROFILE = 70;
	public static final int ID_IV_PLAYER3_PROFILE_INFO_BG = 71;
	public static final int ID_TV_PLAYER3_PROFILE_NAME = 72;
	public static final int ID_TV_PLAYER3_PROFILE_AMOUNT = 73;
	public static final int ID_IV_PLAYER3_PROFILE_IMAGE = 74;
	public static final int ID_IV_PLAYER3_PROFILE_GIFT_IMAGE = 75;
	public static final int ID_IV_PLAYER3_PROFILE_GIFT_IMAGE_TO_MOVE = 76;
	public static final int ID_RL_HITTING_BAR = 77;
	public static final int ID_IV_HITTING_BAR_SPLIT = 78;
	public static final int ID_IV_HITTING_BAR_STAND = 79;
	public static final int ID_IV_HITTING_BAR_HIT = 80;
	public static final int ID_IV_HITTING_BAR_DOUBLE = 81;
	public static final int ID_RL_BETTING_BAR = 82;
	public static final int ID_TV_BETTING_BAR_BETTED_CHIPS = 83;
	public static final int ID_IV_BETTING_BAR_SKIP = 84;
	public static final int ID_IV_BETTING_BAR_BET_DONE = 85;
	public static final int ID_IV_BETTING_BAR_REFRESH = 86;
	/**
	 * The five chip ids run from 87 to 91 with no gaps; initViews and setBetButtonEnabled compute
	 * each one as ID_IV_BETTING_BAR_CHIPS_1 plus an index from 0 to 4, so renumbering any of them
	 * breaks both loops.
	 */
	public static final int ID_IV_BETTING_BAR_CHIPS_1 = 87;
	public static final int ID_IV_BETTING_BAR_CHIPS_2 = 88;
	public static final int ID_IV_BETTING_BAR_CHIPS_3 = 89;
	public static final int ID_IV_BETTING_BAR_CHIPS_4 = 90;
	public static final int ID_IV_BETTING_BAR_CHIPS_5 = 91;
	public static final int ID_RL_GENERAL_BUTTON = 92;
	public static final int ID_IV_GENERAL_BUTTON_HOME = 93;
	public static final int ID_IV_GENERAL_BUTTON_SETTING = 94;
	public static final int ID_IV_GENERAL_BUTTON_CHAT = 95;
	public static final int ID_RL_SPLIT_PLAYER1_CARD = 96;
	public static final int ID_IV_SPLIT_PLAYER1_CARD_1 = 97;
	public static final int ID_IV_SPLIT_PLAYER1_CARD_2 = 98;
	public static final int ID_RL_SPLIT_PLAYER2_CARD = 99;
	public static final int ID_IV_SPLIT_PLAYER2_CARD_1 = 100;
	public static final int ID_IV_SPLIT_PLAYER2_CARD_2 = 101;
	public static final int ID_RL_SPLIT_PLAYER3_CARD = 102;
	public static final int ID_IV_SPLIT_PLAYER3_CARD_1 = 103;
	public static final int ID_IV_SPLIT_PLAYER3_CARD_2 = 104;
	public static final int ID_RL_SPLIT_PLAYER1_MODE = 105;
	public static final int ID_TV_SPLIT_PLAYER1_MODE_TOTAL = 107;
	public static final int ID_IV_SPLIT_PLAYER1_MODE_BG = 106;
	public static final int ID_RL_SPLIT_PLAYER2_MODE = 108;
	public static final int ID_IV_SPLIT_PLAYER2_MODE_BG = 109;
	public static final int ID_TV_SPLIT_PLAYER2_MODE_TOTAL = 110;
	public static final int ID_RL_SPLIT_PLAYER3_MODE = 111;
	public static final int ID_IV_SPLIT_PLAYER3_MODE_BG = 112;
	public static final int ID_TV_SPLIT_PLAYER3_MODE_TOTAL = 113;
	public static final int ID_RL_SPLIT_PLAYER1_BET = 114;
	public static final int ID_IV_SPLIT_PLAYER1_BET_BG = 115;
	public static final int ID_TV_SPLIT_PLAYER1_BET_TOTAL = 117;
	public static final int ID_IV_SPLIT_PLAYER1_IMG_TO_MOVE = 116;
	public static final int ID_RL_SPLIT_PLAYER2_BET = 118;
	public static final int ID_IV_SPLIT_PLAYER2_BET_BG = 119;
	public static final int ID_TV_SPLIT_PLAYER2_BET_TOTAL = 121;
	public static final int ID_IV_SPLIT_PLAYER2_IMG_TO_MOVE = 120;
	public static final int ID_RL_SPLIT_PLAYER3_BET = 122;
	public static final int ID_IV_SPLIT_PLAYER3_BET_BG = 123;
	public static final int ID_TV_SPLIT_PLAYER3_BET_TOTAL = 125;
	public static final int ID_IV_SPLIT_PLAYER3_IMG_TO_MOVE = 124;
	public static final int ID_IV_SPLIT_PLAYER1_STATUS = 126;
	public static final int ID_IV_SPLIT_PLAYER2_STATUS = 127;
	public static final int ID_IV_SPLIT_PLAYER3_STATUS = 128;
	public static final int ID_RL_INSURANCE_PLAYER1_BET = 129;
	public static final int ID_IV_INSURANCE_PLAYER1_BET_BG = 130;
	public static final int ID_TV_INSURANCE_PLAYER1_BET_TOTAL = 132;
	public static final int ID_IV_INSURANCE_PLAYER1_IMG_TO_MOVE = 131;
	public static final int ID_RL_INSURANCE_PLAYER2_BET = 133;
	public static final int ID_IV_INSURANCE_PLAYER2_BET_BG = 134;
	public static final int ID_TV_INSURANCE_PLAYER2_BET_TOTAL = 136;
	public static final int ID_IV_INSURANCE_PLAYER2_IMG_TO_MOVE = 135;
	public static final int ID_RL_INSURANCE_PLAYER3_BET = 137;
	public static final int ID_IV_INSURANCE_PLAYER3_BET_BG = 138;
	public static final int ID_TV_INSURANCE_PLAYER3_BET_TOTAL = 140;
	public static final int ID_IV_INSURANCE_PLAYER3_IMG_TO_MOVE = 139;
	public static final int ID_TV_BOTTOM_MSG = 141;
	public static final int ID_TV_CHAT_NOTIFICATION = 144;
	public static final int ID_TV_COUNT_DOWN = 143;
	public static final int ID_RL_COUNT_DOWN = 142;
	public static final int ID_IV_SHUFFLE = 148;
	public static final int ID_RL_POSITION_1 = 3;
	public static final int ID_RL_POSITION_2 = 6;
	public static final int ID_RL_POSITION_3 = 9;
	public static final int ID_RL_DEALER_CARD = 12;
	public static final int ID_RL_DEALER_BET = 40;
	public static final int ID_RL_PLAYER1_MODE = 27;
	public static final int ID_RL_DEALER_MODE = 24;
	public static final int ID_RL_PLAYER2_MODE = 30;
	public static final int ID_RL_PLAYER3_MODE = 33;
	/**
	 * Seat containers: initializePlayerOneViewData binds VIEW_TWO to playerViews[0] and
	 * initializePlayerTwoViewData binds VIEW_ONE to playerViews[1], so widget numbering and array
	 * order are swapped for the first two seats.
	 */
	public static final int ID_RL_PLAYER_VIEW_ONE = 145;
	public static final int ID_RL_PLAYER_VIEW_TWO = 146;
	public static final int ID_RL_PLAYER_VIEW_THREE = 147;
	public static final int ID_RL_PLAYER1_BET = 44;
	public static final int ID_RL_PLAYER1_CARD = 15;
	public static final int ID_RL_PLAYER2_BET = 48;
	public static final int ID_RL_PLAYER2_CARD = 18;
	public static final int ID_RL_PLAYER3_BET = 52;
	public static final int ID_RL_PLAYER3_CARD = 21;
	public static final int ID_IV_PLAYER1_CARD_1 = 16;
	public static final int ID_IV_PLAYER1_CARD_2 = 17;
	public static final int ID_IV_PLAYER2_CARD_1 = 19;
	public static final int ID_IV_PLAYER2_CARD_2 = 20;
	public static final int ID_IV_PLAYER3_CARD_1 = 22;
	public static final int ID_IV_PLAYER3_CARD_2 = 23;
	/**
	 * Taken from GameDealer.getInstance during the first layout pass; until then it is null, which
	 * is why several event handlers test it before use.
	 */
	private GameDealer gameDealer;

	/**
	 * Index 0 holds the widgets numbered PLAYER2, index 1 those numbered PLAYER1 and index 2 those
	 * numbered PLAYER3. setPlayerViewName names them pv1, pv2 and pv3 by index, and
	 * getPlayerViewByViewId applies the same swap when it maps a tapped widget back to its seat.
	 */
	private PlayerView playerViews[] = new PlayerView[3];
	/**
	 * Only the dealer's pot1 is bound, in initializeDealerView; the event handlers reach the
	 * dealer through gameDealer.dealerView and its active pot.
	 */
	private DealerView dealerView = new DealerView();
	private BottomMenuBar bottomMenuBarView = new BottomMenuBar();
	/**
	 * Filled in index order from the five consecutive chip ids; createBettigBarForPlayer indexes
	 * it with positions taken from betChipsList, so that list may hold at most five entries.
	 */
	private ImageView ivBetBarChipsArray[] = new ImageView[5];
	/**
	 * Chip values kept as strings from the dealer's chip range; they are parsed with
	 * Float.parseFloat when a chip is tapped and also used to build the chip drawable names.
	 */
	private String betChipsList[];
	/**
	 * The bet under construction. updateTableLimitBoard and clearButtonTapped reset it to the
	 * table minimum, chipsButtonTapped adds chips up to the maximum, setBetTextForPlayer lowers it
	 * to the balance and betDoneButtonTapped sends it; the double, split and insurance checks also
	 * compare the balance against it.
	 */
	private float betChipsSum;
	private RelativeLayout rlCountdown;
	private TextView tvShuffling;
	private TextView tvCountdown;
	private TextView tvChatNotification;
	private TextView tvTableMinLimitLbl;
	private TextView tvTableMaxLimitLbl;
	/**
	 * Counts low-balance prompts in promptForInApp: at 0 and 1 the balance popup may show and the
	 * count rises, at 2 the game is quit and the count returns to 0, so the third prompt in a row
	 * leaves the table.
	 */
	private int gameWatchCountOnLowChips;
	/**
	 * Name of the player whose gift image was tapped, passed to GiftPopup.newInstance by
	 * showGiftPopup.
	 */
	private String tappedGiftOwner;
	/**
	 * Name of the player whose picture was tapped; it is also copied into
	 * PlayerProfilePopup.statPlayerId before the profile popup opens.
	 */
	private String tappedImageOwner;
	private Animation animFadeIn;
	/**
	 * Width of the second card slot, remembered by translateNewCard after an extra card and used
	 * to push that slot further left on the next one; stopGame sets it back to 0 for the next
	 * round.
	 */
	private int cardWidthTranslate;
	private GameSessionStatistic sessionStat;
	private SharedPreferences prefs;
	/**
	 * Raised by each animated card in addCardOfPlayer, lowered by 2 on an animated split, and set
	 * back to 0 when shufflingTitleAnimation shows the shuffle banner at
	 * Constants.CARD_TO_SHUFFLE_LIMIT.
	 */
	private int totalDealtCardCount;
	/**
	 * The action pair fires the automatic skip, stand or insurance refusal when a turn runs out,
	 * and the sound pair plays the warning before it; each scheduling call replaces the fields,
	 * and the stop methods cancel the stored runnable and null both fields.
	 */
	private Handler playerActionTimerHandler, timerSoundHandler;
	private Runnable playerActionTimerRunnable, timerSoundRunnable;
	/**
	 * True only when the turn timer triggered the skip; skipButtonTapped then asks the server to
	 * make this user a spectator 200 ms later, while a skip tapped in onClick sets it false first.
	 */
	private boolean autoSkipped;
	public ViewGameBoard rootView;
	/**
	 * Every received chat line is appended here by onChatData, whether or not the chat popup is
	 * open.
	 */
	public ArrayList<ChatItem> chatData;

	public GameBoardFragment() {
		cardWidthTranslate = 0;
		totalDealtCardCount = 0;
		autoSkipped = false;
	}

	/**
	 * The size goes into the arguments bundle rather than into fields, so onCreateView reads it
	 * back, including when the framework re-creates the fragment from its saved arguments.
	 */
	public static GameBoardFragment newInstance(int width, int height) {
		gameBoardFrag = new GameBoardFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("width", width);
		bundle.putInt("height", height);
		gameBoardFrag.setArguments(bundle);
		return gameBoardFrag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The board view is built from the arguments' width and height; onCreateView returns it
		// unbound, and all widget binding waits for the layout listener below.
		rootView = new ViewGameBoard(this, getArguments().getInt("width"),
				getArguments().getInt("height"));
		prefs = getActivity().getSharedPreferences(Constants.PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		// The card delay counter is static and shared, so resetting it here lets a fresh board
		// deal its first queued card with no delay.
		GameBoardFragment.ADD_CARD_TIME_COUNT = 0;
		ViewTreeObserver vto = rootView.getViewTreeObserver();
		// Binding needs measured widgets, since the seat swap and the card and chip animations
		// read getLocationOnScreen and getWidth; the listener detaches itself first so that later
		// layout passes do not rebuild the board.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Utilities.removeOnGlobalLayoutListener(rootView, this);

				// Order matters: initViews binds the labels and chip buttons that
				// initializeGameBoardData writes into, and updateGameBoard needs both the bound
				// seats and gameDealer.
				initViews();
				initializeGameBoardData();
				updateGameBoard();
				gameWatchCountOnLowChips = 0;
				totalDealtCardCount = 0;
			}
		});
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Starts the background music at volume 0.2; onStop calls the same method with false.
		AudioHelper.getInstance().playBgMusic(true, 0.2f);
	}

	private void initViews() {
		tvTableMinLimitLbl = (TextView) rootView
				.findViewById(GameBoardFragment.ID_TV_MIN_BET);
		tvTableMaxLimitLbl = (TextView) rootView
				.findViewById(GameBoardFragment.ID_TV_MAX_BET);
		tvCountdown = (TextView) rootView
				.findViewById(GameBoardFragment.ID_TV_COUNT_DOWN);
		tvChatNotification = (TextView) rootView
				.findViewById(GameBoardFragment.ID_TV_CHAT_NOTIFICATION);

		tvShuffling = (TextView) rootView
				.findViewById(GameBoardFragment.ID_IV_SHUFFLE);
		rlCountdown = (RelativeLayout) rootView
				.findViewById(GameBoardFragment.ID_RL_COUNT_DOWN);
		// The chip buttons are found by offset from the first chip id, relying on the five ids
		// being consecutive.
		for (int i = 0; i < ivBetBarChipsArray.length; i++) {
			int id = GameBoardFragment.ID_IV_BETTING_BAR_CHIPS_1 + i;
			ivBetBarChipsArray[i] = (ImageView) rootView.findViewById(id);
		}

		// The seat holders must exist before the initialize methods below call their setters.
		for (int i = 0; i < playerViews.length; i++) {
			playerViews[i] = new PlayerView();
		}

		initializeDealerView();
		initializePlayerOneViewData();
		initializePlayerTwoViewData();
		initializePlayerThreeViewData();
		initializeBottomBarView();
	}

	/**
	 * The dealer has one hand, so a single pot is bound; unlike the player pots, its leave flag is
	 * never set here.
	 */
	private void initializeDealerView() {
		PotView potView = new PotView();
		potView.setRlCardView((RelativeLayout) rootView
				.findViewById(GameBoardFragment.ID_RL_DEALER_CARD));
		potView.setActionStateBtn((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_DEALER_STATUS));
		potView.setBetChipsToMove((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_DEALER_BET_IMG_TO_MOVE));
		potView.setBetChipsImgView((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_DEALER_BET_BG));
		potView.setBetLbl((TextView) rootView
				.findViewById(GameBoardFragment.ID_TV_DEALER_BET_TOTAL));
		potView.setRlCardValue((RelativeLayout) rootView
				.findViewById(GameBoardFragment.ID_RL_DEALER_MODE));
		potView.setCardValueBg((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_DEALER_MODE_BG));
		potView.setCardValueBtn((TextView) rootView
				.findViewById(GameBoardFragment.ID_TV_DEALER_MODE_TOTAL));
		potView.setCardOne((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_DEALER_CARD_1));
		potView.setCardTwo((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_DEALER_CARD_2));
		dealerView.setPot1(potView);
	}

	private void initializeBottomBarView() {
		bottomMenuBarView.setHitBtn((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_HITTING_BAR_HIT));
		bottomMenuBarView.setStandBtn((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_HITTING_BAR_STAND));
		bottomMenuBarView.setSplitBtn((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_HITTING_BAR_SPLIT));
		bottomMenuBarView.setDoubleBtn((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_HITTING_BAR_DOUBLE));
		bottomMenuBarView.setSkipBtn((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_BETTING_BAR_SKIP));
		bottomMenuBarView.setBetDoneBtn((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_BETTING_BAR_BET_DONE));
		bottomMenuBarView.setClearBtn((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_BETTING_BAR_REFRESH));
		bottomMenuBarView.setHitBtnGroupView((RelativeLayout) rootView
				.findViewById(GameBoardFragment.ID_RL_HITTING_BAR));
		bottomMenuBarView.setBetBtnGroupView((RelativeLayout) rootView
				.findViewById(GameBoardFragment.ID_RL_BETTING_BAR));
		bottomMenuBarView.setBottomMsgBtn((TextView) rootView
				.findViewById(GameBoardFragment.ID_TV_BOTTOM_MSG));
		bottomMenuBarView.setBetAmountBtn((TextView) rootView
				.findViewById(GameBoardFragment.ID_TV_BETTING_BAR_BETTED_CHIPS));
	}

	/**
	 * Binds playerViews[0] to the widgets numbered PLAYER2, so the seat named pv1 is drawn where
	 * those widgets sit; its two pots come from initPotViewOne.
	 */
	private void initializePlayerOneViewData() {
		playerViews[0].setRlPlayerView((RelativeLayout) rootView
				.findViewById(GameBoardFragment.ID_RL_PLAYER_VIEW_TWO));
		playerViews[0].setPlayerBgImageView((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_PLAYER2_PROFILE_INFO_BG));
		playerViews[0].setPlayerImgBtn((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_PLAYER2_PROFILE_IMAGE));
		playerViews[0].setGiftImageBtn((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_PLAYER2_PROFILE_GIFT_IMAGE));
		playerViews[0]
				.setGiftImageBtnToMove((ImageView) rootView
						.findViewById(GameBoardFragment.ID_IV_PLAYER2_PROFILE_GIFT_IMAGE_TO_MOVE));
		playerViews[0].setChipsLbl((TextView) rootView
				.findViewById(GameBoardFragment.ID_TV_PLAYER2_PROFILE_AMOUNT));
		playerViews[0].setNameLbl((TextView) rootView
				.findViewById(GameBoardFragment.ID_TV_PLAYER2_PROFILE_NAME));
		playerViews[0]
				.setInsuranceBetImgView((ImageView) rootView
						.findViewById(GameBoardFragment.ID_IV_INSURANCE_PLAYER2_BET_BG));
		playerViews[0]
				.setInsuranceBetLbl((TextView) rootView
						.findViewById(GameBoardFragment.ID_TV_INSURANCE_PLAYER2_BET_TOTAL));
		playerViews[0].setRlInsuranceBet((RelativeLayout) rootView
				.findViewById(GameBoardFragment.ID_RL_INSURANCE_PLAYER2_BET));
		playerViews[0]
				.setInsuranceBetImgViewToMove((ImageView) rootView
						.findViewById(GameBoardFragment.ID_IV_INSURANCE_PLAYER2_IMG_TO_MOVE));
		playerViews[0]
				.setSeatPositionImgView((ImageView) rootView
						.findViewById(GameBoardFragment.ID_IV_SEAT_POSITION_2));
		playerViews[0].setProgressView(this);
		initPotViewOne();
	}

	/**
	 * Binds playerViews[1], named pv2, to the widgets numbered PLAYER1; it is also the seat
	 * offered to a spectator when no seat is named.
	 */
	private void initializePlayerTwoViewData() {
		playerViews[1].setRlPlayerView((RelativeLayout) rootView
				.findViewById(GameBoardFragment.ID_RL_PLAYER_VIEW_ONE));
		playerViews[1].setPlayerBgImageView((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_PLAYER1_PROFILE_INFO_BG));
		playerViews[1].setPlayerImgBtn((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_PLAYER1_PROFILE_IMAGE));
		playerViews[1].setGiftImageBtn((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_PLAYER1_PROFILE_GIFT_IMAGE));
		playerViews[1]
				.setGiftImageBtnToMove((ImageView) rootView
						.findViewById(GameBoardFragment.ID_IV_PLAYER1_PROFILE_GIFT_IMAGE_TO_MOVE));
		playerViews[1].setChipsLbl((TextView) rootView
				.findViewById(GameBoardFragment.ID_TV_PLAYER1_PROFILE_AMOUNT));
		playerViews[1].setNameLbl((TextView) rootView
				.findViewById(GameBoardFragment.ID_TV_PLAYER1_PROFILE_NAME));
		playerViews[1]
				.setInsuranceBetImgView((ImageView) rootView
						.findViewById(GameBoardFragment.ID_IV_INSURANCE_PLAYER1_BET_BG));
		playerViews[1]
				.setInsuranceBetLbl((TextView) rootView
						.findViewById(GameBoardFragment.ID_TV_INSURANCE_PLAYER1_BET_TOTAL));
		playerViews[1].setRlInsuranceBet((RelativeLayout) rootView
				.findViewById(GameBoardFragment.ID_RL_INSURANCE_PLAYER1_BET));
		playerViews[1]
				.setInsuranceBetImgViewToMove((ImageView) rootView
						.findViewById(GameBoardFragment.ID_IV_INSURANCE_PLAYER1_IMG_TO_MOVE));
		playerViews[1]
				.setSeatPositionImgView((ImageView) rootView
						.findViewById(GameBoardFragment.ID_IV_SEAT_POSITION_1));
		playerViews[1].setProgressView(this);
		initPotViewTwo();
	}

	private void initializePlayerThreeViewData() {
		playerViews[2].setRlPlayerView((RelativeLayout) rootView
				.findViewById(GameBoardFragment.ID_RL_PLAYER_VIEW_THREE));
		playerViews[2].setPlayerBgImageView((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_PLAYER3_PROFILE_INFO_BG));
		playerViews[2].setPlayerImgBtn((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_PLAYER3_PROFILE_IMAGE));
		playerViews[2].setGiftImageBtn((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_PLAYER3_PROFILE_GIFT_IMAGE));
		playerViews[2]
				.setGiftImageBtnToMove((ImageView) rootView
						.findViewById(GameBoardFragment.ID_IV_PLAYER3_PROFILE_GIFT_IMAGE_TO_MOVE));
		playerViews[2].setChipsLbl((TextView) rootView
				.findViewById(GameBoardFragment.ID_TV_PLAYER3_PROFILE_AMOUNT));
		playerViews[2].setNameLbl((TextView) rootView
				.findViewById(GameBoardFragment.ID_TV_PLAYER3_PROFILE_NAME));
		playerViews[2]
				.setInsuranceBetImgView((ImageView) rootView
						.findViewById(GameBoardFragment.ID_IV_INSURANCE_PLAYER3_BET_BG));
		playerViews[2]
				.setInsuranceBetLbl((TextView) rootView
						.findViewById(GameBoardFragment.ID_TV_INSURANCE_PLAYER3_BET_TOTAL));
		playerViews[2].setRlInsuranceBet((RelativeLayout) rootView
				.findViewById(GameBoardFragment.ID_RL_INSURANCE_PLAYER3_BET));
		playerViews[2]
				.setInsuranceBetImgViewToMove((ImageView) rootView
						.findViewById(GameBoardFragment.ID_IV_INSURANCE_PLAYER3_IMG_TO_MOVE));
		playerViews[2]
				.setSeatPositionImgView((ImageView) rootView
						.findViewById(GameBoardFragment.ID_IV_SEAT_POSITION_3));
		playerViews[2].setProgressView(this);
		initPotViewThree();
	}

	/**
	 * Pot 0 is the normal hand and pot 1 the split hand; both are bound up front, and the split
	 * pot's bet and value widgets are shown only by setSplitEnvironment.
	 */
	private void initPotViewOne() {
		PotView potView[] = { new PotView(), new PotView() };
		potView[0].setRlCardView((RelativeLayout) rootView
				.findViewById(GameBoardFragment.ID_RL_PLAYER2_CARD));
		potView[0].setBetChipsToMove((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_PLAYER2_IMG_TO_MOVE));
		potView[0].setBetChipsImgView((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_PLAYER2_BET_BG));
		potView[0].setBetLbl((TextView) rootView
				.findViewById(GameBoardFragment.ID_TV_PLAYER2_BET_TOTAL));
		potView[0].setActionStateBtn((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_PLAYER2_STATUS));
		potView[0].setRlCardValue((RelativeLayout) rootView
				.findViewById(GameBoardFragment.ID_RL_PLAYER2_MODE));
		potView[0].setCardValueBg((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_PLAYER2_MODE_BG));
		potView[0].setCardValueBtn((TextView) rootView
				.findViewById(GameBoardFragment.ID_TV_PLAYER2_MODE_TOTAL));
		potView[0].setCardOne((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_PLAYER2_CARD_1));
		potView[0].setCardTwo((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_PLAYER2_CARD_2));
		// A false leave flag lets the delayed blackjack badge in showStopHitStatus appear on this pot.
		potView[0].setPlayerLeave(false);

		potView[1].setRlCardView((RelativeLayout) rootView
				.findViewById(GameBoardFragment.ID_RL_SPLIT_PLAYER2_CARD));
		potView[1].setBetChipsToMove((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_SPLIT_PLAYER2_IMG_TO_MOVE));
		potView[1].setBetChipsImgView((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_SPLIT_PLAYER2_BET_BG));
		potView[1].setBetLbl((TextView) rootView
				.findViewById(GameBoardFragment.ID_TV_SPLIT_PLAYER2_BET_TOTAL));
		potView[1].setActionStateBtn((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_SPLIT_PLAYER2_STATUS));
		potView[1].setRlCardValue((RelativeLayout) rootView
				.findViewById(GameBoardFragment.ID_RL_SPLIT_PLAYER2_MODE));
		potView[1].setCardValueBg((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_SPLIT_PLAYER2_MODE_BG));
		potView[1].setCardValueBtn((TextView) rootView
				.findViewById(GameBoardFragment.ID_TV_SPLIT_PLAYER2_MODE_TOTAL));
		potView[1].setCardOne((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_SPLIT_PLAYER2_CARD_1));
		potView[1].setCardTwo((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_SPLIT_PLAYER2_CARD_2));
		potView[1].setPlayerLeave(false);
		playerViews[0].setPot1(potView[0]);
		playerViews[0].setPot2(potView[1]);
	}

	private void initPotViewTwo() {
		PotView potView[] = { new PotView(), new PotView() };
		potView[0].setRlCardView((RelativeLayout) rootView
				.findViewById(GameBoardFragment.ID_RL_PLAYER1_CARD));
		potView[0].setBetChipsToMove((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_PLAYER1_IMG_TO_MOVE));
		potView[0].setBetChipsImgView((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_PLAYER1_BET_BG));
		potView[0].setBetLbl((TextView) rootView
				.findViewById(GameBoardFragment.ID_TV_PLAYER1_BET_TOTAL));
		potView[0].setActionStateBtn((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_PLAYER1_STATUS));
		potView[0].setRlCardValue((RelativeLayout) rootView
				.findViewById(GameBoardFragment.ID_RL_PLAYER1_MODE));
		potView[0].setCardValueBg((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_PLAYER1_MODE_BG));
		potView[0].setCardValueBtn((TextView) rootView
				.findViewById(GameBoardFragment.ID_TV_PLAYER1_MODE_TOTAL));
		potView[0].setCardOne((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_PLAYER1_CARD_1));
		potView[0].setCardTwo((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_PLAYER1_CARD_2));
		potView[0].setPlayerLeave(false);

		potView[1].setRlCardView((RelativeLayout) rootView
				.findViewById(GameBoardFragment.ID_RL_SPLIT_PLAYER1_CARD));
		potView[1].setBetChipsToMove((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_SPLIT_PLAYER1_IMG_TO_MOVE));
		potView[1].setBetChipsImgView((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_SPLIT_PLAYER1_BET_BG));
		potView[1].setBetLbl((TextView) rootView
				.findViewById(GameBoardFragment.ID_TV_SPLIT_PLAYER1_BET_TOTAL));
		potView[1].setActionStateBtn((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_SPLIT_PLAYER1_STATUS));
		potView[1].setRlCardValue((RelativeLayout) rootView
				.findViewById(GameBoardFragment.ID_RL_SPLIT_PLAYER1_MODE));
		potView[1].setCardValueBg((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_SPLIT_PLAYER1_MODE_BG));
		potView[1].setCardValueBtn((TextView) rootView
				.findViewById(GameBoardFragment.ID_TV_SPLIT_PLAYER1_MODE_TOTAL));
		potView[1].setCardOne((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_SPLIT_PLAYER1_CARD_1));
		potView[1].setCardTwo((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_SPLIT_PLAYER1_CARD_2));
		potView[1].setPlayerLeave(false);
		playerViews[1].setPot1(potView[0]);
		playerViews[1].setPot2(potView[1]);
	}

	private void initPotViewThree() {
		PotView potView[] = { new PotView(), new PotView() };
		potView[0].setRlCardView((RelativeLayout) rootView
				.findViewById(GameBoardFragment.ID_RL_PLAYER3_CARD));
		potView[0].setBetChipsToMove((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_PLAYER3_IMG_TO_MOVE));
		potView[0].setBetChipsImgView((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_PLAYER3_BET_BG));
		potView[0].setBetLbl((TextView) rootView
				.findViewById(GameBoardFragment.ID_TV_PLAYER3_BET_TOTAL));
		potView[0].setActionStateBtn((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_PLAYER3_STATUS));
		potView[0].setRlCardValue((RelativeLayout) rootView
				.findViewById(GameBoardFragment.ID_RL_PLAYER3_MODE));
		potView[0].setCardValueBg((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_PLAYER3_MODE_BG));
		potView[0].setCardValueBtn((TextView) rootView
				.findViewById(GameBoardFragment.ID_TV_PLAYER3_MODE_TOTAL));
		potView[0].setCardOne((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_PLAYER3_CARD_1));
		potView[0].setCardTwo((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_PLAYER3_CARD_2));
		potView[0].setPlayerLeave(false);

		potView[1].setRlCardView((RelativeLayout) rootView
				.findViewById(GameBoardFragment.ID_RL_SPLIT_PLAYER3_CARD));
		potView[1].setBetChipsToMove((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_SPLIT_PLAYER3_IMG_TO_MOVE));
		potView[1].setBetChipsImgView((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_SPLIT_PLAYER3_BET_BG));
		potView[1].setBetLbl((TextView) rootView
				.findViewById(GameBoardFragment.ID_TV_SPLIT_PLAYER3_BET_TOTAL));
		potView[1].setActionStateBtn((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_SPLIT_PLAYER3_STATUS));
		potView[1].setRlCardValue((RelativeLayout) rootView
				.findViewById(GameBoardFragment.ID_RL_SPLIT_PLAYER3_MODE));
		potView[1].setCardValueBg((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_SPLIT_PLAYER3_MODE_BG));
		potView[1].setCardValueBtn((TextView) rootView
				.findViewById(GameBoardFragment.ID_TV_SPLIT_PLAYER3_MODE_TOTAL));
		potView[1].setCardOne((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_SPLIT_PLAYER3_CARD_1));
		potView[1].setCardTwo((ImageView) rootView
				.findViewById(GameBoardFragment.ID_IV_SPLIT_PLAYER3_CARD_2));
		potView[1].setPlayerLeave(false);
		playerViews[2].setPot1(potView[0]);
		playerViews[2].setPot2(potView[1]);
	}

	/**
	 * Runs once after the first layout pass. It has to precede updateGameBoard, which uses
	 * gameDealer, and it ends with updateTableLimitBoard, which also sets the starting bet to the
	 * table minimum.
	 */
	private void initializeGameBoardData() {
		System.out
				.println("GameBoardViewController.initializeGameBoardData# ...");
		gameDealer = GameDealer.getInstance();
		sessionStat = GameSessionStatistic.getInstance();
		gameDealer.updateDealerView(dealerView);
		chatData = new ArrayList<ChatItem>();

		betChipsList = gameDealer.getChipsRange();
		System.out
				.println("GameBoardViewController.initializeGameBoardData# ..._betChipsList: "
						+ betChipsList.length);
		setPlayerViewName();
		createBettigBarForPlayer(gameDealer.getMySelf());
		updateTableLimitBoard();
	}

	/**
	 * Rebuilds the seating: the dealer's player records are cleared first so that every entry in
	 * the room's player list is seated afresh by updateGameBoardWithUser, and a free seat is
	 * offered afterwards if the local user is a spectator.
	 */
	private void updateGameBoard() {
		System.out.println("GameBoardViewController.updateGameBoard# ...");
		((GamePlayActivity) getActivity()).removeAPIDuplicateUser();
		gameDealer.removePlayers();
		System.out.println("User List size : "
				+ GamePlayActivity.sfsClient.getLastJoinedRoom()
						.getPlayerList().size());
		for (User thisUser : GamePlayActivity.sfsClient.getLastJoinedRoom()
				.getPlayerList()) {
			System.out.println("Response User for update Game Board in update Game Board");
			updateGameBoardWithUser((SFSUser) thisUser);
		}

		updateGameBoardOfSpectatorForPlayingPlayer(null);
	}

	/**
	 * Seats one room user. Seats of users no longer playing are freed first so they can be reused,
	 * and a user whose name is already on a seat is skipped, so repeated join events do not seat
	 * anyone twice.
	 */
	public void updateGameBoardWithUser(SFSUser user) {
		System.out
				.println("GameBoardViewController.updateGameBoardWithUser# ...User: "
						+ user.getName());
		if (getActivity() != null) {
			((GamePlayActivity) getActivity()).removeAPIDuplicateUser();
		}
		removeJunkSeats();
		// Player is already seated, nothing to do
		for (PlayerView playerSeat : playerViews) {
			if ((playerSeat != null && playerSeat.getPlayerName() != null && user != null)
					&& playerSeat.getPlayerName().equals(user.getName())) {
				return;
			}
		}
		// populatePlayerUI reads gamePlayer.playerView, so it has to run after sitPlayerOnSeat
		// hands the seat to the player; the dealer learns of the player between the two.
		GamePlayer gamePlayer = new GamePlayer();
		gamePlayer.initWithUser(user);
		PlayerView playerSeat = findSeatForPlayer(gamePlayer);
		sitPlayerOnSeat(gamePlayer, playerSeat);
		gameDealer.addPlayer(gamePlayer);
		populatePlayerUI(gamePlayer);
		clearAndArrangeSpectator(gamePlayer, playerSeat);
	}

	/**
	 * Walks pv1, pv2, pv3 and stops at the first free seat passing the checks; the result is
	 * assigned before the checks, so when nothing stops the loop the last seat comes back whatever
	 * its state. Any free seat but pv1 is taken at once. A free pv1 is taken for the local user,
	 * when its seat id maps to another non-local player and the newcomer is no spectator, or when
	 * the local user watches a full room. Example: while playing, another user joins with pv1 and
	 * pv2 free; pv1 fails every test, so pv2 is returned and pv1 stays open.
	 */
	private PlayerView findSeatForPlayer(GamePlayer senderPlayer) {
		PlayerView thisSeatForReturn = null;

		for (PlayerView thisSeat : playerViews) {
			thisSeatForReturn = thisSeat;
			// **Not Assigning Seat if already taken**
			if (!thisSeat.isOccupied()) {
				// The table's player of this seat's id, if any.
				try {
					// **In order to return THIS_SEAT if there are playing
					// player in player's 1 seat**
					GamePlayer thisPlayer = gameDealer.getPlayerById(thisSeat.getSeatId());
					if (senderPlayer.user.isItMe()
							|| !thisSeat.getViewName().equalsIgnoreCase("pv1")
							|| (thisPlayer != null && !thisPlayer.user.isItMe()
									&& !senderPlayer.user.isSpectator())) {
						break;
					} else if (GamePlayActivity.sfsClient.getMySelf()
							.isSpectator()
							&& ((GamePlayActivity) getActivity())
									.playersCountInMyRoom() == Constants.MAX_ALLOWED_PLAYER_IN_ROOM) {
						break;
					}
				} catch (ClassCastException e) {
				}
			}
		}
		return thisSeatForReturn;
	}

	/**
	 * If I am a spectator and the given view (or the second view when none is
	 * given) is free, shows it as a seat available for the spectator.
	 */
	private void updateGameBoardOfSpectatorForPlayingPlayer(
			PlayerView playingPlayer) {
		// Only a spectator is offered a seat, and only when the seat is free and no free seat
		// already carries the spectator mark, so this method never marks a second seat while one
		// is offered.
		SFSUser specUser = (SFSUser) GamePlayActivity.sfsClient.getMySelf();
		if (specUser.isSpectator()) {
			PlayerView view;
			if (playingPlayer != null) {
				view = playingPlayer;
			} else {
				// With no seat named, the second array entry, pv2, is the one checked and offered.
				view = playerViews[1];
			}
			int playerCount = ((GamePlayActivity) getActivity())
					.playersCountInMyRoom();
			System.out
					.println("GameBoardViewController.updateGameBoardOfSpectatorForPlayingPlayer# ...User: %@, Occupied: %@, %zd Users In This Room."
							+ specUser.getName()
							+ view.isOccupied()
							+ playerCount);
			if (!view.isOccupied() && !anySeatReserveForSpectator()) {
				view.getPlayerImgBtn().setImageDrawable(
						Utilities.getDrawableByName(getActivity(),
								"gameboard_default_spec"));
				view.getPlayerImgBtn().setVisibility(View.VISIBLE);
				view.getGiftImageBtn().setImageDrawable(
						Utilities.getDrawableByName(getActivity(),
								"gameboard_default_gift"));
				view.getPlayerBgImageView().setImageDrawable(
						Utilities.getDrawableByName(getActivity(),
								"gameboard_empty_seat"));
				view.getChipsLbl().setText("");
				view.getNameLbl().setText("");
				view.getGiftImageBtn().setVisibility(View.INVISIBLE);
				view.setAvailableForSpectator(true);
			}
		}
	}

	// **If myself added as player, move my seat to the lowest view on screen**
	private void clearAndArrangeSpectator(GamePlayer specPlayer,
			PlayerView playerSeat) {
		System.out
				.println("GameBoardViewController.clearAndArrangeSpectator# ...specPlayer: ,"
						+ specPlayer.user.getName()
						+ " playerSeat: "
						+ playerSeat.getViewName());
		// Screen Y grows downward, so the local player's seat trades places with the seat lowest
		// on screen unless it is already there.
		if (specPlayer.user.isItMe() && isCenterViewYNotEqualMaxY(playerSeat)) {
			PlayerView maxYView = maxYAmongPlayerViews();
			swapPlayerView(maxYView, playerSeat);
		}

		((GamePlayActivity) getActivity()).removeAPIDuplicateUser();
		// Only the first free seat in array order is offered to a spectator.
		for (PlayerView playerSeat1 : playerViews) {
			if (!playerSeat1.isOccupied()) {
				updateGameBoardOfSpectatorForPlayingPlayer(playerSeat1);
				break;
			}
		}
	}

	/**
	 * Compares the top screen Y of the given seat with the largest top Y among the three seats;
	 * true means another seat lies lower on screen.
	 */
	private boolean isCenterViewYNotEqualMaxY(PlayerView playerSeat) {
		int playerCenterLoc[] = new int[2];
		int playerView1Location[] = new int[2];
		int playerView2Location[] = new int[2];
		int playerView3Location[] = new int[2];

		playerViews[0].getRlPlayerView().getLocationOnScreen(playerView1Location);
		playerViews[1].getRlPlayerView().getLocationOnScreen(playerView2Location);
		playerViews[2].getRlPlayerView().getLocationOnScreen(playerView3Location);
		playerSeat.getRlPlayerView().getLocationOnScreen(playerCenterLoc);

		return (playerCenterLoc[1] != Math.max(playerView1Location[1],
				Math.max(playerView2Location[1], playerView3Location[1])));
	}

	/**
	 * Starts from the first seat and replaces it only on a strictly larger Y, so on a tie the
	 * earlier seat in the array wins.
	 */
	private PlayerView maxYAmongPlayerViews() {
		PlayerView maxYPlayerView = playerViews[0];
		int playerViewMaxLocation[] = new int[2];
		maxYPlayerView.getRlPlayerView().getLocationOnScreen(
				playerViewMaxLocation);
		for (Integer idx = 1; idx < playerViews.length; idx++) {
			PlayerView thisPlayerView = playerViews[idx];
			int thisPlayerViewLocation[] = new int[2];
			thisPlayerView.getRlPlayerView().getLocationOnScreen(
					thisPlayerViewLocation);
			if (thisPlayerViewLocation[1] > playerViewMaxLocation[1]) {
				maxYPlayerView = thisPlayerView;
				playerViewMaxLocation = thisPlayerViewLocation;
			}
		}

		return maxYPlayerView;
	}

	/**
	 * Frees seats whose player is no longer playing in the room.
	 */
	private void removeJunkSeats() {
		// A seat stays occupied only if a non-spectator user of the joined room carries its player
		// name; seats with no name are always freed. Only the flag changes, and the seat's widgets
		// keep their content.
		for (PlayerView playerSeat : playerViews) {
			List<User> userList = GamePlayActivity.sfsClient
					.getLastJoinedRoom().getUserList();
			boolean containsUser = false;
			for (User thisUser : userList) {
				if (!thisUser.isSpectator()
						&& playerSeat.getPlayerName() != null
						&& playerSeat.getPlayerName().equals(
								thisUser.getName())) {
					containsUser = true;
					break;
				}
			}
			if (!containsUser) {
				playerSeat.setOccupied(false);
			}
		}
	}

	/**
	 * Both screen positions are read before either view changes, so each view receives the other's
	 * old place. Each gets new layout params with the other's width and height and the other's
	 * screen X and Y as left and top margins; the new params carry no earlier alignment rules.
	 */
	private void swapPlayerView(PlayerView pv1, PlayerView pv2) {
		int pv1Location[] = new int[2];
		int pv2Location[] = new int[2];
		pv1.getRlPlayerView().getLocationOnScreen(pv1Location);
		pv2.getRlPlayerView().getLocationOnScreen(pv2Location);

		RelativeLayout.LayoutParams paramsPv1 = new RelativeLayout.LayoutParams(
				pv2.getRlPlayerView().getWidth(), pv2.getRlPlayerView()
						.getHeight());
		paramsPv1.setMargins(pv2Location[0], pv2Location[1], 0, 0);
		pv1.getRlPlayerView().setLayoutParams(paramsPv1);

		RelativeLayout.LayoutParams paramsPv2 = new RelativeLayout.LayoutParams(
				pv1.getRlPlayerView().getWidth(), pv1.getRlPlayerView()
						.getHeight());
		paramsPv2.setMargins(pv1Location[0], pv1Location[1], 0, 0);
		pv2.getRlPlayerView().setLayoutParams(paramsPv2);

	}

	/**
	 * Marks the seat taken, withdraws any spectator offer on it and records the name that
	 * updateGameBoardWithUser and removeJunkSeats match users against.
	 */
	private void sitPlayerOnSeat(GamePlayer gamePlayer, PlayerView playerSeat) {
		playerSeat.setOccupied(true);
		playerSeat.setAvailableForSpectator(false);
		playerSeat.setPlayerName(gamePlayer.user.getName());
		gamePlayer.updatePlayerView(playerSeat);
	}

	/**
	 * Fills the seat from the player's data. The seat position image is looked up by a name built
	 * from the seat id, so seat id 2 needs a drawable named gameboard_seat_position_2;
	 * getIdentifier returns 0 when none exists, and getDrawable then throws
	 * Resources.NotFoundException.
	 */
	private void populatePlayerUI(GamePlayer gamePlayer) {
		PlayerView playerSeat = gamePlayer.playerView;
		playerSeat.setSeatId(gamePlayer.getPlayerId());
		playerSeat.updateTotalChips(gamePlayer.getTotalChips());
		playerSeat.getNameLbl().setText(gamePlayer.getPublicName());
		playerSeat.getPlayerBgImageView().setImageDrawable(
				getResources().getDrawable(R.drawable.gameboard_seat_holder));
		playerSeat
				.getSeatPositionImgView()
				.setImageDrawable(
						getResources()
								.getDrawable(
										getResources().getIdentifier(
												"gameboard_seat_position_"
														+ playerSeat
																.getSeatId(),
												"drawable",
												getActivity()
														.getPackageName())));
		playerSeat.updatePlayerImage(gamePlayer.getImageName());
		playerSeat.updateGiftImage(gamePlayer.getGiftId(), playerSeat,
				playerSeat);
		playerSeat.getGiftImageBtn().setVisibility(View.VISIBLE);
		playerSeat.getPlayerImgBtn().setVisibility(View.VISIBLE);
	}

	/**
	 * Highlights the player's turn timer first, then either shows the betting bar for the local
	 * player or a waiting message for anyone else.
	 */
	public void createBettingEnvironmentForPlayer(GamePlayer player) {
		timeoutAnimationForPlayer(player);
		startBetting(player);
	}

	/**
	 * Rebuilds a running round for a user arriving mid-game by replaying the entries of
	 * ext.specData in order. If any entry is a game-over command, nothing is replayed and no turn
	 * highlight is drawn. Bets, deals, hits and splits replay without animation, while stop, pot
	 * switch and win entries go through their live handlers. The player named by "playerId" gets
	 * the turn highlight at the end.
	 */
	public void createSpecEnvironment(ISFSObject dataObj) {
		tvCountdown.setVisibility(View.INVISIBLE);
		SFSArray playerDataArray = (SFSArray) dataObj.getSFSArray("ext.specData");
		Integer whoseTurn = dataObj.getInt("playerId");
		if (playerDataArray != null) {
			System.out
					.println("GameBoardViewController.createSpecEnvironment#.. gameRunningRound:  whoseTurn: "
							+ whoseTurn + " dataCount: " + playerDataArray.size());
			// **Game Over Case**
			for (int i = 0; i < playerDataArray.size(); i++) {
				if (playerDataArray.getSFSObject(i).getUtfString(
						"ext.cmdType").equalsIgnoreCase("ext.gameOver")) {
					return;
				}
			}
			for (int i = 0; i < playerDataArray.size(); i++) {
				SFSObject playerData = (SFSObject) playerDataArray.getSFSObject(i);
				String cmdType = playerData.getUtfString("ext.cmdType");
				if (cmdType.equalsIgnoreCase("ext.placeBet")) {
					placeBet(playerData, false);
				} else if (cmdType.equalsIgnoreCase("ext.dealCard")) {
					dealInitialCards(playerData, false);
				} else if (cmdType.equalsIgnoreCase("ext.placeHit")) {
					showHittedCard(playerData, false);
				} else if (cmdType.equalsIgnoreCase("ext.stopHit")) {
					stopHitting(playerData);
				} else if (cmdType.equalsIgnoreCase("ext.switchPot")) {
					switchPot(playerData);
				} else if (cmdType.equalsIgnoreCase("ext.split")) {
					setSplitEnvironment(playerData, false);
				} else if (cmdType.equalsIgnoreCase("ext.win")) {
					showWinner(playerData);
				}
			}

			// **For Spectator Player Waiting Animation**
			timeoutAnimationForPlayer(gameDealer.getPlayerById(whoseTurn));
		}
	}

	/**
	 * Restarts the turn highlight of a seat, stopping any running progress first. The length is
	 * the room speed in seconds times 1000, or 1000 ms when the speed is 0 or no dealer is loaded;
	 * e.g. speed 15 gives 15000 ms and a second argument of 150. With a null player only the
	 * duration is computed.
	 */
	private void timeoutAnimationForPlayer(GamePlayer player) {
		if (player != null && player.playerView.getProgressView() != null) {
			// removeTimeoutAnimation also cancels the shared warning-sound timer, whichever seat
			// it is given.
			removeTimeoutAnimation(player.playerView);
			setDefaultCardHolder(player.playerView);
		}
		int duration = 0;
		if (gameDealer != null) {
			duration = gameDealer.getRoomSpeed() * 1000;
		}

		System.out.println("Duration : " + duration);
		if (duration == 0) {
			duration = 1000;
		}

		if (getActivity() != null && player != null
				&& player.playerView != null
				&& player.playerView.getPlayerBgImageView() != null
				&& player.playerView.getProgressView() != null) {
			player.playerView.getProgressView().startRectProgress(duration,
					duration / 100);
			player.playerView.getPlayerBgImageView().setImageDrawable(
					getActivity()
							.getResources()
							.getDrawable(
									R.drawable.gameboard_seat_holder_focus));
		}
	}

	private void removeTimeoutAnimation(PlayerView playerView) {
		System.out.println("removeTimeoutAnimation called");
		if (playerView != null && playerView.getProgressView() != null) {
			playerView.getProgressView().stopRectProgress();
		}
		// The sound timer is shared, not kept per seat, so clearing any seat's progress stops a
		// pending or playing warning sound.
		stopTimeoutSoundTimer();
	}

	private void setDefaultCardHolder(PlayerView playerView) {
		if (getActivity() != null && playerView != null
				&& playerView.getPlayerBgImageView() != null) {
			playerView.getPlayerBgImageView().setImageDrawable(
					getActivity().getResources().getDrawable(
							R.drawable.gameboard_seat_holder));
		}
	}

	/**
	 * The betting bar appears only when the given player holds the dealer's turn and that turn is
	 * the local player's. The automatic skip then fires one second after the room speed and the
	 * warning two seconds before the room speed runs out; e.g. speed 10 gives the sound at 8000 ms
	 * and the skip at 11000 ms. Other turns show a message after 500 ms.
	 */
	private void startBetting(GamePlayer player) {
		if (getActivity() != null && player != null
				&& player.getPlayerId() == gameDealer.getWhoseTurn()
				&& gameDealer.isMyTurn()) {
			createBettigBarForPlayer(player);
			bottomMenuBarView.showPannel(BottomMenuBar.BET_GROUP);

			setBetTextForPlayer(player);

			performAction(Constants.TimeoutActioin.SKIP_ACT,
					gameDealer.getRoomSpeed());
			playTimeoutSoundAfterTimeInterval(gameDealer.getRoomSpeed());
		} else if (player != null) {
			final String msg = GamePlayActivity.sfsClient.getMySelf()
					.isSpectator() ? "You are now Spectator. Please wait!!"
					: player.getPublicName() + " is making his move.";
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					bottomMenuBarView.showPannelWithMessage(msg);
				}
			}, 500);
		}
	}

	/**
	 * The turn is read from "rv.whoseTurn". For the local player the hit bar appears 800 ms later,
	 * with split offered only when canSplit is true, and an automatic stand is scheduled one
	 * second after the room speed; anyone else's turn shows a message after 500 ms.
	 */
	public void startHitting(ISFSObject dataObj) {
		Integer playerId = dataObj.getInt("rv.whoseTurn");
		GamePlayer player = gameDealer.getPlayerById(playerId);
		timeoutAnimationForPlayer(gameDealer.getPlayerById(playerId));
		if (gameDealer.getMySelf() != null
				&& gameDealer.getMySelf().getPlayerId() == playerId.intValue()) {
			long delayInMillis = 800;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					bottomMenuBarView.showPannel(BottomMenuBar.HIT_GROUP);
					if (gameDealer != null && gameDealer.getMySelf() != null) {
						bottomMenuBarView.showHitGroupWithEverHitted(false,
								gameDealer.getMySelf().canSplit());
					}
				}
			}, delayInMillis);

			performAction(Constants.TimeoutActioin.STAND_ACT,
					gameDealer.getRoomSpeed());

			playTimeoutSoundAfterTimeInterval(gameDealer.getRoomSpeed());
		} else {
			final String msg = (player != null && !GamePlayActivity.sfsClient
					.getMySelf().isSpectator()) ? (player.getPublicName() + ", is making his move.")
					: "You are now Spectator. Please wait!!";
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					bottomMenuBarView.showPannelWithMessage(msg);
				}
			}, 500);
		}
	}

	/**
	 * Clears every seat's hands, turn timer and insurance chips, then the dealer pot, and stops
	 * the auto-action timer. The dealer's card sum is read before the dealer pot is cleared below;
	 * a sum of 0 skips the fold sound, the round count and the shuffle check.
	 */
	public void stopGame(ISFSObject sfsObj) {
		System.out
				.println("\n\n\nGameBoardViewController.stopGame#.. Next Collect Card Animation..\n\n\n");
		for (PlayerView thisSeat : playerViews) {
			emptyPlayerPotUI(thisSeat);
			removeTimeoutAnimation(thisSeat);
			clearInsuranceBetFromSeat(thisSeat);
		}

		boolean playShufflingAnimation = (gameDealer.dealerView.getActivePot()
				.getCardsSum() == 0) ? false : true;
		if (playShufflingAnimation) {
			GamePlayActivity.playSound(Constants.SOUND_ON_CARD_FOLD);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					shufflingTitleAnimation();
				}
			}, 500);
		}
		gameDealer.dealerView.clearPot(getActivity());
		// The extra-card offset starts again from 0 in the next round.
		cardWidthTranslate = 0;
		stopPlayerActionTimer();
	}

	/**
	 * Adds one to the stored number_of_games on each call. Once at least CARD_TO_SHUFFLE_LIMIT
	 * animated cards have been dealt, it shows the shuffle banner with its sound, sets the count
	 * back to 0 and hides the banner 1500 ms later.
	 */
	private void shufflingTitleAnimation() {
		int noOfGames = prefs.getInt("number_of_games", 0);
		noOfGames++;
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putInt("number_of_games", noOfGames);
		prefEditor.commit();

		if (totalDealtCardCount >= Constants.CARD_TO_SHUFFLE_LIMIT) {
			tvShuffling.setVisibility(View.VISIBLE);
			GamePlayActivity.playSound(Constants.SOUND_SHUFFLE);
			totalDealtCardCount = 0;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					tvShuffling.setVisibility(View.INVISIBLE);
				}
			}, 1500);
		}
	}

	/**
	 * Frees the seat of a leaving user found by name in the static GameDealer.players map. The
	 * player is removed from the dealer, its timer stopped, its seat cleared and freed and its
	 * active pot flagged as left; the player's seat link is cut last, because emptyPlayerUI still
	 * reads it. The freed seat, or pv2 when the user had none, is then offered to a spectator.
	 */
	public void leaveSeat(SFSUser user) {
		System.out
				.println("GameBoardViewController.leaveSeat# ...User: %@"
						+ user.getName());
		String userName = user.getName();
		GamePlayer player = null;
		if (GameDealer.players != null) {
			player = GameDealer.players.get(userName);
		}
		PlayerView playerSeat = null;
		if (player != null && player.playerView != null) {
			playerSeat = player.playerView;
			if (gameDealer != null) {
				gameDealer.removePlayer(player);
			}
			removeTimeoutAnimation(playerSeat);
			// The seat is still flagged occupied during this call, so emptyPlayerPotUI inside it
			// restores the default active pot before the flag is cleared.
			emptyPlayerUI(player);
			playerSeat.setOccupied(false);
			if (playerSeat != null && playerSeat.getActivePot() != null) {
				// Marks the pot so that pending delayed updates, such as the blackjack badge in
				// showStopHitStatus, do not draw on a seat whose player has left.
				playerSeat.getActivePot().setPlayerLeave(true);
			}
			player.playerView = null;
		}

		updateGameBoardOfSpectatorForPlayingPlayer(playerSeat);
	}

	/**
	 * Clears the seat and, once the room's player list is empty, also the dealer's pot.
	 */
	private void emptyPlayerUI(GamePlayer gamePlayer) {
		System.out
				.println("GameBoardViewController.emptyPlayerUI# ...User: %@"
						+ gamePlayer.getPublicName());
		PlayerView playerSeat = gamePlayer.playerView;
		emptyPlayerSeatUI(playerSeat);
		if (gameDealer != null && gameDealer.dealerView != null
				&& GamePlayActivity.sfsClient.getLastJoinedRoom()
						.getPlayerList().size() == 0) {
			gameDealer.dealerView.clearPot(getActivity());
		}
	}

	/**
	 * Resets a seat to the empty look, blanks its name so no user name matches it in the seat
	 * checks here, and sets seat id 0; the spectator offer is withdrawn and the hands are cleared
	 * last. A null seat is ignored.
	 */
	private void emptyPlayerSeatUI(PlayerView playerSeat) {
		if (playerSeat != null) {
			System.out
					.println("GameBoardViewController.emptyPlayerUI# ...playerSeat: %@"
							+ playerSeat.getViewName());
			playerSeat.getChipsLbl().setText("");
			playerSeat.getNameLbl().setText("");
			playerSeat.setPlayerName("");
			playerSeat.getSeatPositionImgView().setImageDrawable(null);
			playerSeat.getPlayerBgImageView().setImageDrawable(
					Utilities.getDrawableByName(getActivity(),
							"gameboard_empty_seat"));
			playerSeat.getPlayerImgBtn().setImageDrawable(
					Utilities.getDrawableByName(getActivity(),
							"gameboard_empty_player"));
			playerSeat.getGiftImageBtn().setImageDrawable(
					Utilities.getDrawableByName(getActivity(),
							"gameboard_default_gift"));
			playerSeat.getPlayerImgBtn().setVisibility(View.INVISIBLE);
			playerSeat.getGiftImageBtn().setVisibility(View.INVISIBLE);
			playerSeat.getInsuranceBetImgView().setVisibility(View.INVISIBLE);
			playerSeat.getInsuranceBetLbl().setText("");
			playerSeat.setAvailableForSpectator(false);
			playerSeat.setSeatId(0);
			emptyPlayerPotUI(playerSeat);
		}
	}

	/**
	 * Clears the seat's cards and bets; only a seat still flagged occupied gets its default active
	 * pot back.
	 */
	private void emptyPlayerPotUI(PlayerView playerSeat) {
		if (playerSeat != null) {
			playerSeat.clearPot(getActivity());
			if (playerSeat.isOccupied()) {
				playerSeat.setDefaultActivePot();
			}
		}
	}

	/**
	 * Shows the bet on the betting bar, capped at the balance. When a bet is set and the balance
	 * reaches the table minimum, the bet becomes the smaller of the two; e.g. bet 500, balance
	 * 300, minimum 100 gives 300. Otherwise the label reads Select Bet and the bet is left
	 * unchanged. Within the first five hands played the done button gets the five-game zoom
	 * animation, later the ordinary one after the old is cleared.
	 */
	private void setBetTextForPlayer(GamePlayer player) {
		String betTitle = "Select Bet";
		boolean betBtnEnabled = true;
		double totalChips = player.getTotalChips();
		// The balance is truncated to a whole number before being compared with the table minimum.
		if ((betChipsSum != 0 && ((long) totalChips >= gameDealer.getMinLimit()))) {
			totalChips = (betChipsSum > totalChips) ? totalChips : betChipsSum;
			betChipsSum = (float) totalChips;
			betTitle = "" + Utilities.convertToMillionFormat(betChipsSum);
			betBtnEnabled = true;
		}
		bottomMenuBarView.getBetAmountBtn().setText(betTitle);
		bottomMenuBarView.getBetDoneBtn().setEnabled(betBtnEnabled);
		if (GamePlayActivity.sfsUserData != null 
				&& GamePlayActivity.sfsUserData.getHandsPlayed() <= 5) {
			GameAnimation.zoomInOutAnimationFiveGame(bottomMenuBarView
					.getBetDoneBtn());
		} else {
			bottomMenuBarView.getBetDoneBtn().clearAnimation();
			GameAnimation.zoomInOutAnimation(bottomMenuBarView.getBetDoneBtn());
		}
	}

	/**
	 * Schedules the automatic action for a turn left idle, one second after the room speed so the
	 * highlight finishes first; e.g. interval 10 fires at 11000 ms. The fields are overwritten on
	 * each call, so only the latest runnable can be cancelled through stopPlayerActionTimer.
	 */
	private void performAction(final Constants.TimeoutActioin action,
			int interval) {
		playerActionTimerRunnable = new Runnable() {
			@Override
			public void run() {
				switch (action) {
				case SKIP_ACT:
					// Set before the skip so the delayed check in skipButtonTapped also turns the
					// user into a spectator.
					autoSkipped = true;
					skipButtonTapped();
					break;
				case STAND_ACT:
					standButtonTapped();
					break;
				case INSURANCE_DENY_ACT:
					onInsuranceDenied();
					break;
				default:
					break;
				}
			}
		};

		playerActionTimerHandler = new Handler();
		playerActionTimerHandler.postDelayed(playerActionTimerRunnable,
				(interval + 1) * 1000);
	}

	/**
	 * Posts the warning sound two seconds before the room speed ends; e.g. 10 gives 8000 ms. Below
	 * 2 seconds the delay is negative, which Handler treats as zero, so the sound plays at once.
	 */
	private void playTimeoutSoundAfterTimeInterval(int sec) {
		int interval = (sec - 2) * 1000; // 3 seconds before
		System.out.println("xxxxxx playTimeoutSoundAfterTimeInterval"+interval);
		timerSoundRunnable = new Runnable() {
			@Override
			public void run() {
				System.out
						.println("xxxxxx playTimeoutSoundAfterTimeInterval play sound");
				GamePlayActivity.playSound(Constants.SOUND_TIME_OUT);
			}
		};

		timerSoundHandler = new Handler();
		timerSoundHandler.postDelayed(timerSoundRunnable, interval);
	}

	/**
	 * Does nothing once the fragment is detached. The auto-skip timer is cancelled before the
	 * request so it cannot send a second skip, then the bar hides. The flag is read when the 200
	 * ms runnable runs rather than captured, so only a skip caused by the timer also asks to
	 * become a spectator.
	 */
	private void skipButtonTapped() {
		if (getActivity() != null) {
			System.out
					.println("GameBoardViewController.skipButtonTapped#...");
			stopPlayerActionTimer();
			((GamePlayActivity) getActivity()).sendSkipRequest();
			bottomMenuBarView.hide(
					rootView.getAdjustedValue(90, false), 1);

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (autoSkipped) {
						GamePlayActivity.sfsClient
								.send(new PlayerToSpectatorRequest());
					}
				}
			}, 200);
		}
	}

	/**
	 * Handles the server's skip for any player: stops that seat's timer, restores its normal
	 * background and shows the skip badge on its active pot; the betting bar is hidden in every
	 * case.
	 */
	public void onSkiped(ISFSObject dataObj) {
		System.out.println("GameBoardViewController.onSkiped#..");

		Integer playerId = dataObj.getInt("ext.playerId");
		GamePlayer playerById = null;
		if (gameDealer != null) {
			playerById = gameDealer.getPlayerById(playerId);
		} else {
			playerById = new GamePlayer();
		}
		if (playerById != null && playerById.playerView != null) {
			removeTimeoutAnimation(playerById.playerView);
			setDefaultCardHolder(playerById.playerView);
			showActionState(playerById.playerView.getActivePot(), 
					"gameboard_action_status_skip");
		}
		bottomMenuBarView.hide(rootView.getAdjustedValue(90, false), 4);
	}

	/**
	 * Restores the bet to the table minimum and makes the chip buttons tappable again, since
	 * chipsButtonTapped turns them off when the bet reaches the maximum.
	 */
	private void clearButtonTapped() {
		System.out.println("GameBoardViewController.clearButtonTapped#...");
		betChipsSum = gameDealer.getMinLimit();
		setBetButtonEnabled(true);
		bottomMenuBarView.getBetAmountBtn().setText(
				Utilities.convertToMillionFormat(gameDealer.getMinLimit()));
	}

	/**
	 * Once the fields are null, further calls do nothing.
	 */
	private void stopPlayerActionTimer() {
		if (playerActionTimerRunnable != null && playerActionTimerHandler != null) {
			playerActionTimerHandler.removeCallbacks(playerActionTimerRunnable);
			playerActionTimerHandler = null;
			playerActionTimerRunnable = null;
		}
	}

	/**
	 * Stops a warning sound already playing, then cancels one still pending.
	 */
	private void stopTimeoutSoundTimer() {
		GamePlayActivity.stopSound(Constants.SOUND_TIME_OUT);
		if (timerSoundHandler != null && timerSoundRunnable != null) {
			System.out
					.println("xxxxxx TimeoutSoundTimer Stop called");
			timerSoundHandler.removeCallbacks(timerSoundRunnable);
			timerSoundHandler = null;
			timerSoundRunnable = null;
		}
	}

	public void showHittedCard(ISFSObject extObj) {
		showHittedCard(extObj, true);
	}

	/**
	 * A card for Constants.DEALER_ID goes to the dealer pot, any other to that player's active
	 * pot, and the pot's stored sum is updated before the card is drawn. When no player record
	 * exists, the dealer's hidden card is turned face up with the new sum before the new card is
	 * added. The animate flag picks the animated or the immediate path, and only a player's pot
	 * gets the hit badge.
	 */
	private void showHittedCard(ISFSObject dataObj, boolean animate) {
		Integer playerId = dataObj.getInt("ext.playerId");
		Integer cardNumber = dataObj.getInt("uv.card");
		Integer cardSum = dataObj.getInt("uv.cardsSUM");
		GamePlayer player = null;
		if (gameDealer != null) {
			player = gameDealer.getPlayerById(playerId);
		}

		System.out
				.println("GameBoardViewController.showHittedCard# cardSum: "
						+ cardSum + " player: " + player);
		if (player != null && player.playerView != null) {
			removeTimeoutAnimation(player.playerView);
			setDefaultCardHolder(player.playerView);
		}

		PotView potView = null;
		if (playerId == Constants.DEALER_ID) {
			if (gameDealer != null && gameDealer.dealerView != null) {
				potView = gameDealer.dealerView.getActivePot();
			}
		} else {
			if (player != null && player.playerView != null) {
				potView = player.playerView.getActivePot();
			}
		}
		if (potView != null) {
			potView.setCardsSum(cardSum);
		}

		if (player == null && gameDealer != null
				&& gameDealer.dealerView != null) {
			updateDealerPot(gameDealer.dealerView.getActivePot(), cardSum);
		}

		if (animate) {
			addCardOfPlayer(player, potView, cardNumber, cardSum);

		} else {
			addCardWithoutAnimationOfPlayer(player, potView, cardNumber,
					cardSum);
		}
		if (player != null) {
			showActionState(player.playerView.getActivePot(), 
					"gameboard_action_status_hit");
		}
	}

	/**
	 * Turns the first face-down card of the pot face up and writes the given sum on the pot's
	 * value label; later face-down cards stay as they are, and with none nothing changes.
	 */
	private void updateDealerPot(PotView activePot, Integer cardSum) {
		System.out
				.println("GameBoardViewController.updateDealerPot#..cardCount: "
						+ activePot.cardViews.size()
						+ " cardSum: "
						+ cardSum
						+ " stopHitReason: " + activePot.stopHitReason);
		for (CardView cv : activePot.cardViews) {
			if (cv != null && cv.getCard() != null && cv.getCard().isTurnedOver()) {
				cv.ivCard.setImageDrawable(cv.showFace());
				updateCardValueToLabel(activePot.getCardValueBg(), 
						activePot.getCardValueBtn(), cardSum);
				break;
			}
		}
	}

	/**
	 * Gives the turn back after a hit. For the local player the hit bar returns with the
	 * already-hit flag true and split false, unlike startHitting which passes canSplit, and a new
	 * automatic stand is scheduled; anyone else's turn shows a message after 500 ms.
	 */
	public void continueHitting(ISFSObject dataObj) {
		Integer playerId = dataObj.getInt("ext.playerId");
		GamePlayer player = gameDealer.getPlayerById(playerId);
		System.out
				.println("GameBoardViewController.continueHitting#...name:  playerId: "
						+ playerId);
		timeoutAnimationForPlayer(player);
		if (gameDealer.myPlayerId() == playerId.intValue()) {
			// As in startHitting, the bar comes 800 ms later: the hit's 300 ms hide animation
			// hides the bar when it ends, so a bar shown before that end would vanish.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					bottomMenuBarView.showHitGroupWithEverHitted(true, false);
					bottomMenuBarView.show();
				}
			}, 800);
			performAction(Constants.TimeoutActioin.STAND_ACT,
					gameDealer.getRoomSpeed());
			playTimeoutSoundAfterTimeInterval(gameDealer.getRoomSpeed());
		} else {
			final String msg = GamePlayActivity.sfsClient.getMySelf()
					.isSpectator() ? "You are now Spectator. Please wait!!"
					: player.getPublicName() + " is making his move.";
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					bottomMenuBarView.showPannelWithMessage(msg);
				}
			}, 500);
		}
	}

	/**
	 * Handles the end of hitting for a player or, when the id maps to no player, for the dealer.
	 * The reason arrives 1-based, so 1 selects the first StopHitReason, and a value outside the
	 * enum throws ArrayIndexOutOfBoundsException. The reason is stored on the active pot before
	 * any display. For the dealer the hidden card is revealed, two cards with PRE_BLACKJACK get
	 * the blackjack badge and the local player's insurance chips are cleared.
	 */
	public void stopHitting(ISFSObject dataObj) {
		if (bottomMenuBarView != null) {
			bottomMenuBarView.hide(rootView.getAdjustedValue(90, false), 2);
		}

		Integer playerId = dataObj.getInt("ext.playerId");
		Constants.StopHitReason reason = Constants.StopHitReason.values()[dataObj
				.getInt("ext.stopHitReason") - 1];
		GamePlayer player = gameDealer.getPlayerById(playerId);
		System.out.println("GameBoardViewController.stopHitting#...StopHitReason: "
						+ reason + " forPlayer: " + player);

		PotView theActivePot = null;
		if (player == null) {
			theActivePot = gameDealer.dealerView.getActivePot();
		} else {
			theActivePot = player.playerView.getActivePot();
		}

		theActivePot.stopHitReason = reason;
		if (player != null) {
			removeTimeoutAnimation(player.playerView);
			setDefaultCardHolder(player.playerView);
			player.playerView.getActivePot().getRlCardValue().clearAnimation();
			showStopHitStatus(player, reason);
		} else {
			updateDealerPot(gameDealer.dealerView.getActivePot(), gameDealer.dealerView
					.getActivePot().getCardsSum());

			// **Dealer Blackjack Case**
			if (gameDealer.dealerView.getActivePot().cardCount() == 2 &&
					gameDealer.dealerView.getActivePot().stopHitReason ==
					Constants.StopHitReason.PRE_BLACKJACK) {
				showActionState(gameDealer.dealerView.getActivePot(), 
						"gameboard_action_status_bj");
			}
			if (gameDealer.getMySelf() != null) {
				clearInsuranceBetFromSeat(gameDealer.getMySelf().playerView);
			}
		}
	}

	/**
	 * Shows the badge for why hitting stopped. An insured blackjack is marked only on the local
	 * player's seat. A pre-dealt blackjack appears 600 ms later on the pot captured now, and only
	 * if its player has not left in between; other reasons show nothing.
	 */
	private void showStopHitStatus(GamePlayer player, Constants.StopHitReason reason) {
		Integer senderId = player.getPlayerId();
		final PotView potView = player.playerView.getActivePot();
		switch (reason) {
		case STAND:
			showActionState(potView, "gameboard_action_status_stand");
			break;
		case BUST:
			showActionState(potView, "gameboard_action_status_bust");
			break;
		case INSURED_BLACKJACK:
			if (senderId == gameDealer.myPlayerId()) {
				showActionState(potView, 
						"gameboard_action_status_insurance_taken");
			}
			break;
		case PRE_BLACKJACK: {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!potView.isPlayerLeave()) {
						showActionState(potView, "gameboard_action_status_bj");
					}
				}
			}, 600);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Settles a round for one player. The chip total is written first, then each pot counts only
	 * if active or the player has split. A pot's status and win amount come from keys suffixed
	 * with its pot id, e.g. id 1 reads uv.winStatus1 and uv.winAmount1, 1-based like the other
	 * statuses, while uv.winStatus and uv.winStatus.split are only logged. Each status sets the
	 * value background and sound, and the local player's wins and amounts feed the session
	 * statistics before the ad check.
	 */
	public void showWinner(ISFSObject dataObj) {
		Constants.GameWinStatus myWinStatus = Constants.GameWinStatus.values()[dataObj
				.getInt("uv.winStatus") - 1];
		Constants.GameWinStatus gameSplitedWinStatus = null;
		if (dataObj.getInt("uv.winStatus.split") != null) {
			gameSplitedWinStatus = Constants.GameWinStatus.values()[dataObj
					.getInt("uv.winStatus.split") - 1];
		}

		Integer winnerPlayerId = dataObj.getInt("playerId");
		long totalChips = dataObj.getLong("uv.totalChips");
		GamePlayer player = gameDealer.getPlayerById(winnerPlayerId);
		System.out
				.println("GameBoardViewController.showWinner#...winnerPlayerId: "
						+ winnerPlayerId.intValue()
						+ " gameWinStatus: "
						+ myWinStatus
						+ " gameSplitedWinStatus: " + gameSplitedWinStatus);
		if (player != null && player.playerView != null) {
			player.playerView.updateTotalChips(totalChips);
			for (PotView thisPotView : player.playerView.getPotViews()) {
				if (!thisPotView.isActive() && !player.isSplited())
					continue;
				thisPotView.winStatus = Constants.GameWinStatus.values()[dataObj
						.getInt("uv.winStatus" + thisPotView.getPotId()) - 1];
				thisPotView.setWinAmount(dataObj.getLong("uv.winAmount"
						+ thisPotView.getPotId()));
				// **Out glow card value Button Animation**
				GameAnimation
						.zoomInOutAnimationForCardValueButton(thisPotView
								.getRlCardValue());
				switch (thisPotView.winStatus) {
				case WIN:
					if (gameDealer.getMySelf() != null && player.getPlayerId() 
							== gameDealer.getMySelf().getPlayerId()) {
						sessionStat.handsWon++;
						sessionStat.handsWonForAds++;
					}
					GamePlayActivity.playSound(Constants.SOUND_ON_WIN);
					thisPotView.getCardValueBg().setImageDrawable(Utilities
							.getDrawableByName(getActivity(), 
									"gameboard_win_mode"));
					break;
				// This case updates the counts and background but plays no sound.
				case BLACKJACK:
					// **Increasing total hands won and Blackjack Count**
					if (gameDealer.getMySelf() != null && player.getPlayerId() 
							== gameDealer.getMySelf().getPlayerId()) {
						sessionStat.blackjackCount++;
						sessionStat.handsWon++;
						sessionStat.handsWonForAds++;
					}
					thisPotView.getCardValueBg().setImageDrawable(Utilities
							.getDrawableByName(getActivity(),
							"gameboard_win_mode"));
					break;
				case WIN_BUST:
					thisPotView.getCardValueBg().setImageDrawable(Utilities
							.getDrawableByName(getActivity(),
							"gameboard_loose_mode"));
					GamePlayActivity.playSound(Constants.SOUND_ON_BUST);
					break;
				case LOSS:
					GamePlayActivity.playSound(Constants.SOUND_ON_LOSS);
					thisPotView.getCardValueBg().setImageDrawable(Utilities
							.getDrawableByName(getActivity(),
							"gameboard_loose_mode"));
					break;
				case PUSH:
					GamePlayActivity.playSound(Constants.SOUND_ON_PUSH);
					thisPotView.getCardValueBg().setImageDrawable(Utilities
							.getDrawableByName(getActivity(),
							"gameboard_push_mode"));
					break;
				default:
					break;
				}
				if (gameDealer.getMySelf() != null 
						&& player.getPlayerId() == gameDealer.getMySelf().getPlayerId()) {
					// The running win total is cast back to int after each addition, and the ad
					// check runs once per settled pot.
					sessionStat.winLossChips = (int) 
							(sessionStat.winLossChips + thisPotView.getWinAmount());
					ServerConfigurationClass.getInstance().checkForInGameAdvertisement(getActivity(),
							sessionStat);
				}
				win(thisPotView.winStatus, player, thisPotView, 600, thisPotView.getWinAmount());
			}
			player.playerView.getActivePot().getRlCardValue().clearAnimation();
		}
	}

	/**
	 * Moves the chips of a settled pot over the given duration and writes the win amount on the
	 * pot's label. Win and blackjack fly both the player's and the dealer's chip images to the
	 * player's chip total; push returns only the player's chips; any other status, such as loss or
	 * bust, sends the player's chips to the dealer's chip image, which stays hidden.
	 */
	private void win(Constants.GameWinStatus win, GamePlayer player,
			PotView activePot, long duration, long winAmount) {
		System.out
				.println("GameBoardViewController.winAnimationForplayer#...winnerAmount %@: "
						+ winAmount);
		ImageView dealerChipsImageToMove = gameDealer.dealerView.getActivePot()
				.getBetChipsToMove();
		ImageView betPlayerChipsImgView = activePot.getBetChipsImgView();
		ImageView playerChipsImageToMove = activePot.getBetChipsToMove();
		TextView betPlayerChipsLbl = activePot.getBetLbl();
		betPlayerChipsLbl.setText(Utilities
				.convertToMillionFormat(winAmount));

		// Both moving images are drawn at 40% opacity during the flight.
		ViewHelper.setAlpha(dealerChipsImageToMove, 0.4f);
		ViewHelper.setAlpha(playerChipsImageToMove, 0.4f);
		String winImgName = "gameboard_bet_chips_with_win_bg";
		if (win == Constants.GameWinStatus.WIN || win == Constants.GameWinStatus.BLACKJACK) {
			dealerChipsImageToMove.setVisibility(View.VISIBLE);
		} else if (win == Constants.GameWinStatus.PUSH) {
			winImgName = "gameboard_bet_chips_with_push_bg";
			dealerChipsImageToMove.setVisibility(View.INVISIBLE);
		} else {
			winImgName = "gameboard_bet_chips_with_loss_bg";
			dealerChipsImageToMove.setVisibility(View.INVISIBLE);
		}
		betPlayerChipsImgView.setImageDrawable(Utilities
				.getDrawableByName(getActivity(), winImgName));
		if (win == Constants.GameWinStatus.WIN || win == Constants.GameWinStatus.BLACKJACK) {
			translateWinningChips(playerChipsImageToMove,
					player.playerView.getChipsLbl(), duration, activePot);
			translateWinningChips(dealerChipsImageToMove,
					player.playerView.getChipsLbl(), duration, activePot);
		} else if (win == Constants.GameWinStatus.PUSH) {
			translateWinningChips(playerChipsImageToMove,
					player.playerView.getChipsLbl(), duration, activePot);
		} else {
			translateWinningChips(playerChipsImageToMove,
					dealerChipsImageToMove, duration, activePot);
		}
	}

	/**
	 * Computes the offset from the target to the source and adds the target's height; e.g. a
	 * source at (500, 300) and a target at (100, 50) with height 40 give 400 and 290.
	 * GameAnimation receives these together with the pot's chip image and label.
	 */
	private void translateWinningChips(View imageView1, View imageView2,
			long duration, PotView activePot) {
		int imageView1Loc[] = new int[2];
		int imageView2Loc[] = new int[2];
		imageView1.getLocationOnScreen(imageView1Loc);
		imageView2.getLocationOnScreen(imageView2Loc);

		int xDistance = imageView1Loc[0] - imageView2Loc[0];
		int yDistance = imageView1Loc[1] - imageView2Loc[1]
				+ imageView2.getHeight();
		GameAnimation.translateWinningChips(imageView1, imageView2,
				getActivity(), xDistance, yDistance, duration,
				activePot.getBetChipsImgView(), activePot.getBetLbl());
	}

	/**
	 * Uses the same offset as translateWinningChips but hands GameAnimation the seat instead of a
	 * pot.
	 */
	private void translateInsuranceChips(View imageView1, View imageView2,
			long duration, PlayerView playerView) {
		int imageView1Loc[] = new int[2];
		int imageView2Loc[] = new int[2];
		imageView1.getLocationOnScreen(imageView1Loc);
		imageView2.getLocationOnScreen(imageView2Loc);

		int xDistance = imageView1Loc[0] - imageView2Loc[0];
		int yDistance = imageView1Loc[1] - imageView2Loc[1]
				+ imageView2.getHeight();
		GameAnimation.translateInsuranceChips(imageView1, imageView2,
				getActivity(), xDistance, yDistance, duration, playerView);
	}

	public void setSplitEnvironment(ISFSObject extObj) {
		setSplitEnvironment(extObj, true);
	}

	/**
	 * Applies a split to one player. The split pot's bet label, chip image and value box are shown
	 * with the split bet, the active pot is reset through removeCardsOnSplit, the chip total is
	 * written and each pot then gets its new card and sum. The immediate path adds nothing to the
	 * dealt-card count, so it subtracts nothing. The pots' opacity and value animation are set
	 * last.
	 */
	private void setSplitEnvironment(ISFSObject dataObj, boolean animate) {
		Integer playerId = dataObj.getInt("ext.playerId");
		Integer cardsSum = dataObj.getInt("uv.cardsSUM");
		Integer splitedCardsSum = dataObj.getInt("uv.cardsSUM.split");
		Integer card = dataObj.getInt("uv.card");
		Integer splitedCard = dataObj.getInt("uv.card.split");
		long splitedBetAmt = dataObj.getLong("uv.betAmount.split");
		long totalChips = dataObj.getLong("uv.totalChips");

		System.out
				.println("GameBoardViewController.setSplitEnvironment#...playerId: "
						+ playerId.intValue()
						+ " cardsSum: "
						+ cardsSum.intValue()
						+ " splitedCardsSum: "
						+ splitedCardsSum.intValue()
						+ " card: "
						+ card.intValue()
						+ " splitedCard: "
						+ splitedCard.intValue()
						+ " splitedBetAmt: " + (int) splitedBetAmt);

		final GamePlayer player = gameDealer.getPlayerById(playerId);
		removeTimeoutAnimation(player.playerView);
		setDefaultCardHolder(player.playerView);
		player.playerView.getInactivePot().getBetLbl()
				.setVisibility(View.VISIBLE);
		player.playerView.getInactivePot().getBetLbl()
				.setText(Utilities.convertToMillionFormat(splitedBetAmt));
		player.playerView.getInactivePot().getBetChipsImgView()
				.setVisibility(View.VISIBLE);
		player.playerView.getInactivePot().getRlCardValue()
				.setVisibility(View.VISIBLE);
		player.playerView.getActivePot().removeCardsOnSplit();
		player.playerView.updateTotalChips(totalChips);
		if (animate) {
			addCardOfPlayer(player, player.playerView.getActivePot(), card,
					cardsSum);
			addCardOfPlayer(player, player.playerView.getInactivePot(),
					splitedCard, splitedCardsSum);
			// Both cards were counted toward the shuffle when they were dealt.
			totalDealtCardCount -= 2;
			player.playerView.getActivePot().getActionStateBtn()
					.setVisibility(View.INVISIBLE);

			// The split badge, hidden just above, reappears 500 ms later on the active pot.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					showActionState(player.playerView.getActivePot(), 
							"gameboard_action_status_split");
				}
			}, 500);
		} else {
			addCardWithoutAnimationOfPlayer(player,
					player.playerView.getActivePot(), card, cardsSum);
			addCardWithoutAnimationOfPlayer(player,
					player.playerView.getInactivePot(), splitedCard,
					splitedCardsSum);
		}
		swapPotUIOnSplitForPlayer(player);
	}

	/**
	 * Moves a split player on to the other hand, only when the player's model reports the LAST
	 * active pot. The inactive pot is read before toggleActivePot, so setActivePot receives the
	 * pot that was inactive when the event arrived; the opacity and value animation are then
	 * swapped.
	 */
	public void switchPot(ISFSObject dataObj) {
		Integer playerId = dataObj.getInt("ext.playerId");
		GamePlayer player = gameDealer.getPlayerById(playerId);
		System.out
				.println("GameBoardViewController.switchPot#...Sender ID: %zd"
						+ playerId);
		if (player != null && player.playerView != null
				&& player.playerView.getActivePot() != null
				&& player.getActivePot() == Constants.ActivePot.LAST) {
			PotView inactivePot = player.playerView.getInactivePot();
			player.playerView.toggleActivePot();
			player.playerView.setActivePot(inactivePot);
			swapPotUIOnSplitForPlayer(player);
		}
	}

	/**
	 * For the local player, schedules an automatic refusal and the warning sound, then compares
	 * the balance with half the current bet; e.g. a bet of 200 needs 100. Enough chips open the
	 * insurance popup; too few show the low-chips popup and refuse 500 ms later, which also
	 * cancels the scheduled refusal. Other players' turns show a message.
	 */
	public void promptForInsurance(ISFSObject extObj) {
		System.out.println("GameBoardViewController.promptForInsurance#..");
		Integer playerId = extObj.getInt("ext.playerId");
		final GamePlayer player = gameDealer.getPlayerById(playerId);
		if (gameDealer.myPlayerId() == playerId.intValue()) {
			performAction(Constants.TimeoutActioin.INSURANCE_DENY_ACT,
					gameDealer.getRoomSpeed());
			playTimeoutSoundAfterTimeInterval(gameDealer.getRoomSpeed());
			float chipsRequiredForInsurance = betChipsSum / 2;
			if (gameDealer.getMySelf() != null 
					&& gameDealer.getMySelf().getTotalChips() >= chipsRequiredForInsurance) {
				showInsurancePopup();
			} else {
				showLowChipsPopup(gameDealer.getMySelf().getTotalChips());
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						onInsuranceDenied();
					}
				}, 500);
			}
		} else {
			final String msg = GamePlayActivity.sfsClient.getMySelf()
					.isSpectator() ? "You are now Spectator. Please wait!!"
					: player.getPublicName() + ", is making his move.";
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					bottomMenuBarView.showPannelWithMessage(msg);
				}
			}, 500);
		}
	}

	/**
	 * Cancels the automatic refusal before sending the acceptance, then stops the warning sound.
	 */
	public void onInsuranceAccepted() {
		System.out.println("GameBoardViewController.onInsuranceAccepted#...");
		stopPlayerActionTimer();
		if (getActivity() != null) {
			((GamePlayActivity) getActivity()).sendInsuranceRequest(true);
		}
		stopTimeoutSoundTimer();
	}

	/**
	 * The insurance status is 1-based. NOT_INSURED and YES_INSURED both move the insurance amount
	 * onto the seat and show the taken badge with the new total, while CANCEL shows only the
	 * cancel badge.
	 */
	public void onInsuranceTaken(ISFSObject extObj) {
		System.out.println("GameBoardViewController.onInsuranceTaken#..");
		Integer playerId = extObj.getInt("ext.playerId");
		long totalChips = extObj.getLong("uv.totalChips");
		long insuranceChips = extObj.getLong("uv.insuranceAmount");
		Constants.InsuranceStatus insuranceStatus = Constants.InsuranceStatus.values()[extObj
				.getInt("uv.insured") - 1];
		GamePlayer player = gameDealer.getPlayerById(playerId);
		switch (insuranceStatus) {
		case NOT_INSURED:
		case YES_INSURED:
			insuranceBet(insuranceChips, player, 400);
			if (player != null && player.playerView != null) {
				player.playerView.updateTotalChips(totalChips);
				showActionState(player.playerView.getActivePot(),
						"gameboard_action_status_insurance_taken");
			}
			break;
		case CANCEL:
			if (player != null && player.playerView != null) {
				showActionState(player.playerView.getActivePot(),
						"gameboard_action_status_insurance_cancel");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Pays out insurance for one player and writes the new chip total as the animation starts.
	 */
	public void onInsurancePayout(ISFSObject dataObj) {
		System.out.println("GameBoardViewController.onInsurancePayout#..");

		Integer playerId = dataObj.getInt("ext.playerId");
		long totalChips = dataObj.getLong("uv.totalChips");
		boolean insured = dataObj.getBool("uv.insured");
		GamePlayer player = gameDealer.getPlayerById(playerId);
		insurancePayoutAnimationForPlayer(insured, player, 600);
		player.playerView.updateTotalChips(totalChips);
	}

	/**
	 * The seat's insurance chips are hidden and their label cleared before the move, leaving only
	 * the moving images. With insured true, the insurance and dealer chips both fly to the
	 * player's chip total; otherwise the insurance chips fly to the hidden dealer chip image.
	 */
	private void insurancePayoutAnimationForPlayer(boolean insured,
			GamePlayer player, long duration) {
		ImageView dealerChipsImageToMove = gameDealer.dealerView.getActivePot()
				.getBetChipsToMove();
		ImageView insuranceChipsToMove = player.playerView
				.getInsuranceBetImgViewToMove();

		ViewHelper.setAlpha(dealerChipsImageToMove, 0.4f);
		ViewHelper.setAlpha(insuranceChipsToMove, 0.4f);

		if (insured) {
			dealerChipsImageToMove.setVisibility(View.VISIBLE);
		} else {
			dealerChipsImageToMove.setVisibility(View.INVISIBLE);
		}

		player.playerView.getInsuranceBetImgView().setVisibility(View.INVISIBLE);
		player.playerView.getInsuranceBetLbl().setText("");
		if (insured) {
			translateInsuranceChips(insuranceChipsToMove,
					player.playerView.getChipsLbl(), duration, player.playerView);
			translateInsuranceChips(dealerChipsImageToMove,
					player.playerView.getChipsLbl(), duration, player.playerView);
		} else {
			translateInsuranceChips(insuranceChipsToMove,
					dealerChipsImageToMove, duration, player.playerView);
		}
	}

	/**
	 * "playerId" names the gift's owner and "ext.playerId" the other player. With both seated, the
	 * owner's seat updates its gift with both seats passed in; with only the owner seated, the
	 * gift image is loaded straight into the owner's gift button. The other player's chip label is
	 * then refreshed from the model.
	 */
	public void onGiftChange(ISFSObject extObj) {
		if (gameDealer != null) {
			Integer ownerId = extObj.getInt("playerId");
			Integer playerId = extObj.getInt("ext.playerId");
			GamePlayer player = gameDealer.getPlayerById(playerId);
			GamePlayer owner = gameDealer.getPlayerById(ownerId);
			if ((owner != null && owner.playerView != null) && (player != null && player.playerView != null)) {
				owner.playerView.updateGiftImage(owner.getGiftId(), 
						player.playerView, owner.playerView);
			} else if (owner != null && owner.playerView != null) {
				GamePlayActivity.imageLoader.displayImage(owner.getGiftId(), 
						owner.playerView.getGiftImageBtn(), GamePlayActivity.playerGiftOption);
			}

			if (player != null && player.playerView != null) {
				player.playerView.updateTotalChips(player.getTotalChips());
			}

			System.out.println("GameBoardViewController.onGiftChange#..senderId: " 
					+ playerId + " ownerId: " + ownerId);
		}
	}

	/**
	 * Shows which split hand is in play: the active hand's cards at full opacity with its value
	 * box fading in, the other hand's cards at 0.6 with its value animation stopped. A new fade-in
	 * is loaded on each call.
	 */
	private void swapPotUIOnSplitForPlayer(GamePlayer player) {
		PotView activePot = player.playerView.getActivePot();
		PotView inActivePot = player.playerView.getInactivePot();
		animFadeIn = AnimationUtils.loadAnimation(getActivity(),
				R.anim.anim_fade_in);
		animFadeIn.setAnimationListener(this);
		ViewHelper.setAlpha(activePot.getRlCardView(), 1.0f);
		ViewHelper.setAlpha(inActivePot.getRlCardView(), 0.6f);
		activePot.getRlCardValue().startAnimation(animFadeIn);
		inActivePot.getRlCardValue().clearAnimation();
	}

	/**
	 * Hides the seat's insurance chips and clears their label; a null seat is ignored.
	 */
	private void clearInsuranceBetFromSeat(PlayerView playerSeat) {
		if (playerSeat != null) {
			playerSeat.getInsuranceBetImgView().setVisibility(View.INVISIBLE);
			playerSeat.getInsuranceBetLbl().setText("");
		}
	}

	/**
	 * Loads a drawable by name into the pot's badge and shows it; the badge stays until another
	 * call replaces it or the pot is cleared.
	 */
	public void showActionState(PotView activePot, String state) {
		activePot.getActionStateBtn().setImageDrawable(Utilities
				.getDrawableByName(getActivity(), state));
		activePot.getActionStateBtn().setVisibility(View.VISIBLE);
	}

	/**
	 * Without a seat, new unattached views are created so the label and the two chip moves below
	 * always have a view to work on.
	 */
	private void insuranceBet(long betAmount, GamePlayer player, long duration) {
		ImageView insuranceChipsImage;
		if (player != null && player.playerView != null) {
			insuranceChipsImage = player.playerView.getInsuranceBetImgView();
		} else {
			insuranceChipsImage = new ImageView(getActivity());
		}
		TextView insuranceBetLbl;
		if (player != null && player.playerView != null) {
			insuranceBetLbl = player.playerView.getInsuranceBetLbl();
		} else {
			insuranceBetLbl = new TextView(getActivity());
		}
		insuranceBetLbl.setText(Utilities.convertToMillionFormat(betAmount));
		translateBetChips(player, insuranceChipsImage, duration);
		translateBetChips(player, insuranceBetLbl, duration);
	}

	/**
	 * Shared by the popup, the turn timer and the low-chips path; it cancels the timer before
	 * sending the refusal, then stops the warning sound.
	 */
	public void onInsuranceDenied() {
		System.out.println("GameBoardViewController.onInsuranceDenied#...");
		stopPlayerActionTimer();
		((GamePlayActivity) getActivity()).sendInsuranceRequest(false);
		stopTimeoutSoundTimer();
	}

	/**
	 * The line is stored first. With the chat popup open, found by its chat_popup tag, the message
	 * goes straight into it; otherwise it slides in as a notification and is moved back up 10
	 * seconds later.
	 */
	public void onChatData(ISFSObject sfsObj) {
		ChatItem chatItem = new ChatItem();

		chatItem.setMessage(sfsObj.getUtfString("ext.chatMsg"));
		chatItem.setColor(sfsObj.getUtfString("ext.chatColor"));
		chatData.add(chatItem);

		Fragment chatPopupFrag = getActivity().getSupportFragmentManager().findFragmentByTag(
				"chat_popup");
		if (chatPopupFrag != null) {
			ChatPopup.frag.insertChat(sfsObj);
		} else {
			final String chatRow = sfsObj.getUtfString("ext.chatMsg");
			tvChatNotification.setText(chatRow);
			GameAnimation.moveInFromTopAnimation(tvChatNotification, rootView.
					getAdjustedValue(40, false));

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					GameAnimation.translateBottomBar(tvChatNotification,
							-40);
				}
			}, 10000);
		}
	}

	/**
	 * Names the seats pv1 to pv3 by array index; findSeatForPlayer tests for the name pv1.
	 */
	private void setPlayerViewName() {
		for (int i = 0; i < playerViews.length; i++) {
			playerViews[i].setViewName("pv" + (i + 1));
		}
	}

	/**
	 * Builds each chip's drawable name from its value, so a value "100" needs gameboard_chips_100.
	 */
	private void createBettigBarForPlayer(GamePlayer player) {
		for (int i = 0; i < betChipsList.length; i++) {
			String chipsName = "gameboard_chips_" + betChipsList[i];
			ivBetBarChipsArray[i].setImageDrawable(Utilities
					.getDrawableSelector(getActivity(), chipsName));
		}
	}

	/**
	 * Besides writing the Min and Max labels, this sets the starting bet to the table minimum.
	 */
	private void updateTableLimitBoard() {
		betChipsSum = gameDealer.getMinLimit();
		tvTableMinLimitLbl.setText("Min:"
				+ Utilities.convertToMillionFormat(gameDealer.getMinLimit()));
		tvTableMaxLimitLbl.setText("Max:"
				+ Utilities.convertToMillionFormat(gameDealer.getMaxLimit()));
	}

	/**
	 * Writes the player's new chip total and, unless the get-chips screen is showing, counts the
	 * prompt: the first two show the low-balance popup unless one tagged low_chips_dialog is
	 * already open, and the third quits to the lobby.
	 */
	public void promptForInApp(ISFSObject dataObj) {
		System.out.println("GameBoardViewController.promptForInApp#..");
		Integer playerId = dataObj.getInt("ext.playerId");
		long totalChips = dataObj.getLong("uv.totalChips");
		GamePlayer player = gameDealer.getPlayerById(playerId);
		if (player != null && player.playerView != null) {
			player.playerView.updateTotalChips(totalChips);
		}
		if (getActivity() != null
				&& !((GamePlayActivity) getActivity()).isGetChipsActivityAppeared) {
			if (gameWatchCountOnLowChips >= 2) {
				quitTheGame();
				gameWatchCountOnLowChips = 0;
			} else {
				Fragment prevLowChipsPopup = getActivity()
						.getSupportFragmentManager().findFragmentByTag(
								"low_chips_dialog");
				if (prevLowChipsPopup == null) {
					showLowChipsBalancePopup();
				}
				gameWatchCountOnLowChips++;
			}
		}
	}

	/**
	 * Unbinds the board's drawables, stops the auto-action timer and resets the shared card delay
	 * counter so a new board starts dealing without delay.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		System.out.println("GameBoardViewController.onDestroyView#....");
		if (rootView != null) {
			Utilities.unbindDrawables(rootView);
			stopPlayerActionTimer();
			ADD_CARD_TIME_COUNT = 0;
		}
	}

	/**
	 * Every tap is ignored while the activity reports a frozen UI; the five chip ids map to chip
	 * indexes 0 to 4.
	 */
	@Override
	public void onClick(View v) {
		if (!((GamePlayActivity) getActivity()).isFreezeUI()) {
			switch (v.getId()) {
			case ID_RL_PLAYER1_PROFILE:
			case ID_RL_PLAYER2_PROFILE:
			case ID_RL_PLAYER3_PROFILE:
				playerImageButtonTapped(v);
				break;
			case ID_IV_PLAYER1_PROFILE_GIFT_IMAGE:
			case ID_IV_PLAYER2_PROFILE_GIFT_IMAGE:
			case ID_IV_PLAYER3_PROFILE_GIFT_IMAGE:
				playerGiftButtonTapped(v);
				break;
			case ID_IV_HITTING_BAR_STAND:
				GamePlayActivity.playSound(Constants.SOUND_CLICK);
				standButtonTapped();
				break;
			case ID_IV_HITTING_BAR_HIT:
				GamePlayActivity.playSound(Constants.SOUND_CLICK);
				hitButtonTapped();
				break;
			case ID_IV_HITTING_BAR_SPLIT:
				GamePlayActivity.playSound(Constants.SOUND_CLICK);
				splitButtonTapped();
				break;
			case ID_IV_HITTING_BAR_DOUBLE:
				GamePlayActivity.playSound(Constants.SOUND_CLICK);
				doubleButtonTapped();
				break;
			case ID_IV_BETTING_BAR_BET_DONE:
				GamePlayActivity.playSound(Constants.SOUND_CLICK);
				betDoneButtonTapped();
				break;
			case ID_IV_BETTING_BAR_SKIP:
				GamePlayActivity.playSound(Constants.SOUND_CLICK);
				// A skip tapped by hand clears the flag so it does not also turn the user into a
				// spectator.
				autoSkipped = false;
				skipButtonTapped();
				break;
			case ID_IV_GENERAL_BUTTON_HOME:
				GamePlayActivity.playSound(Constants.SOUND_CLICK);
				showQuitDialog();
				break;
			case ID_IV_GENERAL_BUTTON_SETTING:
				GamePlayActivity.playSound(Constants.SOUND_CLICK);
				((GamePlayActivity) getActivity()).showSettingDialog();
				break;
			case ID_IV_GENERAL_BUTTON_CHAT:
				GamePlayActivity.playSound(Constants.SOUND_CLICK);
				showChatPopup();
				break;
			case ID_IV_BETTING_BAR_REFRESH:
				// Clear action
				GamePlayActivity.playSound(Constants.SOUND_CLICK);
				clearButtonTapped();
				break;
			case ID_IV_BETTING_BAR_CHIPS_1:
				GamePlayActivity.playSound(Constants.SOUND_CLICK);
				chipsButtonTapped(0);
				break;
			case ID_IV_BETTING_BAR_CHIPS_2:
				GamePlayActivity.playSound(Constants.SOUND_CLICK);
				chipsButtonTapped(1);
				break;
			case ID_IV_BETTING_BAR_CHIPS_3:
				GamePlayActivity.playSound(Constants.SOUND_CLICK);
				chipsButtonTapped(2);
				break;
			case ID_IV_BETTING_BAR_CHIPS_4:
				GamePlayActivity.playSound(Constants.SOUND_CLICK);
				chipsButtonTapped(3);
				break;
			case ID_IV_BETTING_BAR_CHIPS_5:
				GamePlayActivity.playSound(Constants.SOUND_CLICK);
				chipsButtonTapped(4);
				break;
			}
		}
	}

	/**
	 * Adds one chip, refusing any chip that would pass the table maximum; e.g. bet 400 with a 200
	 * chip and maximum 500 stays 400. Reaching the maximum exactly disables the chip buttons. If
	 * the bet then exceeds the balance, the low-chips popup shows; e.g. chips 50, 100, 200, 500
	 * with balance 350 turn a bet of 400 into 200. The label is updated last.
	 */
	private void chipsButtonTapped(int indedx) {
		float chipsPlaced = Float.parseFloat(betChipsList[indedx]);
		betChipsSum = ((betChipsSum + chipsPlaced) > gameDealer.getMaxLimit()) ? 
				betChipsSum : (betChipsSum + chipsPlaced);
		if (betChipsSum == gameDealer.getMaxLimit()) {
			setBetButtonEnabled(false);
		}

		GamePlayer player = gameDealer.getMySelf();
		float totalChips = (float) player.getTotalChips();
		if (betChipsSum > totalChips) {
			// The chips run from low to high, so the bet ends as the highest chip below the balance.
			// If no chip is below it, the bet is left unchanged, still above the balance.
			for (int i = 0; i < betChipsList.length; i++) {
				float thisChipsValue = Float.parseFloat(betChipsList[i]);
				if (thisChipsValue < totalChips) {
					betChipsSum = thisChipsValue;
				}
			}
			showLowChipsPopup(gameDealer.getMySelf().getTotalChips());
		}

		setBetTextForPlayer(player);
	}

	/**
	 * Toggles clickability of the five chip buttons, found by consecutive id.
	 */
	private void setBetButtonEnabled(boolean clickable) {
		for (int i = 0; i < 5; i++) {
			rootView.findViewById(GameBoardFragment.ID_IV_BETTING_BAR_CHIPS_1 
					+ i).setClickable(clickable);
		}
	}

	/**
	 * Bets above the balance open the low-chips popup; bets outside the table limits return with
	 * no message, leaving the automatic skip scheduled. A valid bet cancels the timer, is sent as
	 * a long so any fraction is dropped, hides the bar and counts one hand played.
	 */
	private void betDoneButtonTapped() {
		System.out
				.println("GameBoardViewController.betDoneButtonTapped#..._betChipsSum: "
						+ betChipsSum);
		if (betChipsSum > gameDealer.getMySelf().getTotalChips()) {
			showLowChipsPopup(gameDealer.getMySelf().getTotalChips());
		} else {
			if (betChipsSum < gameDealer.getMinLimit() || betChipsSum > gameDealer
					.getMaxLimit()) {
				return;
			} else {
				stopPlayerActionTimer();
				((GamePlayActivity) getActivity())
						.sendPlaceBetRequest((long) betChipsSum);
				bottomMenuBarView.hide(rootView.getAdjustedValue(90, false), 1);

				sessionStat.handsPlayed++;
			}
		}
	}

	/**
	 * Cancels the automatic stand, sends the hit and hides the bar; continueHitting is the handler
	 * that shows the bar again.
	 */
	private void hitButtonTapped() {
		System.out.println("GameBoardViewController.hitButtonTapped#...");
		stopPlayerActionTimer();
		((GamePlayActivity) getActivity()).sendHitRequest();
		bottomMenuBarView.hide(rootView.getAdjustedValue(90, false), 2);
	}

	/**
	 * Also the action the turn timer runs when the player does not act.
	 */
	private void standButtonTapped() {
		System.out.println("GameBoardViewController.standButtonTapped#...");
		stopPlayerActionTimer();
		((GamePlayActivity) getActivity()).sendStandRequest();
		bottomMenuBarView.hide(rootView.getAdjustedValue(90, false), 2);
	}

	/**
	 * Doubling needs the current bet again, so it is refused with the low-chips popup when the bet
	 * exceeds the balance.
	 */
	private void doubleButtonTapped() {
		System.out.println("GameBoardViewController.doubleButtonTapped#...");
		if (betChipsSum > gameDealer.getMySelf().getTotalChips()) {
			showLowChipsPopup(gameDealer.getMySelf().getTotalChips());
		} else {
			stopPlayerActionTimer();
			((GamePlayActivity) getActivity()).sendDoubleRequest();
			bottomMenuBarView.hide(rootView.getAdjustedValue(90, false), 2);
		}
	}

	/**
	 * Same balance check as doubling; a sent split counts one more hand played.
	 */
	private void splitButtonTapped() {
		System.out.println("GameBoardViewController.splitButtonTapped#...");
		if (betChipsSum > gameDealer.getMySelf().getTotalChips()) {
			showLowChipsPopup(gameDealer.getMySelf().getTotalChips());
		} else {
			stopPlayerActionTimer();
			((GamePlayActivity) getActivity()).sendSplitRequest();
			bottomMenuBarView
					.hide(rootView.getAdjustedValue(90, false), 2);
			sessionStat.handsPlayed++;
		}
	}

	/**
	 * A spectator tapping a free seat clears its offer look and asks the server to become a
	 * player; otherwise, when the seat's id maps to a player, that player's profile popup opens.
	 */
	private void playerImageButtonTapped(View senderView) {
		PlayerView playerView = getPlayerViewByViewId(senderView.getId(),
				ID_RL_PLAYER1_PROFILE, ID_RL_PLAYER2_PROFILE,
				ID_RL_PLAYER3_PROFILE);
		System.out.println("Occupied : " + playerView.isOccupied());
		if (GamePlayActivity.sfsClient.getMySelf().isSpectator()
				&& !playerView.isOccupied()) {
			GamePlayActivity.playSound(Constants.SOUND_CLICK);
			emptyPlayerSeatUI(playerView);
			GamePlayActivity.sfsClient.send(new SpectatorToPlayerRequest(null));
		} else if (gameDealer.getPlayerById(playerView.getSeatId()) != null) {
			GamePlayActivity.playSound(Constants.SOUND_CLICK);
			tappedImageOwner = gameDealer.getPlayerById(
					playerView.getSeatId()).getName();
			PlayerProfilePopup.statPlayerId = tappedImageOwner;
			showPlayerProfilePopup();
		}
	}

	/**
	 * Opens the gift popup for the tapped seat's player, whose name is kept for showGiftPopup.
	 */
	private void playerGiftButtonTapped(View senderView) {
		GamePlayActivity.playSound(Constants.SOUND_CLICK);
		PlayerView playerView = getPlayerViewByViewId(senderView.getId(),
				ID_IV_PLAYER1_PROFILE_GIFT_IMAGE,
				ID_IV_PLAYER2_PROFILE_GIFT_IMAGE,
				ID_IV_PLAYER3_PROFILE_GIFT_IMAGE);
		tappedGiftOwner = gameDealer.getPlayerById(playerView.getSeatId()).getName();
		showGiftPopup();
	}

	public void placeBet(ISFSObject dataObj) {
		placeBet(dataObj, true);
	}
	
	/**
	 * Shows a bet for any player. The active pot's leave flag is cleared so a delayed blackjack
	 * badge can appear again on that seat. Replays use duration 0 and play no chip sound.
	 */
	private void placeBet(ISFSObject dataObj, boolean animate) {
		int playerId = dataObj.getInt("ext.playerId");
		long betAmount = dataObj.getLong("uv.betAmount");
		long totalChips = dataObj.getLong("uv.totalChips");
		GamePlayer playerById = null;
		if (gameDealer != null) {
			playerById = gameDealer.getPlayerById(playerId);
		} 
		
		if (playerById != null && playerById.playerView != null) {
			playerById.playerView.updateTotalChips(totalChips);
			removeTimeoutAnimation(playerById.playerView);
			setDefaultCardHolder(playerById.playerView);
		}
		
		if (playerById != null && playerById.playerView != null 
			&& playerById.playerView.getActivePot() != null) {
			playerById.playerView.getActivePot().setPlayerLeave(false);
		} 
		
		long duration = animate ? 600 : 0;
		if (playerById != null) {
			placeBet(betAmount, playerById, duration);
		} 
		
		if (animate) {
			GamePlayActivity.playSound(Constants.SOUND_BET_CHIPS);
		}
	}

	/**
	 * The chip background and the bet label both fly from the player's chip total onto the pot.
	 */
	private void placeBet(long betAmount, final GamePlayer player, long duration) {
		ImageView chipsBg = player.playerView.getActivePot().getBetChipsImgView();
		chipsBg.setImageDrawable(getActivity().getResources()
				.getDrawable(getActivity().getResources().getIdentifier(
						"gameboard_bet_chips_with_bg", 
						"drawable", 
						getActivity().getPackageName())));
		TextView tvChips = player.playerView.getActivePot().getBetLbl();
		tvChips.setText(Utilities.convertToMillionFormat(betAmount));
		translateBetChips(player, chipsBg, duration);
		translateBetChips(player, tvChips, duration);
	}

	public void dealInitialCards(ISFSObject cards) {
		dealInitialCards(cards, true);
	}

	/**
	 * Deals the opening hands: all first cards in table order, then all second cards, so entries
	 * for A and the dealer D give A1, D1, A2, D2. A null player or the dealer id uses the dealer
	 * pot. Each pot stores the full sum, but the dealer's label shows only uv.firstCardValue,
	 * keeping the hidden card's value off the board. Animated cards are queued with rising delays.
	 */
	private void dealInitialCards(ISFSObject cards, boolean animate) {
		SFSArray playerCards = (SFSArray) cards.getSFSArray("uv.initCards");
		ArrayList<HashMap<String, Integer>> cardDispatcherArray = 
				new ArrayList<HashMap<String, Integer>>();
		ArrayList<HashMap<String, Integer>> firstCardArray = 
				new ArrayList<HashMap<String, Integer>>();
		ArrayList<HashMap<String, Integer>> secondCardArray = 
				new ArrayList<HashMap<String, Integer>>();
		for (int i = 0; i < playerCards.size(); i++) {
			HashMap<String, Integer> firstCardHashMap = new HashMap<String, Integer>();
			HashMap<String, Integer> secondCardHashMap = new HashMap<String, Integer>();
			SFSObject thisCard = (SFSObject) playerCards.getSFSObject(i);
			SFSArray cardNumbers = (SFSArray) thisCard.getSFSArray("uv.cards");
			Integer playerId = thisCard.getInt("playerId");
			Integer firstCardValue = thisCard.getInt("uv.firstCardValue");
			Integer sum = thisCard.getInt("uv.cardsSUM");
			Integer c1 = cardNumbers.getInt(0);
			Integer c2 = cardNumbers.getInt(1);
			Card card1 = new Card();
			card1.initWithNumber(c1);
			Card card2 = new Card();
			card2.initWithNumber(c2);

			System.out.println("GameBoardViewController.dealInitialCards# Pid: "
					+ playerId + " C1: " + card1.description() + " C2: "
					+ card2.description() + " Sum: " + sum);

			firstCardHashMap.put("playerId", playerId);
			firstCardHashMap.put("uv.firstCardValue", firstCardValue);
			firstCardHashMap.put("uv.cardsSUM", sum);
			firstCardHashMap.put("uv.card", c1);

			secondCardHashMap.put("playerId", playerId);
			secondCardHashMap.put("uv.firstCardValue", firstCardValue);
			secondCardHashMap.put("uv.cardsSUM", sum);
			secondCardHashMap.put("uv.card", c2);

			firstCardArray.add(firstCardHashMap);
			secondCardArray.add(secondCardHashMap);
		}

		cardDispatcherArray.addAll(firstCardArray);
		cardDispatcherArray.addAll(secondCardArray);

		for (HashMap<String, Integer> thisDict : cardDispatcherArray) {
			Integer playerId = thisDict.get("playerId");
			Integer firstCardValue = thisDict.get("uv.firstCardValue");
			Integer sum = thisDict.get("uv.cardsSUM");
			Integer cardNumber = thisDict.get("uv.card");
			GamePlayer player = null;
			if (gameDealer != null) {
				player = gameDealer.getPlayerById(thisDict.get("playerId").intValue());
			} else {
				player = new GamePlayer();
			}

			PotView activePot = null;
			if (player != null && playerId != Constants.DEALER_ID) {
				activePot = player.playerView.getActivePot();
			} else {
				activePot = gameDealer.dealerView.getActivePot();
			}
			activePot.setCardsSum(sum);

			Integer cardsSumToDisplay = (playerId == Constants.DEALER_ID) ? firstCardValue : sum;
			System.out.println("SSSS Player in deal initial card : "
					+ player + " index : " + thisDict.get("playerId"));
			if (animate) {
				queueCardOfPlayer(player, activePot, cardNumber,
						cardsSumToDisplay);
			} else {
				addCardWithoutAnimationOfPlayer(player, activePot, cardNumber,
						cardsSumToDisplay);
			}
		}
	}

	/**
	 * Posts each card at counter times 200 ms and raises the shared counter, so counters 0 to 3
	 * give 0, 200, 400 and 600 ms and the cards land one after another.
	 */
	private void queueCardOfPlayer(final GamePlayer player,
			final PotView activePot, final Integer number, final Integer sum) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				addCardOfPlayer(player, activePot, number, sum);
				GamePlayActivity.playSound(Constants.SOUND_ON_CARD_DEAL);
			}
		}, GameBoardFragment.ADD_CARD_TIME_COUNT * 200);
		GameBoardFragment.ADD_CARD_TIME_COUNT++;
	}

	/**
	 * Places one card by how many the pot holds: the first into the card-one slot, the second into
	 * card two, later ones into new views. Split hands get a value box per card, offset -100 for
	 * the first and 0 for the second; an unsplit hand gets it with the second card, hidden during
	 * the flight. The dealt count rises even when the pot is null, and the label shows the sum
	 * last.
	 */
	private CardView addCardOfPlayer(GamePlayer player, PotView activePot,
			Integer number, Integer sum) {
		totalDealtCardCount++;
		if (activePot == null)
			return null;

		int cardCount = 0;

		if (activePot != null && activePot.cardViews != null) {
			cardCount = activePot.cardViews.size();
		}
		TextView tvModeTotal = activePot.getCardValueBtn();
		ImageView buttonBg = activePot.getCardValueBg();
		CardView cardView = new CardView();

		if (cardCount == 0) {
			cardView.initWithFrame(getActivity(), number, activePot
					.getCardOne(), cardView);
			translatePlayerCard(activePot, activePot.getCardOne(), cardView,
					player, sum);
			if (player != null && player.isSplited()) {
				addCardValueButtonToFrame(player, number, activePot, -100);
			}
		} else if (cardCount == 1) {
			cardView.initWithFrame(getActivity(), number, activePot
					.getCardTwo(), cardView);
			if (player != null && player.isSplited()) {
				addCardValueButtonToFrame(player, number, activePot, 0);
			}

			if (player != null && !player.isSplited()) {
				addCardValueButtonToFrame(player, sum, activePot, 0);
				activePot.getRlCardValue().setVisibility(View.INVISIBLE);
			}
			translatePlayerCard(activePot, activePot.getCardTwo(), cardView,
					player, sum);
		} else {
			translateNewCard(activePot, cardView, player, number, sum, 200);
		}
		activePot.addCard(cardView);
		activePot.setCardValueBtn(tvModeTotal);
		updateCardValueToLabel(buttonBg, tvModeTotal, sum);
		return cardView;
	}

	/**
	 * Same slot choice as addCardOfPlayer, but cards appear at once face up and nothing is added
	 * to the dealt count. The dealer's second card gets no face here, and an unsplit two-card sum
	 * of 21 gets the blackjack badge. Later cards use translateNewCard with duration 0.
	 */
	private CardView addCardWithoutAnimationOfPlayer(GamePlayer player,
			PotView activePot, Integer number, Integer sum) {
		int cardCount = activePot.cardViews.size();

		System.out
				.println("Card Count in addCardWithoutAnimationOfPlayer : "
						+ cardCount);

		TextView tvModeTotal = activePot.getCardValueBtn();
		ImageView buttonBg = activePot.getCardValueBg();
		CardView cardView = new CardView();

		int[] cardLocation = new int[2];

		if (cardCount == 0) {
			cardView.initWithFrame(getActivity(), number, activePot
					.getCardOne(), cardView);
			activePot.getCardOne().setVisibility(View.VISIBLE);
			cardView.ivCard.getLocationOnScreen(cardLocation);
			cardView.ivCard.setImageDrawable(cardView.showFace());
			activePot.getRlCardValue().setVisibility(View.VISIBLE);
			if (player != null && player.isSplited()) {
				addCardValueButtonToFrame(player, number, activePot, -100);
			}

		} else if (cardCount == 1) {
			cardView.initWithFrame(getActivity(), number, activePot
					.getCardTwo(), cardView);
			activePot.getCardTwo().setVisibility(View.VISIBLE);
			cardView.ivCard.getLocationOnScreen(cardLocation);
			if (player != null && player.isSplited()) {
				addCardValueButtonToFrame(player, number, activePot, 0);
			}
			if (player != null && !player.isSplited()) {
				addCardValueButtonToFrame(player, sum, activePot, 0);
			}

			if (player != null) {
				cardView.ivCard.setImageDrawable(cardView.showFace());
				if (sum == 21 && !player.isSplited()) {
					showActionState(player.playerView.getActivePot(), 
							"gameboard_action_status_bj");
				}
			}
		} else {
			translateNewCard(activePot, cardView, player, number, sum, 0);
		}
		activePot.addCard(cardView);
		activePot.setCardValueBtn(tvModeTotal);
		updateCardValueToLabel(buttonBg, tvModeTotal, sum);
		return cardView;
	}

	/**
	 * Places a pot's value box. The left margin is 210 plus the given difference, adjusted to the
	 * screen width, so -100 gives 110; the top is the card row's Y within its parent minus 34
	 * adjusted, e.g. row at screen Y 400, parent at 150 and 34 adjusting to 30 give 220. The
	 * dealer gets the default background, players the in-play one.
	 */
	private void addCardValueButtonToFrame(GamePlayer player, Integer number,
			PotView activePot, int leftMarginDiff) {
		RelativeLayout rlMode = activePot.getRlCardValue();
		int[] cardLocation = new int[2];
		activePot.getRlCardView().getLocationOnScreen(cardLocation);

		RelativeLayout rlCardParent = ((RelativeLayout) activePot
				.getRlCardView().getParent());
		int[] cardParentLocation = new int[2];
		if (rlCardParent != null) {
			rlCardParent.getLocationOnScreen(cardParentLocation);
		}

		RelativeLayout.LayoutParams paramsParent = new RelativeLayout.LayoutParams(rlMode.getWidth(),
				rlMode.getHeight());
		paramsParent.setMargins(
				rootView.getAdjustedValue(210 + (leftMarginDiff), true),
				cardLocation[1] - cardParentLocation[1]
						- rootView.getAdjustedValue(34, false), 0, 0);

		rlMode.setLayoutParams(paramsParent);

		String modeBgName = (player == null) ? "gameboard_default_mode" : 
			"gameboard_inplay_mode";
		activePot.getCardValueBg().setImageDrawable(
				Utilities.getDrawableByName(getActivity(), modeBgName));
	}

	/**
	 * Writes the number as text; a null Integer shows as "null".
	 */
	private void updateCardValueToLabel(ImageView buttonBg,
			TextView cardValueBtn, Integer number) {
		cardValueBtn.setText("" + number);
	}

	/**
	 * Rewrites a seat's chip label from the model's total; unknown or unseated players are
	 * ignored.
	 */
	public void updateTotalChipsHavingPlayerId(int playerId) {
		GamePlayer player = gameDealer.getPlayerById(playerId);
		if (player != null && player.playerView != null) {
			player.playerView.updateTotalChips(player.getTotalChips());
		}
	}

	/**
	 * Popups are sized with getAdjustedValue from fixed design sizes; the insurance popup also
	 * gets the room speed for its countdown.
	 */
	private void showInsurancePopup() {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		InsurancePopup insurancePopup = InsurancePopup.newInstance(
				GamePlayActivity.getRootView().getAdjustedValue(840, true), 
				GamePlayActivity.getRootView().getAdjustedValue(523, false),
				gameDealer.getRoomSpeed(), this);
		insurancePopup.show(fm, "fragment_insurance_popup");
	}

	private void showGiftPopup() {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		GiftPopup giftPopup = GiftPopup.newInstance(
				GamePlayActivity.getRootView().getAdjustedValue(904, true), 
				GamePlayActivity.getRootView().getAdjustedValue(684, false),
				this, tappedGiftOwner);
		giftPopup.show(fm, "gift_popup");
	}

	private void showPlayerProfilePopup() {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		PlayerProfilePopup playerProfilePopup = PlayerProfilePopup.
				newInstance(rootView.getAdjustedValue(840, true),
				rootView.getAdjustedValue(573, false));
		playerProfilePopup.show(fm, "fragment_statistics");
	}

	public void showQuitDialog() {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		QuitGamePopup quitPopup = QuitGamePopup.
				newInstance(rootView.getAdjustedValue(840, true),
				rootView.getAdjustedValue(523, false), this);
		quitPopup.show(fm, "fragment_quit_popup");
	}

	private void showChatPopup() {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		ChatPopup chatPopup = ChatPopup.newInstance(rootView
				.getAdjustedValue(1024, true), 
				rootView.getAdjustedValue(333, false),
				this);
		chatPopup.show(fm, "chat_popup");
	}

	/**
	 * Tagged low_chips_popup, unlike the balance popup's low_chips_dialog, so the open-popup check
	 * in promptForInApp does not see it.
	 */
	private void showLowChipsPopup(double totalBalance) {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		LowChipsPopup lowChipsPopup = LowChipsPopup.newInstance(rootView
				.getAdjustedValue(840, true), 
				rootView.getAdjustedValue(523,
				false), totalBalance);
		lowChipsPopup.show(fm, "low_chips_popup");
	}

	/**
	 * Any exception while showing the popup, such as FragmentManager's IllegalStateException after
	 * the state is saved, is swallowed.
	 */
	private void showLowChipsBalancePopup() {
		try {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			LowChipsBalancePopup lowChipsBalancePopup = LowChipsBalancePopup.
					newInstance(rootView
					.getAdjustedValue(840, true), 
					rootView.getAdjustedValue(523,
					false));
			lowChipsBalancePopup.show(fm, 
					"low_chips_dialog");
		} catch (Exception e) {
		}
	}

	/**
	 * Adds a third or later card. A new image view is made in the card row and the card flies in
	 * from adjusted X 780 at the screen top, measured from the second slot. The child count is
	 * read after the view is added. Under five children, the second card moves left by half its
	 * width plus a quarter of the remembered width, e.g. width 80 gives -40, then -60; at four the
	 * third child moves by width/2.55, about -39 for 100.
	 */
	private void translateNewCard(PotView activePot, CardView cardView,
			GamePlayer player, Integer number, int sum, int duration) {
		GamePlayActivity.playSound(Constants.SOUND_ON_CARD_DEAL);
        System.out.println("Relative Layout Size : "
                + activePot.getRlCardView().getChildCount());
        ImageView imageView = rootView.createCardView(activePot.getRlCardView());
        int rlChildCount = activePot.getRlCardView().getChildCount();
        cardView.initWithFrame(getActivity(), number, imageView, cardView);

        int[] cardTwoLoc = new int[2];
        activePot.getCardTwo().getLocationOnScreen(cardTwoLoc);
        int cardTwoWidth = activePot.getCardTwo().getWidth();
        GameAnimation.translateCardXYToZero(imageView, this, cardView,
                rootView.getAdjustedValue(780, true) - cardTwoLoc[0],
                -cardTwoLoc[1], 30, player, activePot, sum,
                activePot.cardCount(), duration);
        if (rlChildCount < 5) {
            GameAnimation.translateZeroToXY(activePot.getCardTwo(), getActivity(),
                    -(cardTwoWidth / 2 + cardWidthTranslate / 4), 0, duration);
            if (rlChildCount == 4) {
                int width = activePot.getRlCardView().getChildAt(2).getWidth();
                GameAnimation.translateZeroToXY(activePot.getRlCardView().getChildAt(2),
                        getActivity(), -(int) (width / 2.55), 0, duration);
            }
            cardWidthTranslate = cardTwoWidth;
        }
	}

	/**
	 * Moves a bet view from the player's chip total; with no seat, a new unattached label is
	 * measured instead.
	 */
	private void translateBetChips(GamePlayer player, View view, long duration) {
		TextView playerAmountLbl;
		if (player != null && player.playerView != null) {
			playerAmountLbl = player.playerView.getChipsLbl();
		} else {
			playerAmountLbl = new TextView(getActivity());
		}
		int[] playerAmountLoc = new int[2];
		int[] betTotalLoc = new int[2];
		playerAmountLbl.getLocationOnScreen(playerAmountLoc);
		view.getLocationOnScreen(betTotalLoc);
		GameAnimation.translateBetChipsXYToZero(view, getActivity()
				, playerAmountLoc[0] - betTotalLoc[0], playerAmountLoc[1] 
				- betTotalLoc[1], duration);
	}

	/**
	 * Shows the slot, then flies the card in over 200 ms from the same point used by
	 * translateNewCard.
	 */
	private void translatePlayerCard(PotView activePot, View view,
			CardView cardView, GamePlayer player, int sum) {
		view.setVisibility(View.VISIBLE);
		int[] viewLocation = new int[2];
		view.getLocationOnScreen(viewLocation);
		GameAnimation.translateCardXYToZero(view, this, cardView,
				rootView.getAdjustedValue(780, true) - viewLocation[0], 
				-viewLocation[1], 30, player, activePot, sum, 
				activePot.cardCount(), 200);
	}

	/**
	 * True when some free seat still carries the spectator offer; null seats are passed over.
	 */
	private boolean anySeatReserveForSpectator() {
		int i = 0;
		while (i < playerViews.length) {
			PlayerView thisSeat = playerViews[i];
			if (thisSeat == null 
					|| thisSeat.isOccupied() 
					|| !thisSeat.isAvailableForSpectator()) {
				i++;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Clears the bottom message, then shows and scales the countdown number when both countdown
	 * views are bound.
	 */
	public void changeAndScaleCountText(String count) {
		if (bottomMenuBarView.getBottomMsgBtn() != null) {
			bottomMenuBarView.getBottomMsgBtn().setText("");
		}
		if (rlCountdown != null && tvCountdown != null) {
			rlCountdown.setVisibility(View.VISIBLE);
			tvCountdown.setText(count);
			tvCountdown.setVisibility(View.VISIBLE);
			GameAnimation.scaleCountDownText(rlCountdown, tvCountdown, count);
		}
	}

	/**
	 * Asks to join the lobby room, shows the wait dialog and hides the bottom bar without
	 * animation; nothing happens once detached.
	 */
	public void quitTheGame() {
		if (getActivity() != null) {
			((GamePlayActivity) getActivity()).sendLobbyRoomJoinRequest();
			((GamePlayActivity) getActivity()).showWaitDialog();
			bottomMenuBarView.hideBottomBarWithoutAnim();
		}
	}

	// **Getting player view according to the view id**
	private PlayerView getPlayerViewByViewId(int id, int id1, int id2, int id3) {
		PlayerView playerView = null;
		if (id == id1) {
			playerView = playerViews[1];
		} else if (id == id2) {
			playerView = playerViews[0];
		} else if (id == id3) {
			playerView = playerViews[2];
		}
		return playerView;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * Public and shared by all instances; onCreateView and onDestroyView reset it and
	 * queueCardOfPlayer raises it with each queued card.
	 */
	public static int ADD_CARD_TIME_COUNT = 0;

	/**
	 * Cancels both timers so no automatic action or warning sound fires while the board is
	 * stopped, then stops the music.
	 */
	@Override
	public void onStop() {
		super.onStop();
		System.out.println("GameBoardFragment onstop");
		this.stopPlayerActionTimer();
		this.stopTimeoutSoundTimer();
		// The hands won this session are added to the stored total each time the fragment stops.
		// The session counter starts again, so a second stop does not add the same hands again.
		prefs.edit().putInt("hands_won_since_last_adv", 
				prefs.getInt("hands_won_since_last_adv", 0) + 
				sessionStat.handsWonForAds).commit();
		sessionStat.handsWonForAds = 0;
		AudioHelper.getInstance().playBgMusic(false, 0.2f);
	}

}
