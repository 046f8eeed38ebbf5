/*
 * Posts one notification on each start that promotes one of sixty store listings, picked at random
 * from two parallel arrays filled in onCreate. The link array and the text array are read with the
 * same random index, so entry i of one must describe entry i of the other. Tapping the
 * notification opens the chosen link through a view intent. On each start the service also
 * registers an inner receiver for a custom action, and a broadcast carrying the stop request code
 * makes the service stop itself; onDestroy unregisters that receiver.
 */
package com.welverex.witch.memory.match;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;

import java.util.Random;

public class NotifyService extends Service {

	/**
	 * Created in onCreate, registered in onStartCommand and unregistered in onDestroy, so the same
	 * instance is used for both calls.
	 */
	NotifyServiceReceiver notifyServiceReceiver;	
	private NotificationManager notificationManager;
	private Notification myNotification;	
	String notificationTitle = "New app";
	String notificationText = "Free amazing app for your kids.";
	/**
	 * Index of this app's own listing in the arrays, since entry 48 holds this package;
	 * onStartCommand draws again when the first draw lands on it.
	 */
	int APP_NUMBER =48; 

	/**
	 * Every start passes this fixed ID to notify, so a new notification replaces the earlier one
	 * instead of adding another.
	 */
	private static final int MY_NOTIFICATION_ID=7;
	static final String STOP_SERVICE = "";
	/**
	 * Senders must use this action and put an int extra named RQS equal to RQS_STOP_SERVICE for
	 * the receiver to stop the service.
	 */
	static final String ACTION = "NotifyServiceAction";
	static final int RQS_STOP_SERVICE = 1;
	/**
	 * Parallel arrays sized 60 in onCreate: appName holds the link opened on tap and appText holds
	 * the notification body, matched by index.
	 */
	String appName[],appText[];
	int randomNumber;

	@Override
	public void onCreate() {
		notifyServiceReceiver = new NotifyServiceReceiver();
		super.onCreate();
		// The size 60 matches the bound passed to nextInt in onStartCommand, so every drawn index
		// is in range; changing the count means changing both places.
		appName = new String[60];
		appText = new String[60];
		setAppName();
		setappText();				
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION);
		// The receiver is registered here on start rather than in onCreate, and onDestroy removes
		// it.
		registerReceiver(notifyServiceReceiver, intentFilter);
		notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

		// Uses the older Notification constructor taking icon, ticker text and timestamp; title,
		// body and tap action are filled in later by setLatestEventInfo.
		myNotification = new Notification(R.drawable.icon, getString(R.string.app_name),System.currentTimeMillis());
		Context context = getApplicationContext();

		// Pick a random app to promote, retrying once if it picked this app itself
		Random rand = new Random();
		// nextInt(60) returns 0 to 59 inclusive, matching the array length. Example: a first draw
		// of 48 leads to one more draw, whose result is kept as it is; a first draw of 12 is kept
		// and opens appName[12].
		randomNumber = rand.nextInt(60);
		if(randomNumber == APP_NUMBER){
			randomNumber = rand.nextInt(60);
		}
		// ACTION_VIEW on the parsed string lets the system choose an activity that handles the
		// link; the same index selects the body text further down.
		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appName[randomNumber])); 
		// Wraps the view intent so that tapping the notification can launch it later from outside
		// this service, with request code 0.
		PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, myIntent,Intent.FLAG_ACTIVITY_NEW_TASK);

		// Flags are OR-ed in so default sound and lights are added to whatever defaults are
		// already set, rather than replacing them.
		myNotification.defaults |= Notification.DEFAULT_SOUND;

		myNotification.defaults |= Notification.DEFAULT_LIGHTS;

		// Auto-cancel removes the notification from the shade once the user taps it.
		myNotification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Title is the app name and the body is the text at the drawn index, so index 12 shows
		// appText[12] and opens appName[12].
		myNotification.setLatestEventInfo(context,
				getString(R.string.app_name),
				appText[randomNumber],pendingIntent);
		notificationManager.notify(MY_NOTIFICATION_ID, myNotification);
		// Returns the start mode chosen by the superclass default.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(notifyServiceReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Fills all 60 link slots, entries 0 to 59; entry 48 is this app's own package, which is why
	 * APP_NUMBER is 48. Any reordering here must be mirrored in setappText.
	 */
	private void setAppName() {

		appName[0]="market://details?id=com.welverex.space.birds.matching";				
		appName[1]="market://details?id=com.abc.memory.match";
		appName[2]="market://details?id=com.dino.kids.matching";
		appName[3]="market://details?id=com.kids.match.number";
		appName[4]="Tap to get super natural with me";				
		appName[5]="market://details?id=com.fairy.matching";
		appName[6]="market://details?id=com.fashion.monkey.matching";
		appName[7]="market://details?id=com.abc.baby.zoo.flash.cards";
		appName[8]="market://details?id=com.baby.fruit.flash.cards";
		appName[9]="market://details?id=com.abc.go.go.flash.cards";
		appName[10]="market://details?id=com.baby.sports.flash.cards";
		appName[11]="market://details?id=com.baby.adventure.flash.cards";				
		appName[12]="market://details?id=com.familyabc";								
		appName[13]="market://details?id=com.coloring.abc";				
		appName[14]="market://details?id=com.coloring.space.birds";				
		appName[15]="market://details?id=com.coloring.number";				
		appName[16]="market://details?id=com.coloring.shapes";				
		appName[17]="market://details?id=com.coloring.abc.objets";				
		appName[18]="market://details?id=com.coloring.fruits";				
		appName[19]="market://details?id=com.coloring.birds";				
		appName[20]="market://details?id=com.coloring.dinosaurs";				
		appName[21]="market://details?id=com.coloring.flowers";				
		appName[22]="market://details?id=com.coloring.vagetables";				
		appName[23]="market://details?id=com.coloring.dragon";				
		appName[24]="market://details?id=com.coloring.fairy";				
		appName[25]="market://details?id=com.fashion.monkey.coloring";				
		appName[26]="market://details?id=com.coloring.super_hero";				
		appName[27]="market://details?id=com.coloring.fish";				
		appName[28]="market://details?id=com.com.cup.cake.bakery.coloring";				
		appName[29]="market://details?id=com.coloring.sceneries";
		appName[30]="market://details?id=com.tengrams.plus";				

		appName[31]="market://details?id=com.kids.coloring.studio";				
		appName[32]="market://details?id=com.The.Dragons.Free";				
		appName[33]="market://details?id=com.babybear.multi.language.free";				
		appName[34]="market://details?id=com.tigernight.multi.language.Free";				
		appName[35]="market://details?id=com.WildCats.English";
		appName[36]="market://details?id=com.dino.trex.adventure.free";								
		appName[37]="market://details?id=com.dinoworld.multi.language";								
		appName[38]="market://details?id=com.panguin.free";								
		appName[39]="market://details?id=com.peter.learn.lesson.free";								
		appName[40]="market://details?id=com.Sammys.Cats.Free";								
		appName[41]="market://details?id=com.Punda.Free";				

		appName[42]="market://details?id=com.cup.cake.bakery.dress.up";
		appName[43]="market://details?id=com.fairy.princess.dress.up";
		appName[44]="market://details?id=com.cup.cake.bakery.matching";
		appName[45]="market://details?id=com.fairy.matching";				
		appName[46]="market://details?id=com.arabic.culture.matching";				
		appName[47]="market://details?id=com.trex.dinosaur.coloring";				
		appName[48]="market://details?id=com.welverex.witch.memory.match";				
		appName[49]="market://details?id=com.donuts.factory.matching";				
		appName[50]="market://details?id=com.dress.up.ultimate.dino";				
		appName[51]="market://details?id=com.trex.dinosaur.memory.match";				
		appName[52]="market://details?id=com.under.water.matching";				
		appName[53]="market://details?id=com.texas.cards.games";				
		appName[54]="market://details?id=com.car.matching";				
		appName[55]="market://details?id=com.egypt.culture.matching";				
		appName[56]="market://details?id=com.kids.poker";				
		appName[57]="market://details?id=com.jet.matching";
		appName[58]="market://details?id=com.dress.up.monkey";												
		appName[59]="market://details?id=com.chinese.culture.matching";				
	}

	/**
	 * Fills the body text for each index 0 to 59; each entry is shown alongside the link at the
	 * same index in appName, so the two lists must stay aligned.
	 */
	private void setappText() {

		appText[0]="Recall, Match & Win to cheer them up!";				
		appText[1]="Alphabets can be fun to play with! Try me";				
		appText[2]="Free amazing app for your kids";				
		appText[3]="Let's have fun matching the numbers!";				
		appText[4]="Tap to get super natural with me";
		appText[5]="Come see the fantasy hidden behind cards";				
		appText[6]="Hi! Help me find my similar pair";				
		appText[7]="Tap to play alphabets in the zoo";				
		appText[8]="Sweet fruit treat with flash cards";				
		appText[9]="A on Aeroplane, B on a Bike. Where's C?";				
		appText[10]="Join ABC with the games they are playing";				
		appText[11]="Take your baby on the ABC adventure";				
		appText[12]="See what starts with ABC";												
		appText[13]="Jump into the world of colors & alphabets";				
		appText[14]="Can you cheer up these annoyed birds?";				
		appText[15]="Let's learn numbers with colors of life!";				
		appText[16]="Square: What color would you fill me with?";				
		appText[17]="Are you ready to have fun to learn?";				
		appText[18]="Splash around the sweetness with colors";				
		appText[19]="I might be tiny but I love colors";				
		appText[20]="Let's get creative with Dino Color Mix";				
		appText[21]="Can you help me color myself?";				
		appText[22]="hey vege lovers, color me in!";				
		appText[23]="Can you color the fierce dragons?";				
		appText[24]="Meet & color fairy princesses!";				
		appText[25]="Monkey: Can you make my outfit colorful?";				
		appText[26]="Color your very own super hero!";				
		appText[27]="let's make the sea colorful!";				
		appText[28]="Love cup cakes? Color me yummy too!";				
		appText[29]="Make the jungle picture perfect. Can you?";

		appText[30]="Drag, move and fit in the perfect shape";				
		appText[31]="Give life to the world with pretty colors";
		appText[32]="Who brought the dragons back here?";				
		appText[33]="Read, Learn and have fun with baby bears";				
		appText[34]="Tiger is ready to have fun with you!";				
		appText[35]="Read to learn how wild cats live";				
		appText[36]="Explore the world with Tommy the T-Rex";				
		appText[37]="Step into the ancient world of dinosours";				
		appText[38]="patty has a penguin story to tell you";				
		appText[39]="Read how peter learns a life long lesson";				
		appText[40]="Sammy has got a great story to tell you";
		appText[41]="Read, Learn and have fun with little zebra";				

		appText[42]="Enter your dream cup cake dress up factory";				
		appText[43]="Help me find the best Fairy princess outfit";				
		appText[44]="Pair up the similar yummy-licious cupcakes!";				
		appText[45]="Come see the fantasy hidden behind cards";				
		appText[46]="Test your memory! Look for the same cards";
		appText[47]="Help T-Rex come to the colorful world";											
		appText[48]="Help me look for the hidden angry witch";

		appText[49]="Hungry? Get your favourite donut here";
		appText[50]="Help Dino, the fashion icon, with his look";
		appText[51]="Play hide & seek with crazy T-Rex";
		appText[52]="Dive in the deep sea to pair the cards";
		appText[53]="Cowboys are fun to play with. Pair & win";
		appText[54]="Get classic, pair up the similar cars";
		appText[55]="Look out! There are mummies around";
		appText[56]="Introduced first time, easy poker to kids";
		appText[57]="war is bad! Pair up to end the fight";
		appText[58]="Dress me perfect for the party tonight";
		appText[59]="Tap to reach china, pair and win";

		
	}

	/**
	 * Declared as an inner, non-static class so onReceive can call the enclosing service's
	 * stopSelf.
	 */
	public class NotifyServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the extra yields 0, which differs from RQS_STOP_SERVICE, so it
			// leaves the service running.
			int rqs = intent.getIntExtra("RQS", 0);
			if (rqs == RQS_STOP_SERVICE){
				stopSelf();
			}
		}
	}
}
