/*
 * Draws a 1x1 circular battery widget. Each system update starts a one-shot service that reads the
 * battery state and renders the level as a pie wedge, whose angle follows the percentage and whose
 * colours come from the selected app theme. The wedge ShapeDrawable is drawn into a bitmap and
 * placed in a RemoteViews with the level text and a power-save background. The views are pushed to
 * every instance of the provider before the service stops itself. Creating the service also starts
 * the battery receiver service, and errors are logged to Crashlytics.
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

public class Widget1x1CircleBatteryProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		
		// appWidgetIds is not passed on; the service updates all instances by provider class.
		Intent intent = new Intent(context, Widget1x1CircleBatteryService.class);
		try {
			context.startService(intent);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
		
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	public static class Widget1x1CircleBatteryService extends Service {

		@Override
		public IBinder onBind(Intent intent) {

			return null;
		}

		@Override
		public void onCreate() {
			super.onCreate();
			// Turn on the Battery Receiver service which will monitor the
			// battery
			startService(new Intent(getApplicationContext(),
					BatteryBroadcastReceiver.BatteryReceiverService.class));
		}

		@Override
		public void onStart(Intent intent, int startId) {

			try {
				BatteryInfo batteryInfo = GeneralUtils
						.getBatteryInfo(getApplicationContext());
				RemoteViews remoteView = new RemoteViews(getPackageName(),
						R.layout.widget_1x1_circle_battery);
				remoteView.setTextViewText(
						R.id.txtWidgetBatteryWidgetLevel,
						Integer.toString(batteryInfo.level) + "%");
				// The inner image swaps between two drawables to show whether power save is on.
				if (batteryInfo.isPowerSaveOn) {
					remoteView.setImageViewResource(R.id.imgWidgetInner,
							R.drawable.widget_inner_on);
				} else {
					remoteView.setImageViewResource(R.id.imgWidgetInner,
							R.drawable.widget_inner);
				}
				// RemoteViews has no setter for a Drawable instance, so the ShapeDrawable is
				// rendered to a bitmap first.
				remoteView.setImageViewBitmap(R.id.imageViewWidgetCircle,
						drawableToBitmap(createArcDrawable(batteryInfo.level)));
				Intent i = new Intent(this, TogglePowerSaveModeActivity.class);
				// Request code 50 keeps this PendingIntent apart from one with code 0 for the same
				// activity; the 2x2 widget uses the same code and intent and so shares it.
				PendingIntent pIntent = PendingIntent.getActivity(this, 50, i,
						0);
				remoteView.setOnClickPendingIntent(
						R.id.widget_battery_widget_main, pIntent);
				updateWidget(remoteView);
			} catch (Exception e) {
				Crashlytics.logException(e);
			}
			try {
				this.stopSelf();
			} catch (Exception e) {
				Crashlytics.logException(e);
			}
		}
		
		private static Bitmap drawableToBitmap(Drawable drawable) {
			// The ShapeDrawable passed by onStart never takes this shortcut.
			if (drawable instanceof BitmapDrawable) {
				return ((BitmapDrawable) drawable).getBitmap();
			}
			Bitmap bitmap = null;
			// Fixed 400x400 ARGB_8888 canvas; setBounds stretches the shape over all of it, so the
			// wedge is drawn in this pixel space whatever the widget size.
			bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			return bitmap;
		}

		private void updateWidget(RemoteViews remoteView) {
			if (remoteView != null) {
				try {
					ComponentName homeWidget = new ComponentName(this,
							Widget1x1CircleBatteryProvider.class);
					AppWidgetManager widgetManager = AppWidgetManager
							.getInstance(this);
					if (widgetManager != null) {
						try {
							widgetManager
									.updateAppWidget(homeWidget, remoteView);
						} catch (Exception e) {
							Crashlytics.logException(e);
						}
					}
				} catch (Exception e) {
					Crashlytics.logException(e);
				}
			}
		}

		/**
		 * Builds the wedge starting at 270 degrees, which is straight up since Android angles run
		 * clockwise from three o'clock; the negative sweep runs counter-clockwise, e.g. level 47
		 * gives 47*360/100 = 169 degrees and level 100 a full circle.
		 */
		private ShapeDrawable createArcDrawable(int level) {
			ShapeDrawable sd;
			float degree = 270;
			int percent = level;
			// integer division, so the sweep angle is truncated to whole degrees
			float sweepAngle = (float) (percent * 360 / 100);
			ArcShape as = new ArcShape(degree, -sweepAngle);
			sd = new ShapeDrawable(as);
			SharedPreferences settings = PrefsHelper
					.getSettingsPrefs(getApplicationContext());
			int currentTheme = settings.getInt(
							"GENERAL_SETTINGS_SELECTED_THEME",
							R.style.Theme_Styled);

			// The theme id comes from settings, with Theme_Styled as the default.
			int[] colors = ThemePalettes.getThemePalette(currentTheme);
			float[] positions = null;

			// Stops are given only for two- or three-colour palettes; any other length keeps null,
			// which makes SweepGradient space the colours evenly. With two colours the last one
			// holds from halfway round to the end.
			if (colors.length == 2)
				positions = new float[] { 0.0f, 0.5f };

			if (colors.length == 3)
				positions = new float[] { 0.0f, 0.33f, 0.66f };

			// The gradient is centred on pixel (210, 0) of the 400x400 canvas, not on the wedge's
			// centre.
			SweepGradient sg = new SweepGradient(210f, 0f, colors, positions);

			sd.getPaint().setShader(sg);
			sd.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
			return sd;
		}
	}

}
