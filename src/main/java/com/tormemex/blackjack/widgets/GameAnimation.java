/*
 * Static helpers that run short NineOldAndroids property animations on game views: cards sliding
 * in from a deal offset and flipping face up, chips flying to or from a seat, text and images
 * scaling or rotating into place, and a number reel for a bonus machine. Each helper builds an
 * AnimatorSet and starts it. Most also attach a listener whose end callback either restores the
 * view (resetting translation or alpha, or hiding it) or hands control back to a caller's object
 * such as PotView, GameBoardFragment or MachineSevenBonusActivity. Helpers that swap an image do
 * it from a Handler delay set to half the duration, when the rotation is near 90 degrees and the
 * view is edge-on. The class keeps no state of its own; shared state lives in static fields of
 * other classes that it reads or writes.
 */
package com.tormemex.blackjack.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.tormemex.blackjack.activities.GamePlayActivity;
import com.tormemex.blackjack.activities.MachineSevenBonusActivity;
import com.tormemex.blackjack.fragment.GameBoardFragment;
import com.tormemex.blackjack.helper.GamePlayer;
import com.tormemex.blackjack.models.CardView;
import com.tormemex.blackjack.models.PlayerView;
import com.tormemex.blackjack.models.PotView;
import com.tormemex.blackjack.popups.ChatPopup;
import com.tormemex.blackjack.util.Constants;
import com.tormemex.blackjack.util.Utilities;

import java.util.List;

import sfs2x.client.entities.User;

public class GameAnimation {

  /**
   * Passing a single value to ofFloat animates from the view's current translationY to height, so
   * the bar slides down by height pixels over 300 ms from wherever it is now.
   */
  public static void translateBottomBar(final View v, int height) {
    AnimatorSet set = new AnimatorSet();
    ObjectAnimator transform = ObjectAnimator.ofFloat(v, "translationY", height);
    set.playTogether(transform);
    set.setDuration(300).start();
    set.addListener(new AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Hide the bar first, then put translationY back to 0. The next time it is shown, it
            // then appears at its layout position and not at the shifted one.
            v.setVisibility(View.GONE); 
            ViewHelper.setTranslationY(v, 0);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }
    });
}


  /**
   * Starts the view height pixels above its layout position (-height) and slides it to 0 over 500
   * ms. The end callback clears the static ChatPopup flag, so ChatPopup can tell the last-message
   * animation has finished.
   */
  public static void moveInFromTopAnimation(View v, int height) {
    v.setVisibility(View.VISIBLE);
    AnimatorSet set = new AnimatorSet();
    ObjectAnimator transform = ObjectAnimator.ofFloat(v, "translationY", -height, 0);
    set.playTogether(transform);
    set.setDuration(500).start();
    set.addListener(new AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

            ChatPopup.isAnimForLastMessage = false;

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }
    });
 }

  /**
   * Flips the view about its horizontal axis from 180 degrees (upside down, facing away) to 0 over
   * 500 ms; the attached listener takes no action.
   */
  public static void moveInFromTopEditText(View v) {
    v.setVisibility(View.VISIBLE);
    AnimatorSet set = new AnimatorSet();
    ObjectAnimator transform = ObjectAnimator.ofFloat(v, "rotationX", 180, 0);
    set.playTogether(transform);
    set.setDuration(500).start();
    set.addListener(new AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }
    });
 }

  /**
   * Same 500 ms flip as moveInFromTopEditText, but the image changes mid-flip.
   */
  public static void moveInFromTopImage(final ImageView imgView,final Drawable drawable) {
    imgView.setVisibility(View.VISIBLE);
    AnimatorSet set = new AnimatorSet();
    ObjectAnimator transform = ObjectAnimator.ofFloat(imgView, "rotationX", 180, 0);
    set.playTogether(transform);
    set.setDuration(500).start();
    // 250 ms is half of the 500 ms flip, so the new drawable is set while the view is edge-on and
    // the swap is hidden.
    Handler handle = new Handler();
    handle.postDelayed(new Runnable() {

        @Override
        public void run() {
            imgView.setImageDrawable(drawable);
        }
    }, 250);
    set.addListener(new AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }
    });
 }

  /**
   * Animates a card from an offset (transX, transY, rotation) back to its laid-out position and
   * angle, then decides at the end whether to turn it face up. cardCount and cardSum describe the
   * hand the card belongs to. player is null for hands that have no GamePlayer. pot must be
   * non-null, because it is read in every branch.
   */
  public static void translateCardXYToZero(final View v,final GameBoardFragment gameBoard,final CardView cardView, int transX, int transY, int rotation,final GamePlayer player, final PotView pot,final Integer cardSum,final int cardCount, int duration) {

    v.setVisibility(View.VISIBLE);
    AnimatorSet set = new AnimatorSet();
    ObjectAnimator translateX = ObjectAnimator.ofFloat(v, "translationX", transX, 0);
    ObjectAnimator translateY = ObjectAnimator.ofFloat(v, "translationY", transY, 0);
    ObjectAnimator rotate = ObjectAnimator.ofFloat(v, "rotation", rotation, 0);
    set.playTogether(translateX, translateY, rotate);
    set.setDuration(duration).start();

    set.addListener(new AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

          System.out.println("On Anim End Card count : "+cardCount+" P: "+String.valueOf(player)+" PL: "+pot.isPlayerLeave());

          // A one-card hand with no player stays face down and only shows its value box, unless
          // the pot's player has left. Every other case flips the card.
          if( cardCount == 1 && player==null && pot.isPlayerLeave() == false){
            pot.getRlCardValue().setVisibility(View.VISIBLE);
          }else {
            cardView.flipToFront();
            if (player != null) {
              if (cardCount == 1 && pot.isPlayerLeave() == false)
                pot.getRlCardValue().setVisibility(View.VISIBLE);

              // If the player's user is no longer in the joined SmartFox room, the pot's cards are
              // cleared as soon as the card lands.
              boolean isPlayerPresent = smartFoxRoomListContainsUser(player.user.getName());
              if (!isPlayerPresent)
                pot.removeCards(gameBoard.getActivity());

              // cardSum is unboxed only when cardCount is 1, so it may be null for any other
              // count. A split hand never gets the blackjack state.
              if (cardCount == 1 && cardSum == 21 && !player.isSplited()) {
                // Stays 0 when the fragment is detached, so the state is then shown with no delay.
                Integer playersInMyRoom = 0;
                if (gameBoard != null && gameBoard.getActivity() != null) {
                  playersInMyRoom = ((GamePlayActivity) gameBoard.getActivity()).playersCountInMyRoom();
                }
                // The delay grows with the table: 3 players in the room gives 600 * 3 = 1800 ms
                // before the state appears.
                new Handler().postDelayed(new Runnable() {
                  @Override
                  public void run() {
                    // These checks run again inside the Runnable because the player's view or
                    // active pot can change during the delay.
                    if (gameBoard != null && player != null && player.playerView != null) {
                      if (player.playerView.getActivePot() != null) {
                        gameBoard.showActionState(player.playerView.getActivePot(), "gameboard_action_status_bj");
                        // The state is shown for any player's pot, but the sound plays only on the
                        // device of the player who holds the blackjack.
                        if (player != null && player.user.isItMe()) {
                          GamePlayActivity.playSound(Constants.SOUND_BJ);
                        }
                      }
                    }
                  }
                }, 600 * playersInMyRoom);
              }

            }
          }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }
      });
  }

  /**
   * Returns true at the first user in the last joined room whose name matches userName, ignoring
   * case. It returns false when no room has been joined or the room's list is empty. userName must
   * be non-null, because equalsIgnoreCase is called on it.
   */
  static boolean smartFoxRoomListContainsUser(String userName)
  {
    boolean present = false;
    if (GamePlayActivity.sfsClient.getLastJoinedRoom() != null){
      List<User> userList = GamePlayActivity.sfsClient.getLastJoinedRoom().getUserList();
      for (User thisUser : userList) {

        if (userName.equalsIgnoreCase(thisUser.getName())) {
          present = true;
          break;
        }
      }
    }
    return present;
  }

  /**
   * Slides the chips from the offset to their layout position while fading them from 40% to full
   * opacity, then plays the chip sound when they land.
   */
  public static void translateBetChipsXYToZero(final View v,Context mContext, int transX, int transY, long duration) {
    v.setVisibility(View.VISIBLE);
    AnimatorSet set = new AnimatorSet();
    ObjectAnimator translateX = ObjectAnimator.ofFloat(v, "translationX", transX, 0);
    ObjectAnimator translateY = ObjectAnimator.ofFloat(v, "translationY", transY, 0);
    ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 0.4f, 1.0f);
    set.playTogether(translateX, translateY, alpha);
    set.setDuration(duration).start();
  	set.addListener(new AnimatorListener() {
    	@Override
    	public void onAnimationStart(Animator animation) {
    		
    	}
    	
    	@Override
    	public void onAnimationRepeat(Animator animation) {
    		
    	}
    	
    	@Override
    	public void onAnimationEnd(Animator animation) {
    		GamePlayActivity.playSound(Constants.SOUND_BET_CHIPS);      
      }
      
      @Override
      public void onAnimationCancel(Animator animation) {
    	  
      }
    });
  }

  /**
   * Moves v from its layout position to (-transX, -transY). The offsets are negated here, so
   * callers pass the same kind of vector that translateCardXYToZero takes as a start offset.
   */
  public static void translateWinningChips(final View v,final View img,Context mContext, int transX, int transY, long duration, final ImageView betImgView, final TextView betLbl) {

    v.setVisibility(View.VISIBLE);
    AnimatorSet set = new AnimatorSet();
    ObjectAnimator translateX = ObjectAnimator.ofFloat(v, "translationX", 0, - transX);
    ObjectAnimator translateY = ObjectAnimator.ofFloat(v, "translationY", 0, - transY);
    set.playTogether(translateX, translateY);
    set.setDuration(duration).start();

    set.addListener(new AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        System.out.println("GameBoardViewController.winAnimationForplayer# DONE!! betLblText: %@"+betLbl.getText());
        // Restores the bet image and label to full opacity. Then v is made INVISIBLE, which keeps
        // its layout space, and its translation is reset so the same chip view can run the
        // animation again.
        ViewHelper.setAlpha(betImgView,1.0f);
        ViewHelper.setAlpha(betLbl,1.0f);
        v.setVisibility(View.INVISIBLE);
        ViewHelper.setTranslationX(v,0);
        ViewHelper.setTranslationY(v,0);
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }
    });
  }

  /**
   * Same flight as translateWinningChips. At the end, the player's insurance bet image and label
   * are cleared, so the insurance bet no longer shows on the seat.
   */
  public static void translateInsuranceChips(final View coinView,final View imageView,Context mContext, int transX, int transY, long duration, final PlayerView playerView) {

    coinView.setVisibility(View.VISIBLE);
    AnimatorSet set = new AnimatorSet();
    ObjectAnimator translateX = ObjectAnimator.ofFloat(coinView, "translationX", 0, - transX);
    ObjectAnimator translateY = ObjectAnimator.ofFloat(coinView, "translationY", 0, - transY);
    set.playTogether(translateX, translateY);
    set.setDuration(duration).start();

    set.addListener(new AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        System.out.println("GameBoardViewController.insurance:payoutAnimationForPlayer# DONE!!");
        coinView.setVisibility(View.INVISIBLE);
        ViewHelper.setTranslationX(coinView,0);
        ViewHelper.setTranslationY(coinView,0);
        playerView.getInsuranceBetImgView().setVisibility(View.INVISIBLE);
        playerView.getInsuranceBetLbl().setText("");
        GamePlayActivity.playSound(Constants.SOUND_BET_CHIPS);
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }
    });
  }

  /**
   * Same negated-offset flight, over a fixed 900 ms. Once it lands, the gift view is hidden and
   * reset.
   */
  public static void translateGiftImage(final View coinView,final View imageView, int transX, int transY) {
    coinView.setVisibility(View.VISIBLE);
    AnimatorSet set = new AnimatorSet();
    ObjectAnimator translateX = ObjectAnimator.ofFloat(coinView, "translationX", 0, -transX);
    ObjectAnimator translateY = ObjectAnimator.ofFloat(coinView, "translationY", 0, -transY);
    set.playTogether(translateX, translateY);
    set.setDuration(900).start();

    set.addListener(new AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        coinView.setVisibility(View.INVISIBLE);
        ViewHelper.setTranslationX(coinView,0);
        ViewHelper.setTranslationY(coinView,0);
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }
    });
  }

  /**
   * Moves v by (transX, transY) while tilting it 55 degrees on X, -10 degrees on Y and 15 degrees
   * in plane. The view is not reset here; PotView.finishCardMoveToDeckAnim receives it and takes
   * over cleanup. The synchronized lock covers only the setup, because the end callback runs
   * later, after this method has returned.
   */
  public static synchronized void translateCardToDeck(final PotView pot,final View v,int transX, int transY, int duration) {
    AnimatorSet set = new AnimatorSet();
    ObjectAnimator translateX = ObjectAnimator.ofFloat(v, "translationX", 0, transX);
    ObjectAnimator translateY = ObjectAnimator.ofFloat(v, "translationY", 0, transY  );
    ObjectAnimator rotationX = ObjectAnimator.ofFloat(v, "rotationX", 0, 55);
    ObjectAnimator rotationY = ObjectAnimator.ofFloat(v, "rotationY", 0, -10);
    ObjectAnimator rotation = ObjectAnimator.ofFloat(v, "rotation", 0, 15);
    set.playTogether(translateX, translateY, rotationX, rotationY, rotation);
    set.setDuration(duration).start();

    set.addListener(new AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        pot.finishCardMoveToDeckAnim(v);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }
});
}

/**
 * Pulses opacity 1.0 to 0.3 and back over 800 ms. Because alphaAnim repeats without limit, the
 * pulse has no natural end.
 */
public static void heartBeatAnimationForLayer(final View v){
    AnimatorSet heartBeatAnimationSet = new AnimatorSet();
    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(v, "alpha", 1.0f , 0.3f, 1.0f );
    heartBeatAnimationSet.playTogether(alphaAnim);
    alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
    heartBeatAnimationSet.setDuration(800).start();
    heartBeatAnimationSet.addListener(new AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {

      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }
    });
  }

  /**
   * Moves v from its layout position to (transX, transY) and leaves it there; nothing resets the
   * translation afterwards.
   */
  public static void translateZeroToXY(final View v,final Context mContext, int transX, int transY, int duration) {
    AnimatorSet set = new AnimatorSet();
    ObjectAnimator translateX = ObjectAnimator.ofFloat(v, "translationX", 0, transX);
    ObjectAnimator translateY = ObjectAnimator.ofFloat(v, "translationY", 0, transY  );
    set.playTogether(translateX, translateY);
    set.setDuration(duration).start();
    set.addListener(new AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {

      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }
    });
  }

  /**
   * Grows v from 40% to 120% over 700 ms and leaves it at that scale. Only when count is "Go" (any
   * case) is the whole countdown container rl hidden.
   */
  public static void scaleCountDownText(final RelativeLayout rl, final View v, final String count) {

    AnimatorSet set = new AnimatorSet();
    ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 0.4f, 1.2f);
    ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 0.4f, 1.2f);
    set.playTogether(scaleX, scaleY);
    set.setDuration(700).start();
    set.addListener(new AnimatorListener() {

      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        if (count.equalsIgnoreCase("Go")) {
          rl.setVisibility(View.GONE);
        }
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

    });

  }

  /**
   * With four keyframes spread evenly over 700 ms, each leg takes about 233 ms: shrink to half
   * size, overshoot to 120%, settle at 100%.
   */
  public static void zoomInOutAnimationForCardValueButton(final View v) {

    AnimatorSet set = new AnimatorSet();
    ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 0.5f, 1.2f, 1.0f);
    ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 0.5f, 1.2f, 1.0f);
    set.playTogether(scaleX, scaleY);
    set.setDuration(700).start();
    set.addListener(new AnimatorListener() {

      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {


      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

    });

  }

  /**
   * With five keyframes there are four legs of 175 ms each, so the wobble damps from 120% to 90%
   * to 110% and ends at normal size. No listener is attached.
   */
  public static void zoomInOutAnimation(final View v) {
    AnimatorSet set = new AnimatorSet();
    ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 1.2f, 0.9f, 1.1f, 1.0f);
    ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 1.2f, 0.9f, 1.1f, 1.0f);
    set.playTogether(scaleX, scaleY);
    set.setDuration(700).start();

  }

  /**
   * A repeat count of 14 means 15 runs of 700 ms each, so the view pulses to 130% for 10.5 seconds
   * in total.
   */
  public static void zoomInOutAnimationFiveGame(final View v) {
    AnimatorSet set = new AnimatorSet();
    ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 1.3f, 1.0f);
    ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 1.3f, 1.0f);
    scaleX.setRepeatCount(14);
    scaleY.setRepeatCount(14);
    set.playTogether(scaleX, scaleY);
    set.setDuration(700).start();

  }

  /**
   * Turns the card about its vertical axis from 180 to 0 degrees over 200 ms, and sets the new
   * face at 100 ms, when the card is edge-on.
   */
  public static void flipCard(final ImageView view, final Drawable d) {

    AnimatorSet set = new AnimatorSet();
    ObjectAnimator anim = ObjectAnimator.ofFloat(view, "rotationY", 180, 0);
    set.playTogether(anim);
    set.setDuration(200).start();
    Handler handle = new Handler();
    handle.postDelayed(new Runnable() {

      @Override
      public void run() {
        view.setImageDrawable(d);
      }
    }, 100);
  }

  /**
   * Turns the image from 0 to 180 degrees over 300 ms and swaps the drawable at 150 ms, halfway
   * through the turn. At the end, PotView.finishFlipAnim receives the view for whatever follow-up
   * the pot needs.
   */
  public static synchronized void flipPlayer(final PotView pot, final ImageView view, final Drawable d) {

    AnimatorSet set = new AnimatorSet();
    ObjectAnimator anim = ObjectAnimator.ofFloat(view, "rotationY", 0, 180);
    set.playTogether(anim);
    set.setDuration(300).start();
    Handler handle = new Handler();
    handle.postDelayed(new Runnable() {
      @Override
      public void run() {
        view.setImageDrawable(d);
      }
    }, 150);
    set.addListener(new AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        pot.finishFlipAnim(view);
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }
    });
  }

  public static void scaleDiamond(final View view) {
          AnimatorSet set = new AnimatorSet();
          // The single start value passed here is replaced by setFloatValues on the next lines.
          // The result is two dips to 75%, one every 350 ms, across four 175 ms legs.
          ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX",1.0f);
          ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY",1.0f);
          scaleX.setFloatValues(1.0f, 0.75f, 1.0f, 0.75f, 1.0f);
          scaleY.setFloatValues(1.0f, 0.75f, 1.0f, 0.75f, 1.0f);
          set.playTogether(scaleX, scaleY);
          set.setDuration(700).start();
  }

  /**
   * Runs 11 linear swings of 300 ms each (the first run plus 10 repeats), 3300 ms in all. In each
   * swing the image moves from -transX through 0 to transX while its alpha rises from 0.5 to 1 and
   * falls back. context must be a MachineSevenBonusActivity, or the cast at the end throws
   * ClassCastException.
   */
  public static void translateNumber(final ImageView view, final Drawable number[], int transX, final Context context) {
    AnimatorSet set = new AnimatorSet();
    ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", -transX ,0  , transX);
    ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0.5f, 1.0f, 0.5f);
    translationX.setRepeatCount(10);
    alpha.setRepeatCount(10);
    set.setInterpolator(new LinearInterpolator());
    set.playTogether(translationX,alpha);
    set.setDuration(300);
    set.start();
    // Each repeat shows a random number; the last one shown decides the win
    translationX.addListener(new AnimatorListener() {

      // Lives in the listener so that the value picked in the last repeat is still there at the
      // end. It starts at 0, and the 10 repeats always replace it.
      int randomNumber;

      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {
        // The result indexes number[], so the array must hold an entry for every value
        // getRandomNumber(0, 9) can return.
        randomNumber =Utilities.getRandomNumber(0, 9);
        view.setImageDrawable(number[randomNumber]);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // Puts the reel image back at its layout position and at full opacity before checkWin
        // receives the result.
        ViewHelper.setTranslationX(view, 0);
        ViewHelper.setAlpha(view,1.0f);
        ((MachineSevenBonusActivity)context).checkWin(randomNumber);
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }
    });

  }
}
