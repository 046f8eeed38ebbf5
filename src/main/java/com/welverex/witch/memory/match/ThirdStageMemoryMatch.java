/*
 * Runs a timed memory-match board of 16 cards in 8 pairs, where each card is two ImageViews: an
 * odd-indexed back that takes clicks and the even-indexed face after it. shuffling picks 8 of 16
 * picture numbers, puts each on two faces and records them in tag. A click flips a back with
 * applyRotation; the first click of a game also starts the MyCount countdown, and the second click
 * of a pair queues matchingCard 700 ms later. matchingCard compares the two tags, keeps matched
 * backs locked through the Disable list, flips a mismatch back, and after 8 matches saves a better
 * elapsed time and shows the finish dialog. The fields count, lastTag, points, totaltime and
 * isMusic are shared by the click handlers, the timer, the pause popup and the lifecycle
 * callbacks, which cancel the countdown and recreate it from the remaining seconds.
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

public class ThirdStageMemoryMatch extends Activity {
	Context context;
	/**
	 * count is how many backs were clicked in the current pair, reset to 0 only after matchingCard
	 * runs; lastTag is the even face index of the first card, so lastTag-1 is its back.
	 */
	int count=0,lastTag;
	 /**
	  * Holds 8 distinct picture numbers after the selection loop in shuffling, then 16 once
	  * doubled, so each number lands on two faces.
	  */
	 LinkedList<Integer> list = new LinkedList<Integer>();
	 /**
	  * Two copies of 1 to 16, 32 entries, shuffled; shuffling reads distinct values from it in
	  * order.
	  */
	 LinkedList<Integer> randomlist = new LinkedList<Integer>();
	 /**
	  * Backs of matched cards; EnableAll skips these, so a found pair stays unclickable for the
	  * rest of the game.
	  */
	 LinkedList<ImageView> Disable = new LinkedList<ImageView>();
	  TextView bestTime;
	 /**
	  * Image is indexed 1 to 32 with slot 0 unused: odd slots are backs with click listeners, even
	  * slots the faces they flip to.
	  */
	 ImageView  Image[],back, pause, pop_up_home, pop_up_reset, pop_up_resume, dilog_home, dilog_reset,
				dilog_next, game_over_home, game_over_reset;
	 private View viewLayout;
     private String inflaterService;
     MediaPlayer  fail,  suc; 
     int timeConsumed;
     /**
      * Minutes part of the remaining-time label; it starts at 0 and onTick keeps it at 0.
      */
     Long minutesValue;
	 private static String packageName;
     TextView yourTime,remainingTime;
     RelativeLayout popup, dilog, gameOverDilog;
	long timeWhenStopped = 0;
	/**
	 * Static, so one player is shared by every instance of this activity and only the first
	 * onCreate builds it.
	 */
	private static MusicPlayer	musicPlayer	= null;
	/**
	 * Set by the first startTimer call so later first clicks of a pair do not start a second
	 * countdown.
	 */
	boolean istimer = false;
	/**
	 * points counts matched pairs and 8 ends the game; checkTime keeps the full allowance so
	 * elapsed seconds are checkTime - totaltime.
	 */
	int points = 0,checkTime;
	private static Resources resources;
	/**
	 * Used as an exclusive loop bound, giving picture numbers 1 to 16.
	 */
	private int numberOfImages = 17;
	/**
	 * For an even face index, the picture number 1 to 16 shown there; two faces with equal tags
	 * form a pair.
	 */
	int[] tag;
	SysSetting sysSetting;
	MyCount myCount;
	/**
	 * isFirst lets onResume skip the call after onCreate; isMusic is true from the first flip
	 * until a win or time-out, and tells pause and resume whether a countdown has to be cancelled
	 * or rebuilt.
	 */
	boolean isFirst = true, isMusic = false;
	/**
	 * Seconds left in the game; onTick decrements it and each new MyCount is built from it.
	 */
	int totaltime = 15;
	MediaPlayer mp;
	/**
	 * Seconds part of the remaining-time label, decremented in step with totaltime.
	 */
	Long secondValue ;
	int MODE_EASY = 0;
	int MODE_MEDIUM = 1;
	int MODE_HARD = 2;
	/**
	 * Set by MyCount.onFinish; the pause button and the win branch of matchingCard check it.
	 */
	boolean isGameOver = false;
	/**
	 * Chooses both the layout and the drawable name prefix used by nameImages.
	 */
	boolean isLarge = true;
	
	  /**
	   * Builds the board: picks a layout by width, binds the 32 card views and the three overlays,
	   * sets the time allowance from the mode, wires every listener and then calls shuffling,
	   * which needs the Image slots already filled.
	   */
	  @Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		context = this;
		resources = getResources();
		packageName = getPackageName();
		// Size 33 so views can be indexed 1 to 32 like the imageView ids.
		Image  = new ImageView[33];
		tag = new int[33];
		
		Display display = getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth();  // deprecated
		
		// Screens narrower than 600 pixels get the small layout and plain image drawables; wider
		// ones get the xlarge layout and xlarge_image drawables.
		if( width < 600)
		{
			isLarge = false;
			setContentView(R.layout.s_memory_match_third);
		}
		else
			setContentView(R.layout.xlarge_memory_match_third);
		
		 // Hardware volume keys then adjust the music stream that the game sounds use.
		 setVolumeControlStream(AudioManager.STREAM_MUSIC);
		 
		 if (musicPlayer == null) {
				musicPlayer = new MusicPlayer(getApplicationContext());
			}
		 
		sysSetting = SysSetting.getInstance();
		
	
		// Only when background sound is on and no background player exists yet: runs one
		// play-and-stop of the tiktik track and leaves the setting on; the track is started for
		// real in startTimer.
		if (sysSetting.isBgSound()) {
			if (musicPlayer.getBackGroundPlayer() == null) {
				sysSetting.setBgSoundOff();
				musicPlayer.stopBgSound();
				sysSetting.setBgSoundOn();
				musicPlayer.playBgSound(R.raw.tiktik);
				musicPlayer.stopBgSound();
				
			}
		}

		 
		 Image[1]  = (ImageView)findViewById(R.id.imageView1);  
		 Image[2]  = (ImageView)findViewById(R.id.imageView2); 
		 Image[3]  = (ImageView)findViewById(R.id.imageView3);    
		 Image[4]   = (ImageView)findViewById(R.id.imageView4)   ;
		
		 Image[5]    = (ImageView)findViewById(R.id.imageView5);
		 Image[6]    = (ImageView)findViewById(R.id.imageView6);
		 
		 Image[7]    = (ImageView)findViewById(R.id.imageView7);
		 Image[8]   = (ImageView)findViewById(R.id.imageView8)   ;
		
		 Image[9] = (ImageView)findViewById(R.id.imageView9);
		 Image[10]    = (ImageView)findViewById(R.id.imageView10);
		 
		 Image[11]    = (ImageView)findViewById(R.id.imageView11);
		 Image[12]   = (ImageView)findViewById(R.id.imageView12)   ;
		
		 Image[13] = (ImageView)findViewById(R.id.imageView13);
		 Image[14]    = (ImageView)findViewById(R.id.imageView14);
		 
		 Image[15]    = (ImageView)findViewById(R.id.imageView15);
		 Image[16]   = (ImageView)findViewById(R.id.imageView16)   ;
		
		 Image[17] = (ImageView)findViewById(R.id.imageView17);
		 Image[18]    = (ImageView)findViewById(R.id.imageView18);
		 
		 Image[19]    = (ImageView)findViewById(R.id.imageView19);
		 Image[20]   = (ImageView)findViewById(R.id.imageView20)   ;
		
		 Image[21] = (ImageView)findViewById(R.id.imageView21);
		 Image[22]    = (ImageView)findViewById(R.id.imageView22);
		 
		 Image[23]    = (ImageView)findViewById(R.id.imageView23);
		 Image[24]   = (ImageView)findViewById(R.id.imageView24)   ;
		
		 Image[25] = (ImageView)findViewById(R.id.imageView25);
		 Image[26]    = (ImageView)findViewById(R.id.imageView26);
		 
		 Image[27]    = (ImageView)findViewById(R.id.imageView27);
		 Image[28]   = (ImageView)findViewById(R.id.imageView28)   ;
		
		 Image[29] = (ImageView)findViewById(R.id.imageView29);
		 Image[30]    = (ImageView)findViewById(R.id.imageView30);
		 
		 Image[31]    = (ImageView)findViewById(R.id.imageView31);
		 Image[32]   = (ImageView)findViewById(R.id.imageView32)   ;
		 
		 popup = (RelativeLayout) findViewById(R.id.popupLayout);
			pause = (ImageView) findViewById(R.id.pause);
			pop_up_home = (ImageView) findViewById(R.id.popup_home);
			pop_up_reset = (ImageView) findViewById(R.id.popup_reset);
			pop_up_resume = (ImageView) findViewById(R.id.popup_play);

			dilog = (RelativeLayout) findViewById(R.id.dilogLayout);
			dilog_home = (ImageView) findViewById(R.id.dilog_home);
			dilog_reset = (ImageView) findViewById(R.id.dilog_reset);
			dilog_next = (ImageView) findViewById(R.id.dilog_next);
			bestTime = (TextView) findViewById(R.id.besTime);
			yourTime = (TextView) findViewById(R.id.youTime);
			remainingTime = (TextView) findViewById(R.id.remainingTime);

			minutesValue = 0L;

			gameOverDilog = (RelativeLayout) findViewById(R.id.gameoverLayout);
			game_over_home = (ImageView) findViewById(R.id.game_over_home);
			game_over_reset = (ImageView) findViewById(R.id.game_over_reset);
			
			

			// Each mode writes the same allowance four times: the label, checkTime for scoring,
			// secondValue for the display and totaltime for the countdown; medium, for example,
			// gives 40 seconds and "00:40".
			if (ApplicationController.getMode(context) == MODE_EASY) {
				remainingTime.setText("00:45");
				checkTime = 45;
				secondValue = 45L;
				totaltime = 45;
			} else if (ApplicationController.getMode(context) == MODE_MEDIUM) {
				remainingTime.setText("00:40");
				checkTime = 40;
				secondValue = 40L;
				totaltime = 40;
			} else if (ApplicationController.getMode(context) == MODE_HARD) {
				remainingTime.setText("00:30");
				checkTime = 30;
				secondValue = 30L;
				totaltime = 30;
			}
			
			// Reset starts a new instance of this activity and finishes this one, so board, score
			// and timer all start over; game_over_reset and dilog_reset below do the same.
			pop_up_reset.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					musicPlayer.stopBgSound();
					Intent browserIntent = new Intent(context, ThirdStageMemoryMatch.class);
					startActivity(browserIntent);
					finish();

				}
			});

			game_over_reset.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					musicPlayer.stopBgSound();
					Intent browserIntent = new Intent(context, ThirdStageMemoryMatch.class);
					startActivity(browserIntent);
					finish();

				}
			});

			dilog_reset.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					musicPlayer.stopBgSound();
					Intent browserIntent = new Intent(context, ThirdStageMemoryMatch.class);
					startActivity(browserIntent);
					finish();

				}
			});

			// Home buttons and the back key stop the background sound before leaving for
			// MainActivity, since the static player outlives this activity.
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
			
			// Ignored after a time-out or win. The countdown is cancelled only if it had started,
			// and totaltime keeps the seconds left for the resume; the popup slides in from 500
			// pixels to the left over 700 ms.
			pause.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!isGameOver && points<8)
					{

						if (isMusic) {
							musicPlayer.stopBgSound();
							myCount.cancel();
						}
						DisableAll();
						popup.setVisibility(View.VISIBLE);
						TranslateAnimation animation = new TranslateAnimation(-500, 0, 0, 0);
						animation.setDuration(700);
						popup.setAnimation(animation);
						animation.start();
					}
				}
			});
			
			// The board is unlocked and a fresh MyCount built only when the slide-out ends, so no
			// card can be flipped while the popup is still leaving.
			pop_up_resume.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TranslateAnimation animation = new TranslateAnimation(0, -500, 0, 0);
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
							EnableAll();

							if (isMusic) {
								musicPlayer.playBgSound(R.raw.tiktik);

								// A CountDownTimer cannot be resumed, so a new one covers the
								// seconds left: 22 seconds left gives 22000 ms with a 1000 ms
								// tick.
								myCount = new MyCount(totaltime * 1000, 1000);
								myCount.start();

							}

						}
					});
				}
			});
			
			// Next leads to FourStageMemoryMatch.
			dilog_next.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					musicPlayer.stopBgSound();
					Intent browserIntent = new Intent(context, FourStageMemoryMatch.class);
					startActivity(browserIntent);
					finish();
				}
			});
		
	       // On a first click the back flips, the timer starts, this back is locked and lastTag
	       // becomes face 2. On a second click the whole board is locked and the pair is compared
	       // after 700 ms, enough for the two 300 ms flip halves; count is reset only inside that
	       // delayed run, while DisableAll blocks clicks.
	       Image[1].setOnClickListener(new View.OnClickListener() {  
				 
				 public void onClick(View v) {
					 applyRotation(0 , 90 ,Image[1],Image[2],true);
					
					 count++;
					 playSingleClickSound();
					 if(count==2)
					 {		 DisableAll();
						 	ApplicationController.doubleSound.start();
					         Handler handler = new Handler();
					         handler.postDelayed(new Runnable() {
					         public void run() {
					     // Arguments are this face and the first card's face, their tags, then
					     // this back and the first card's back at lastTag-1.
					     matchingCard(Image[2], Image[lastTag], tag[2], tag[lastTag], Image[1], Image[lastTag-1]);
					     					count=0;
					     				}
					     			}, 700);
					 }
					 else
					 {
						 startTimer();
						 Image[1].setEnabled(false);
						 lastTag=2; 
					 }
				
				}
			});
	       
	       // Same pattern as the Image[1] handler, with back 3 and face 4; the handlers below
	       // repeat it for each odd index up to 31, each setting lastTag to its own face index.
	       Image[3].setOnClickListener(new View.OnClickListener() {  
				 
				 public void onClick(View v) {
					 applyRotation(0 , 90 ,Image[3],Image[4],true);
					
					 count++;
					 playSingleClickSound();
					 if(count==2)
					 {	 DisableAll();
						 	ApplicationController.doubleSound.start();
					         Handler handler = new Handler();
					         handler.postDelayed(new Runnable() {
					         public void run() {
					     matchingCard(Image[4], Image[lastTag], tag[4], tag[lastTag], Image[3], Image[lastTag-1]);
					     					count=0;
					     				}
					     			}, 700);
						 
					 }
					 else
					 {
						 startTimer();
						 Image[3].setEnabled(false);
						 lastTag=4; 
					 }
				 }
			});
	       
	       Image[5].setOnClickListener(new View.OnClickListener() {  
				 
				 public void onClick(View v) {
					
					 applyRotation(0 , 90 ,Image[5],Image[6],true);
					
					 count++;
					 playSingleClickSound();
					 if(count==2)
					 {		DisableAll();
						 	ApplicationController.doubleSound.start();
					         Handler handler = new Handler();
					         handler.postDelayed(new Runnable() {
					         public void run() {
					     matchingCard(Image[6], Image[lastTag], tag[6], tag[lastTag], Image[5], Image[lastTag-1]);
					     					count=0;
					     				}
					     			}, 700);					 
						 
					 }
					 else
					 {
						 startTimer();
						 Image[5].setEnabled(false);
						 lastTag=6; 
					 }
				 }
			});
	       
	       Image[7].setOnClickListener(new View.OnClickListener() {  
				 
				 public void onClick(View v) {
					 applyRotation(0 , 90 ,Image[7],Image[8],true);
					 count++;
					 playSingleClickSound();
					 if(count==2)
					 {
						 		DisableAll();
						 		ApplicationController.doubleSound.start();
						         Handler handler = new Handler();
						         handler.postDelayed(new Runnable() {
						         public void run() {
						     matchingCard(Image[8], Image[lastTag], tag[8], tag[lastTag], Image[7], Image[lastTag-1]);
						     					count=0;
						     				}
						     			}, 700);
						 
					 }
					 else
					 {
						 startTimer();
						 Image[7].setEnabled(false);
						 lastTag=8; 
					 }
				 }
			});
	       
	       Image[9].setOnClickListener(new View.OnClickListener() {  
				 
				 public void onClick(View v) {
					 applyRotation(0 , 90 ,Image[9],Image[10],true);
					 count++;
					 playSingleClickSound();
					 if(count==2)
					 {	 DisableAll();
				 	ApplicationController.doubleSound.start();
				         Handler handler = new Handler();
				         handler.postDelayed(new Runnable() {
				         public void run() {
					     matchingCard(Image[10], Image[lastTag], tag[10], tag[lastTag], Image[9], Image[lastTag-1]);
					     					count=0;
					     				}
					     			}, 700);
					
					 }
					 else
					 {
						 startTimer();
						 Image[9].setEnabled(false);
						 lastTag=10; 
					 }
				 }
			});
	       
	       Image[11].setOnClickListener(new View.OnClickListener() {  
				 
				 public void onClick(View v) {
					 applyRotation(0 , 90 ,Image[11],Image[12],true);
					 count++;
					 playSingleClickSound();
					 if(count==2)
					 {	 DisableAll();
						 	ApplicationController.doubleSound.start();
					         Handler handler = new Handler();
					         handler.postDelayed(new Runnable() {
					         public void run() {
					     matchingCard(Image[12], Image[lastTag], tag[12], tag[lastTag], Image[11], Image[lastTag-1]);
					     					count=0;
					     				}
					     			}, 700);				
					 }
					 else
					 {
						 startTimer();
						 Image[11].setEnabled(false);
						 lastTag=12; 
					 }
				 }
			});
	       
	       Image[13].setOnClickListener(new View.OnClickListener() {  
				 
				 public void onClick(View v) {
					 applyRotation(0 , 90 ,Image[13],Image[14],true);
					 count++;
					 playSingleClickSound();
					 if(count==2)
					 {	 DisableAll();
						 	ApplicationController.doubleSound.start();
					         Handler handler = new Handler();
					         handler.postDelayed(new Runnable() {
					         public void run() {
					     matchingCard(Image[14], Image[lastTag], tag[14], tag[lastTag], Image[13], Image[lastTag-1]);
					     					count=0;
					     				}
					     			}, 700);
						 
					 }
					 else
					 {
						 startTimer();
						 Image[13].setEnabled(false);
						 lastTag=14; 
					 }
				 }
			});
	       
	       Image[15].setOnClickListener(new View.OnClickListener() {  
				 
				 public void onClick(View v) {
					 applyRotation(0 , 90 ,Image[15],Image[16],true);
					 count++;
					 playSingleClickSound();
					 if(count==2)
					 {	 DisableAll();
						 	ApplicationController.doubleSound.start();
					         Handler handler = new Handler();
					         handler.postDelayed(new Runnable() {
					         public void run() {
					     matchingCard(Image[16], Image[lastTag], tag[16], tag[lastTag], Image[15], Image[lastTag-1]);
					     					count=0;
					     				}
					     			}, 700);
						 
					 }
					 else
					 {
						 startTimer();
						 Image[15].setEnabled(false);
						 lastTag=16; 
					 }
				 }
			});
	       
	       Image[17].setOnClickListener(new View.OnClickListener() {  
				 
				 public void onClick(View v) {
					 applyRotation(0 , 90 ,Image[17],Image[18],true);
					 count++;
					 playSingleClickSound();
					 if(count==2)
					 {	DisableAll();
					 	ApplicationController.doubleSound.start();
				         Handler handler = new Handler();
				         handler.postDelayed(new Runnable() {
				         public void run() {
					     matchingCard(Image[18], Image[lastTag], tag[18], tag[lastTag], Image[17], Image[lastTag-1]);
					     					count=0;
					     				}
					     			}, 700);
						
						 
					 }
					 else
					 {
						 startTimer();
						 Image[17].setEnabled(false);
						 lastTag=18; 
					 }
				 }
			});
	       
	       Image[19].setOnClickListener(new View.OnClickListener() {  
				 
				 public void onClick(View v) {
					 applyRotation(0 , 90 ,Image[19],Image[20],true);
					 count++;
					 playSingleClickSound();
					 if(count==2)
					 {	 DisableAll();
					 	ApplicationController.doubleSound.start();
				         Handler handler = new Handler();
				         handler.postDelayed(new Runnable() {
				         public void run() {
					     matchingCard(Image[20], Image[lastTag], tag[20], tag[lastTag], Image[19], Image[lastTag-1]);
					     					count=0;
					     				}
					     			}, 700);
						 
					 }
					 else
					 {
						 startTimer();
						 Image[19].setEnabled(false);
						 lastTag=20; 
					 }
				 }
			});
	       
	       Image[21].setOnClickListener(new View.OnClickListener() {  
				 
				 public void onClick(View v) {
					 applyRotation(0 , 90 ,Image[21],Image[22],true);
					 count++;
					 playSingleClickSound();
					 if(count==2)
					 {	 DisableAll();
					 	ApplicationController.doubleSound.start();
				         Handler handler = new Handler();
				         handler.postDelayed(new Runnable() {
				         public void run() {
					     matchingCard(Image[22], Image[lastTag], tag[22], tag[lastTag], Image[21], Image[lastTag-1]);
					     					count=0;
					     				}
					     			}, 700);
						 
					 }
					 else
					 {
						 startTimer();
						 Image[21].setEnabled(false);
						 lastTag=22; 
					 }
				 }
			});
	       
	       Image[23].setOnClickListener(new View.OnClickListener() {  
				 
				 public void onClick(View v) {
					 applyRotation(0 , 90 ,Image[23],Image[24],true);
					 count++;
					 playSingleClickSound();
					 if(count==2)
					 {	DisableAll();
					 	ApplicationController.doubleSound.start();
				         Handler handler = new Handler();
				         handler.postDelayed(new Runnable() {
				         public void run() {
					     matchingCard(Image[24], Image[lastTag], tag[24], tag[lastTag], Image[23], Image[lastTag-1]);
					     					count=0;
					     				}
					     			}, 700);
						 
					 }
					 else
					 {
						 startTimer();
						 Image[23].setEnabled(false);
						 lastTag=24; 
					 }
				 }
			});
	       
	       Image[25].setOnClickListener(new View.OnClickListener() {  
				 
				 public void onClick(View v) {
					 applyRotation(0 , 90 ,Image[25],Image[26],true);
					 count++;
					 playSingleClickSound();
					 if(count==2)
					 {	 DisableAll();
					 	ApplicationController.doubleSound.start();
				         Handler handler = new Handler();
				         handler.postDelayed(new Runnable() {
				         public void run() {
					     matchingCard(Image[26], Image[lastTag], tag[26], tag[lastTag], Image[25], Image[lastTag-1]);
					     					count=0;
					     				}
					     			}, 700);
						 
					 }
					 else
					 {
						 startTimer();
						 Image[25].setEnabled(false);
						 lastTag=26; 
					 }
				 }
			});
	       
	       Image[27].setOnClickListener(new View.OnClickListener() {  
				 
				 public void onClick(View v) {
					 applyRotation(0 , 90 ,Image[27],Image[28],true);
					 count++;
					 playSingleClickSound();
					 if(count==2)
					 {	DisableAll();
					 	ApplicationController.doubleSound.start();
				         Handler handler = new Handler();
				         handler.postDelayed(new Runnable() {
				         public void run() {
					     matchingCard(Image[28], Image[lastTag], tag[28], tag[lastTag], Image[27], Image[lastTag-1]);
					     					count=0;
					     				}
					     			}, 700);
						 
					 }
					 else
					 {
						 startTimer();
						 Image[27].setEnabled(false);
						 lastTag=28; 
					 }
				 }
			});
	       
	       Image[29].setOnClickListener(new View.OnClickListener() {  
				 
				 public void onClick(View v) {
					 applyRotation(0 , 90 ,Image[29],Image[30],true);
					 count++;
					 playSingleClickSound();
					 if(count==2)
					 {	 DisableAll();
					 	ApplicationController.doubleSound.start();
				         Handler handler = new Handler();
				         handler.postDelayed(new Runnable() {
				         public void run() {
					     matchingCard(Image[30], Image[lastTag], tag[30], tag[lastTag], Image[29], Image[lastTag-1]);
					     					count=0;
					     				}
					     			}, 700);
						 
					 }
					 else
					 {
						 startTimer();
						 Image[29].setEnabled(false);
						 lastTag=30; 
					 }
				 }
			});
	       
	       Image[31].setOnClickListener(new View.OnClickListener() {  
				 
				 public void onClick(View v) {
					 applyRotation(0 , 90 ,Image[31],Image[32],true);
					 count++;
					 playSingleClickSound();
					 if(count==2)
					 {
					 	DisableAll();
					 	ApplicationController.doubleSound.start();
				         Handler handler = new Handler();
				         handler.postDelayed(new Runnable() {
				         public void run() {
					     matchingCard(Image[32], Image[lastTag], tag[32], tag[lastTag], Image[31], Image[lastTag-1]);
					     					count=0;
					     				}
					     			}, 700);
						 
					 }
					 else
					 {
						 startTimer();
						 Image[31].setEnabled(false);
						 lastTag=32; 
					 }
				 }
			});
	       
		
		// Must run after the Image slots are filled, since nameImages sets drawables on them.
		shuffling();
		for(int i=1;i<numberOfImages;i++){
			Log.i("Tag list", ""+tag[i]);
		}
	}
	
	/**
	 * Deals a random board: chooses 8 of the 16 pictures, places each on two faces in random order
	 * and fills tag to match.
	 */
	private void shuffling()
	  {
	
		
	 for(int i=1;i<numberOfImages;i++)
	randomlist.add(i);
	 for(int i=1;i<numberOfImages;i++)
			randomlist.add(i); 

	 Collections.shuffle(randomlist);

		// Takes the first 8 distinct values in shuffled order, so the board uses a random 8 of the
		// 16 pictures; the second copy in randomlist changes only the order they are met.
		for (int i = 0; i < randomlist.size(); i++) {
			if (!list.contains(randomlist.get(i)))
				list.add(randomlist.get(i));

			if (list.size() == 8) {
				break;
			}

		}

	 // Each chosen value now appears twice, making 16 entries, one per face.
	 list.addAll(list);
		Collections.shuffle(list);

		// i steps 0, 2, ... 30, so num covers faces 2 to 32 and i/2 reads list entries 0 to 15;
		// for example i=4 puts list.get(2) on Image[6].
		for (int i = 0; i < 31; i += 2) {
			int num = i + 2;
			// Passes the value minus 1: a value of 5 loads drawable image4 and nameImages stores
			// tag 5.
			nameImages(Image[num], list.get(i / 2) - 1, num);

		}

}
	
	/**
	 * Settles a flipped pair: equal tags keep both faces showing and score a point, unequal tags
	 * flip both faces back; after the eighth match it stops the game and fills the finish dialog.
	 */
	private void matchingCard(ImageView image1, ImageView image2, int tag1, int tag2, ImageView imagepre1,
			ImageView imagepre2) {
		// Both backs are locked again while the outcome is handled, whatever EnableAll does
		// afterwards.
		DisableAll();
		imagepre1.setEnabled(false);
		imagepre2.setEnabled(false);

		if (tag1 == tag2) {
			Log.i("Both are same", "");
			ApplicationController.suc.start();
			// Matched backs join Disable so every later EnableAll leaves them locked.
			Disable.add(imagepre1);
			Disable.add(imagepre2);
			points++;
			// The board is unlocked only while more than one second remains.
			if(totaltime>1)
			EnableAll();
			
			

			// Eighth pair: the countdown and background sound stop, and isMusic false keeps
			// onResume and the pause resume from restarting them.
			if (points == 8) {
				myCount.cancel();
				musicPlayer.stopBgSound();
				isMusic = false;

				if (!isGameOver) {
					Airpush airpush = new Airpush(context);
					airpush.startSmartWallAd();
					
						// The best time is stored as "mm:ss" and converted to seconds, so "00:25"
						// gives 25.
						String[] splitter = ApplicationController.getBestRound3(context).split(":");
						int bestmin = Integer.parseInt(splitter[0]);
						int bestsec = Integer.parseInt(splitter[1]);
						bestmin = (bestmin * 60) + bestsec;
						
						Log.i("Times are ", bestmin + "    " + totaltime);

						// Elapsed is allowance minus seconds left: hard mode 30 with 12 left gives
						// 18, saved as "00:18" when below a best of 25. With allowances of at most
						// 45 seconds the minutes are always 00.
						if ((checkTime - totaltime) < bestmin) {
							ApplicationController.setBestTimeRound3(context, String.format("00:%02d", checkTime - totaltime));

						}

						dilog.setVisibility(View.VISIBLE);
						yourTime.setText(String.format("00:%02d", checkTime - totaltime));
						splitter = ApplicationController.getBestRound3(context).split(":");
						bestmin = Integer.parseInt(splitter[0]);
						bestsec = Integer.parseInt(splitter[1]);
						// Pads the stored best when its seconds are below 10, so 0 and 7 show as
						// "00:07"; otherwise the stored string is shown as it is.
						if (bestsec < 10) {
							bestTime.setText("0" + bestmin + ":" + "0" + bestsec);
						} else {
							bestTime.setText("" + ApplicationController.getBestRound3(context));
						}
					
				}

			}

		}

		else {
			
			// Each face flips back to its own back, and both backs become clickable again.
			ApplicationController.fail.start();
			 applyRotation(0 , 90 ,image1,imagepre1,true);
			 applyRotation(0 , 90 ,image2,imagepre2,true);
			imagepre1.setEnabled(true);
			imagepre2.setEnabled(true);
			if(totaltime>1)
			EnableAll();
		}
		// The pause popup may have opened while the pair waited: the board stays locked under it.
		if(popup.getVisibility()==View.VISIBLE)
			DisableAll();
	}
	
	/**
	 * A first press of the back key stops the sound and returns to MainActivity, consuming the
	 * event; other keys and repeats go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
	    	musicPlayer.stopBgSound();
	    	 Intent browserIntent = new Intent(context, MainActivity.class);
	 		startActivity(browserIntent);
	 		finish();
	       return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Loads drawable image or xlarge_image followed by number1 into the face and records number1+1
	 * as its tag, so tags run 1 to 16 while drawables run 0 to 15.
	 */
	private void nameImages(ImageView image1,int number1,int tagNumber){
		
		if(isLarge)
			image1.setImageResource(resources.getIdentifier("xlarge_image"+number1, "drawable", packageName));
		else
			image1.setImageResource(resources.getIdentifier("image"+number1, "drawable", packageName));
			
		tag[tagNumber]=number1+1;
	
	}
	
	/**
	 * Locks every card view, backs and faces alike, for indexes 1 to 32.
	 */
	private void DisableAll() {

		for (int i = 1; i < 33; i++) {

			Image[i].setEnabled(false);
		}
	}

	/**
	 * Unlocks every view from 1 to 32 except the matched backs in Disable; the face views have no
	 * click listeners here.
	 */
	private void EnableAll() {

		for (int i = 1; i < 33; i++) {

			if(!Disable.contains(Image[i]))
			Image[i].setEnabled(true);
		}

	}
	
	/**
	 * Game countdown with a one-second tick; it is built from totaltime each time it starts, so
	 * totaltime carries the time left across pauses.
	 */
	public class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Time is up: the game-over dialog shows, isGameOver blocks the pause button and win
			// handling, and the board is locked.
			remainingTime.setText("00:00");
			gameOverDilog.setVisibility(View.VISIBLE);
			isGameOver = true;
			musicPlayer.stopBgSound();
			isMusic = false;
			DisableAll();

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick removes one second from totaltime, used for scoring and restarts, and from
			// secondValue, used for the label. Below 0 seconds, the minutes roll down and seconds
			// reset to 59, with minutes held at 0; secondValue 10 ticking to 9 shows "00:09".
			totaltime--;
			secondValue--;
			if (secondValue < 0) {
				minutesValue--;
				secondValue = 59L;

				if (minutesValue < 1) {
					secondValue = 59L;
					minutesValue = 0L;
				}

			}

			if (secondValue < 10) {
				remainingTime.setText("0" + minutesValue + ":" + "0" + secondValue);

			} else {
				remainingTime.setText("0" + minutesValue + ":" + secondValue);
			}

		}

	}
	
	 /**
	  * Starts the background track and the countdown on the first flip only, records the start
	  * time in ApplicationController.time1, and sets isMusic so pause, resume and onPause know a
	  * countdown exists.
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
	
	/**
	 * Plays the shared click player held by ApplicationController for every back click.
	 */
	private void playSingleClickSound(){
		ApplicationController.mp.start();
		  
     }
	
	@Override
	public void onPause() {
		super.onPause();
		// myCount is null until the first flip, so it is cancelled only when a countdown was
		// started.
		if(isMusic)
			myCount.cancel();
		musicPlayer.stopBgSound();
	}
	
	
@Override
public void onResume() {
	super.onResume();
	// Skips the onResume that follows onCreate, when no countdown has started yet.
	if (isFirst) {
		isFirst = false;
	} else {
		// Restarts the countdown cancelled in onPause, using the remaining seconds. No restart
		// after a win, nor under the pause popup, whose resume restarts it.
		if (isMusic && points < 8 && popup.getVisibility() != View.VISIBLE) {
			myCount = new MyCount(totaltime * 1000, 1000);
			myCount.start();
			musicPlayer.playBgSound(R.raw.tiktik);

		}
	}
}
	
	/**
	 * First half of a card flip: image1 turns from start to end degrees about its own centre over
	 * 300 ms, and the listener then swaps to the other view and turns it back in.
	 */
	private static void applyRotation(float start, float end, ImageView image1, ImageView image2, boolean imageNum) {
		// Find the center of image
		final float centerX = image1.getWidth() / 2.0f;
		final float centerY = image1.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Flip3dAnimation rotation = new Flip3dAnimation(start, end, centerX, centerY);
		rotation.setDuration(300);
		// Fill-after holds the card edge-on at 90 degrees until the swap replaces it.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		// static context: the listener is taken from a FirstStageMemoryMatch instance
		rotation.setAnimationListener(new FirstStageMemoryMatch().new DisplayNextView(imageNum, image1, image2));

		// Every call in this file passes true, so image1 is the view animated.
		if (imageNum)
			image1.startAnimation(rotation);
		else
			image2.startAnimation(rotation);
	}

	
	/**
	 * Animation listener that, when the first half of a flip ends, posts a SwapViews for the same
	 * pair of views.
	 */
	public final class DisplayNextView implements Animation.AnimationListener {
		private boolean mCurrentView;
		ImageView image1, image2;

		public DisplayNextView(boolean currentView, ImageView image1, ImageView image2) {
			mCurrentView = currentView;
			this.image1 = image1;
			this.image2 = image2;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {

			// Posting to image1 runs the swap on the next pass of the UI queue, after this
			// callback returns.
			image1.post(new SwapViews(mCurrentView, image1, image2));
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	
	/**
	 * Second half of a flip: hides one view, shows the other and turns it from edge-on to flat.
	 */
	public final class SwapViews implements Runnable {
		private boolean mIsFirstView;
		ImageView image1, image2;

		public SwapViews(boolean isFirstView, ImageView image1, ImageView image2) {
			mIsFirstView = isFirstView;
			this.image1 = image1;
			this.image2 = image2;
		}

		public void run() {
			final float centerX = image1.getWidth() / 2.0f;
			final float centerY = image1.getHeight() / 2.0f;
			Flip3dAnimation rotation;

			// When mIsFirstView is true, image1 is hidden and image2 turns in from -90 to 0
			// degrees; otherwise image2 is hidden and image1 turns in from 90.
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
			// Decelerating here after the accelerating first half makes the two 300 ms halves read
			// as one 600 ms flip.
			rotation.setInterpolator(new DecelerateInterpolator());

			if (mIsFirstView)
				image2.startAnimation(rotation);
			else
				image1.startAnimation(rotation);

		}
	}

}
