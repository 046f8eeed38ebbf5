/*
 * Runs the game's start screen: onCreate picks a small or large layout by display width and shows
 * a splash panel, and after SPLASHTIME the splashHandler swaps to the animated intro or straight
 * to the menu. The menu lets the player pick a difficulty, stored through ApplicationController,
 * and start FirstStageMemoryMatch, which clears ApplicationController.isSplash so the next visit
 * skips the splash. A banner ad in PALayout sits in the menu, and failed requests are retried
 * every five seconds through retryHandler until onBackPressed or onDestroy stops the service. On a
 * splash launch with a network and no paid flag, MpCount schedules further ad and notification
 * loads, and every onCreate registers a repeating alarm for NotifyService.
 */
package com.welverex.witch.memory.match;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.DigitalClock;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airpush.android.Airpush;
import com.pad.android.xappad.AdController;
import com.zenretec.ads.PAAdListener;
import com.zenretec.ads.PALayout;
import com.zenretec.ads.PATargetingParamsListener;

import org.json.JSONObject;

/**
 * Implements the ad layout's listener and targeting callbacks, so it receives request results and
 * supplies targeting parameters to the ad view built in setupAdLayout.
 */
public class MainActivity extends Activity implements PAAdListener, PATargetingParamsListener {
	
	
	String MY_LB_SECTION_ID = "YOUR_LEADBOLT_SECTION_ID";
	String MY_LB_SECTION_ID_ICON = "YOUR_LEADBOLT_ICON_SECTION_ID";
	
	
	/**
	 * Step counter for MpCount.onTick: the values 1, 2 and 3 each trigger one load and advance it,
	 * and from 4 on, ticks do nothing.
	 */
	int addNumber = 1;
	Airpush airpush;
	
	/**
	 * Difficulty codes compared with ApplicationController.getMode and passed to setMode; the dot
	 * shown in the menu follows whichever of these the stored mode equals.
	 */
	int MODE_EASY = 0;
	int MODE_MEDIUM = 1;
	int MODE_HARD = 2;
	
	RelativeLayout FL;
	Activity act;
	/**
	 * Message code that splashHandler reacts to; any other code goes only to the default handler.
	 */
	private static final int STOPSPLASH = 0;
	
	TextView timeText;
	Context context;
	MediaPlayer Mp;
	int screenWidth;
	ImageView thunder1,thunder2,thunder3,witches,more,selectMode,play,easy,medium,hard,easyDot,mediumDot,hardDot;
	ImageView angryImageTop,angryImageBottom,tomb; 
	RelativeLayout dilogLayout;
    /**
     * Delay before the splash panel is replaced; it is static, and every onCreate resets it to 0
     * or 3000 ms according to ApplicationController.isSplash.
     */
    private static long SPLASHTIME = 3000;
    private View viewLayout;
    private RelativeLayout adLayout;

    private PALayout pALayout = null;
    private Button nextButton = null;
    private DigitalClock digitalclock = null;
    /**
     * Re-requests an ad on message 0; it is set to null when the ad service stops, and
     * pA_RequestAdFail checks for null before scheduling a retry.
     */
    private Handler retryHandler = null;
    private JSONObject targetParams = null;
    String TAG = "Main Activity";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		airpush = new Airpush(context);
		 
		Display display = getWindowManager().getDefaultDisplay();
	    int width = display.getWidth();
	    
	   // Displays narrower than 600 px get the small layout and clear isLarge, which animatedPage
	   // uses to shorten the witches' flight; for example, a 480 px wide screen uses s_main_view
	   // and a 900 px translation.
	   if(width < 600) {
		   isLarge = false;
	    setContentView(R.layout.s_main_view);
	    }
	   else {
		
		setContentView(R.layout.main_view);
	}
	   
	   // isSplash is cleared when play is tapped, so coming back to this screen gives a zero delay
	   // and leads straight to the menu; onBackPressed sets it again.
	   if(!ApplicationController.isSplash)
	   {
		   
		   SPLASHTIME = 0;
		
	}else{
		SPLASHTIME = 3000;
		
		if(isOnline() && !ApplicationController.getpaid(context))
		{
			Log.i("Net is  connected","Net is  connected");
			// Forty-second timer ticking about every ten seconds; the first three ticks each start
			// one load in MpCount.onTick.
			MpCount myCount = new MpCount(40000, 10000);
            myCount.start();
		}else{
			
			Log.i("Net is not connected","Net is not connected");
		}
	}
	
	 Intent intent = new Intent(context, NotifyService.class);
                        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
                        AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                        
	 // Schedules NotifyService to start four hours from now and then every 24 hours;
	 // elapsed-realtime wakeup counts from boot and wakes the device. The same intent, request
	 // code 0 and flags 0 give the same PendingIntent on each launch, so the alarm is replaced
	 // rather than added again.
	 am.setRepeating(
				  AlarmManager.ELAPSED_REALTIME_WAKEUP
				  , SystemClock.elapsedRealtime() + (60 * 60 * 1000) * 4 // 1000 miliis for 1 sec,60 sec for 1 min,60 min for 1 hour 
				  , (60 * 60 * 1000*24*1)
				  , pendingIntent);     
	
	
	// menuScreen hosts the banner; setupAdLayout adds the PALayout to it.
	adLayout=(RelativeLayout)findViewById(R.id.menuScreen);
	
	
	thunder1 = (ImageView)findViewById(R.id.thunder1);
	thunder2 = (ImageView)findViewById(R.id.thunder2);
	thunder3 = (ImageView)findViewById(R.id.thunder3);
	witches = (ImageView)findViewById(R.id.whitches);
	angryImageTop=(ImageView)findViewById(R.id.angryImageTop);
	angryImageBottom=(ImageView)findViewById(R.id.angryImageBottom);
	more=(ImageView)findViewById(R.id.more);
	selectMode=(ImageView)findViewById(R.id.selectMode);
	play=(ImageView)findViewById(R.id.play);
	
	dilogLayout = (RelativeLayout)findViewById(R.id.mainPopLayout);
	easy=(ImageView)findViewById(R.id.easy);
	medium=(ImageView)findViewById(R.id.medium);
	hard=(ImageView)findViewById(R.id.hard);
	easyDot=(ImageView)findViewById(R.id.dot1);
	mediumDot=(ImageView)findViewById(R.id.dot2);
	hardDot=(ImageView)findViewById(R.id.dot3);
	
	 // Only the splash panel is visible until the delayed STOPSPLASH message arrives; even with a
	 // zero delay it is handled after onCreate returns, on a later pass of the message loop.
	 Message msg = new Message();
     msg.what = STOPSPLASH;
     
     View menuView =  findViewById(R.id.menuScreen);
     menuView.setVisibility(View.GONE);
     View animationView =  findViewById(R.id.AnimationScreen);
     animationView.setVisibility(View.GONE);
     View splashView =  findViewById(R.id.MainScreen);
     splashView.setVisibility(View.VISIBLE);
     
     splashHandler.sendMessageDelayed(msg, SPLASHTIME);
     
     FL = (RelativeLayout)findViewById(R.id.menuScreen);
     
     play.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 Intent browserIntent =
	                    new Intent(context,FirstStageMemoryMatch.class);

	              startActivity(browserIntent);
	              // Clearing isSplash before finishing makes the next MainActivity launch skip the
	              // splash and the intro animation.
	              ApplicationController.isSplash = false;
	              finish();
		}
	});
     
     more.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Opens a publisher search through the market: URI scheme, which the store app
			// handles.
			String url = "market://search?q=pub:Sample Games Studio";
			
			
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			  startActivity(intent);
		}
	});
     
     
     // Shows only the dot for the stored mode; a value other than 0, 1 or 2 leaves all three dots
     // as the layout defines them.
     if(ApplicationController.getMode(context) == MODE_EASY)
     {
    	 easyDot.setVisibility(View.VISIBLE);
    	 mediumDot.setVisibility(View.GONE);
         hardDot.setVisibility(View.GONE);
    	 
     }else if(ApplicationController.getMode(context)==MODE_MEDIUM)
     {
    	 mediumDot.setVisibility(View.VISIBLE);
    	 easyDot.setVisibility(View.GONE);
    	 hardDot.setVisibility(View.GONE);
    	 
     }else if(ApplicationController.getMode(context)==MODE_HARD)
     {
    	 hardDot.setVisibility(View.VISIBLE);
    	 easyDot.setVisibility(View.GONE);
    	 mediumDot.setVisibility(View.GONE);
    	 
     }
     
     selectMode.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// play stays disabled while the mode dialog is open, so a game cannot start until
			// easy, medium or hard is tapped.
			play.setEnabled(false);
			dilogLayout.setVisibility(View.VISIBLE);

		}
	});
     
     easy.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			easyDot.setVisibility(View.VISIBLE);
			mediumDot.setVisibility(View.GONE);
			hardDot.setVisibility(View.GONE);
			// Each of the three mode buttons shows its own dot, saves its code, then re-enables
			// play and hides the dialog.
			ApplicationController.setMode(context, MODE_EASY);
			play.setEnabled(true);
			dilogLayout.setVisibility(View.GONE);

		}
	});
     
     medium.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mediumDot.setVisibility(View.VISIBLE);
			easyDot.setVisibility(View.GONE);
			hardDot.setVisibility(View.GONE);
			ApplicationController.setMode(context, MODE_MEDIUM);
			play.setEnabled(true);
			dilogLayout.setVisibility(View.GONE);

		}
	});
     
     hard.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			hardDot.setVisibility(View.VISIBLE);
			easyDot.setVisibility(View.GONE);
			mediumDot.setVisibility(View.GONE);
			ApplicationController.setMode(context, MODE_HARD);
			play.setEnabled(true);
			dilogLayout.setVisibility(View.GONE);

		}
	});
     
     
     
   
		if (pALayout != null) {
			 if (retryHandler != null) {
				 retryHandler.removeMessages(0);
				 retryHandler = null;
			 }
			 pALayout.stopAdService();
			 pALayout.setPAAdListener(null);
			 pALayout = null;
		}
	
	
	
	
	
	// setupAdLayout already requests an ad; a failure reported before retryHandler is assigned
	// finds it null in pA_RequestAdFail, so no retry is scheduled.
	setupAdLayout();
	// Initialized handler for retry requests.
	retryHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				 // Message 0 is the retry that pA_RequestAdFail posts five seconds after a
				 // failure.
				 pALayout.requestAd(true);
			}
			super.handleMessage(msg);
		}
	};
 
	
}

	/**
	 * Handles the delayed STOPSPLASH from onCreate: it hides the splash panel and either runs the
	 * intro animation, which reveals the menu when it ends, or shows the menu at once when
	 * isSplash is false.
	 */
	private Handler splashHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case STOPSPLASH:
            	
            	
            	View animationView =  findViewById(R.id.AnimationScreen);
            	animationView.setVisibility(View.VISIBLE);
            	View splashView =  findViewById(R.id.MainScreen);
            	splashView.setVisibility(View.GONE);
            	
            	if(ApplicationController.isSplash)
            	{
            		animatedPage();

            	}else{
            		
                	animationView.setVisibility(View.GONE);
                	View menuView =  findViewById(R.id.menuScreen);
                	menuView.setVisibility(View.VISIBLE);
            	}
            	
                
                break;
            }
            super.handleMessage(msg);
        }
    };

    
    /**
     * True unless onCreate found a display narrower than 600 px; it selects the intro translation
     * distance in animatedPage.
     */
    boolean isLarge = true;
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	 // The key is written only when an ad layout existed, so a missing key means no ad layout
    	 // is rebuilt; nor is one that onCreate has already set up.
    	 if (savedInstanceState.containsKey("PALayoutExists")) {
			  if (savedInstanceState.getBoolean("PALayoutExists", false) && pALayout == null) {
				  setupAdLayout();
			 }
 }
	super.onRestoreInstanceState(savedInstanceState);
}

/**
 * Only the flag is saved, nothing about the ad itself, so a restored activity requests a fresh ad.
 */
@Override
protected void onSaveInstanceState(Bundle outState) {
	if (pALayout != null) {
		outState.putBoolean("PALayoutExists", true);
	 }

	super.onSaveInstanceState(outState);
}

@Override
public void onBackPressed() {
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
		 adLayout = null;
	} 
	ApplicationController.isSplash = true;

	super.onBackPressed();
}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	 // Request code 100 is only logged; every result is still passed to the superclass.
	 if (requestCode == 100) {
	 Log.d("PA", "Ad Browser activity dismissed");
	 }

	super.onActivityResult(requestCode, resultCode, data);
}


/**
 * Creates the banner view, anchors it top-centre in menuScreen, registers this activity for ad and
 * targeting callbacks so failures reach pA_RequestAdFail, caps the view at 320 by 50
 * density-independent pixels and requests the first ad.
 */
private void setupAdLayout() {
	//request ad with 50*320
	int diWidth=320;
	int diHeight=50;
	
	 DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
	 float density = displayMetrics.density;

	 RelativeLayout.LayoutParams pALayoutParams = null;

	 pALayout = new PALayout(this, "YOUR_ZENRETEC_APP_ID");
	 pALayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	 pALayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	 pALayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

	 pALayout.setLayoutParams(pALayoutParams);
	 pALayout.setPAAdListener(this);
	 pALayout.setPATargetingListener(this);
	 // Converts dp to px with truncation: at density 1.5 the cap is (int)(320*1.5) = 480 by
	 // (int)(50*1.5) = 75 px.
	 pALayout.setMaxWidth((int)(diWidth * density));
	 pALayout.setMaxHeight((int)(diHeight * density));
	 pALayout.setVisibility(View.VISIBLE);
	 adLayout.addView(pALayout);
	 pALayout.requestAd(true);

	}


	@Override
	public void onPause() {
		super.onPause();

	
	}

	@Override
	protected void onDestroy() {
		// Leaving the menu, e.g. for a game, ends its ad service and pending retries.
		if (pALayout != null) {
			 // Removing a queued message 0 before dropping the handler keeps a pending retry from
			 // running once the layout is gone.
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

	
	
	 /**
	  * Returns true only when an active network exists and reports both available and connected;
	  * with no active network, getActiveNetworkInfo returns null and the result is false.
	  */
	 public boolean isOnline() {
	        ConnectivityManager cm =
	            (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	        NetworkInfo netInfo = cm.getActiveNetworkInfo();
	        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
	            return true;
	        }
	        return false;
	    }
	
	/**
	 * Countdown used only for its ticks: each tick advances addNumber by one load step, and
	 * onFinish does nothing.
	 */
	private class MpCount extends CountDownTimer{


	 public MpCount(long millisInFuture, long countDownInterval) {
	     super(millisInFuture, countDownInterval);
	     
	 }
	 
	 @Override
	 public void onFinish() {
		
	 }

	 @Override
	 public void onTick(long millisUntilFinished) {
		    
		     // Step 1 loads an icon ad, step 2 a notification ad and step 3 starts push
		     // notifications; after three ticks addNumber is 4 and later ticks fall through.
		     if(addNumber == 1)
		    {
		    	Log.i("Lead bolt Notification","LeadBiolt Notifcation");
		       AdController iCont = new AdController(getApplicationContext(), "YOUR_LEADBOLT_ICON_AD_ID"); //enter the valid section id obtained from Lead Bolt Panel
		    iCont.loadIcon();
		    addNumber++;
		    }
		   else if(addNumber == 2)
		    {
		    	
		    	Log.i("Lead bolt Notification","LeadBiolt Notifcation");
			       AdController nCont = new AdController(getApplicationContext(), "YOUR_LEADBOLT_NOTIFICATION_ID");
			    nCont.loadNotification();
			    addNumber++;
		    }else if(addNumber == 3)
		    {
		    	airpush.startPushNotification(false);
		    		addNumber++;
		    }
		    	
	   }
	}

	@Override
	public void pA_RequestAdSuccess() {
		Log.d("PA", "In PAAdListener success");

	}


	@Override
	public void pA_RequestAdFail() {
		Log.d("PA", "In PAAdListener failure");
		 if (retryHandler != null) {
			 // Each failure schedules one retry five seconds later, so retries repeat until a
			 // request succeeds or the handler is set to null.
			 retryHandler.sendEmptyMessageDelayed(0, 5000);
		 }

	}

	@Override
	public void pA_WillLeaveActivity(boolean yesWillLeave) {
		if (yesWillLeave) { Log.d("PA", "In PAAdListener will show landing page"); }
		 else { Log.d("PA", "In PAAdListener will leave application to launch external activity"); }

	}

	@Override
	public void pA_WillDismissAdBrowser() {
		Log.d("PA", "In PAAdListener will dismiss ad browser");

	}





	@Override
	public JSONObject targetingParams() {
		// A new empty JSONObject is built on each call, so no targeting values are sent and the
		// log prints {}.
		targetParams = new JSONObject();
		 Log.d("PA DEBUG", "In PATargetingParamsListener Json parameters:" + targetParams.toString());
		 return targetParams;
	}
	
	/**
	 * Plays the intro: the witches image slides right by 1300 px, or 900 px on small layouts, over
	 * 10 s, and its end swaps AnimationScreen for menuScreen. Meanwhile two images fade in over 5
	 * s, and two lightning sequences flash thunder1 to thunder3 for 150 ms each, starting at 1 s
	 * and 4 s.
	 */
	private void animatedPage(){
		
		TranslateAnimation animation;
		if(isLarge){
			
			animation = new TranslateAnimation(0, 1300, 0, 0);
		}else{
			animation = new TranslateAnimation(0, 900, 0, 0);
		}
		animation.setDuration(10000);
	
		// setAnimation only attaches the animation; it starts when the view is next drawn, and the
		// screen swap happens in onAnimationEnd.
		witches.setAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			
			public void onAnimationStart(Animation animation) {
	           
	        }

	        public void onAnimationRepeat(Animation animation) {
	           
	        }

	        public void onAnimationEnd(Animation animation) {
	        		findViewById(R.id.AnimationScreen).setVisibility(View.GONE);
	        		findViewById(R.id.menuScreen).setVisibility(View.VISIBLE);

	        }
			
			});
		
		
		Animation animationFade = new AlphaAnimation(0.0f, 1.0f);
		animationFade.setInterpolator(new DecelerateInterpolator());
		animationFade.setDuration(5000);
		
		// One AlphaAnimation instance is shared by both images, so they fade in together.
		angryImageTop.setAnimation(animationFade);
		angryImageBottom.setAnimation(animationFade);
		
		// Each flash step posts the next one 150 ms later: thunder1 shows at 1000 ms, thunder2
		// replaces it at 1150, thunder3 at 1300, and all are hidden at 1450.
		Handler handler = new Handler();
		  handler.postDelayed(new Runnable() {
		    public void run() {
		    	thunder1.setVisibility(View.VISIBLE);
		    	
		    	 Handler handler = new Handler();
				  handler.postDelayed(new Runnable() {
				    public void run() {
				    	thunder1.setVisibility(View.GONE);
				    	thunder2.setVisibility(View.VISIBLE);
				    	
				    	 Handler handler = new Handler();
						  handler.postDelayed(new Runnable() {
						    public void run() {
						    	thunder2.setVisibility(View.GONE);
						    	thunder3.setVisibility(View.VISIBLE);
						    	
						    	 Handler handler = new Handler();
								  handler.postDelayed(new Runnable() {
								    public void run() {
								    	thunder3.setVisibility(View.GONE);
								    }
								  }, 150);
						    }
						  }, 150);
				    }
				  }, 150);
		    }
		  }, 1000);
		  
		  
		  
		  // Second flash with the same 150 ms chain from 4000 ms: thunder1 first, thunder2 at
		  // 4150, thunder3 at 4300, all hidden at 4450.
		  Handler handler4 = new Handler();
		  handler4.postDelayed(new Runnable() {
		    public void run() {
		    	thunder1.setVisibility(android.view.View.VISIBLE);
		    	
		    	 Handler handler = new Handler();
				  handler.postDelayed(new Runnable() {
				    public void run() {
				    	thunder2.setVisibility(android.view.View.VISIBLE);
				    	thunder1.setVisibility(android.view.View.GONE);
				    	
				    	 Handler handler2 = new Handler();
						  handler2.postDelayed(new Runnable() {
						    public void run() {
						    	thunder3.setVisibility(android.view.View.VISIBLE);
						    	thunder2.setVisibility(android.view.View.GONE);
						    	
						    	 Handler handler2 = new Handler();
								  handler2.postDelayed(new Runnable() {
								    public void run() {
								    	thunder3.setVisibility(android.view.View.GONE);
								    }
								  }, 150);
						    }
						  }, 150);
				    }
				  }, 150);
		    }
		  }, 4000);

	}

	
		
}
