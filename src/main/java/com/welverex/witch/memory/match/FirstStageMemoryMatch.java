/*
 * Runs a timed memory-match round on sixteen image views that form eight cards, each an
 * odd-numbered back view followed by the even-numbered face view it flips to. onCreate binds the
 * views, takes the time limit from the stored mode, wires the menu and card listeners, and calls
 * shuffling to deal four pictures twice onto the faces. A tap flips a back through applyRotation,
 * whose DisplayNextView and SwapViews finish the flip; the first tap of a turn starts the
 * countdown and records the face index, and the second waits 700 ms and calls matchingCard.
 * MyCount, the pause popup, onPause and onResume all share totaltime, the seconds left, so a
 * stopped countdown restarts where it left off. Four matches open the win dialog and a timeout
 * opens the game-over dialog.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airpush.android.Airpush;

import java.util.Collections;
import java.util.LinkedList;

public class FirstStageMemoryMatch extends Activity {
	/**
	 * Only indices 1..16 are filled and index 0 stays null; odd entries are card backs that take
	 * taps, and the even entry after each is the face it turns into.
	 */
	ImageView[] Image;
	/**
	 * Picture value per face index, written by nameImages; only even indices are set and compared.
	 */
	int[] tag;
	/**
	 * Face index of the first card of the current turn; its back view is at lastTag-1.
	 */
	int lastTag;
	/**
	 * Time limit in seconds for the chosen mode; checkTime - totaltime gives the seconds used so
	 * far.
	 */
	int checkTime;
	/**
	 * Cards flipped in the current turn, 0 to 2; it goes back to 0 only after the delayed
	 * comparison has run.
	 */
	int count = 0;
	TextView 	 remainingTime;
	/**
	 * Display-only minutes and seconds that MyCount.onTick steps down alongside totaltime.
	 */
	Long minutesValue;
	Long secondValue;
	LinkedList<Integer> list = new LinkedList<Integer>();
	LinkedList<Integer> randomlist = new LinkedList<Integer>();
	/**
	 * Backs of matched pairs; EnableAll skips them, so solved cards stay unclickable for the rest
	 * of the round.
	 */
	LinkedList<ImageView> Disable = new LinkedList<ImageView>();
	/**
	 * Set on every onCreate and read by the drawable lookup in nameImages.
	 */
	private static Resources resources;
	private static String packageName;
	private String inflaterService;
	private View viewLayout;
	long timeWhenStopped = 0;
	/**
	 * Set when the countdown first starts, so later first-of-turn taps don't start another one.
	 */
	boolean istimer = false;
	/**
	 * Pairs matched so far; four pictures are dealt, so 4 ends the round as a win.
	 */
	int points = 0;
	/**
	 * Arrays are sized 17 so they can be indexed 1..16 directly.
	 */
	private int numberOfImages = 17;
	/**
	 * Created once with the application context and kept across instances, so a reset or a new
	 * stage reuses the same player; each exit path stops it first.
	 */
	private static MusicPlayer musicPlayer = null;
	RelativeLayout popup;
	RelativeLayout dilog;
	RelativeLayout gameOverDilog;
	ImageView 	 pause,pop_up_home,pop_up_reset,pop_up_resume,dilog_home,dilog_reset,dilog_next,game_over_home,game_over_reset,back,purchase;
	MediaPlayer mp,suc,fail;
	MyCount myCount;
	boolean isMusic = false;
	/**
	 * Seconds left in the round. MyCount.onTick decrements it, and every restart builds a new
	 * timer from it.
	 */
	int totaltime = 15;
	SysSetting sysSetting;
	TextView yourTime,bestTime;
	int timeConsumed;
	int MODE_EASY = 0;
	int MODE_MEDIUM = 1;
	int MODE_HARD = 2;
	boolean isGameOver = false;
	Context context;
	boolean isLarge = true;
	boolean isFirst = true;
	String productId = "com.welverex.witch.purchase";
	/**
	 * Registered with BillingHelper in onCreate; it ignores the message contents and reads the
	 * state of BillingHelper.latestPurchase instead.
	 */
	public Handler mTransactionHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (BillingHelper.latestPurchase.isPurchased()) {
				Log.i("Success fully ", "Install");
				// Stored as paid, so later launches hide the purchase button in onCreate as well.
				ApplicationController.setpaid(context, true);
				purchase.setVisibility(View.GONE);

			} else if (BillingHelper.latestPurchase.isCancel()) {
				Toast.makeText(context, "Cancel", Toast.LENGTH_LONG).show();
			} else if (BillingHelper.latestPurchase.isRefund()) {
				Toast.makeText(context, "Refund", Toast.LENGTH_LONG).show();

			} else {
				Toast.makeText(context, "Un availabel", Toast.LENGTH_LONG)
				.show();
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		resources = getResources();
		packageName = getPackageName();
		Image = new ImageView[numberOfImages];
		tag = new int[numberOfImages];

		// Hardware volume keys adjust the music stream that carries the game sounds.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		Display display = getWindowManager().getDefaultDisplay();
		// Width in pixels; below 600 the small layout is used and isLarge becomes false, which
		// makes nameImages load "image" drawables instead of "xlarge_image" ones.
		int width = display.getWidth();

		if (width < 600) {
			isLarge = false;
			setContentView(R.layout.s_memory_match);
		} else {
			setContentView(R.layout.memory_match);
		}
		Intent intent = new Intent(context, BillingService.class);
		startService(intent);

		// The completion handler is set after the billing service is started, so purchase results
		// reach mTransactionHandler.
		BillingHelper.setCompletedHandler(mTransactionHandler);

		// Only the first instance in the process creates the player; later ones find the static
		// already set.
		if(musicPlayer == null)
		{

			musicPlayer = new  MusicPlayer (getApplicationContext());
		}
		sysSetting = SysSetting.getInstance();
		if (sysSetting.isBgSound())
		{
			// Runs only when background sound is enabled and the shared player has no background
			// player yet: the setting is switched off around a stop and back on, then the tick
			// sound is started and stopped at once.
			if(musicPlayer.getBackGroundPlayer() == null)
			{
				sysSetting.setBgSoundOff();

				musicPlayer.stopBgSound();

				sysSetting.setBgSoundOn();

				musicPlayer.playBgSound(R.raw.tiktik);
				musicPlayer.stopBgSound();
			}
		}


		Image[1] 	 = (ImageView) findViewById(R.id.imageView1);
		Image[2]	 = (ImageView) findViewById(R.id.imageView2);
		Image[3]	 = (ImageView) findViewById(R.id.imageView3);
		Image[4] 	 = (ImageView) findViewById(R.id.imageView4);
		Image[5]	 = (ImageView) findViewById(R.id.imageView5);
		Image[6]	 = (ImageView) findViewById(R.id.imageView6);
		Image[7] 	 = (ImageView) findViewById(R.id.imageView7);
		Image[8]	 = (ImageView) findViewById(R.id.imageView8);
		Image[9]	 = (ImageView) findViewById(R.id.imageView9);
		Image[10] 	 = (ImageView) findViewById(R.id.imageView10);
		Image[11]	 = (ImageView) findViewById(R.id.imageView11);
		Image[12]	 = (ImageView) findViewById(R.id.imageView12);
		Image[13] 	 = (ImageView) findViewById(R.id.imageView13);
		Image[14]	 = (ImageView) findViewById(R.id.imageView14);
		Image[15]	 = (ImageView) findViewById(R.id.imageView15);
		Image[16] 	 = (ImageView) findViewById(R.id.imageView16);
		popup		 = (RelativeLayout) findViewById(R.id.popupLayout);
		pause		 = (ImageView) findViewById(R.id.pause);
		pop_up_home  = (ImageView) findViewById(R.id.popup_home);
		pop_up_reset = (ImageView) findViewById(R.id.popup_reset);
		pop_up_resume = (ImageView) findViewById(R.id.popup_play);
		dilog = (RelativeLayout) findViewById(R.id.dilogLayout);
		dilog_home	 = (ImageView) findViewById(R.id.dilog_home);
		dilog_reset = (ImageView) findViewById(R.id.dilog_reset);
		dilog_next    = (ImageView) findViewById(R.id.dilog_next);
		bestTime 		= (TextView) findViewById(R.id.besTime);
		yourTime		= (TextView) findViewById(R.id.youTime);
		purchase = (ImageView) findViewById(R.id.dilog_purchase);
		remainingTime = (TextView) findViewById(R.id.remainingTime);
		// Minutes start at 0, so the countdown text begins with "00:".
		minutesValue=0L;

		if(ApplicationController.getpaid(context))
		{
			purchase.setVisibility(View.GONE);
		}

		gameOverDilog = (RelativeLayout) findViewById(R.id.gameoverLayout);
		game_over_home = (ImageView) findViewById(R.id.game_over_home);
		game_over_reset = (ImageView) findViewById(R.id.game_over_reset);

		// Mode 0, 1 or 2 gives 20, 15 or 10 seconds; for example, EASY shows "00:20" and sets
		// checkTime, secondValue and totaltime to 20.
		if(ApplicationController.getMode(context) == MODE_EASY)
		{
			remainingTime.setText("00:20");
			checkTime = 20;

			secondValue = 20L;
			totaltime = 20;
		}
		else if(ApplicationController.getMode(context) == MODE_MEDIUM)
		{
			remainingTime.setText("00:15");
			checkTime = 15;

			secondValue = 15L;
			totaltime = 15;
		}
		else if(ApplicationController.getMode(context) == MODE_HARD)
		{
			remainingTime.setText("00:10");
			checkTime = 10;

			secondValue = 10L;
			totaltime = 10;
		}

		//listener on purchase item

		purchase.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//Lets check whether the device supports InApp Billing or not
				if (BillingHelper.isBillingSupported()) {
					//we're good so lets make the billing request for the product specified
					BillingHelper.requestPurchase(context, productId);
				} else {
					//sorry in-app billing is not supported so we cant process the payment
					Log.i("Can't purchase on this Device", "Cant purchase");

				}
			}
		});
		// Reset starts a fresh instance of this screen, with a new deal and full time, then
		// finishes this one; the shared player is stopped first because it outlives the activity.
		pop_up_reset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {  
				musicPlayer.stopBgSound();
				Intent browserIntent=new Intent(context,FirstStageMemoryMatch.class);
				startActivity(browserIntent);
				finish();
			}  
		}); 
		game_over_reset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {  
				musicPlayer.stopBgSound();
				Intent browserIntent=new Intent(context,FirstStageMemoryMatch.class);
				startActivity(browserIntent);
				finish();
			}  
		}); 
		dilog_reset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {  
				musicPlayer.stopBgSound();
				Intent browserIntent=new Intent(context,FirstStageMemoryMatch.class);
				startActivity(browserIntent);
				finish();
			}  
		}); 
		// Home buttons and the back key all stop the shared sound and return to MainActivity.
		pop_up_home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {  
				musicPlayer.stopBgSound();
				Intent browserIntent=new Intent(context,MainActivity.class);
				startActivity(browserIntent);
				finish();
			}  
		});
		game_over_home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {  
				musicPlayer.stopBgSound();
				Intent browserIntent=new Intent(context,MainActivity.class);
				startActivity(browserIntent);
				finish();
			}  
		});
		dilog_home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {  
				musicPlayer.stopBgSound();
				Intent browserIntent=new Intent(context,MainActivity.class);
				startActivity(browserIntent);
				finish();
			}  
		});
		pause.setOnClickListener(new OnClickListener() {
			@Override
		
			public void onClick(View v) {  
				// Pausing does nothing once the round is won or lost.
				if(!isGameOver&& points < 4)
				{
					// isMusic is true from the first tap until the round ends, so the countdown is
					// canceled only once it exists; totaltime keeps the seconds left for resume.
					if(isMusic)
					{
						musicPlayer.stopBgSound();
						myCount.cancel();
					}
					
					DisableAll();
					popup.setVisibility(View.VISIBLE);						
					// The popup slides in from 340 pixels to the left over 1000 ms while every
					// card is locked.
					TranslateAnimation anim = new  TranslateAnimation(-340,0,0,0);
					anim.setDuration(1000);
					popup.setAnimation(anim);
					anim.start();
				}
			}  
		});
		pop_up_resume.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {  
				// The popup slides back out, and cards are unlocked and the countdown restarted
				// only when that animation ends.
				TranslateAnimation anim = new  TranslateAnimation(0,-340,0,0);
				anim.setDuration(1000);
				popup.startAnimation(anim);
				anim.setAnimationListener(new TranslateAnimation.AnimationListener() {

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
						if(isMusic)
						{
							musicPlayer.playBgSound(R.raw.tiktik);
							// A new timer is built from the seconds left; for example, 12 left
							// gives 12000 ms with 1000 ms ticks.
							myCount = new MyCount(totaltime*1000, 1000);
							myCount.start();
						}
					}
				});

			}  
		});

		// Next goes on to the second stage, after stopping the shared sound.
		dilog_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {  
				musicPlayer.stopBgSound();
				Intent browserIntent=new Intent(context,SecondStageMemoryMatch.class);
				startActivity(browserIntent);
				finish();
			}  
		});


		// Back Image[1] flips to face Image[2]. The first tap of a turn starts the countdown,
		// locks this back and records face 2 in lastTag. The second tap locks the board and
		// compares after 700 ms, which leaves time for the two 300 ms halves of the flip to
		// finish.
		Image[1].setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{ 

				applyRotation(0, 90, Image[1],Image[2] , true);
				count++;
				playSingleClickSound();
				if (count==2)
				{
					DisableAll();
					ApplicationController.doubleSound.start();

					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run()
						{
							// The second card is passed first; for example, a first tap on
							// Image[5] (lastTag 6) and then this one gives faces Image[2] and
							// Image[6] and backs Image[1] and Image[5].
							matchingCard(Image[2], Image[lastTag], tag[2], tag[lastTag],Image[1], Image[lastTag-1] );
							// count is cleared only here, while every card is locked, so no tap
							// during the 700 ms can push it to 3.
							count=0;
						}
					},700);

				}
				else 
				{	

					startTimer();     
					Image[1].setEnabled(false);
					lastTag =2;

				}
			}
		});

		// Same scheme as the Image[1] listener, for back 3 and face 4; the listeners below repeat
		// it for each later pair.
		Image[3].setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{ 

				applyRotation(0, 90, Image[3],Image[4] , true);
				count++;
				playSingleClickSound();

				if (count==2)
				{
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run()
						{
							matchingCard(Image[4], Image[lastTag], tag[4], tag[lastTag],Image[3], Image[lastTag-1] );
							count=0;
						}
					},700);


				}
				else 
				{	

					startTimer();     
					Image[3].setEnabled(false);
					lastTag =4;

				}
			}
		});

		Image[5].setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{ 

				applyRotation(0, 90, Image[5],Image[6] , true);
				count++;
				playSingleClickSound();
				if (count==2)
				{
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run()
						{
							matchingCard(Image[6], Image[lastTag], tag[6], tag[lastTag],Image[5], Image[lastTag-1] );
							count=0;
						}
					},700);


				}
				else 
				{	

					startTimer();     
					Image[5].setEnabled(false);
					lastTag =6;

				}
			}
		});

		Image[7].setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{ 

				applyRotation(0, 90, Image[7],Image[8] , true);
				count++;
				playSingleClickSound();

				if (count==2)
				{
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run()
						{
							matchingCard(Image[8], Image[lastTag], tag[8], tag[lastTag],Image[7], Image[lastTag-1] );
							count=0;
						}
					},700);


				}
				else 
				{	

					startTimer();     
					Image[7].setEnabled(false);
					lastTag =8;

				}
			}
		});

		Image[9].setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{ 

				applyRotation(0, 90, Image[9],Image[10] , true);
				count++;
				playSingleClickSound();

				if (count==2)
				{
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run()
						{
							matchingCard(Image[10], Image[lastTag], tag[10], tag[lastTag],Image[9], Image[lastTag-1] );
							count=0;
						}
					},700);


				}
				else 
				{	

					startTimer();     
					Image[9].setEnabled(false);
					lastTag =10;

				}
			}
		});

		Image[11].setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{ 

				applyRotation(0, 90, Image[11],Image[12] , true);
				count++;
				playSingleClickSound();

				if (count==2)
				{
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run()
						{
							matchingCard(Image[12], Image[lastTag], tag[12], tag[lastTag],Image[11], Image[lastTag-1] );
							count=0;
						}
					},700);


				}
				else 
				{	

					startTimer();     
					Image[11].setEnabled(false);
					lastTag =12;

				}
			}
		});

		Image[13].setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{ 

				applyRotation(0, 90, Image[13],Image[14] , true);
				count++;
				playSingleClickSound();

				if (count==2)
				{
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run()
						{
							matchingCard(Image[14], Image[lastTag], tag[14], tag[lastTag],Image[13], Image[lastTag-1] );
							count=0;
						}
					},700);


				}
				else 
				{	

					startTimer();     
					Image[13].setEnabled(false);
					lastTag =14;

				}
			}
		});

		Image[15].setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{ 

				applyRotation(0, 90, Image[15],Image[16] , true);
				count++;
				playSingleClickSound();

				if (count==2)
				{
					DisableAll();
					ApplicationController.doubleSound.start();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run()
						{
							matchingCard(Image[16], Image[lastTag], tag[16], tag[lastTag],Image[15], Image[lastTag-1] );
							count=0;
						}
					},700);


				}
				else 
				{	

					startTimer();     
					Image[15].setEnabled(false);
					lastTag =16;

				}
			}
		});

		// Dealing runs after the listeners are set, so tags are in place before any tap.
		shuffling();

		for(int i=1;i< numberOfImages;i++)
		{
			Log.i("Tag list", tag[i]+"");
		}
	}

	/**
	 * Picks four distinct picture values from 1..16 and deals each one twice onto the eight faces.
	 * randomlist holds 1..16 twice and is shuffled; scanning it, the first four values not yet
	 * seen go into list, so [9,3,9,14,1,…] gives [9,3,14,1].
	 */
	private void shuffling()
	{
		for(int i=1;i< numberOfImages;i++)
		{
			randomlist.add(i);
		}
		for(int i=1;i< numberOfImages;i++)
		{
			randomlist.add(i);
		}
		Collections.shuffle(randomlist);
		for(int i=0;i<randomlist.size();i++)
		{
			if(!list.contains(randomlist.get(i)))
			{
				list.add(randomlist.get(i));
			}

			if(list.size() == 4)
			{
				break;
			}
		}
		// Doubling gives [9,3,14,1,9,3,14,1], and the second shuffle scatters the two copies
		// across the faces.
		list.addAll(list);
		Collections.shuffle(list);


		// faces go on the even-numbered views, each paired with the odd view before it
		for(int i=0;i<15;i+=2)
		{
			int pos=i+2;

			// pos runs 2, 4, …, 16 while i/2 runs 0..7, so each list entry lands on exactly one
			// face; for example, value 9 loads drawable suffix 8 and tag 9.
			nameImages(Image[pos],list.get(i/2)-1,pos);
		}

	}
	/**
	 * image1 and image2 are the faces of the second and first flipped cards; imagepre1 and
	 * imagepre2 are their backs (odd views). Every listener passes the second card first.
	 */
	private void matchingCard(ImageView image1, final ImageView image2, int tag1, int tag2, final ImageView imagepre1, final ImageView imagepre2)
	{

		// Both backs of the pair are locked along with the board while the result is applied.
		DisableAll();		
		imagepre1.setEnabled(false);
		imagepre2.setEnabled(false);

		if(tag1 == tag2)
		{
			Log.i("Both are same", "");
			ApplicationController.suc.start();
			Disable.add(imagepre1);
			Disable.add(imagepre2);

			points++;	
			// With one second or less left, the board stays locked, so no new turn starts as the
			// timer runs out; for example, totaltime 1 skips EnableAll.
			if(totaltime>1)
			{
				EnableAll();
			}
			if(points == 4 )
			{
				// isMusic is cleared so onPause and the pause button no longer cancel or restart
				// the countdown.
				myCount.cancel();
				musicPlayer.stopBgSound();
				isMusic =false;
				// If onFinish has already set isGameOver, no win dialog, ad or best time follows.
				if(!isGameOver)
				{
					

					Airpush airpush = new Airpush(FirstStageMemoryMatch.this);
					airpush.startSmartWallAd();
					
					// The best time is stored as "mm:ss" and turned into seconds, so "00:12" gives
					// 0*60+12 = 12. These int locals shadow the countdown fields of the same
					// names, which stay untouched.
					String str 					= ApplicationController.getBestRound1(context);
					String[] splitter 			= str.split(":");
					int  minutesValue 				= Integer.parseInt(splitter[0]);
					int secondValue 				= Integer.parseInt(splitter[1]);
					minutesValue = minutesValue*60 + secondValue;
					Log.i("Times are ", minutesValue +"    " + totaltime );
					// Seconds used: MEDIUM with checkTime 15 and totaltime 6 gives 9, which is
					// saved when it is below the stored best.
					if((checkTime-totaltime)<minutesValue)
					{     				
						// Written with two digits, e.g. "00:07"; split and parseInt read it back
						// as 7.
						ApplicationController.setBestTimeRound1(context, String.format("00:%02d", checkTime - totaltime));
					}
					dilog.setVisibility(View.VISIBLE);
					yourTime.setText(String.format("00:%02d", checkTime - totaltime));
					str = ApplicationController.getBestRound1(context);
					splitter = str.split(":");
					minutesValue = Integer.parseInt(splitter[0]);
					secondValue = Integer.parseInt(splitter[1]);
					// A re-read best of 0 and 7 is rebuilt as "00:07"; values of 10 or more are
					// shown as stored.
					if(secondValue <10)
					{
						bestTime.setText("0"+ minutesValue +":0"+secondValue);
					}else{
						bestTime.setText("" + ApplicationController.getBestRound1(context));
					}
				}

			}

		}else{
			// On a mismatch, each face turns back into its own back view, and both backs can be
			// tapped again.
			ApplicationController.fail.start();
			applyRotation(0, 90, image1,imagepre1 , true);
			applyRotation(0, 90, image2,imagepre2 , true);

			imagepre1.setEnabled(true);
			imagepre2.setEnabled(true);

			if(totaltime>1)
			{
				EnableAll();
			}
		}
		// The pause menu may have opened while the pair waited: the board stays locked under it.
		if(popup.getVisibility() == View.VISIBLE)
		{
			DisableAll();
		}

	}

	private void nameImages(ImageView image1,int number1, int tagNumber)
	{
		if(isLarge)
		{
			// Drawables are looked up by name at run time; for example, number1 8 asks for
			// "xlarge_image8" in this package.
			image1.setImageResource(resources.getIdentifier("xlarge_image"+number1,"drawable",packageName));
		}
		else
		{
			image1.setImageResource(resources.getIdentifier("image"+number1,"drawable",packageName));
		}
		// The tag is the picture value 1..16, while the drawable suffix number1 is one less
		// (0..15). So drawables numbered 0..15 must exist for both size variants. Two faces match
		// exactly when their tags are equal.
		tag[tagNumber] = number1+1;

	}
	/**
	 * Locks all sixteen views, faces included; index 0 is never touched.
	 */
	private void DisableAll()
	{
		for(int i=1;i<17;i++)
		{
			Image[i].setEnabled(false);

		}


	}

	/**
	 * Unlocks every view except the backs of matched pairs.
	 */
	private void EnableAll()
	{
		for (int i=1;i<17;i++) {
			if(!Disable.contains(Image[i]))
			{
				Image[i].setEnabled(true);
			}
		}
	}
	private void startTimer()
	{
		if(!istimer)
		{
			musicPlayer.playBgSound(R.raw.tiktik);
			// isMusic also means the timer is running: pause and onPause cancel myCount only when
			// it is true.
			myCount = new MyCount(totaltime*1000, 1000);
			myCount.start();
			isMusic =true;
			istimer = true;
			// The round's start time is kept in the shared ApplicationController.time1.
			ApplicationController.time1 = new Time();
			ApplicationController.time1.setToNow();
		}
	}

	private void playSingleClickSound() {
		ApplicationController.mp.start();
	}
	/**
	 * totaltime keeps the seconds left, so onResume can restart the countdown from the same point.
	 */
	public void onPause()
	{
		super.onPause();
		if(isMusic)
		{
			myCount.cancel();
		}
		// The tick sound is stopped on every pause, even before the first tap.
		musicPlayer.stopBgSound();
	}
	public void onResume()
	{
		super.onResume();
		if(isFirst)
		{
			isFirst= false;
		}
		else
		{
			// Restarts with the seconds left when returning mid-round; the first onResume after
			// onCreate is skipped. Under the pause menu, its resume restarts it instead.
			if(isMusic && points<4 && popup.getVisibility() != View.VISIBLE)
			{
				myCount = new MyCount(totaltime*1000, 1000);
				myCount.start();
				musicPlayer.playBgSound(R.raw.tiktik);
			}
		}


	}


	/**
	 * Counts down the remaining round time and shows the game-over dialog
	 * when it runs out.
	 */
	public class MyCount extends CountDownTimer
	{
		public MyCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish()
		{
			remainingTime.setText("00:00");
			gameOverDilog.setVisibility(View.VISIBLE);
			isGameOver = true;
			musicPlayer.stopBgSound();
			// Cleared so that onPause won't cancel, and onResume won't restart, a finished timer.
			isMusic = false;
			DisableAll();
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			// totaltime is the seconds-left counter that matchingCard, the pause menu and onResume
			// read.
			totaltime--;

			secondValue = secondValue - 1;

			// A minute is borrowed when seconds drop below zero; starting from 0 minutes, the
			// display jumps to 59:59 instead.
			if(secondValue<0)
			{
				minutesValue = minutesValue - 1;
				secondValue = 59L;
				if(minutesValue <1)
				{
					secondValue = 59L;
					minutesValue = 59L;
				}
			}

			// Seconds below 10 get a leading zero: minutes 0 and seconds 9 show "00:09", and
			// seconds 12 show "00:12".
			if(secondValue<10)
			{
				remainingTime.setText("0"+minutesValue+":"+"0"+secondValue);
			}
			else{
				remainingTime.setText("0"+minutesValue+":"+secondValue);
			}


		}
	}


	// Load the Animations
	private static void applyRotation(float start, float end,ImageView image1,ImageView image2,  boolean imageNum) {
		// Find the center of the container
		final float centerX = image1.getWidth() / 2.0f;
		final float centerY = image1.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Flip3dAnimation rotation =
				new Flip3dAnimation(start, end, centerX, centerY);
		rotation.setDuration(300);
		// fillAfter keeps the end pose, so the card stays edge-on instead of snapping back before
		// SwapViews hides it.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		// DisplayNextView is an inner class, so this static method needs an enclosing instance to
		// build it; the listener uses only the two views it is given.
		rotation.setAnimationListener(new FirstStageMemoryMatch().new DisplayNextView(imageNum,image1,image2));

		if(imageNum)
		{
			image1.startAnimation(rotation);
		}
		else
		{
			image2.startAnimation(rotation);
		}
	}

	public final class DisplayNextView implements Animation.AnimationListener {
		private boolean mCurrentView;
		ImageView image1;
		ImageView image2;
		public DisplayNextView(boolean currentView,ImageView image1 ,ImageView image2) 
		{
			mCurrentView = currentView;
			this.image1  = image1;
			this.image2  = image2;
		}

		public void onAnimationStart(Animation animation) {
		}

		/**
		 * Posting to image1's queue runs the swap after this animation callback returns.
		 */
		public void onAnimationEnd(Animation animation) {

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
		private boolean mIsFirstView;
		ImageView image1;
		ImageView image2;
		public SwapViews(boolean isFirstView,ImageView image1 ,ImageView image2) {
			mIsFirstView = isFirstView;
			this.image1  = image1;
			this.image2  = image2;
		}

		/**
		 * When true, image1 is hidden and image2 is shown, then image2 turns from -90 to 0 degrees
		 * on a decelerating curve, which completes the flip; for example, back Image[1] disappears
		 * and face Image[2] turns in.
		 */
		public void run() {
			final float centerX = image1.getWidth() / 2.0f;
			final float centerY = image1.getHeight() / 2.0f;
			Flip3dAnimation rotation;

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

			if(mIsFirstView)
			{
				image2.startAnimation(rotation);
			}
			else
			{
				image1.startAnimation(rotation);
			}
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A held back key repeats with counts above 0, so only the first key-down leaves the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			musicPlayer.stopBgSound();
			Intent browserIntent=new Intent(context,MainActivity.class);
			startActivity(browserIntent);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}



}
