/*
 * Watches the clipboard and, when text is copied, shows a floating icon that opens the translator
 * on a tap. onCreate registers the clip listener and stores the window manager and the service
 * context that later steps rely on. On each clip change, performClipboardCheck reads the
 * "use_tap_and_translate" preference and stores the first item's text. It then places the icon at
 * the right edge, half way down the display, and schedules its removal after 7000 ms. A short,
 * nearly still touch on the icon removes it and starts aTranceActivity with that text. onDestroy
 * unregisters the listener.
 */
package com.jalnero.atrance;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

public class CBWatcherService extends Service {
	
	private final String TAG = "[[ClipboardWatcherService]] ";

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; returning null means clients can only start the service.
		return null;
	}

	
	/**
	 * Kept in a field so onDestroy can unregister the very instance that onCreate registered.
	 */
	private ClipboardManager.OnPrimaryClipChangedListener listener = new ClipboardManager.OnPrimaryClipChangedListener() {
		
		@Override
		public void onPrimaryClipChanged() {
			performClipboardCheck();
		}
	};
	
	@Override
    public void onCreate() {
		ClipboardManager clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
		clipboardManager.addPrimaryClipChangedListener(listener);
		
		// wm and instance are read by performClipboardCheck and addIconToScreen, so clip changes
		// are only handled correctly after onCreate has run.
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		
		instance = this;
    }
	
	
	private void performClipboardCheck(){
		
		// Starts as true so that a failed preference read still leaves translation on.
		boolean shouldTranslateCopiedText = true;
		
		try{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
			shouldTranslateCopiedText = prefs.getBoolean("use_tap_and_translate", true);
		}
		catch(Throwable e){
			Log.e("CBWATCHER", "clp_translate:" + e.getMessage());
		}
		
		ClipboardManager clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
		
		if (clipboardManager.hasPrimaryClip() && shouldTranslateCopiedText) {
				ClipData data = clipboardManager.getPrimaryClip();
				
				// A null clip ends the check without showing the icon.
				if(data == null){
					return;
				}
				
				ClipDescription description= data.getDescription();
				if ((description != null && description.hasMimeType("text/plain")) ||
					description.hasMimeType("text/html")) {
					try{
						int count = data.getItemCount();
						if (count > 0) {
							
							// Only the first item is read; any exception from here until the
							// removal is scheduled is caught below, and no icon timer is set.
							CharSequence cs = data.getItemAt(0).getText();
							clipboardText = cs.toString();
							System.out.println("Cliboard content copied");
							
							Point size = new Point();
							android.view.Display display= wm.getDefaultDisplay();
							display.getSize(size);
							
							// x is the full display width and y is half the height, measured from
							// the top-left corner, so a 1080x1920 display gives an offset of
							// (1080, 960).
							addIconToScreen(size.x, size.y / 2);
							
							// Hide the icon again after a few seconds
					        // Each copy drops the earlier copy's pending removal and schedules its
					        // own after 7000 ms, so the icon always shows the full time.
					        handler.removeCallbacksAndMessages(null);
					        handler.postDelayed(new Runnable() {
					          public void run() {
					        	  removeIconFromScreen();
					          }
					        }, 7000);							
						}
					}
					catch(Throwable e){
						e.printStackTrace();
					}
				}
			}
	}
	
	@Override
    public void onStart(Intent intent, int startid) {
        super.onStart(intent, startid);
        Log.d(TAG, "CBWatcherService started");
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((ClipboardManager)getSystemService(CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(listener);
        Log.d(TAG, "CBWatcherService destroyed");
    }
	
	/**
	 * The service itself, set in onCreate; used as the Context for the icon view and the activity
	 * Intent.
	 */
	Context instance;
	
    private int dpToPx(int dp)
    {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest pixel, so 24 dp at density 1.5 gives
        // 36.5, which becomes 36.
        return (int)(dp * (displayMetrics.density) + 0.5f);
    }
	private WindowManager wm;
	
	private void setWindowParams(WindowManager.LayoutParams lp, int xOffset, int yOffset) {
		 //"width" and "height"
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// "type" - window shown above other applications
		lp.type = WindowManager.LayoutParams.TYPE_PHONE;
        // "flags" - the icon never takes input focus
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // "format" - translucent so the icon's transparency is kept
        lp.format = android.graphics.PixelFormat.TRANSLUCENT;
        // "x" and "y" are for adjusting position on screen. 
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        // With LEFT|TOP gravity these offsets are measured from the screen's top-left corner.
        lp.x = xOffset;
        lp.y = yOffset;
		
	}
	/**
	 * The icon view is created once and reused, while clipboardText is overwritten on every copy,
	 * so a tap always sends the latest text.
	 */
	ImageView iconView;
	String clipboardText;
	/**
	 * Created during field initialisation, so it posts to the looper of the thread that constructs
	 * the service.
	 */
	Handler handler = new Handler();
	private void addIconToScreen(int xOffset, int yOffset) {
		if(iconView == null){
			iconView = new ImageView(instance);
			Resources res = getResources();
			
			// Finds the drawable by name at run time instead of through a generated constant; the
			// returned id is logged.
			int iconId = res.getIdentifier("icon", "drawable", getPackageName());
			Log.d(TAG, "Icon id:" + iconId);
			Drawable d = res.getDrawable(iconId);
			if(d == null){
				Log.d(TAG, "Icon drawable is null!");
			}
			
			iconView.setImageDrawable(d);
		} 
		
		  WindowManager.LayoutParams lp  = new WindowManager.LayoutParams();
		  setWindowParams(lp, xOffset, yOffset);
		  
		  try{
			  // When the icon is still showing from an earlier copy, addView fails and the
			  // exception is swallowed, so the icon stays where it was.
			  wm.addView(iconView, lp);
		  } catch(Throwable e) {
		  }
		

		 //Use for long clicks
		  ViewConfiguration.get(iconView.getContext());
		  int mLongPressTimeOut = ViewConfiguration.getLongPressTimeout();
		  int mTapTimeOut = ViewConfiguration.getTapTimeout();
		  
		  iconView.setOnTouchListener(new View.OnTouchListener() {
			  // Holds the parameters from this call; ACTION_DOWN records the window's position
			  // from them.
			  private WindowManager.LayoutParams paramsF = lp;
			  
			  private int initialX;
              private int initialY;
              private float initialTouchX;
              private float initialTouchY;
  
              @Override
              public boolean onTouch(View v, MotionEvent event) {
                  switch (event.getAction()) {

                      case MotionEvent.ACTION_DOWN:
                          Log.d("AppFloat", "Action Down");
  
                          initialX = paramsF.x;
                          initialY = paramsF.y;
  
                          initialTouchX = event.getRawX();
                          initialTouchY = event.getRawY();
                          return false;

                      case MotionEvent.ACTION_MOVE:
                          return false;

                      case MotionEvent.ACTION_UP:
                          Log.d("AppFloat", "Action Up");

                          // For example, a press at (500, 800) released at (512, 795) gives
                          // differences of 12 and 5, both within 20, so it counts as a click; a
                          // 25-pixel drag does not.
                          float XDiff = Math.abs(initialTouchX - event.getRawX());
  
                          float YDiff = Math.abs(initialTouchY - event.getRawY());
                          
                          Log.d("AppFloat", "DistanceX: " + XDiff);
                          Log.d("AppFloat", "DistanceY: " + YDiff);
                          Log.d("AppFloat", "elapsed gesture time: " +(event.getEventTime() - event.getDownTime()));
                          // Only a touch that barely moved counts as a click
                          
                          if (XDiff <= 20 && YDiff <= 20) 
                          {
                               // Shorter than the long-press timeout is a tap, and at least the
                               // long-press timeout is a long press.
                               if( event.getEventTime() - event.getDownTime() < mLongPressTimeOut ){
                                  // The icon is removed before the activity opens.
                                  removeIconFromScreen();
                                  Log.d("AppFloat", "Click Detected");
                                  
                                  Intent i = new Intent(instance, aTranceActivity.class);
                                  // Needed because the activity is started from a Service rather
                                  // than from an Activity.
                                  i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                  i.putExtra("EXTRA_QUERY", clipboardText);
          						  startActivity(i);
                              }
                              else if( event.getEventTime() - event.getDownTime() >= mLongPressTimeOut){
                                  // A long press is only logged and leaves the icon in place.
                                  Log.d("AppFloat", "Long Click Detected");
      
                              }       
                          }
                  }
                  Log.d("AppFloat", "Action Default");
                  return false;
              }
          });
	}
	
	public void removeIconFromScreen() {
		try{
			// removeView throws if the view is not attached, so the timer firing after a tap has
			// already removed the icon simply ends here.
			wm.removeView(iconView);
		}catch(Throwable e){
			// Not attached (Has been removed already)
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	      // START_STICKY asks the system to recreate the service after it is killed, and that runs
	      // onCreate again, which registers the listener.
	      return Service.START_STICKY;
	   }
	
}
