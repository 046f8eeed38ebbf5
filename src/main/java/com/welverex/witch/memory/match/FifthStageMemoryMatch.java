/*
 * Runs one round of a timed pair-matching game on a grid of 24 cards, each made of an odd-numbered
 * cover view and the even-numbered face view after it. onCreate binds the views, sets the
 * countdown length from the difficulty mode, wires the pause, resume, reset and home buttons and
 * the 24 card listeners, then deals faces through shuffling and nameImages. A card click flips its
 * cover away through applyRotation. The second click of a pair locks the board, and 700 ms later
 * matchingCard compares the two face tags: a match keeps both covers locked, and a miss flips both
 * cards back. The MyCount timer starts on the first click and counts down totaltime, and twelve
 * matches end the round with a win dialog that may store a new best time. Pause, resume and the
 * lifecycle callbacks cancel the timer and rebuild it from totaltime, gated by isMusic.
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
import android.text.format.Time;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.LinkedList;

public class FifthStageMemoryMatch extends Activity {
	/**
	 * Slots 1 to 48 hold the card views, and slot 0 stays empty. The click listeners treat each
	 * odd slot as a clickable cover and the even slot after it as the face shown when that cover
	 * flips.
	 */
	ImageView Image[], back;
	/**
	 * tag holds the face number, 1 to 16, for each even slot. count is how many cards of the
	 * current pair are turned (0 or 1 between clicks). lastTag is the even slot of the first card
	 * turned.
	 */
	int tag[], count = 0, lastTag;
	/**
	 * Distinct face numbers picked by shuffling. After dealing, it holds each of the 12 picks
	 * twice.
	 */
	LinkedList<Integer> list = new LinkedList<Integer>();
	/**
	 * Face numbers 1 to 16, each added twice, shuffled before the distinct picks are taken.
	 */
	LinkedList<Integer> randomlist = new LinkedList<Integer>();
	/**
	 * Covers of matched pairs. EnableAll skips these, so found pairs stay locked for the rest of
	 * the round.
	 */
	LinkedList<ImageView> Disable = new LinkedList<ImageView>();
	TextView remainingTime, bestTime, yourTime;
	Context context;
	long timeWhenStopped = 0;
	/**
	 * Set once startTimer has started the first countdown, so later first-of-pair clicks do not
	 * restart it.
	 */
	boolean istimer = false;
	/**
	 * Static, so one player is shared by every instance of this screen and outlives the reset
	 * buttons, which start a new instance.
	 */
	private static MusicPlayer musicPlayer = null;
	MyCount myCount;
	RelativeLayout popup, dilog, gameOverDilog;
	ImageView pause, pop_up_home, pop_up_reset, pop_up_resume, dilog_home,
			dilog_reset, game_over_home, game_over_reset;
	/**
	 * Matched pairs. Reaching 12 means all 24 cards are found and the round is won.
	 */
	int points = 0;
	int timeConsumed;
	private static String packageName;
	private String inflaterService;
	private View viewLayout;
	MediaPlayer mp, fail, suc;
	/**
	 * Loop bound in shuffling. Values run 1 to 16, so 16 different faces are available to deal.
	 */
	private int numberOfImages = 17;
	/**
	 * Lets onResume skip the call that directly follows onCreate.
	 */
	boolean isFirst = true;
	/**
	 * True from the first card click until the round ends. The pause and resume buttons, onPause
	 * and onResume use it to tell whether a countdown should be running.
	 */
	boolean isMusic = false;
	/**
	 * totaltime is the seconds left and drops on every tick. checkTime keeps the starting seconds,
	 * so checkTime - totaltime is the time used.
	 */
	int totaltime = 15, checkTime;
	/**
	 * Minute and second parts shown in remainingTime. onTick decrements them, kept apart from
	 * totaltime.
	 */
	Long minutesValue, secondValue;
	/**
	 * Compared with ApplicationController.getMode to pick the round length.
	 */
	int MODE_EASY = 0;
	int MODE_MEDIUM = 1;
	int MODE_HARD = 2;
	private static Resources resources;
	/**
	 * Set when the countdown runs out. It blocks the pause popup and the win dialog after that.
	 */
	boolean isGameOver = false;
	SysSetting sysSetting;
	/**
	 * False on screens under 600 px wide. It chooses both the layout and the drawable name prefix
	 * used by nameImages.
	 */
	boolean isLarge=true;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		
		resources=getResources();
		packageName = getPackageName();
		// Sized 49 so the 1-based slot numbers 1 to 48 can index directly.
		Image = new ImageView[49];
		tag = new int[49];
		
        Display display = getWindowManager().getDefaultDisplay();
		// The default display's width in pixels decides between the small and the xlarge layout
		// and image sets.
		int width = display.getWidth();
        if(width < 600)
        {
        	isLarge=false;
        	setContentView(R.layout.s_memory_match_five);
        }else
        {
        	setContentView(R.layout.xlarge_memory_match_five);	
        }
		// While this screen has focus, the hardware volume keys adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		if (musicPlayer == null) {
			musicPlayer = new MusicPlayer(getApplicationContext());
		}
		sysSetting = SysSetting.getInstance();
		
			// Runs only when background sound is on in SysSetting and the player has no background
			// player yet. The setting is cycled off and on and the tick track played and stopped,
			// which leaves the setting on and nothing playing before the first click.
			if (sysSetting.isBgSound() && musicPlayer.getBackGroundPlayer() == null) {
				sysSetting.setBgSoundOff();
				musicPlayer.stopBgSound();
				sysSetting.setBgSoundOn();
				 musicPlayer.playBgSound(R.raw.tiktik);
				 musicPlayer.stopBgSound();
			 }		
		// IDs imageView1 to imageView48 map to the same slot numbers, and the listeners below
		// treat slot n + 1 as the face of cover n for every odd n.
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
		Image[25] = (ImageView) findViewById(R.id.imageView25);
		Image[26] = (ImageView) findViewById(R.id.imageView26);
		Image[27] = (ImageView) findViewById(R.id.imageView27);
		Image[28] = (ImageView) findViewById(R.id.imageView28);
		Image[29] = (ImageView) findViewById(R.id.imageView29);
		Image[30] = (ImageView) findViewById(R.id.imageView30);
		Image[31] = (ImageView) findViewById(R.id.imageView31);
		Image[32] = (ImageView) findViewById(R.id.imageView32);
		Image[33] = (ImageView) findViewById(R.id.imageView33);
		Image[34] = (ImageView) findViewById(R.id.imageView34);
		Image[35] = (ImageView) findViewById(R.id.imageView35);
		Image[36] = (ImageView) findViewById(R.id.imageView36);
		Image[37] = (ImageView) findViewById(R.id.imageView37);
		Image[38] = (ImageView) findViewById(R.id.imageView38);
		Image[39] = (ImageView) findViewById(R.id.imageView39);
		Image[40] = (ImageView) findViewById(R.id.imageView40);
		Image[41] = (ImageView) findViewById(R.id.imageView41);
		Image[42] = (ImageView) findViewById(R.id.imageView42);
		Image[43] = (ImageView) findViewById(R.id.imageView43);
		Image[44] = (ImageView) findViewById(R.id.imageView44);
		Image[45] = (ImageView) findViewById(R.id.imageView45);
		Image[46] = (ImageView) findViewById(R.id.imageView46);
		Image[47] = (ImageView) findViewById(R.id.imageView47);
		Image[48] = (ImageView) findViewById(R.id.imageView48);

		pause = (ImageView) findViewById(R.id.pause);
		popup = (RelativeLayout) findViewById(R.id.popupLayout);
		pop_up_home = (ImageView) findViewById(R.id.popup_home);
		pop_up_reset = (ImageView) findViewById(R.id.popup_reset);
		pop_up_resume = (ImageView) findViewById(R.id.popup_play);
		dilog = (RelativeLayout) findViewById(R.id.dilogLayout);
		dilog_home = (ImageView) findViewById(R.id.dilog_home);
		dilog_reset = (ImageView) findViewById(R.id.dilog_reset);
		bestTime = (TextView) findViewById(R.id.besTime);
		yourTime = (TextView) findViewById(R.id.youTime);
		remainingTime = (TextView) findViewById(R.id.remainingTime);
		minutesValue = 0L;
		gameOverDilog = (RelativeLayout) findViewById(R.id.gameoverLayout);
		game_over_home = (ImageView) findViewById(R.id.game_over_home);
		game_over_reset = (ImageView) findViewById(R.id.game_over_reset);

		// Each mode sets the starting label, the seconds in totaltime and checkTime, and the
		// minute/second split. Easy is 2 × 60 + 15 = 135 s, medium 1 × 60 + 45 = 105 s, and hard 1
		// × 60 + 15 = 75 s.
		if (ApplicationController.getMode(context) == MODE_EASY) {
			remainingTime.setText("02:15");
			checkTime = 135;
			secondValue = 15L;
			minutesValue = 2L;
			totaltime = 135;
		} else if (ApplicationController.getMode(context) == MODE_MEDIUM) {
			remainingTime.setText("01:45");
			checkTime = 105;
			secondValue = 45L;
			minutesValue = 1L;
			totaltime = 105;
		} else if (ApplicationController.getMode(context) == MODE_HARD) {
			remainingTime.setText("01:15");
			checkTime = 75;
			secondValue = 15L;
			minutesValue = 1L;
			totaltime = 75;
		}

		// The three reset buttons (pause popup, game over and win dialog) act alike. Each stops
		// the music, starts a fresh instance of this screen, which re-deals the cards and resets
		// the timer, and finishes this one.
		pop_up_reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				musicPlayer.stopBgSound();
				Intent browserIntent = new Intent(context,
						FifthStageMemoryMatch.class);
				startActivity(browserIntent);
				FifthStageMemoryMatch.this.finish();

			}
		});
		game_over_reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				musicPlayer.stopBgSound();
				Intent browserIntent = new Intent(context,
						FifthStageMemoryMatch.class);
				startActivity(browserIntent);
				FifthStageMemoryMatch.this.finish();

			}
		});
		dilog_reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				musicPlayer.stopBgSound();
				Intent browserIntent = new Intent(context,
						FifthStageMemoryMatch.class);
				startActivity(browserIntent);
				FifthStageMemoryMatch.this.finish();

			}
		});
		// The three home buttons stop the music, open MainActivity and finish this screen.
		pop_up_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				musicPlayer.stopBgSound();
				Intent browserIntent = new Intent(context, MainActivity.class);
				startActivity(browserIntent);
				FifthStageMemoryMatch.this.finish();

			}
		});
		game_over_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				musicPlayer.stopBgSound();
				Intent browserIntent = new Intent(context, MainActivity.class);
				startActivity(browserIntent);
				FifthStageMemoryMatch.this.finish();

			}
		});
		dilog_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				musicPlayer.stopBgSound();
				Intent browserIntent = new Intent(context, MainActivity.class);
				startActivity(browserIntent);
				FifthStageMemoryMatch.this.finish();

			}
		});

		pause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Ignored once the round is lost or won. The countdown is cancelled only if it was
				// started, and totaltime keeps the remaining seconds for the resume button.
				if(!isGameOver && points < 12){
				if (isMusic) {
					musicPlayer.stopBgSound();
					myCount.cancel();
				}
				// Locks every card while the popup covers the board, then slides the popup in from
				// 300 px to the left over 700 ms.
				DisableAll();
				popup.setVisibility(View.VISIBLE);

				// Pre-load animation
				TranslateAnimation animation = new TranslateAnimation(-300, 0,
						0, 0);
				// Set duration
				animation.setDuration(700);
				popup.setAnimation(animation);
				// Start animation
				animation.start();
				}

			}
		});

		pop_up_resume.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Slides the popup out to the left. The board unlocks only once the slide has
				// ended.
				TranslateAnimation animation = new TranslateAnimation(0, -300,
						0, 0);
				// Set duration
				animation.setDuration(700);
				popup.startAnimation(animation);

				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						popup.setVisibility(View.GONE);
						// Matched covers stay locked because EnableAll skips the Disable list.
						EnableAll();
						if (isMusic) {
							musicPlayer.playBgSound(R.raw.tiktik);
							// A new timer is built so it counts from the seconds still left in
							// totaltime rather than from the length the cancelled one was made
							// with. With 40 s left, it runs 40,000 ms in 1,000 ms ticks.
							myCount = new MyCount(totaltime * 1000, 1000);
							myCount.start();
						}
					}
				});
			}
		});

		// Every cover listener follows this pattern with its own slot pair: flip cover 1 to show
		// face 2, count the turn, and branch on whether this is the first or second card of the
		// pair.
		Image[1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				applyRotation(0, 90, Image[1], Image[2], true);
				count++;
				playSingleClickSound();
				// Second card. The whole board is locked and the comparison runs 700 ms later on
				// the main thread. lastTag - 1 is the first card's cover, so both faces and both
				// covers reach matchingCard.
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler26 = new Handler();
					handler26.postDelayed(new Runnable() {
						public void run() {
							matchingCard(Image[2], Image[lastTag], tag[2],
									tag[lastTag], Image[1], Image[lastTag - 1]);
							// Reset after the comparison. The board stays locked until then, so no
							// third click can push count past 2.
							count = 0;

						}
					}, 700);
				} else {
					// First card. This starts the countdown if it is not running yet, locks this
					// cover so it cannot be counted twice, and records its face slot in lastTag.
					startTimer();
					Image[1].setEnabled(false);
					lastTag = 2;
				}
			}
		});

		Image[3].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				applyRotation(0, 90, Image[3], Image[4], true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler26 = new Handler();
					handler26.postDelayed(new Runnable() {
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

		Image[5].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				applyRotation(0, 90, Image[5], Image[6], true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler26 = new Handler();
					handler26.postDelayed(new Runnable() {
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
			@Override
			public void onClick(View v) {

				applyRotation(0, 90, Image[7], Image[8], true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler26 = new Handler();
					handler26.postDelayed(new Runnable() {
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
			@Override
			public void onClick(View v) {

				applyRotation(0, 90, Image[9], Image[10], true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler26 = new Handler();
					handler26.postDelayed(new Runnable() {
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
			@Override
			public void onClick(View v) {

				applyRotation(0, 90, Image[11], Image[12], true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler26 = new Handler();
					handler26.postDelayed(new Runnable() {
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
			@Override
			public void onClick(View v) {

				applyRotation(0, 90, Image[13], Image[14], true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler26 = new Handler();
					handler26.postDelayed(new Runnable() {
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
			@Override
			public void onClick(View v) {

				applyRotation(0, 90, Image[15], Image[16], true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler26 = new Handler();
					handler26.postDelayed(new Runnable() {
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
			@Override
			public void onClick(View v) {

				applyRotation(0, 90, Image[17], Image[18], true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler26 = new Handler();
					handler26.postDelayed(new Runnable() {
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
			@Override
			public void onClick(View v) {

				applyRotation(0, 90, Image[19], Image[20], true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler26 = new Handler();
					handler26.postDelayed(new Runnable() {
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
			@Override
			public void onClick(View v) {

				applyRotation(0, 90, Image[21], Image[22], true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler26 = new Handler();
					handler26.postDelayed(new Runnable() {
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
			@Override
			public void onClick(View v) {

				applyRotation(0, 90, Image[23], Image[24], true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler26 = new Handler();
					handler26.postDelayed(new Runnable() {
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

		Image[25].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				applyRotation(0, 90, Image[25], Image[26], true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler26 = new Handler();
					handler26.postDelayed(new Runnable() {
						public void run() {
							matchingCard(Image[26], Image[lastTag], tag[26],
									tag[lastTag], Image[25], Image[lastTag - 1]);
							count = 0;

						}
					}, 700);
				} else {
					startTimer();
					Image[25].setEnabled(false);
					lastTag = 26;
				}
			}
		});

		Image[27].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				applyRotation(0, 90, Image[27], Image[28], true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler26 = new Handler();
					handler26.postDelayed(new Runnable() {
						public void run() {
							matchingCard(Image[28], Image[lastTag], tag[28],
									tag[lastTag], Image[27], Image[lastTag - 1]);
							count = 0;

						}
					}, 700);
				} else {
					startTimer();
					Image[27].setEnabled(false);
					lastTag = 28;
				}
			}
		});

		Image[29].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				applyRotation(0, 90, Image[29], Image[30], true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler26 = new Handler();
					handler26.postDelayed(new Runnable() {
						public void run() {
							matchingCard(Image[30], Image[lastTag], tag[30],
									tag[lastTag], Image[29], Image[lastTag - 1]);
							count = 0;

						}
					}, 700);
				} else {
					startTimer();
					Image[29].setEnabled(false);
					lastTag = 30;
				}
			}
		});

		Image[31].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				applyRotation(0, 90, Image[31], Image[32], true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler26 = new Handler();
					handler26.postDelayed(new Runnable() {
						public void run() {
							matchingCard(Image[32], Image[lastTag], tag[32],
									tag[lastTag], Image[31], Image[lastTag - 1]);
							count = 0;

						}
					}, 700);
				} else {
					startTimer();
					Image[31].setEnabled(false);
					lastTag = 32;
				}
			}
		});

		Image[33].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				applyRotation(0, 90, Image[33], Image[34], true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler26 = new Handler();
					handler26.postDelayed(new Runnable() {
						public void run() {
							matchingCard(Image[34], Image[lastTag], tag[34],
									tag[lastTag], Image[33], Image[lastTag - 1]);
							count = 0;

						}
					}, 700);
				} else {
					startTimer();
					Image[33].setEnabled(false);
					lastTag = 34;
				}
			}
		});

		Image[35].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				applyRotation(0, 90, Image[35], Image[36], true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler26 = new Handler();
					handler26.postDelayed(new Runnable() {
						public void run() {
							matchingCard(Image[36], Image[lastTag], tag[36],
									tag[lastTag], Image[35], Image[lastTag - 1]);
							count = 0;

						}
					}, 700);
				} else {
					startTimer();
					Image[35].setEnabled(false);
					lastTag = 36;
				}
			}
		});

		Image[37].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				applyRotation(0, 90, Image[37], Image[38], true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler26 = new Handler();
					handler26.postDelayed(new Runnable() {
						public void run() {
							matchingCard(Image[38], Image[lastTag], tag[38],
									tag[lastTag], Image[37], Image[lastTag - 1]);
							count = 0;

						}
					}, 700);
				} else {
					startTimer();
					Image[37].setEnabled(false);
					lastTag = 38;
				}
			}
		});

		Image[39].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				applyRotation(0, 90, Image[39], Image[40], true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler26 = new Handler();
					handler26.postDelayed(new Runnable() {
						public void run() {
							matchingCard(Image[40], Image[lastTag], tag[40],
									tag[lastTag], Image[39], Image[lastTag - 1]);
							count = 0;

						}
					}, 700);
				} else {
					startTimer();
					Image[39].setEnabled(false);
					lastTag = 40;
				}
			}
		});

		Image[41].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				applyRotation(0, 90, Image[41], Image[42], true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler26 = new Handler();
					handler26.postDelayed(new Runnable() {
						public void run() {
							matchingCard(Image[42], Image[lastTag], tag[42],
									tag[lastTag], Image[41], Image[lastTag - 1]);
							count = 0;

						}
					}, 700);
				} else {
					startTimer();
					Image[41].setEnabled(false);
					lastTag = 42;
				}
			}
		});

		Image[43].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				applyRotation(0, 90, Image[43], Image[44], true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler26 = new Handler();
					handler26.postDelayed(new Runnable() {
						public void run() {
							matchingCard(Image[44], Image[lastTag], tag[44],
									tag[lastTag], Image[43], Image[lastTag - 1]);
							count = 0;

						}
					}, 700);
				} else {
					startTimer();
					Image[43].setEnabled(false);
					lastTag = 44;
				}
			}
		});

		Image[45].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				applyRotation(0, 90, Image[45], Image[46], true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler26 = new Handler();
					handler26.postDelayed(new Runnable() {
						public void run() {
							matchingCard(Image[46], Image[lastTag], tag[46],
									tag[lastTag], Image[45], Image[lastTag - 1]);
							count = 0;

						}
					}, 700);
				} else {
					startTimer();
					Image[45].setEnabled(false);
					lastTag = 46;
				}
			}
		});

		// The last pair, cover 47 with face 48, follows the same pattern as the first listener.
		Image[47].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				applyRotation(0, 90, Image[47], Image[48], true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler26 = new Handler();
					handler26.postDelayed(new Runnable() {
						public void run() {
							matchingCard(Image[48], Image[lastTag], tag[48],
									tag[lastTag], Image[47], Image[lastTag - 1]);
							count = 0;

						}
					}, 700);
				} else {
					startTimer();
					Image[47].setEnabled(false);
					lastTag = 48;
				}
			}
		});

		// Deals faces to slots 2 to 48 once all views are bound.
		shuffling();
		// Logs tag[1] to tag[16]. Only the even slots among these were dealt a face.
		for (int i = 1; i < numberOfImages; i++) {
			Log.i("Tag list", "" + tag[i]);
		}
	}

	// Picks 12 distinct images, doubles them into pairs and deals them onto the card faces
	private void shuffling() {

		// randomlist ends up with 32 entries, 1 to 16 twice each.
		for (int i = 1; i < numberOfImages; i++) {
			randomlist.add(i);
		}
		for (int i = 1; i < numberOfImages; i++) {
			randomlist.add(i);
		}
		Collections.shuffle(randomlist);
		// Walks the shuffled list, keeping first occurrences until 12 distinct numbers are held.
		// With 16 distinct values among the 32 entries, the limit of 12 is always reached.
		for (int len = 0; len < randomlist.size(); len++) {
			if (!list.contains(randomlist.get(len))) {
				list.add(randomlist.get(len));
			}
			if (list.size() == 12) {
				break;
			}
		}

		// Doubles the 12 picks to 24 entries, so after the second shuffle each face lands on
		// exactly two cards.
		list.addAll(list);
		Collections.shuffle(list);
		// i runs 0, 2, …, 46, so slot i + 2 covers the even slots 2 to 48 and i / 2 covers list
		// positions 0 to 23. For example, i = 10 deals list entry 5 to slot 12. The face number is
		// passed minus one because nameImages adds the one back for the tag.
		for (int i = 0; i < 47; i += 2) {
			nameImages(Image[i + 2], list.get(i / 2) - 1, i + 2);
		}
	}

	/**
	 * Compares the faces of a turned pair. image1 and image2 are the faces, imagepre1 and
	 * imagepre2 their covers, and tag1 and tag2 the face numbers. A match adds both covers to
	 * Disable and scores a point. A miss turns both faces back to their covers and makes those
	 * clickable again.
	 */
	private void matchingCard(final ImageView image1, final ImageView image2,
			int tag1, int tag2, final ImageView imagepre1,
			final ImageView imagepre2) {

		// Locks the board and both covers first, and each branch then decides what to unlock.
		DisableAll();
		imagepre1.setEnabled(false);
		imagepre2.setEnabled(false);
		if (tag1 == tag2) {
			Log.i("Both are same", "");
			ApplicationController.suc.start();
			Disable.add(imagepre1);
			Disable.add(imagepre2);
			points++;
			// With totaltime at 1 or below, the board is left locked.
			if (totaltime > 1) {
				EnableAll();
			}

			// Last pair. This stops the countdown and music, and clears isMusic so the pause
			// button, onPause and onResume no longer touch the timer.
			if (points == 12) {
				myCount.cancel();

				musicPlayer.stopBgSound();
				isMusic = false;
				if (!isGameOver) {
					 // The stored best is read as "mm:ss" and converted to seconds in bestmin. For
					 // example, "01:20" gives 1 × 60 + 20 = 80.
					 String[] splitter =
					 ApplicationController.getBestRound5(context).split(":");
					 int bestmin =
					 Integer.parseInt(splitter[0]);
					 int bestsec =
					 Integer.parseInt(splitter[1]);
					 bestmin =
					bestmin * 60 + bestsec;
					Log.i("Times are ", bestmin + "    " + totaltime);
					// checkTime - totaltime is the elapsed seconds. In hard mode with 30 s left,
					// 75 - 30 = 45, stored as "00:45"; 80 seconds are stored as "01:20".
					if ((checkTime - totaltime) < bestmin) {
						 ApplicationController.setBestTimeRound5(context,
						 String.format("%02d:%02d", (checkTime - totaltime) / 60, (checkTime - totaltime) % 60));
					}

					dilog.setVisibility(View.VISIBLE);
					yourTime.setText(String.format("%02d:%02d", (checkTime - totaltime) / 60, (checkTime - totaltime) % 60));
					
					 // Read again so the label includes a record stored just above. Here bestmin
					 // holds only the minute part. Below 10 seconds the label is rebuilt with
					 // padding zeros; otherwise the stored string is shown as is.
					 splitter = ApplicationController.getBestRound5(context).split(":");
					 bestmin = Integer.parseInt(splitter[0]);
					 bestsec = Integer.parseInt(splitter[1]);
					 if (bestsec < 10) {
					 bestTime.setText("0" + bestmin + ":0" + bestsec);
					 } else {
					 bestTime.setText(""
					 + ApplicationController.getBestRound5(context));
					 }
					 
				}

			}

		} else {
			ApplicationController.fail.start();
			// Each call flips a face away so its cover shows again.
			applyRotation(0, 90, image1, imagepre1, true);
			applyRotation(0, 90, image2, imagepre2, true);
			// Both covers become clickable again, so either card can be retried later.
			imagepre1.setEnabled(true);
			imagepre2.setEnabled(true);
			if (totaltime > 1) {
				EnableAll();
			}
		}
		// The pause popup may have opened while the pair waited: the board stays locked under it.
		if (popup.getVisibility() == View.VISIBLE) {
			DisableAll();
		}

	}

	/**
	 * Back, on its first press only (repeat count 0), stops the music, opens MainActivity,
	 * finishes this screen and consumes the event. Other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			musicPlayer.stopBgSound();
			Intent browserIntent = new Intent(context, MainActivity.class);
			startActivity(browserIntent);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sets the face drawable looked up by name, so number1 = 4 gives image4 or xlarge_image4. It
	 * stores number1 + 1 as that slot's tag, so tags run 1 to 16 while the names use 0 to 15.
	 */
	private void nameImages(ImageView image1, int number1, int tagNumber) {
		if(isLarge){
			 image1.setImageResource(resources.getIdentifier("xlarge_image" + number1,
						"drawable", packageName));
		}else{
		 image1.setImageResource(resources.getIdentifier("image" + number1,
			"drawable", packageName));
		 }

		tag[tagNumber] = number1 + 1;

	}

	/**
	 * Disables slots 1 to 48, covers and faces alike, without touching the Disable list.
	 */
	private void DisableAll() {
		for (int i = 1; i < 49; i++) {
			Image[i].setEnabled(false);
		}
	}

	/**
	 * Enables every slot except the covers held in Disable. Each lookup scans that list, which
	 * holds at most 24 covers.
	 */
	private void EnableAll() {
		for (int i = 1; i < 49; i++) {
			if (!Disable.contains(Image[i])) {
				Image[i].setEnabled(true);
			}
		}
	}

	/**
	 * Its body runs once per screen instance. It starts the tick track and a countdown of
	 * totaltime seconds, records the start moment in ApplicationController.time1, and sets isMusic
	 * so the pause and lifecycle code manage the timer from then on.
	 */
	private void startTimer() {
		if (!istimer) {
			musicPlayer.playBgSound(R.raw.tiktik);
			myCount = new MyCount(totaltime * 1000, 1000);
			myCount.start();
			ApplicationController.time1 = new Time();
			ApplicationController.time1.setToNow();
			istimer = true;
			isMusic = true;
		}
	}

	private void playSingleClickSound() {
		ApplicationController.mp.start();
	}

	@Override
	public void onPause() {
		// Cancels the countdown only if one is running, then stops the music. totaltime keeps the
		// seconds left for onResume or the resume button.
		super.onPause();
		if (isMusic) {
			myCount.cancel();
		}
		musicPlayer.stopBgSound();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first call follows onCreate, when no timer exists yet.
		if (isFirst) {
			isFirst = false;
		} else {
			if (isMusic) {
				if (points < 12 && popup.getVisibility() != View.VISIBLE) {
					// onPause cancelled the timer, so a fresh one is built from the remaining
					// seconds in totaltime. Under the pause popup, its resume does that.
					myCount = new MyCount(totaltime * 1000, 1000);
					myCount.start();
					musicPlayer.playBgSound(R.raw.tiktik);
				}
			}
		}
	}

	/**
	 * Countdown whose callbacks run on the thread that created it, here the main thread, so they
	 * can update views directly.
	 */
	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Time is up. This shows 00:00 and the game over dialog, and marks the round over so
			// the pause button and the win dialog are blocked. It also stops the music and locks
			// every card.
			remainingTime.setText("00:00");
			gameOverDilog.setVisibility(View.VISIBLE);
			isGameOver = true;
			musicPlayer.stopBgSound();
			isMusic = false;
			DisableAll();

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// totaltime and the minute/second pair each drop by one per call, so the elapsed-time
			// math and the label stay in step.
			totaltime--;
			secondValue -= 1;
			// When seconds go below 0, the minute drops and seconds wrap to 59. In easy mode, 2:15
			// shows 2:00 after 15 ticks and 1:59 after 16.
			if (secondValue < 0) {
				minutesValue -= 1;
				secondValue = 59L;
				// Keeps minutesValue from going below zero once the last minute has been used.
				if (minutesValue < 1) {
					secondValue = 59L;
					minutesValue = 0L;
				}
			}

			// The minute always gets one leading zero, which fits starting values of at most 2
			// minutes. Seconds get one only below 10, so 1 minute 5 seconds shows as 01:05.
			if (secondValue < 10) {
				remainingTime.setText("0" + minutesValue + ":0" + secondValue);
			} else {
				remainingTime.setText("0" + minutesValue + ":" + secondValue);
			}
		}
	}

	/**
	 * Starts the first half of a card flip. image1, or image2 when imageNum is false, turns from
	 * start to end degrees around its center in 300 ms, accelerating and holding the final angle.
	 * Because this method is static it has no enclosing instance for an inner-class listener, so
	 * it builds FirstStageMemoryMatch's DisplayNextView on a new instance of that class.
	 */
	private static void applyRotation(float start, float end,
			ImageView image1, ImageView image2, boolean imageNum) {
		final float centerX = image1.getWidth() / 2.0f;
		final float centerY = image1.getHeight() / 2.0f;
		final Flip3dAnimation rotation = new Flip3dAnimation(start, end,
				centerX, centerY);
		rotation.setDuration(300);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new FirstStageMemoryMatch().new DisplayNextView(
				imageNum, image1, image2));

		if (imageNum) {
			image1.startAnimation(rotation);
		} else {
			image2.startAnimation(rotation);
		}
	}

	/**
	 * Animation listener that, when the first half-turn ends, posts a SwapViews for the same pair
	 * to image1's message queue, so the swap runs after the current animation pass.
	 */
	public final class DisplayNextView implements Animation.AnimationListener {
		private boolean mCurrentView;
		ImageView image1;
		ImageView image2;

		public DisplayNextView(boolean currentView, ImageView image1,
				ImageView image2) {
			mCurrentView = currentView;
			this.image1 = image1;
			this.image2 = image2;

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			image1.post(new SwapViews(mCurrentView, image1, image2));

		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * Second half of a flip. It hides the view that turned away, shows the other, and turns it in
	 * from edge-on to flat over 300 ms, decelerating, so the two halves together make one turn.
	 */
	public final class SwapViews implements Runnable {
		private boolean mIsFirstView;
		ImageView image1;
		ImageView image2;

		public SwapViews(boolean isFirstView, ImageView image1,
				ImageView image2) {
			mIsFirstView = isFirstView;
			this.image1 = image1;
			this.image2 = image2;

		}

		@Override
		public void run() {
			final float centerX = image1.getWidth() / 2.0f;
			final float centerY = image1.getHeight() / 2.0f;
			Flip3dAnimation rotation;

			// With the first-view flag set, image1 is hidden and image2 turns in from -90°.
			// Otherwise the roles are swapped and the turn starts from 90°.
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
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			if (mIsFirstView) {
				image2.startAnimation(rotation);
			} else {
				image1.startAnimation(rotation);
			}
		}

	}

}
