/*
 * Runs the second memory-match round: twelve face-down cards in six random pairs, to be matched
 * before a countdown ends. onCreate picks a layout by screen width, sets the seconds allowed from
 * the saved mode, wires the popup, result and game-over buttons, deals faces through shuffling and
 * nameImages, and starts a banner ad. Each back view's listener flips it to the face beside it;
 * the second flip of a pair locks the board and, 700 ms later, matchingCard compares the two tags
 * and either keeps both faces up or flips them back. The first flip starts MyCount, whose ticks
 * decrease totaltime; pause, resume and the lifecycle callbacks cancel that timer and rebuild it
 * from the seconds left. Six matches record the best time and open the result dialog, whose next
 * button leads on only when the paid flag is set.
 */
package com.welverex.witch.memory.match;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.DigitalClock;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airpush.android.Airpush;
import com.zenretec.ads.PAAdListener;
import com.zenretec.ads.PALayout;
import com.zenretec.ads.PATargetingParamsListener;

import java.util.Collections;
import java.util.LinkedList;

import org.json.JSONObject;

public class SecondStageMemoryMatch extends Activity implements PAAdListener,
		PATargetingParamsListener {
	/**
	 * Card views by index 1 to 24; index 0 is never assigned. Each odd index is a back that takes
	 * taps, and the even index after it is the face that back flips to.
	 */
	ImageView[] Image = new ImageView[25];
	/**
	 * Kept for nameImages, which looks up card drawables by name in this package.
	 */
	private static Resources resources;
	private static String packageName;
	/**
	 * Static, so it is shared by every instance of this activity and built only once, from the
	 * application context; the reset buttons stop its track before starting a new instance.
	 */
	private static MusicPlayer musicPlayer=null;
	/**
	 * Pair value of each face, written by nameImages at even indexes only; two faces match when
	 * their values are equal.
	 */
	int[] tag= new int[25];
	/**
	 * count is the number of flips in the current pair (0, 1 or 2); lastTag is the face index of
	 * the first flip, so lastTag - 1 is its back.
	 */
	int count = 0, lastTag;
	/**
	 * randomlist is the pool of pair values; list takes six distinct values from it and is then
	 * doubled into the twelve dealt faces.
	 */
	LinkedList<Integer> list = new LinkedList<Integer>();
	LinkedList<Integer> randomlist = new LinkedList<Integer>();
	/**
	 * Backs of matched pairs; EnableAll skips them, so a solved card is never enabled again.
	 */
	LinkedList<ImageView> Disable = new LinkedList<ImageView>();
	ImageView back, purchase;
	long timeWhenStopped = 0;
	/**
	 * Set by the first flip so the countdown and tick track start only once per stage.
	 */
	boolean istimer = false;
	ImageView pause, pop_up_home, pop_up_reset, pop_up_resume,dilog_home,dilog_reset,dilog_next;
	Context context;
	MyCount myCount;
	RelativeLayout popup, dilog;
	/**
	 * Matched pairs; six means the board is cleared.
	 */
	int points = 0;
	/**
	 * Pair values run from 1 to numberOfImages - 1, that is 1 to 16.
	 */
	private int numberOfImages = 17;
	/**
	 * Lets onResume skip the call that directly follows onCreate.
	 */
	boolean isFirst = true;
	/**
	 * True from the first flip until a win or timeout; pause and lifecycle code read it as the
	 * sign that myCount exists.
	 */
	boolean isMusic = false;
	MediaPlayer mp, fail, suc;
	/**
	 * Seconds left. Set by mode in onCreate, decreased by each MyCount tick, and used to size
	 * every new timer after a pause.
	 */
	int totaltime = 15;
	/**
	 * Compared with ApplicationController.getMode to choose the seconds allowed.
	 */
	int MODE_EASY = 0;
	int MODE_MEDIUM = 1;
	int MODE_HARD = 2;
	TextView remainingTime, yourTime, bestTime;
	/**
	 * Minutes and seconds shown in remainingTime, counted down alongside totaltime.
	 */
	Long minutesValue, secondValue;
	/**
	 * checkTime keeps the starting seconds, so checkTime - totaltime is the time used when the
	 * board is cleared.
	 */
	int timeConsumed, checkTime;
	RelativeLayout gameOverDilog;
	ImageView game_over_reset, game_over_home;
	SysSetting sysSetting;
	private String inflaterService;
	private View viewLayout;
	boolean isGameOver = false;
	/**
	 * False when the display is narrower than 600 pixels; chooses both the layout and the drawable
	 * name prefix.
	 */
	boolean isLarge = true;
	private RelativeLayout adLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		resources = getResources();
		packageName = getPackageName();
		 Image=new ImageView[25];
		 tag= new int[25];
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth(); // deprecated

		// Example: a 480-pixel-wide display loads s_memory_match_second and the image drawables;
		// an 800-pixel one keeps isLarge and loads the xlarge layout and xlarge_image drawables.
		if (width < 600) {
			isLarge = false;
			setContentView(R.layout.s_memory_match_second);
		} else {
			setContentView(R.layout.xlarge_memory_match_second);
		}

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		adLayout = (RelativeLayout) findViewById(R.id.second_layout);

		// Purchase results are delivered to mTransactionHandler, which sets the paid flag and
		// hides the purchase button on success.
		startService(new Intent(context, BillingService.class));
		BillingHelper.setCompletedHandler(mTransactionHandler);

		purchase = (ImageView) findViewById(R.id.dilog_purchase);
		// A paid user has no use for the purchase button.
		if (ApplicationController.getpaid(context)) {
			purchase.setVisibility(View.GONE);
		}
		// Index 0 is left empty so view number and array index agree, which the odd/even pairing
		// in the listeners relies on.
		Image[1] = (ImageView) findViewById(R.id.imageView1);
		Image[2] = (ImageView) findViewById(R.id.imageView2);
		Image[3] = (ImageView) findViewById(R.id.imageView3);
		Image[4] = (ImageView) findViewById(R.id.imageView4);
		Image[5] = (ImageView) findViewById(R.id.imageView5);
		Image[6] = (ImageView) findViewById(R.id.imageView6);
		Image[7] = (ImageView) findViewById(R.id.imageView7);
		Image[8] = (ImageView) findViewById(R.id.imageView8);
		Image[9] = (ImageView) findViewById(R.id.imageView9);
		Image[10] = (ImageView) findViewById(R.id.imageView10);
		Image[11] = (ImageView) findViewById(R.id.imageView11);
		Image[12] = (ImageView) findViewById(R.id.imageView12);
		Image[13] = (ImageView) findViewById(R.id.imageView13);
		Image[14] = (ImageView) findViewById(R.id.imageView14);
		Image[15] = (ImageView) findViewById(R.id.imageView15);
		Image[16] = (ImageView) findViewById(R.id.imageView16);
		Image[17] = (ImageView) findViewById(R.id.imageView17);
		Image[18] = (ImageView) findViewById(R.id.imageView18);
		Image[19] = (ImageView) findViewById(R.id.imageView19);
		Image[20] = (ImageView) findViewById(R.id.imageView20);
		Image[21] = (ImageView) findViewById(R.id.imageView21);
		Image[22] = (ImageView) findViewById(R.id.imageView22);
		Image[23] = (ImageView) findViewById(R.id.imageView23);
		Image[24] = (ImageView) findViewById(R.id.imageView24);
		popup = (RelativeLayout) findViewById(R.id.popupLayout);
		// ---------pause----------

		pause = (ImageView) findViewById(R.id.pause);

		// ------popup layout-----
		pop_up_home = (ImageView) findViewById(R.id.popup_home);
		pop_up_reset = (ImageView) findViewById(R.id.popup_reset);
		pop_up_resume = (ImageView) findViewById(R.id.popup_play);
		
		// ------------------Dilog---------------------//
				dilog = (RelativeLayout) findViewById(R.id.dilogLayout);
				dilog_home = (ImageView) findViewById(R.id.dilog_home);
				dilog_reset = (ImageView) findViewById(R.id.dilog_reset);
				dilog_next = (ImageView) findViewById(R.id.dilog_next);
				bestTime = (TextView) findViewById(R.id.besTime);
				yourTime = (TextView) findViewById(R.id.youTime);
				
				
		// -----music----------------------
		if (musicPlayer == null) {
			musicPlayer = new MusicPlayer(getApplicationContext());
		}
		sysSetting = SysSetting.getInstance();

		// With background sound on but no player yet, the setting is toggled off and on and the
		// tick track is played and stopped; the setting ends on, and startTimer plays the track on
		// the first flip.
		if (sysSetting.isBgSound() && musicPlayer.getBackGroundPlayer() == null) {
			sysSetting.setBgSoundOff();
			musicPlayer.stopBgSound();
			sysSetting.setBgSoundOn();
			musicPlayer.playBgSound(R.raw.tiktik);
			musicPlayer.stopBgSound();
		}

		// ---------------gameover-------------//
		remainingTime = (TextView) findViewById(R.id.remainingTime);
		// Minutes start at zero because every mode allows under a minute.
		minutesValue = 0L;
		gameOverDilog = (RelativeLayout) findViewById(R.id.gameoverLayout);
		game_over_home = (ImageView) findViewById(R.id.game_over_home);
		game_over_reset = (ImageView) findViewById(R.id.game_over_reset);

		// Easy allows 35 seconds, medium 30, hard 25. totaltime, checkTime and secondValue start
		// equal, and the label shows the same value.
		if (ApplicationController.getMode(context) == MODE_EASY) {
			remainingTime.setText("00:35");
			checkTime = 35;
			secondValue = 35L;
			totaltime = 35;
		} else if (ApplicationController.getMode(context) == MODE_MEDIUM) {
			remainingTime.setText("00:30");
			checkTime = 30;
			secondValue = 30L;
			totaltime = 30;
		} else if (ApplicationController.getMode(context) == MODE_HARD) {
			remainingTime.setText("00:25");
			checkTime = 25;
			secondValue = 25L;
			totaltime = 25;
		}
		purchase.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Without billing support the tap is only logged.
				if (BillingHelper.isBillingSupported()) {
					BillingHelper
							.requestPurchase(context, productId);
				} else {
					Log.i("Can't purchase on this Device", "Cant purchase");
				}
			}
		});

		// ------------------------------------------------------////

		pop_up_reset.setOnClickListener(new View.OnClickListener() {
			// Restarts the stage by opening a new instance of this activity and finishing this
			// one, so the board, timer and score all start over; the game-over and result-dialog
			// reset buttons do the same.
			public void onClick(View v) {
				musicPlayer.stopBgSound();
				Intent browserIntent = new Intent(context,
						SecondStageMemoryMatch.class);
				startActivity(browserIntent);
				finish();
			}
		});

		game_over_reset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				musicPlayer.stopBgSound();
				Intent browserIntent = new Intent(context,
						SecondStageMemoryMatch.class);
				startActivity(browserIntent);
				finish();
			}
		});
		
		dilog_reset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				musicPlayer.stopBgSound();
				Intent browserIntent = new Intent(context,
						SecondStageMemoryMatch.class);
				startActivity(browserIntent);
				finish();
			}
		});

		pop_up_home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Home buttons stop the track and return to MainActivity, finishing this stage.
				musicPlayer.stopBgSound();
				Intent browserIntent = new Intent(context,
						MainActivity.class);
				startActivity(browserIntent);
				finish();
			}
		});

		game_over_home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				musicPlayer.stopBgSound();
				Intent browserIntent = new Intent(context,
						MainActivity.class);
				startActivity(browserIntent);
				finish();
			}
		});
		dilog_home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				musicPlayer.stopBgSound();
				Intent browserIntent = new Intent(context,
						MainActivity.class);
				startActivity(browserIntent);
				finish();
			}
		});


		pause.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Pause is ignored once time has run out or all six pairs are matched.
				if (!isGameOver) {
					if (points < 6) {
						// Before the first flip no timer exists, so only the board is locked and
						// the popup shown.
						if (isMusic) {

							musicPlayer.stopBgSound();
							myCount.cancel();
						}
						DisableAll();
						popup.setVisibility(View.VISIBLE);
						// The popup slides in from 500 pixels left over one second.
						TranslateAnimation animation = new TranslateAnimation(
								-500, 0, 0, 0);
						animation.setDuration(1000);
						popup.setAnimation(animation);
						animation.start();
					}
				}
			}
		});
		// Slides the popup back out; the board and timer come back only when that animation ends.
		pop_up_resume.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TranslateAnimation animation = new TranslateAnimation(0, -500,
						0, 0);
				animation.setDuration(1000);
				popup.startAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationEnd(Animation animation) {
						popup.setVisibility(View.GONE);
						// Backs in Disable stay locked; every other card view is enabled again.
						EnableAll();
						if (isMusic) {
							musicPlayer.playBgSound(R.raw.tiktik);
							// A cancelled CountDownTimer cannot be resumed, so a new one is built
							// from the seconds left; e.g. 17 seconds left gives a 17000 ms timer
							// ticking each second.
							myCount = new MyCount(totaltime * 1000, 1000);
							myCount.start();
						}

					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationStart(Animation animation) {
					}
				});
			}
		});
		
		dilog_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only a paid user moves on to ThirdStageMemoryMatch; anyone else is sent to the
				// purchase flow instead.
				if (ApplicationController.getpaid(context)) {
				musicPlayer.stopBgSound();
				Intent browserIntent = new Intent(context,
						ThirdStageMemoryMatch.class);
				startActivity(browserIntent);
				finish();
				}
				else
				{
					if (BillingHelper.isBillingSupported()) {
						BillingHelper
								.requestPurchase(context, productId);
					} else {
						Log.i("Can't purchase on this Device", "Cant purchase");
					}
				}
			}
		});

		// Tapping back 1 flips it to face 2. Every odd back below has a listener of the same
		// shape, differing only in its index pair.
		Image[1].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Rotates the back away; the swap at the animation's end shows the face beside it.
				applyRotation(0, 90, Image[1], Image[2], true);
				count++;
				playSingleClickSound();
				// Second flip of a pair: the board locks so no third card can turn while the pair
				// is judged.
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					// The 700 ms wait lets both faces finish turning before they are compared.
					final Handler handler26 = new Handler();
					handler26.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Example: back 5 first (lastTag 6), then back 1, calls
							// matchingCard(Image[2], Image[6], tag[2], tag[6], Image[1],
							// Image[5]).
							matchingCard(Image[2], Image[lastTag], tag[2],
									tag[lastTag], Image[1], Image[lastTag - 1]);
							// count is cleared only after judging, so taps during the wait cannot
							// start a new pair.
							count = 0;

						}
					}, 700);

				} else {
					// First flip of a pair: the timer starts if it has not yet, and this back is
					// disabled so a second tap on it cannot complete the pair.
					startTimer();
					Image[1].setEnabled(false);
					lastTag = 2;
				}
			}
		});
		// Back 3 over face 4, handled as for back 1.
		Image[3].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				applyRotation(0, 90, Image[3], Image[4], true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					final Handler handler26 = new Handler();
					handler26.postDelayed(new Runnable() {
						@Override
						public void run() {
							matchingCard(Image[4], Image[lastTag], tag[4],
									tag[lastTag], Image[3], Image[lastTag - 1]);
							count = 0;

						}
					}, 700);
				} else {
					startTimer();
					Image[3].setEnabled(false);
					lastTag = 4;
				}
			}
		});
		// Back 5 over face 6, handled as for back 1.
		Image[5].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				applyRotation(0, 90, Image[5], Image[6], true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					final Handler handler26 = new Handler();
					handler26.postDelayed(new Runnable() {
						@Override
						public void run() {
							matchingCard(Image[6], Image[lastTag], tag[6],
									tag[lastTag], Image[5], Image[lastTag - 1]);
							count = 0;

						}
					}, 700);
				} else {
					startTimer();
					Image[5].setEnabled(false);
					lastTag = 6;
				}
			}
		});
		Image[7].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				applyRotation(0, 90, Image[7], Image[8], true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					final Handler handler26 = new Handler();
					handler26.postDelayed(new Runnable() {
						@Override
						public void run() {
							matchingCard(Image[8], Image[lastTag], tag[8],
									tag[lastTag], Image[7], Image[lastTag - 1]);
							count = 0;

						}
					}, 700);
				} else {
					startTimer();
					Image[7].setEnabled(false);
					lastTag = 8;
				}
			}
		});
		Image[9].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				applyRotation(0, 90, Image[9], Image[10], true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					final Handler handler26 = new Handler();
					handler26.postDelayed(new Runnable() {
						@Override
						public void run() {
							matchingCard(Image[10], Image[lastTag], tag[10],
									tag[lastTag], Image[9], Image[lastTag - 1]);
							count = 0;

						}
					}, 700);
				} else {
					startTimer();
					Image[9].setEnabled(false);
					lastTag = 10;
				}
			}
		});
		Image[11].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				applyRotation(0, 90, Image[11], Image[12], true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					final Handler handler26 = new Handler();
					handler26.postDelayed(new Runnable() {
						@Override
						public void run() {
							matchingCard(Image[12], Image[lastTag], tag[12],
									tag[lastTag], Image[11], Image[lastTag - 1]);
							count = 0;

						}
					}, 700);
				} else {
					startTimer();
					Image[11].setEnabled(false);
					lastTag = 12;
				}
			}
		});
		Image[13].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				applyRotation(0, 90, Image[13], Image[14], true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					final Handler handler26 = new Handler();
					handler26.postDelayed(new Runnable() {
						@Override
						public void run() {
							matchingCard(Image[14], Image[lastTag], tag[14],
									tag[lastTag], Image[13], Image[lastTag - 1]);
							count = 0;

						}
					}, 700);
				} else {
					startTimer();
					Image[13].setEnabled(false);
					lastTag = 14;
				}
			}
		});
		Image[15].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				applyRotation(0, 90, Image[15], Image[16], true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					final Handler handler26 = new Handler();
					handler26.postDelayed(new Runnable() {
						@Override
						public void run() {
							matchingCard(Image[16], Image[lastTag], tag[16],
									tag[lastTag], Image[15], Image[lastTag - 1]);
							count = 0;

						}
					}, 700);
				} else {
					startTimer();
					Image[15].setEnabled(false);
					lastTag = 16;
				}
			}
		});
		Image[17].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				applyRotation(0, 90, Image[17], Image[18], true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					final Handler handler26 = new Handler();
					handler26.postDelayed(new Runnable() {
						@Override
						public void run() {
							matchingCard(Image[18], Image[lastTag], tag[18],
									tag[lastTag], Image[17], Image[lastTag - 1]);
							count = 0;

						}
					}, 700);
				} else {
					startTimer();
					Image[17].setEnabled(false);
					lastTag = 18;
				}
			}
		});
		Image[19].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				applyRotation(0, 90, Image[19], Image[20], true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					final Handler handler26 = new Handler();
					handler26.postDelayed(new Runnable() {
						@Override
						public void run() {
							matchingCard(Image[20], Image[lastTag], tag[20],
									tag[lastTag], Image[19], Image[lastTag - 1]);
							count = 0;

						}
					}, 700);
				} else {
					startTimer();
					Image[19].setEnabled(false);
					lastTag = 20;
				}
			}
		});
		Image[21].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				applyRotation(0, 90, Image[21], Image[22], true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					final Handler handler26 = new Handler();
					handler26.postDelayed(new Runnable() {
						@Override
						public void run() {
							matchingCard(Image[22], Image[lastTag], tag[22],
									tag[lastTag], Image[21], Image[lastTag - 1]);
							count = 0;

						}
					}, 700);
				} else {
					startTimer();
					Image[21].setEnabled(false);
					lastTag = 22;
				}
			}
		});
		Image[23].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				applyRotation(0, 90, Image[23], Image[24], true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					final Handler handler26 = new Handler();
					handler26.postDelayed(new Runnable() {
						@Override
						public void run() {
							matchingCard(Image[24], Image[lastTag], tag[24],
									tag[lastTag], Image[23], Image[lastTag - 1]);
							count = 0;

						}
					}, 700);
				} else {
					startTimer();
					Image[23].setEnabled(false);
					lastTag = 24;
				}
			}
		});
		// Deals the faces before any tap can reach a listener, then logs the pair values of faces
		// 1 to 16.
		shuffling();
		for(int i = 1;i < numberOfImages;i++)
			Log.i("Tag list",""+tag[i]);
		
		// Stops any existing ad layout and its pending retries before a new one is built.
		if (pALayout != null) {
			if (retryHandler != null) {
				retryHandler.removeMessages(0);
				retryHandler = null;
			}
			pALayout.stopAdService();
			pALayout.setPAAdListener(null);
			adLayout.removeAllViews();
			pALayout = null;
		}

		setupAdLayout();

		// Set up a loop to fetch banners if they fail to set up
		retryHandler = new Handler() {
			// Message 0, queued 5 seconds after a failed request, asks for a new ad.
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					pALayout.requestAd(true);
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Builds a pool holding each value from 1 to 16 twice, shuffles it and takes the first six
	 * distinct values it meets; those six are doubled, shuffled again and dealt to the twelve
	 * faces.
	 */
	private void shuffling() {
		for (int i = 1; i < numberOfImages; i++) {
			randomlist.add(i);
		}
		for (int i = 1; i < numberOfImages; i++) {
			randomlist.add(i);
		}
		Collections.shuffle(randomlist);
		// Duplicates in the pool are skipped, so six distinct values are always reached within the
		// 32 entries.
		for (int i = 0; i < randomlist.size(); i++) {
			if (!list.contains(randomlist.get(i)))
				list.add(randomlist.get(i));
			// Six pairs; matchingCard uses the same count to detect a win.
			if (list.size() == 6) {
				break;
			}
		}
		// Each value now appears twice: twelve entries for twelve faces.
		list.addAll(list);
		Collections.shuffle(list);

		// Only the even-numbered views hold card faces
		for (int i = 0; i < 23; i += 2) {
			// i runs 0, 2, ..., 22, so num runs 2 to 24 and i / 2 runs 0 to 11. Example: value 5
			// at list position 0 gives Image[2] the drawable image4 and tag 5.
			int num = i + 2;
			nameImages(Image[num], list.get(i / 2) - 1, num);
		}
	}

	/**
	 * image1 and image2 are the two faces, and imagepre1 and imagepre2 are their backs. A match
	 * adds both backs to Disable so EnableAll never re-enables them. A mismatch flips both faces
	 * back to their backs.
	 */
	private void matchingCard(ImageView image1, ImageView image2, int tag1,
			int tag2, ImageView imagepre1, ImageView imagepre2) {
		DisableAll();
		// Both backs stay disabled until the outcome is known; a mismatch enables them again
		// below.
		imagepre1.setEnabled(false);
		imagepre2.setEnabled(false);
		if (tag1 == tag2) {
			Log.i("Both are same", "");
			// A match leaves both faces up; their backs are already hidden by the flip.
			ApplicationController.suc.start();
			Disable.add(imagepre1);
			Disable.add(imagepre2);
			points++;
			// With one second or less left the board is not unlocked.
			if (totaltime > 1)
				EnableAll();
			// Six matches clear the board. myCount is set at this point, because the first tap of
			// any pair ran startTimer.
			if (points == 6) {
				myCount.cancel();
				musicPlayer.stopBgSound();
				isMusic = false;
				if (!isGameOver) {
					// A cleared board starts an Airpush smart-wall ad.
					Airpush airpush =new Airpush(context);
					airpush.startSmartWallAd();
					// The stored best is read as minutes:seconds and turned into seconds; e.g.
					// "00:22" gives 22.
					String[] splitter = ApplicationController.getBestRound2(context)
							.split(":");
					int bestmin = Integer.parseInt(splitter[0]);
					int bestsec = Integer.parseInt(splitter[1]);
					bestmin = bestmin * 60 + bestsec;
					Log.i("Times are ", bestmin + "    " + totaltime);
					// A faster round replaces it; e.g. checkTime 30 and totaltime 12 mean 18
					// seconds used, stored as "00:18" because 18 is below 22.
					if ((checkTime - totaltime) < bestmin) {
						ApplicationController.setBestTimeRound2(context,
								String.format("00:%02d", checkTime - totaltime));
					}
					dilog.setVisibility(View.VISIBLE);
					yourTime.setText(String.format("00:%02d", checkTime - totaltime));
					// The best is read again so the label shows the value just saved.
					splitter = ApplicationController.getBestRound2(context)
							.split(":");
					bestmin = Integer.parseInt(splitter[0]);
					bestsec = Integer.parseInt(splitter[1]);
					// For seconds under ten the label is built from the parsed parts, e.g.
					// "00:07"; otherwise the stored string is shown as is.
					if (bestsec < 10)
						bestTime.setText("0" + bestmin + ":0" + bestsec);
					else
						bestTime.setText("" + ApplicationController.getBestRound2(context));
				}

			}
		} else {
			ApplicationController.fail.start();
			// Each face turns away and its back is shown again, ready for another try.
			applyRotation(0, 90, image1, imagepre1, true);
			applyRotation(0, 90, image2, imagepre2, true);
			imagepre1.setEnabled(true);
			imagepre2.setEnabled(true);
			if (totaltime > 1)
				EnableAll();
		}
		// The pause popup may have opened while the pair waited: the board stays locked under it.
		if (popup.getVisibility() == View.VISIBLE)
			DisableAll();

	}

	/**
	 * Countdown for the round, ticking each second. Every tick moves totaltime and the label down
	 * together; the end locks the board behind the game-over dialog.
	 */
	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			// Forces the label to zero in case the last tick left a higher value.
			remainingTime.setText("00:00");
			gameOverDilog.setVisibility(View.VISIBLE);
			// isGameOver blocks the pause button and the result dialog from here on.
			isGameOver = true;
			musicPlayer.stopBgSound();
			isMusic = false;
			DisableAll();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// totaltime and secondValue fall together, so after one tick from 30 the label reads
			// "00:29".
			totaltime--;
			secondValue--;
			// A negative second rolls over to 59 and takes one from the minutes; if the minutes
			// fall below 1 both are set to 59.
			if (secondValue < 0) {
				minutesValue--;
				secondValue = (long) 59;
				if (minutesValue < 1) {
					secondValue = (long) 59;
					minutesValue = (long) 59;
				}

			}
			// Pads single-digit seconds: 9 becomes "00:09"; the leading "0" assumes minutes stay
			// under ten.
			if (secondValue < 10)
				remainingTime.setText("0" + minutesValue + ":0" + secondValue);
			else
				remainingTime.setText("0" + minutesValue + ":" + secondValue);
		}
	}

	/**
	 * Locks every card view, backs and faces, without touching Disable.
	 */
	private void DisableAll() {
		for (int i = 1; i < 25; i++) {
			Image[i].setEnabled(false);
		}
	}

	/**
	 * Faces are enabled too, but only odd backs have click listeners.
	 */
	private void EnableAll() {
		for (int i = 1; i < 25; i++) {
			if (!Disable.contains(Image[i])) {
				Image[i].setEnabled(true);
			}
		}
	}

	/**
	 * Only the first flip of the stage gets past istimer; it also stores the start time in
	 * ApplicationController.time1.
	 */
	private void startTimer() {
		if (!istimer) {
			musicPlayer.playBgSound(R.raw.tiktik);
			// Example: hard mode with no pause builds a 25000 ms timer ticking every 1000 ms.
			myCount = new MyCount(totaltime * 1000, 1000);
			myCount.start();
			ApplicationController.time1 = new Time();
			ApplicationController.time1.setToNow(); // get the current time
			istimer = true;
			isMusic = true;
		}
	}

	/**
	 * Sets the face image for a zero-based drawable number and records its pair value in tag at
	 * tagNumber.
	 */
	private void nameImages(ImageView image1, int number1, int tagNumber) {
		// Large screens use xlarge_image drawables, the others image drawables, both with the same
		// numbering.
		if (isLarge) {
			int resourceId = resources.getIdentifier("xlarge_image" + number1,
					"drawable", packageName);
			image1.setImageResource(resourceId);
		} else {
			int resourceId = resources.getIdentifier("image" + number1,
					"drawable", packageName);
			image1.setImageResource(resourceId);
		}
		// Stores number1 + 1, so two tags are equal exactly when the two faces show the same
		// drawable.
		tag[tagNumber] = number1 + 1;
	}

	@Override
	public void onPause() {
		super.onPause();

		// myCount exists only once startTimer has set isMusic.
		if (isMusic)
			myCount.cancel();

		// The tick track stops even before the first flip, when nothing has started it.
		musicPlayer.stopBgSound();

	}

	@Override
	public void onResume() {
		super.onResume();

		// The first onResume follows onCreate, when no timer exists yet. Later calls build a new
		// countdown from totaltime, because a cancelled CountDownTimer is not resumed. A finished
		// board (points at 6) is left alone, and so is the pause popup, whose resume restarts it.
		if (isFirst) {
			isFirst = false;
		} else {
			if (isMusic && points < 6 && popup.getVisibility() != View.VISIBLE) {
				{
					myCount = new MyCount(totaltime * 1000, 1000);
					myCount.start();
					musicPlayer.playBgSound(R.raw.tiktik);
				}

			}
		}

	}

	/**
	 * Single-card flip sound, played on every tap of a back.
	 */
	private void playSingleClickSound() {
		ApplicationController.mp.start();
	}

	/**
	 * Animation listener that, at the end of the first half of a flip, posts a SwapViews with the
	 * same flag and views.
	 */
	public final class DisplayNextView implements Animation.AnimationListener {
		private boolean mCurrentView;
		ImageView image1, image2;

		public DisplayNextView(boolean currentView, ImageView image1,
				ImageView image2) {

			mCurrentView = currentView;
			this.image1 = image1;
			this.image2 = image2;

		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// Posting runs the swap on the view's message queue after the animation pass has
			// finished.
			image1.post(new SwapViews(mCurrentView, image1, image2));
		}

		public void onAnimationRepeat(Animation animation) {
		}

	}

	/**
	 * Second half of a flip: hides one view, shows the other and turns it from edge-on back to
	 * flat in 300 ms.
	 */
	public final class SwapViews implements Runnable {
		private boolean mIsFirstView;
		ImageView image1, image2;

		public SwapViews(boolean isFirstView, ImageView image1,
				ImageView image2) {
			mIsFirstView = isFirstView;
			this.image1 = image1;
			this.image2 = image2;
		}

		public void run() {
			// The centre is taken from image1 in both branches.
			final float centerX = image1.getWidth() / 2.0f;
			final float centerY = image1.getHeight() / 2.0f;
			Flip3dAnimation rotation;
			// With the flag set, image1 gives way to image2 and image2 turns in from -90 degrees;
			// otherwise image1 returns and turns in from 90.
			if (mIsFirstView) {
				image1.setVisibility(View.GONE);

				image2.setVisibility(View.VISIBLE);
				image2.requestFocus();
				rotation = new Flip3dAnimation(-90, 0, centerX, centerY);
			} else {
				image2.setVisibility(View.GONE);

				image1.setVisibility(View.VISIBLE);
				image1.requestFocus();

				rotation = new Flip3dAnimation(90, 0, centerX, centerY);

			}
			rotation.setDuration(300);
			// Fill-after keeps the view at its final angle once the animation ends.
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			if (mIsFirstView) {
				image2.startAnimation(rotation);
			} else {
				image1.startAnimation(rotation);
			}
		}

	}

	/**
	 * Starts the first half of a flip: a 300 ms accelerating rotation built from start, end and
	 * the view's centre, kept at its end state. Its listener is a DisplayNextView built from a
	 * FirstStageMemoryMatch instance with the same flag and views.
	 */
	private static void applyRotation(float start, float end, ImageView image1,
			ImageView image2, boolean imageNum) {
		// Find the center of image
		final float centerX = image1.getWidth() / 2.0f;
		final float centerY = image1.getHeight() / 2.0f;

		Flip3dAnimation rotation = new Flip3dAnimation(start, end, centerX,
				centerY);
		rotation.setDuration(300);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());

		rotation.setAnimationListener(new FirstStageMemoryMatch().new DisplayNextView(
				imageNum, image1, image2));

		// The flag picks which view turns; every call in this activity passes true, so image1 is
		// always the one that turns.
		if (imageNum) {
			image1.startAnimation(rotation);
		} else {
			image2.startAnimation(rotation);
		}
	}

	/** References to important ad elements */
	private PALayout pALayout = null;
	private Button nextButton = null;
	private DigitalClock digitalclock = null;
	/** References to a Handler that will be used to repeatedly try ad requests */
	private Handler retryHandler = null;
	/** Targeting parameters for ad retrieval */
	private JSONObject targetParams = null;

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Check if a PALayout was instantiated and restore it, unless onCreate has set one up
		if (savedInstanceState.containsKey("PALayoutExists")
				&& savedInstanceState.getBoolean("PALayoutExists", false) && pALayout == null) {
			setupAdLayout();
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// Was a PALayout instantiated?
		if (pALayout != null) {
			// The flag lets onRestoreInstanceState rebuild the ad layout.
			outState.putBoolean("PALayoutExists", true);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		// Back stops the ad service and retries, the tick track, and returns to MainActivity.
		Log.d("PA", "Sample: on back pressed");
		if (pALayout != null) {
			Log.d("PA", "Sample: on back pressed : PALayout not null");

			if (retryHandler != null) {
				retryHandler.removeMessages(0);
				retryHandler = null;
			}
			pALayout.stopAdService();
			pALayout.setPAAdListener(null);

			adLayout.removeAllViews();
			pALayout = null;
			// adLayout is cleared too, so the layout cannot be set up again in this instance.
			adLayout = null;
		}

		musicPlayer.stopBgSound();
		Intent browserIntent = new Intent(context,
				MainActivity.class);
		startActivity(browserIntent);
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Leaving the stage ends its ad service and pending retries.
		if (pALayout != null) {
			if (retryHandler != null) {
				retryHandler.removeMessages(0);
				retryHandler = null;
			}
			pALayout.stopAdService();
			pALayout.setPAAdListener(null);
			pALayout = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 100 is only logged; every result is passed on to the base class.
		if (requestCode == 100) {
			Log.d("PA", "Ad Browser activity dismissed");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds the banner view, anchors it bottom-centre in adLayout, registers this activity for ad
	 * and targeting callbacks and requests the first ad.
	 */
	private void setupAdLayout()

	{

		// Adjust ad for screen resolution
		int diWidth = 320;
		int diHeight = 50;
		// Maximum size is 320 by 50 density-independent pixels; at density 2.0 that is 640 by 100
		// pixels.
		float density = getResources().getDisplayMetrics().density;

		// Create the PALayout to display the ad
		pALayout = new PALayout(this, "35146960");

		// Set layout parameters on PALayout
		RelativeLayout.LayoutParams pALayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		pALayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pALayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		pALayout.setLayoutParams(pALayoutParams);

		// Set self, the host activity, to receive ad callbacks
		pALayout.setPAAdListener(this);
		pALayout.setPATargetingListener(this);

		// Set max layout
		pALayout.setMaxWidth((int) (diWidth * density));
		pALayout.setMaxHeight((int) (diHeight * density));

		// Show ad layout
		pALayout.setVisibility(View.VISIBLE);
		adLayout.addView(pALayout);
		pALayout.requestAd(true);
	}

	/**
	 * Fires when an ad is successfully retrieved and rendered on the screen.
	 */
	@Override
	public void pA_RequestAdSuccess() {
		Log.d("PA", "In PAAdListener success");
	}

	/**
	 * Fires when no ad is returned, configuration error, etc. occurs.
	 */
	@Override
	public void pA_RequestAdFail() {
		Log.d("PA", "In PAAdListener failure");

		// Request an ad again in 5 seconds
		if (retryHandler != null) {
			// retryHandler is null after back press or destroy, and then failures are not retried.
			retryHandler.sendEmptyMessageDelayed(0, 5000);
		}
	}

	/**
	 * Fires when the ad is about to launch an external activity.
	 * 
	 * @param willShow
	 *            True if the SDK is about to show the Ad Landing Page, false
	 *            otherwise
	 */
	@Override
	public void pA_WillLeaveActivity(boolean willShow) {
		if (willShow) {
			Log.d("PA", "In PAAdListener will show landing page");
		} else {
			Log.d("PA", "In PAAdListener will leave application to launch external activity");
		}
	}

	/**
	 * Fires when the ad browser is dismissed and the user is returned to this
	 * activity
	 */
	@Override
	public void pA_WillDismissAdBrowser() {
		Log.d("PA", "In PAAdListener will dismiss ad browser");
	}

	@Override
	public JSONObject targetingParams() {
		// A new empty object on each call, so no targeting values are supplied.
		targetParams = new JSONObject();
		Log.d("PA DEBUG", "In PATargetingParamsListener Json parameters:" + targetParams.toString());
		return targetParams;
	}
	
	/**
	 * Product requested by both the purchase button and the next button; the transaction handler
	 * may replace it.
	 */
	String productId = "com.welverex.witch.purchase";
	/**
	 * A heandler, to update the ui once the billing event is triggered
	 */
	public Handler mTransactionHandler = new Handler() {

		/**
		 * Received new status of the latest transaction. Update the main UI
		 */
		public void handleMessage(Message msg) {
			// Runs for each billing status update; only a completed purchase sets the paid flag,
			// which opens the third stage.
			if (BillingHelper.latestPurchase.isPurchased()) {
				Log.i("Success fully ", "Install");
				ApplicationController.setpaid(context,true);
				
				purchase.setVisibility(View.GONE);
			} else {
				if (BillingHelper.latestPurchase.isCancel()) {
					Toast.makeText(context, "Cancel", Toast.LENGTH_LONG).show();
					// After a cancel or refund, later requests in this activity use the replaced
					// productId.
					productId = "android.test.refunded";
				} else if (BillingHelper.latestPurchase.isRefund()) {
					Toast.makeText(context, "Refund", Toast.LENGTH_LONG).show();
					productId = "android.test.item_unavailable";
				}

				else
					Toast.makeText(context, "Un availabel", Toast.LENGTH_LONG)
							.show();

			}
		}
	};
}
