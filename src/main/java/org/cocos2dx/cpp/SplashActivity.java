/*
 * Shows a full-screen splash, may swap in a promotional image, and then hands off to AppActivity.
 * onCreate starts a one-thread scheduler that runs InitRunnable at once; after a flag check and a
 * random draw, that picks a rotation entry and calls setSplashAD, which loads a cached or bundled
 * image on the UI thread, shows it with a close overlay, and schedules UpdateAdImageRunnable five
 * seconds later. Meanwhile a handler calls jump after three seconds, and the close button and
 * onRestart call it too; the isStartAppActivity flag lets only the first call start AppActivity.
 * The static _splashActivity and scheduler are shared with the nested runnables.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sunmoxie.adwhirl.g;
import com.sunmoxie.adwhirl.j;
import com.sunmoxie.c.a;
import com.sunmoxie.d.b;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends Activity {
	
	public Handler handler;
	public boolean waitingOnRestart = false;
	/**
	 * Set in onCreate; the image click listener, setSplashAD, addCloseButton and InitRunnable
	 * reach the activity through it.
	 */
	public static SplashActivity _splashActivity;
	/**
	 * Reset in onCreate and set by jump, so AppActivity is started at most once per splash
	 * instance.
	 */
	private boolean isStartAppActivity = false;
	public static ScheduledExecutorService scheduler;
	/**
	 * Written by InitRunnable on the scheduler thread and read on the UI thread; its k field feeds
	 * both the store links and the cached image names.
	 */
	a currentSplashRotation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	// Window features must be requested before setContentView, so this has to come first.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	this.getWindow().setFlags(
    			WindowManager.LayoutParams.FLAG_FULLSCREEN,
    			WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_layout);
        _splashActivity = this;
        isStartAppActivity = false;
        j.a(this);

        // A single worker keeps InitRunnable and the later UpdateAdImageRunnable in order on one
        // thread; a delay of zero in any unit runs at once.
        scheduler = Executors.newScheduledThreadPool(1);
	    scheduler.schedule(new InitRunnable(this), 0, TimeUnit.HOURS);
        
        handler = new Handler();
        // After longDelay, 3000 ms or three seconds, the splash moves on even if no image was ever
        // shown.
        handler.postDelayed(new Runnable(){
        	public void run() {
        		jump();
        	}
		}, longDelay);
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		j.e(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		j.d(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		j.f(this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Setting the flag first makes jumpWhenCanClick always jump here, so returning to the
		// splash goes straight on.
		waitingOnRestart = true;
		jumpWhenCanClick();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		j.g(this);
		// Tasks already scheduled still run; the worker thread ends after the last of them.
		scheduler.shutdown();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is swallowed on the splash screen
		return keyCode == KeyEvent.KEYCODE_BACK ? false : super.onKeyDown(keyCode, event);
	}
	
	private void jumpWhenCanClick() {
		// Jumps when the window has focus or a restart is pending; otherwise it only records that
		// one is pending.
		if (this.hasWindowFocus() || waitingOnRestart) {
			jump();
		} else {
			waitingOnRestart = true;
		}
	}
	
	final void jump() {
		if (!isStartAppActivity) {
			isStartAppActivity = true;
			Intent intent = new Intent();
			intent.setClass(SplashActivity.this, AppActivity.class);
			startActivity(intent);
			// Finishing removes the splash from the back stack, so back from AppActivity does not
			// return here.
			finish();
		}
	}
	
	static final int longDelay = 3000;
	
	static String getMarketUri(String packageName) {
		return "market://details?id=" + packageName;
	}
	
	static String getQQMarketUri(String packageName) {
		return "http://a.app.qq.com/o/simple.jsp?pkgname=" + packageName;
	}
	
	static String getGoogleMarketUri(String packageName) {
		return "https://play.google.com/store/apps/details?id=" + packageName;
	}
	
	@Override
	public void onBackPressed() {
		// j.h decides whether back is consumed; the default handling runs only when it returns
		// false.
		if (!j.h(this)) {
			super.onBackPressed();
		}
	}
	
	final void setSplashBitmap(Bitmap newBmp) {
		// Uses the bitmap returned by b.a when non-null, otherwise the one passed in.
		Bitmap bmp = b.a(getApplicationContext(), newBmp);
        final ImageView splashImage = findViewById(R.id.mainAd);
        splashImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The click goes to the Google Play web page when g.i is true. Otherwise it goes
				// to the QQ page for channel "qq", or a market: URI for any other channel.
				// RateUtil.download prints, not throws, when no app handles the link.
				if (g.i) {
					RateUtil.download(_splashActivity, getGoogleMarketUri(currentSplashRotation.k));
				}
				else {
					String channel = com.sunmoxie.adwhirl.b.b(_splashActivity);
					if (channel.equals("qq")) {
						RateUtil.download(_splashActivity, getQQMarketUri(currentSplashRotation.k));
					} else {
						RateUtil.download(_splashActivity, getMarketUri(currentSplashRotation.k));
					}
				}
			}
		});
        
        if (bmp == null) {
        	splashImage.setImageBitmap(newBmp);
        }
        else {
	        splashImage.setImageBitmap(bmp);
        }
        // Hides the default splash view so the image takes its place.
        findViewById(R.id.splash).setVisibility(View.GONE);
        // Each call adds another full-size overlay holding the close and play icons on top of the
        // content.
        addCloseButton();
	}
	
	final void setSplashAD() {
	    // Called from InitRunnable on the scheduler thread, so the file reads and view changes are
	    // moved to the UI thread.
	    _splashActivity.runOnUiThread(new Runnable() {
	        public void run() {
	        	String path = Environment.getExternalStorageDirectory().getAbsolutePath();
	        	String filename = path + "/sunmoxie.com/";
	        	String pathfilename = "";
	        	
	    		// Names are the k value with dots turned to underscores plus index and suffix; for
	    		// example, k "x.y" gives "x_y0_land.jpg" when g.i is true and "x_y0cn_land.jpg"
	    		// otherwise.
	    		String pathfilename_0 = (g.i ? (currentSplashRotation.k.replace(".", "_") + "0_land.jpg") : (currentSplashRotation.k.replace(".", "_") + "0cn_land.jpg"));
	    		String pathfilename_1 = (g.i ? (currentSplashRotation.k.replace(".", "_") + "1_land.jpg") : (currentSplashRotation.k.replace(".", "_") + "1cn_land.jpg"));
	    		String pathfilename_2 = (g.i ? (currentSplashRotation.k.replace(".", "_") + "2_land.jpg") : (currentSplashRotation.k.replace(".", "_") + "2cn_land.jpg"));
	    		String pathfilename_3 = (g.i ? (currentSplashRotation.k.replace(".", "_") + "3_land.jpg") : (currentSplashRotation.k.replace(".", "_") + "3cn_land.jpg"));
	    		
	    		final Bitmap mainIcon0 = BitmapFactory.decodeFile(filename + pathfilename_0);
	    		final Bitmap mainIcon1 = BitmapFactory.decodeFile(filename + pathfilename_1);
	    		final Bitmap mainIcon2 = BitmapFactory.decodeFile(filename + pathfilename_2);
	    		final Bitmap mainIcon3 = BitmapFactory.decodeFile(filename + pathfilename_3);
	    		
	    		// Show the highest-numbered cached image, falling back to the bundled asset
	    		if (mainIcon3 != null) {
	    			// When index 3 is present, pathfilename stays empty.
	    			setSplashBitmap(mainIcon3);
	    			
	    		} else if (mainIcon2 != null) {
	    			// If index 2 is the highest cached file, it is shown and the index 3 name is
	    			// passed on, so each found index hands over the next one.
	    			setSplashBitmap(mainIcon2);
	    			pathfilename = pathfilename_3;
	    			
	    		} else if (mainIcon1 != null) {
	    			setSplashBitmap(mainIcon1);
	    			pathfilename = pathfilename_2;
	    			
	    		} else if (mainIcon0 != null) {
	    			setSplashBitmap(mainIcon0);
	    			pathfilename = pathfilename_1;
	    			
	    		} else {
		    		// With no cached file, the bundled asset for index 0 is tried; showing it
		    		// passes the index 3 name, and failing to decode it passes the index 0 name.
		    		String imageFileName = "/assets/" + pathfilename_0;
		    		Bitmap bmp = decodeAsset(imageFileName).getBitmap();
		    		
		    		if (bmp != null) {
			    		setSplashBitmap(bmp);
			    		pathfilename = pathfilename_3;
		    		} else {
			    		pathfilename = pathfilename_0;
		    		}
	    		}

	    		// Runs j.a with the chosen name five seconds later on the single scheduler thread,
	    		// not the UI thread, unless the activity is already destroyed and the scheduler shut down.
	    		if (!scheduler.isShutdown()) {
	    			scheduler.schedule(new UpdateAdImageRunnable(SplashActivity.this, pathfilename), 5, TimeUnit.SECONDS);
	    		}
	        }
	    });
	}
	
	/** Decodes a bundled file (a missing one gives a drawable with no bitmap) and closes its stream. */
	private BitmapDrawable decodeAsset(String path) {
		BitmapDrawable drawable = null;
		// Try-with-resources closes the stream even when decoding throws.
		try (InputStream in = getClass().getResourceAsStream(path)) {
			drawable = new BitmapDrawable(in);
		} catch (IOException e) {
			// Only closing failed; the bitmap is already decoded
			e.printStackTrace();
		}
		return drawable;
	}
	
	public void addCloseButton() {
		RelativeLayout.LayoutParams frameLayoutParams =
				 new RelativeLayout.LayoutParams(
				     RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
	
		// The overlay fills the parent and is added above the current content, so both icons sit
		// over the splash image.
		RelativeLayout rl = new RelativeLayout(_splashActivity);
			          rl.setLayoutParams(frameLayoutParams);
			          
		_splashActivity.addContentView(rl, frameLayoutParams);
		
		ImageView close = new ImageView(_splashActivity);
		close.setClickable(true);
        BitmapDrawable closeNormal = decodeAsset("/assets/close_new.png");
        close.setBackgroundDrawable(closeNormal);
		// The button is sized to the drawable's own intrinsic width and height.
		RelativeLayout.LayoutParams layoutButton2 = 
				new RelativeLayout.LayoutParams(closeNormal.getIntrinsicWidth(), closeNormal.getIntrinsicHeight());
		// Both margins come from j.a with 50f and are measured from the top-right corner.
		layoutButton2.rightMargin = j.a(_splashActivity, 50f);
		layoutButton2.topMargin = j.a(_splashActivity, 50f);
		layoutButton2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutButton2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutButton2.addRule(RelativeLayout.CENTER_VERTICAL);
        rl.addView(close, layoutButton2);
        // Closing skips the rest of the wait; jump's flag stops the timer from starting
        // AppActivity a second time.
        close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
                jump();
			}
		});
        
		ImageView play = new ImageView(_splashActivity);
		// Decorative only: it takes no clicks, and the store link is handled by the image's own
		// listener.
		play.setClickable(false);
        BitmapDrawable playNormal = decodeAsset("/assets/googleplay.png");
        play.setBackgroundDrawable(playNormal);
		RelativeLayout.LayoutParams layoutButton3 = 
				new RelativeLayout.LayoutParams(playNormal.getBitmap().getWidth(), playNormal.getBitmap().getHeight());
		layoutButton3.leftMargin = j.a(_splashActivity, 50f);
		layoutButton3.bottomMargin = j.a(_splashActivity, 50f);
		layoutButton3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutButton3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutButton3.addRule(RelativeLayout.CENTER_VERTICAL);
        rl.addView(play, layoutButton3);
	}
	
	public static class InitRunnable implements Runnable {

		final SplashActivity activity;
		
		public InitRunnable(SplashActivity splashActivity) {
			activity = splashActivity;
		}

		@Override
		public void run() {
			// Created on first use with a soft reference to the application context, not the
			// activity, and reused while j.d stays set.
			if (j.d == null) {
				j.d = new g(
						new SoftReference<Context>(_splashActivity.getApplicationContext()));
			}
			j.d.e();
			// Nothing is chosen unless flag c is set; then the roll shows an image with a chance
			// of d percent, so d = 25 gives about one launch in four, and otherwise c() picks an
			// entry without showing it.
			if (com.sunmoxie.d.a.c) {
				if (new Random().nextDouble() * 100d < com.sunmoxie.d.a.d) {
					activity.currentSplashRotation = j.d.b();
					activity.setSplashAD();
				} else {
					activity.currentSplashRotation = j.d.c();
				}
			}
		}
		
	}
	
	public static class UpdateAdImageRunnable implements Runnable {
		 
		private final SplashActivity activity;
		/**
		 * The name setSplashAD chose; it is empty when index 3 was the image found.
		 */
		String _pathfilename = "";
		
		public UpdateAdImageRunnable(SplashActivity activity, String pathfilename) {
			this.activity = activity;
			_pathfilename = pathfilename;
		}
		
		@Override
		public void run() {
			// Runs on the scheduler thread five seconds after the image was chosen.
			j.a(_pathfilename);
		}
	}
}
