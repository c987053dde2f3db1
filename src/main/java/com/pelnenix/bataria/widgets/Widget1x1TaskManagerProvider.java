/*
 * Shows available memory on a 1x1 widget. Each system update starts a one-shot service that writes
 * the free memory in megabytes, with a unit suffix from string resources, into a RemoteViews. It
 * sets a tap to open the task manager activity, pushes the views to every instance of this
 * provider and stops itself. Creating the service also starts the battery receiver service.
 */
package com.pelnenix.bataria.widgets;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.crashlytics.android.Crashlytics;
import com.pelnenix.bataria.R;
import com.pelnenix.bataria.activities.taskmanager.TasksManagerMainActivity;
import com.pelnenix.bataria.battery.GeneralUtils;
import com.pelnenix.bataria.services.broadcastreciever.BatteryBroadcastReceiver;

public class Widget1x1TaskManagerProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		
		Intent intent = new Intent(context, Widget1x1TaskManagerService.class);
		try {
			context.startService(intent);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
		
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	public static class Widget1x1TaskManagerService extends Service {

		/**
		 * A single try covers both building the ComponentName and the update call; errors go to
		 * Crashlytics and a null view is skipped.
		 */
		public void updateWidget(RemoteViews remoteView) {

			if (remoteView != null) {
				try {

					ComponentName taskManagerWidget = new ComponentName(this,
							Widget1x1TaskManagerProvider.class);

					AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
					if (widgetManager != null) {
							widgetManager.updateAppWidget(taskManagerWidget, remoteView);
					}
				} catch (Exception e) {
					Crashlytics.logException(e);
				}
			}
		}

		@Override
		public IBinder onBind(Intent intent) {

			return null;
		}
		
		@Override
		public void onCreate() {
			super.onCreate();
			//Turn on the Battery Receiver service which will monitor the battery :)
			startService(new Intent(getApplicationContext(), BatteryBroadcastReceiver.BatteryReceiverService.class));
		}

		@Override
		public void onStart(Intent intent, int startId) {
			
			try {

					int currentapiVersion = android.os.Build.VERSION.SDK_INT;

					RemoteViews remoteView = new RemoteViews(getPackageName(),
							R.layout.widget_1x1_task_manager);
					// Memory is read once per service start, so the figure is only as recent as
					// the last widget update.
					remoteView.setTextViewText(R.id.txtWidgetTaskManagerMemorySize,GeneralUtils.getAvailableMemoryMb(getApplicationContext()) + getResources().getString(R.string.monitor_replace_chars_for_display_mb));
					//set the launch task manager Activity Event
					Intent i = new Intent(getApplicationContext(),TasksManagerMainActivity.class);
					PendingIntent pIntent = PendingIntent.getActivity(this, 0, i, 0);
					remoteView.setOnClickPendingIntent(R.id.widget_1x1_task_manager,pIntent);

					updateWidget(remoteView);
					

			} catch (Exception e) {
				Crashlytics.logException(e);
			}
			// Sits outside the try, so the service stops even when building the views failed.
			this.stopSelf();

		}

	}

}
