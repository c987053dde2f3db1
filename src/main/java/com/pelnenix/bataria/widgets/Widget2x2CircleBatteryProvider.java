/*
 * Draws a 2x2 circular battery widget the same way as the 1x1 circle. A one-shot service started
 * on each system update reads the battery state and renders a theme-coloured wedge sized by the
 * level into a bitmap. It sets the level text, a power-save background and a tap to the power-save
 * toggle, pushes the views to every instance of this provider, and stops. Bitmap creation falls
 * back to smaller sizes when memory runs out. Creating the service also starts the battery
 * receiver service.
 */
package com.pelnenix.bataria.widgets;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.crashlytics.android.Crashlytics;
import com.pelnenix.bataria.R;
import com.pelnenix.bataria.activities.TogglePowerSaveModeActivity;
import com.pelnenix.bataria.battery.BatteryInfo;
import com.pelnenix.bataria.battery.GeneralUtils;
import com.pelnenix.bataria.battery.PrefsHelper;
import com.pelnenix.bataria.battery.ThemePalettes;
import com.pelnenix.bataria.services.broadcastreciever.BatteryBroadcastReceiver;

public class Widget2x2CircleBatteryProvider extends AppWidgetProvider{

	@Override
	public void onUpdate(Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		
		
		// The service handles all instances, so appWidgetIds is not passed to it.
		Intent intent = new Intent(context, Widget2x2CircleBatteryService.class);
		try {
			context.startService(intent);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
		
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
	
	public static class Widget2x2CircleBatteryService extends Service {

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
		
		@Override
		public void onCreate() {
			super.onCreate();
			//Turn on the Battery Receiver service which will monitor the battery
			startService(new Intent(getApplicationContext(), BatteryBroadcastReceiver.BatteryReceiverService.class));
		}

		@Override
		public void onStart(Intent intent, int startId) {
		
			try {
				
				BatteryInfo batteryInfo = GeneralUtils.getBatteryInfo(getApplicationContext());
				
				RemoteViews remoteView = new RemoteViews(getPackageName(),R.layout.widget_2x2_circle_battery);
				remoteView.setTextViewText(R.id.txtWidgetBatteryWidgetLevel, Integer.toString(batteryInfo.level) + "%");
				
				if(batteryInfo.isPowerSaveOn)
				{
					remoteView.setImageViewResource(R.id.imgWidgetInner, R.drawable.widget_inner_on);
				}
				else
				{
					remoteView.setImageViewResource(R.id.imgWidgetInner, R.drawable.widget_inner);
				}
				remoteView.setImageViewBitmap(R.id.imageViewWidgetCircle, drawableToBitmap(createArcDrawable(batteryInfo.level)));

				Intent i = new Intent(this, TogglePowerSaveModeActivity.class);
				// Same request code and intent as the 1x1 circle widget, so with flags 0 both
				// widgets get the same PendingIntent.
				PendingIntent pIntent = PendingIntent.getActivity(this,50,i,0);
				remoteView.setOnClickPendingIntent(R.id.widget_battery_widget_main, pIntent);
					

				updateWidget(remoteView);
			} catch (Exception e) {
				Crashlytics.logException(e);
			}
			
			// Outside the try, so it runs even after a logged failure; the service lives for this
			// one refresh only.
			this.stopSelf();
			
		}

		/**
		 * The ShapeDrawable from createArcDrawable always skips the BitmapDrawable shortcut and is
		 * drawn into a new bitmap.
		 */
		public static Bitmap drawableToBitmap(Drawable drawable) {
	        if (drawable instanceof BitmapDrawable) {
	            return ((BitmapDrawable) drawable).getBitmap();
	        }
	        Bitmap bitmap = null;
	        // Tries 400x400, then 200x200, then 100x100; at each size the shape fills the whole
	        // bitmap, so only the resolution changes, e.g. a 169 degree wedge stays 169 degrees.
	        try {
	        	bitmap= Bitmap.createBitmap(400, 400, 
	                    Bitmap.Config.ARGB_8888);
		        Canvas canvas = new Canvas(bitmap);
		        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		        drawable.draw(canvas);
	        }catch(java.lang.OutOfMemoryError e){
	        	try{
		        	bitmap= Bitmap.createBitmap(200, 200, 
		                    Bitmap.Config.ARGB_8888);
			        Canvas canvas = new Canvas(bitmap);
			        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			        drawable.draw(canvas);
	        	}
	        	catch(java.lang.OutOfMemoryError ex){
	        		bitmap= Bitmap.createBitmap(100, 100, 
		                    Bitmap.Config.ARGB_8888);
			        Canvas canvas = new Canvas(bitmap);
			        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			        drawable.draw(canvas);
	        	}
	        	
	        }
	        
	        return bitmap;
	    }
		
		private void updateWidget(RemoteViews remoteView)
		{
			// Null views are ignored, and both the outer and inner catches log to Crashlytics, so
			// no exception leaves this method.
			if(remoteView!=null)
			{
				try
				{
					ComponentName homeWidget = new ComponentName(this,Widget2x2CircleBatteryProvider.class);
					AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
					if(widgetManager!=null)
					{
						try
						{
							widgetManager.updateAppWidget(homeWidget, remoteView);
						}catch(Exception e)
						{
							Crashlytics.logException(e);
						}
					}
				}catch(Exception e)
				{
					Crashlytics.logException(e);
				}
			}
		}
		
		/**
		 * Start angle 270 is twelve o'clock, and the negative sweep grows counter-clockwise, e.g.
		 * level 25 gives 25*360/100 = 90 degrees, a quarter circle ending at nine o'clock.
		 */
		public ShapeDrawable createArcDrawable(int level) {
				ShapeDrawable sd;
				float degree = 270;
				int percent = level;
				// integer division, so the sweep angle is truncated to whole degrees
				float sweepAngle = (float)(percent * 360 / 100);
		        ArcShape as = new ArcShape(degree, -sweepAngle);
		        sd = new ShapeDrawable(as);
		        SharedPreferences settings = PrefsHelper.getSettingsPrefs(getApplicationContext());
		        
		        
		        // The selected theme id picks the palette; Theme_Styled is used when none is
		        // stored.
		        int currentTheme = settings.getInt("GENERAL_SETTINGS_SELECTED_THEME", R.style.Theme_Styled);
		        int[] colors = ThemePalettes.getThemePalette(currentTheme);
		        float[] positions = null;
		        // Stops are set only for two or three colours, e.g. three colours change at 0,
		        // 0.33 and 0.66 of the turn; other lengths leave null and are spread evenly.
		        if(colors.length ==2)
		        	positions = new float[]{0.0f, 0.5f};
		        if(colors.length ==3)
		        	positions = new float[]{0.0f, 0.33f, 0.66f};

		        
		        // The sweep is centred on pixel (210, 0) of the target canvas, not on the wedge,
		        // so the colours seen along the arc depend on the canvas size chosen in
		        // drawableToBitmap.
		        SweepGradient sg = new SweepGradient(210f,0f,colors,positions);
		        sd.getPaint().setShader(sg);
		        sd.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
		        return sd;
			}
		
	}

}
