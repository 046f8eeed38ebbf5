/*
 * Runs one timed round of a memory card game: 20 tappable card backs, each over a hidden face,
 * with 10 randomly chosen pictures placed twice among the faces. The first tap on a back starts a
 * countdown whose length depends on the difficulty mode. Each tap flips a back to its face, and
 * after the second tap of a turn the board locks for 700 ms before matchingCard compares the two
 * face tags. Matched backs stay disabled, ten matches save a faster best time and show the result
 * dialog, while the countdown reaching zero shows a game-over dialog; pausing, lifecycle callbacks
 * and the back key stop or restart the countdown from the seconds left in totaltime.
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

import com.airpush.android.Airpush;

import java.util.Collections;
import java.util.LinkedList;

public class FourStageMemoryMatch extends Activity {
	/**
	 * Indexed 1 to 40 to match the view ids, and index 0 is never assigned. Odd indexes are the
	 * tappable card backs, and each even index i is the face shown when back i-1 is flipped.
	 */
	ImageView[] Image;
	/**
	 * Picture number, 1 to 16, of the face at each even index, set by nameImages. Two flipped
	 * cards match when the tags of their faces are equal.
	 */
	int[] tag;
	/**
	 * count is the number of backs flipped in the current turn, 0 to 2. lastTag is the face index
	 * of the turn's first card, so its back is lastTag-1.
	 */
	int count = 0,lastTag;
	/**
	 * Holds the ten distinct picture numbers chosen by shuffling, then the same ten again, giving
	 * twenty entries for twenty faces.
	 */
	LinkedList<Integer> list = new LinkedList<Integer>();
	/**
	 * Pool of picture numbers 1 to 16, each added twice, that shuffling draws from.
	 */
	LinkedList<Integer> randomlist = new LinkedList<Integer>();
	/**
	 * The running countdown. Each restart builds a new instance from the remaining totaltime,
	 * because a CountDownTimer always runs the full length given to its constructor.
	 */
	MyCount myCount;
	/**
	 * Backs of matched pairs. EnableAll skips these, so a matched pair stays locked for the rest
	 * of the round.
	 */
	LinkedList<ImageView> Disable = new LinkedList<ImageView>();
	TextView bestTime,yourTime,remainingTime;
	ImageView pause,pop_up_home,pop_up_resume,pop_up_reset,dilog_home,dilog_reset,dilog_next,back,game_over_home,game_over_reset;
	RelativeLayout popup,dilog,gameOverDilog;
	long timeWhenStopped = 0;
	boolean istimer = false;
	/**
	 * Matched pairs so far; 10 ends the round, since the board holds exactly ten pairs.
	 */
	int points = 0;
	/**
	 * Loops run from 1 while i < 17, so picture numbers are 1 to 16 and the drawable suffixes
	 * built from them are 0 to 15.
	 */
	private int numberOfImages = 17;
	private String inflaterService;
	private View viewLayout;
	/**
	 * Static copies of resources and the package name, read by nameImages to look up drawables by
	 * name.
	 */
	private static Resources resources;
	private static String packageName;
	Context context;
	/**
	 * isFirst lets onResume skip the call that follows onCreate. isMusic is true from the first
	 * tap until a win or game over, and marks the countdown and tick track as meant to run.
	 */
	boolean isFirst = true,isMusic = false;
	SysSetting sysSetting;
	/**
	 * Static, so one player is built on first use and shared by later instances, including the
	 * ones each reset starts.
	 */
	private static MusicPlayer musicPlayer = null;
	
	/**
	 * totaltime is the seconds left and drops by one per tick; checkTime keeps the starting
	 * seconds. Elapsed time is checkTime - totaltime, e.g. 75 - 30 = 45 seconds.
	 */
	int totaltime=15,timeConsumed,checkTime;
	MediaPlayer mp;
	MediaPlayer fail;
	MediaPlayer suc;
	
	/**
	 * Compared against ApplicationController.getMode to pick the round length.
	 */
	int MODE_EASY = 0,
			MODE_MEDIUM = 1,
			MODE_HARD = 2;
	/**
	 * isGameOver is set when the countdown finishes. isLarge is cleared on narrow screens and
	 * picks the drawable set in nameImages.
	 */
	boolean isGameOver = false,isLarge=true;
	/**
	 * Minutes and seconds of the on-screen clock, counted down apart from totaltime.
	 */
	Long minutesValue, secondValue;
	

	/**
	 * Picks a layout by screen width, binds the views and button listeners, sets the round length
	 * from the mode, wires the 20 back listeners, and finally deals the pictures.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		resources = getResources();
		packageName = getPackageName();
		
		
		Image = new ImageView[41];
		tag = new int[41];

		Display display = getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth();  // deprecated
		// Screens under 600 pixels wide get the small layout and, through isLarge, the drawables
		// without the xlarge_ prefix.
		if (width<600)
		{
			isLarge=false;
			setContentView(R.layout.s_memory_match_fiur);
		}
		else
		{
			setContentView(R.layout.xlarge_memory_match_four);
		}


		// Lets the device volume keys control the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		if (musicPlayer == null) {
			musicPlayer = new MusicPlayer(getApplicationContext());
		}

		sysSetting = SysSetting.getInstance();
		// Runs only when background sound is on and the player reports no background player. It
		// switches the setting off and on and plays and then stops the tick track, ending with the
		// setting on and stopBgSound called last.
		if (sysSetting.isBgSound()) {
			if (musicPlayer.getBackGroundPlayer() == null) {

				sysSetting.setBgSoundOff();
				musicPlayer.stopBgSound();

				sysSetting.setBgSoundOn();
				musicPlayer.playBgSound(R.raw.tiktik);

				musicPlayer.stopBgSound();
			}
		}
		
		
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
		popup = (RelativeLayout) findViewById(R.id.popupLayout);
		pause=(ImageView) findViewById(R.id.pause);
		pop_up_home = (ImageView) findViewById(R.id.popup_home);
		pop_up_reset = (ImageView) findViewById(R.id.popup_reset);
		pop_up_resume = (ImageView) findViewById(R.id.popup_play);
		dilog = (RelativeLayout) findViewById(R.id.dilogLayout);
		dilog_home = (ImageView) findViewById(R.id.dilog_home);
		dilog_reset= (ImageView) findViewById(R.id.dilog_reset);
		dilog_next= (ImageView) findViewById(R.id.dilog_next);
		 bestTime = (TextView) findViewById(R.id.besTime);
		 yourTime = (TextView) findViewById(R.id.youTime);
		 remainingTime = (TextView) findViewById(R.id.remainingTime);
		 // Zeroed here because the hard branch below never sets minutes, so its clock starts at 0
		 // minutes.
		 minutesValue=0L;
		
		 gameOverDilog= (RelativeLayout) findViewById(R.id.gameoverLayout);
		 game_over_home= (ImageView) findViewById(R.id.game_over_home);
		 game_over_reset= (ImageView) findViewById(R.id.game_over_reset);
		 
		 // Each mode sets the shown time, checkTime and totaltime to the same number of seconds:
		 // 75 for easy, 65 for medium, 55 for hard. For example, easy shows 01:15, split into 1
		 // minute and 15 seconds for the clock.
		 if(ApplicationController.getMode(context)==MODE_EASY)
			{
				remainingTime.setText("01:15");
				checkTime=75;
				secondValue= 15L;
				minutesValue=1L;
				totaltime=75;
			}
			else if(ApplicationController.getMode(context)==MODE_MEDIUM)
			{
				remainingTime.setText("01:05");
				checkTime=65;
				secondValue= 5L;
				minutesValue=1L;
				totaltime=65;
			}
			else if(ApplicationController.getMode(context)==MODE_HARD)
			{
				remainingTime.setText("00:55");
				checkTime=55;
				secondValue= 55L;
				totaltime=55;
			}
		 
		 
		 
			// The reset buttons start a new instance of this activity and finish this one. The
			// background sound is stopped first because the static player outlives this activity.
			pop_up_reset.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					musicPlayer.stopBgSound();
					Intent browserIntent = new Intent(context, FourStageMemoryMatch.class);
					startActivity(browserIntent);
					finish();
				}
			});
			game_over_reset.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					musicPlayer.stopBgSound();
					Intent browserIntent = new Intent(context, FourStageMemoryMatch.class);
					startActivity(browserIntent);
					finish();
				}
			});
			
			dilog_reset.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					musicPlayer.stopBgSound();
					Intent browserIntent = new Intent(context, FourStageMemoryMatch.class);
					startActivity(browserIntent);
					finish();
				}
			});	
			// The home buttons go back to MainActivity the same way, stopping the shared
			// background sound before leaving.
			pop_up_home.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					musicPlayer.stopBgSound();
					Intent browserIntent = new Intent(context, MainActivity.class);
					startActivity(browserIntent);
					finish();
				}
			});

			game_over_home.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					musicPlayer.stopBgSound();
					Intent browserIntent = new Intent(context, MainActivity.class);
					startActivity(browserIntent);
					finish();
				}
			});
			
			dilog_home.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					musicPlayer.stopBgSound();
					Intent browserIntent = new Intent(context, MainActivity.class);
					startActivity(browserIntent);
					finish();
				}
			});
			
			
			// Pausing works only while the round is live: not over and fewer than 10 pairs
			// matched. The countdown is cancelled only if it was running, the board is locked, and
			// the popup slides in from 500 pixels to the left over 700 ms.
			pause.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(isGameOver==false)
					{
						if(points<10)
						{
							if(isMusic)
						{
							musicPlayer.stopBgSound();
							myCount.cancel();
						}
	

						DisableAll();
						popup.setVisibility(View.VISIBLE);
						TranslateAnimation	animation = new TranslateAnimation(-500, 0, 0, 0); // new
																		// TranslateAnimation(xFrom,xTo,
						// yFrom,yTo)

						animation.setDuration(700); // animation duration

						popup.setAnimation(animation);
						animation.start();
						}
							}
						}
			});
			
			// Slides the popup back out over 700 ms. The popup is hidden and the board re-enabled
			// only when the slide ends, so no card can be tapped during it.
			pop_up_resume.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TranslateAnimation	animation = new TranslateAnimation(0, -500, 0, 0); // new
					// TranslateAnimation(xFrom,xTo,
					// yFrom,yTo)
					
					animation.setDuration(700); // animation duration
					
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
							EnableAll();
							// A new countdown is built from the seconds still left, e.g. 40
							// seconds left gives 40000 ms with one tick per second.
							if(isMusic)
								{
							musicPlayer.playBgSound(R.raw.tiktik);
							myCount = new MyCount(totaltime*1000, 1000);
							myCount.start();
								}
							
						}
					});
				}
			});
			
			// The next button leads on to FifthStageMemoryMatch.
			dilog_next.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					musicPlayer.stopBgSound();
					Intent browserIntent = new Intent(context, FifthStageMemoryMatch.class);
					startActivity(browserIntent);
					finish();
				}
			});

		
		
		// Every back listener follows these steps with its own pair. The back i flips to face i+1
		// and the tap is counted. On the first tap of a turn, the countdown starts if it has not
		// yet, the back is disabled so it cannot count twice, and lastTag remembers face i+1. On
		// the second tap the whole board locks and, 700 ms later, matchingCard compares this face
		// with face lastTag.
		Image[1].setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

		
				applyRotation(0, 90, Image[1],Image[2],true);
				count++;
				playSingleClickSound();
				// The board stays disabled during the 700 ms wait, so no tap can raise count past
				// 2 before it is reset inside the runnable.
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							
							matchingCard(Image[2], Image[lastTag], tag[2], tag[lastTag], Image[1],
									Image[lastTag-1]);
							count = 0;
						}
					}, 700);

				} else {
					// startTimer does nothing after the first call, so only the first tap of the
					// round starts the countdown.
					startTimer();
					Image[1].setEnabled(false);
					lastTag = 2;
				}
			}

		});
		// Same steps for back 3 and face 4. Each later listener moves both indexes up by two.
		Image[3].setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				applyRotation(0, 90, Image[3],Image[4],true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							
							matchingCard(Image[4], Image[lastTag], tag[4], tag[lastTag], Image[3],
									Image[lastTag-1]);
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

			public void onClick(View v) {
				
				applyRotation(0, 90, Image[5],Image[6],true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							
							matchingCard(Image[6], Image[lastTag], tag[6], tag[lastTag], Image[5],
									Image[lastTag-1]);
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
				
				applyRotation(0, 90, Image[7],Image[8],true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							
							matchingCard(Image[8], Image[lastTag], tag[8], tag[lastTag], Image[7],
									Image[lastTag-1]);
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
				
				applyRotation(0, 90, Image[9],Image[10],true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							
							matchingCard(Image[10], Image[lastTag], tag[10], tag[lastTag], Image[9],
									Image[lastTag-1]);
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
				
				applyRotation(0, 90, Image[11],Image[12],true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							
							matchingCard(Image[12], Image[lastTag], tag[12], tag[lastTag], Image[11],
									Image[lastTag-1]);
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
				
				applyRotation(0, 90, Image[13],Image[14],true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							
							matchingCard(Image[14], Image[lastTag], tag[14], tag[lastTag], Image[13],
									Image[lastTag-1]);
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
				
				applyRotation(0, 90, Image[15],Image[16],true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							
							matchingCard(Image[16], Image[lastTag], tag[16], tag[lastTag], Image[15],
									Image[lastTag-1]);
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
				
				applyRotation(0, 90, Image[17],Image[18],true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							
							matchingCard(Image[18], Image[lastTag], tag[18], tag[lastTag], Image[17],
									Image[lastTag-1]);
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
		// From this pair on the steps are unchanged, only the indexes move; lastTag is set to the
		// face index so that lastTag-1 names the back.
		Image[19].setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				applyRotation(0, 90, Image[19],Image[20],true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					
					ApplicationController.doubleSound.start();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							
							matchingCard(Image[20], Image[lastTag], tag[20], tag[lastTag], Image[19],
									Image[lastTag-1]);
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
				
				applyRotation(0, 90, Image[21],Image[22],true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					
					ApplicationController.doubleSound.start();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							
							matchingCard(Image[22], Image[lastTag], tag[22], tag[lastTag], Image[21],
									Image[lastTag-1]);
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
				
				applyRotation(0, 90, Image[23],Image[24],true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					
					ApplicationController.doubleSound.start();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							
							matchingCard(Image[24], Image[lastTag], tag[24], tag[lastTag], Image[23],
									Image[lastTag-1]);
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

			public void onClick(View v) {
				
				applyRotation(0, 90, Image[25],Image[26],true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					
					ApplicationController.doubleSound.start();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							
							matchingCard(Image[26], Image[lastTag], tag[26], tag[lastTag], Image[25],
									Image[lastTag-1]);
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

			public void onClick(View v) {
				
				applyRotation(0, 90, Image[27],Image[28],true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					
					ApplicationController.doubleSound.start();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							
							matchingCard(Image[28], Image[lastTag], tag[28], tag[lastTag], Image[27],
									Image[lastTag-1]);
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

			public void onClick(View v) {
				
				applyRotation(0, 90, Image[29],Image[30],true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					
					ApplicationController.doubleSound.start();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							
							matchingCard(Image[30], Image[lastTag], tag[30], tag[lastTag], Image[29],
									Image[lastTag-1]);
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

			public void onClick(View v) {
				
				applyRotation(0, 90, Image[31],Image[32],true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					
					ApplicationController.doubleSound.start();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							
							matchingCard(Image[32], Image[lastTag], tag[32], tag[lastTag], Image[31],
									Image[lastTag-1]);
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

			public void onClick(View v) {
				
				applyRotation(0, 90, Image[33],Image[34],true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					
					ApplicationController.doubleSound.start();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							
							matchingCard(Image[34], Image[lastTag], tag[34], tag[lastTag], Image[33],
									Image[lastTag-1]);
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

			public void onClick(View v) {
				
				applyRotation(0, 90, Image[35],Image[36],true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					
					ApplicationController.doubleSound.start();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							
							matchingCard(Image[36], Image[lastTag], tag[36], tag[lastTag], Image[35],
									Image[lastTag-1]);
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

			public void onClick(View v) {
				applyRotation(0, 90, Image[37],Image[38],true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					
					ApplicationController.doubleSound.start();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							
							matchingCard(Image[38], Image[lastTag], tag[38], tag[lastTag], Image[37],
									Image[lastTag-1]);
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
		// The last pair, back 39 and face 40, uses the top index of the Image array.
		Image[39].setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				applyRotation(0, 90, Image[39],Image[40],true);
				count++;
				playSingleClickSound();
				if (count == 2) {
					DisableAll();
					
					ApplicationController.doubleSound.start();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							
							matchingCard(Image[40], Image[lastTag], tag[40], tag[lastTag], Image[39],
									Image[lastTag-1]);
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

		// Deals the pictures after every listener is set, filling tag for the even indexes 2 to
		// 40.
		shuffling();
		for (int i = 1; i < numberOfImages; i++) {
			Log.i("Tag list", "" + tag[i]);
		}

	}

	/**
	 * Draws ten distinct picture numbers from a shuffled pool holding 1 to 16 twice. The 32-entry
	 * pool always holds all 16 numbers, so ten distinct ones are always found. For example, a pool
	 * starting 7, 3, 7, 12 adds 7, 3 and 12 and skips the second 7.
	 */
	private void shuffling() {
		for (int i = 1; i < numberOfImages; i++) {
			randomlist.add(i);
		}
		for (int i = 1; i < numberOfImages; i++) {
			randomlist.add(i);
		}
		Collections.shuffle(randomlist);

		for (int j = 0; j < randomlist.size(); j++) {
			if (list.contains(randomlist.get(j)) == false) {
				list.add(randomlist.get(j));

			}
			if (list.size() == 10)
				break;

		}
		// Appending the list to itself gives 20 entries, so each chosen picture appears exactly
		// twice before the second shuffle spreads them out.
		list.addAll(list);
		Collections.shuffle(list);

		// i runs over 0, 2, ..., 38, so face Image[i+2] takes entry i/2. For example, i = 4 gives
		// Image[6] the third entry; if that is 12, the face shows drawable image11 and tag[6]
		// becomes 12.
		for(int i=0;i<39;i+=2)
		{
			nameImages(Image[i+2], list.get(i/2)-1, i+2);
		}
	}

	/**
	 * image1 and image2 are the faces of the second and first cards, and imagepre1 and imagepre2
	 * are their backs. A match scores a point and keeps both backs locked; a mismatch flips both
	 * faces back and re-enables their backs.
	 */
	private void matchingCard(ImageView image1, ImageView image2, int tag1, int tag2, ImageView imagepre1,
			ImageView imagepre2) {
	
		// Everything is locked first; only the branch taken below re-enables cards.
		DisableAll();

		imagepre1.setEnabled(false);
		imagepre2.setEnabled(false);


		if (tag1 == tag2) {
			Log.i("Both are same", "");
			ApplicationController.suc.start();
			Disable.add(imagepre1);
			Disable.add(imagepre2);
			points++;
			// With one second or less left the board stays locked, so no turn can begin just
			// before game over.
			if (totaltime > 1)
			EnableAll();
			
			// Ten points means every pair is found. The countdown and tick track stop, and
			// clearing isMusic keeps onPause and onResume from touching the timer again.
			if (points == 10) {

				myCount.cancel();
				musicPlayer.stopBgSound();
				isMusic=false;
					// Skips the result screen if the countdown had already finished and shown the
					// game-over dialog.
					if(isGameOver==false)
					{
				Airpush airpush = new Airpush(context);
				airpush.startSmartWallAd();
				// The stored best is read as minutes and seconds and turned into seconds. For
				// example, 01:02 becomes 62, so an elapsed 45 seconds beats it and is stored as
				// 00:45.
				String[] splitter=ApplicationController.getBestRound4(context).split(":");
				int bestmin=Integer.parseInt(splitter[0]);
				int bestsec=Integer.parseInt(splitter[1]);
				bestmin=(bestmin*60)+bestsec;
				Log.i("Times are ", ""+bestmin+"    "+totaltime);
				
				
				if (checkTime-totaltime<bestmin) {
					ApplicationController.setBestTimeRound4(context,
							String.format("%02d:%02d", (checkTime - totaltime) / 60, (checkTime - totaltime) % 60));
				}
				
				
				dilog.setVisibility(View.VISIBLE);
				yourTime.setText(String.format("%02d:%02d", (checkTime - totaltime) / 60, (checkTime - totaltime) % 60));
				
				// Re-reads the stored best, which may have just been replaced, to show it.
				splitter=ApplicationController.getBestRound4(context).split(":");
				bestmin=Integer.parseInt(splitter[0]);
				bestsec=Integer.parseInt(splitter[1]);
				
				// Pads a seconds value under 10 with a leading zero, e.g. 0 minutes and 7 seconds
				// shows as 00:07; other values are shown as stored.
				if(bestsec<10)
				{
					bestTime.setText("0"+bestmin+":0"+bestsec);
				}
				else
				{
					bestTime.setText(""+ApplicationController.getBestRound4(context));
				}
					}
			}
		} else {
			// Each face is passed as the view to hide, so each flips back to show its own back.
			ApplicationController.fail.start();

			applyRotation(0, 90, image1,imagepre1,true);
			applyRotation(0, 90, image2,imagepre2,true);
			imagepre1.setEnabled(true);
			imagepre2.setEnabled(true);
			// Same rule as in the match branch: the board is left locked when one second or less
			// remains.
			if (totaltime > 1)
			EnableAll();
		}
		// The pause popup may have opened while the pair waited: the board stays locked under it.
		if (popup.getVisibility()==View.VISIBLE)
			DisableAll();
	}

	/**
	 * Only the first back press, with repeat count 0, is handled: it stops the background sound
	 * and goes to MainActivity as the home buttons do. Other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			musicPlayer.stopBgSound();
			Intent browserIntent = new Intent(context, MainActivity.class);
			startActivity(browserIntent);
			finish();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Looks up a drawable by name from the picture index and stores index + 1 as the face's tag.
	 * For example, number1 = 5 loads image5, or xlarge_image5 on large screens, and sets the tag
	 * to 6.
	 */
	private void nameImages(ImageView image1, int number1, int tagNumber) {
		if(isLarge)
		{
			image1.setImageResource(resources.getIdentifier("xlarge_image" + number1, "drawable", packageName));
		}
		else
		{
		image1.setImageResource(resources.getIdentifier("image" + number1, "drawable", packageName));
		}
		tag[tagNumber] = number1 + 1;

	}
	/**
	 * Disables all 40 views, backs and faces alike, without touching the Disable list.
	 */
	private void DisableAll() {
		
		for (int i = 1; i < 41; i++) {
	
			Image[i].setEnabled(false);
			

		}
	

	}
	/**
	 * Re-enables every view not in Disable. Faces are enabled too, but no click listener is set on
	 * them here.
	 */
	private void EnableAll() {
		for (int i = 1; i < 41; i++) {
			
			if(Disable.contains(Image[i])==false)
			{
			Image[i].setEnabled(true);
			
		}
		}
	}
	/**
	 * Runs once per round: it starts the tick track, starts a countdown of totaltime seconds, and
	 * stores the start moment in ApplicationController.time1. It also sets isMusic, which makes
	 * pause, onPause and onResume handle the timer.
	 */
	private void startTimer() {
		if (istimer == false) {
			musicPlayer.playBgSound(R.raw.tiktik);
			myCount = new MyCount(totaltime*1000, 1000);
			myCount.start();
			ApplicationController.time1 = new Time();
			ApplicationController.time1.setToNow();
			istimer = true;
			isMusic=true;
		}
	}
	/**
	 * CountDownTimer calls onTick about once per second here, because every instance is built with
	 * a 1000 ms interval, and calls onFinish when the time runs out.
	 */
	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			// Ends the round: the game-over dialog shows, and clearing isMusic stops later
			// onResume calls from restarting the countdown.
			remainingTime.setText("00:00");

			gameOverDilog.setVisibility(View.VISIBLE);
			isGameOver=true;
			musicPlayer.stopBgSound();
			isMusic=false;
			
			DisableAll();
			
			
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// totaltime is what restarts and elapsed-time results are built from.
			totaltime--;
			// secondValue and minutesValue only drive the on-screen clock. When seconds go below
			// zero they roll to 59 and the minute drops, never below 0.
			secondValue--;
			if(secondValue<0)
			{
				minutesValue--;
				secondValue=59L;
				if(minutesValue<1)
				{
					secondValue=59L;
					minutesValue=0L;
				}
				
			}
			// Pads seconds under 10, e.g. 0 minutes 5 seconds shows 00:05. Easy mode starts at 1
			// minute 15 seconds, reaches 01:00 after 15 ticks, and shows 00:59 on the next tick.
			if(secondValue<10)
				remainingTime.setText("0" + minutesValue + ":" + "0"+secondValue);
			else
				remainingTime.setText("0" + minutesValue + ":" + secondValue);

		}
	}

	/**
	 * Plays the shared single-tap sound that ApplicationController holds.
	 */
	private void playSingleClickSound() {
		ApplicationController.mp.start();
	}
	/**
	 * myCount is still null before the first tap, so it is cancelled only when isMusic shows a
	 * countdown was started. isMusic stays true here, so the next onResume can restart it.
	 */
	@Override
	public void onPause() {

		super.onPause();

		if(isMusic)
		{
		myCount.cancel();
		}
		musicPlayer.stopBgSound();

	}

	@Override
	public void onResume() {

		super.onResume();

		// The first onResume follows onCreate and is skipped. Later ones restart the countdown
		// only if it had been running and was not stopped by a win or game over. Under the pause
		// popup, its resume restarts it.
		if(isFirst)
		{
			isFirst=false;
		}
		else if(isMusic==true)
		{
			if(points<10 && popup.getVisibility()!=View.VISIBLE)
			{
		// Restarts from the seconds still left, e.g. 20 seconds gives 20000 ms.
		myCount = new MyCount(totaltime*1000, 1000);
		myCount.start();
		
		musicPlayer.playBgSound(R.raw.tiktik);
			}
		
		}
	}
    /**
     * Plays the first half of a card flip on image1 when imageNum is true, otherwise on image2. It
     * turns the card from start to end degrees around the centre of image1; every caller in this
     * file passes 0, 90 and true.
     */
    private static void applyRotation(float start, float end, ImageView image1, ImageView image2,boolean imageNum) {
        // Find the center of image
        final float centerX = image1.getWidth() / 2.0f;
        final float centerY = image1.getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Flip3dAnimation rotation =
                new Flip3dAnimation(start, end, centerX, centerY);
        // The first half lasts 300 ms, and fillAfter holds the view edge-on until the swap
        // replaces it.
        rotation.setDuration(300);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        // The listener is FirstStageMemoryMatch's DisplayNextView, given imageNum and both views.
        // This method is static and that inner class needs an enclosing instance, so one is built
        // with a new FirstStageMemoryMatch.
        rotation.setAnimationListener(new FirstStageMemoryMatch().new DisplayNextView(imageNum,image1,image2));

        if (imageNum) {
        	image1.startAnimation(rotation);
        } else {
        	image2.startAnimation(rotation);
        }
    }

    /**
     * This class listens for the end of the first half of the animation.
     * It then posts a new action that effectively swaps the views when the container
     * is rotated 90 degrees and thus invisible.
     */
    public final class DisplayNextView implements Animation.AnimationListener {
        /**
         * true makes SwapViews hide image1 and show image2; false does the reverse.
         */
        private boolean mCurrentView;
        ImageView image1,image2;
        public DisplayNextView(boolean currentView,ImageView image1,ImageView image2) {
            mCurrentView = currentView;
            this.image1=image1;
            this.image2=image2;
        }

        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            // Posting to image1's queue runs the swap on a later pass of the UI thread, not inside
            // the animation callback.
            image1.post(new SwapViews(mCurrentView,image1,image2));
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * This class is responsible for swapping the views and start the second
     * half of the animation.
     */
    public final class SwapViews implements Runnable {
        /**
         * Chooses which view is hidden and which is turned back into view, as in DisplayNextView.
         */
        private boolean mIsFirstView;
        ImageView image1,image2;
        public SwapViews(boolean isFirstView,ImageView image1,ImageView image2) {
            mIsFirstView = isFirstView;
            this.image1=image1;
            this.image2=image2;
        }

        /**
         * The centre comes from image1's size in both branches. The second half turns the newly
         * shown view from edge-on, at minus or plus 90 degrees, back to flat.
         */
        public void run() {
            final float centerX = image1.getWidth() / 2.0f;
            final float centerY = image1.getHeight() / 2.0f;
            Flip3dAnimation rotation;

            if (mIsFirstView) {
            	image1.setVisibility(View.GONE);
            	image2.setVisibility(View.VISIBLE);
            	image2.requestFocus();
                // Starting at -90 continues the turn that went from 0 to 90; the other branch
                // starts at 90 instead.
                rotation = new Flip3dAnimation(-90, 0, centerX, centerY);
            } else {
            	image2.setVisibility(View.GONE);
            	image1.setVisibility(View.VISIBLE);
            	image1.requestFocus();

                rotation = new Flip3dAnimation(90, 0, centerX, centerY);
            }

            // Like the first half, this runs 300 ms, but it slows toward its end and holds its
            // final flat pose.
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
