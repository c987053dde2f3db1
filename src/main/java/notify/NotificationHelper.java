/*
 * Builds and posts a single notification whose settings come from chained setters, each of which
 * can be overridden by remote configuration values keyed by a prefix. show either uses the
 * standard big-text style or fills custom collapsed and optional expanded layouts with background,
 * icon, button and HTML text. It then creates the channel on Android O and later, posts the
 * notification, and lets Glide replace the icon from a URL once the built notification exists.
 * cancel removes the id that show used, so both must share the same notificationId.
 */
package notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;
import com.dorneza.notifications.R;
import app.core.config.RemoteConfig;

public class NotificationHelper {

    private static final String TEXT_HTML_KEY = "notification_text_html";
    private static final String BUTTON_TEXT_HTML_KEY = "notification_custom_button_text_html";
    private static final String TYPE_DEFAULT_KEY = "notification_type_default";
    private static final String ICON_VISIBLE_KEY = "notification_custom_icon_visible";
    private static final String CUSTOM_ICON_URL_KEY = "notification_custom_icon_url";
    private static final String BUTTON_VISIBLE_KEY = "notification_custom_button_visible";
    private static final String BACKGROUND_COLOR_KEY = "notification_custom_background_color";
    private static final String BUTTON_BACKGROUND_COLOR_KEY = "notification_custom_button_background_color";
    private static final String IS_EXPANDABLE_KEY = "notification_custom_is_expandable";

    /**
     * Default id shared by show and cancel unless changed by a setter.
     */
    private static final int NOTIFICATION_ID = 101;

    /**
     * Importance matters only when the channel is created on Android O and later; priority serves
     * older versions.
     */
    private static final int CHANNEL_IMPORTANCE = NotificationManager.IMPORTANCE_DEFAULT;

    private static final String CHANNEL_ID_SUFFIX = "_channel_1";
    private static final String SET_BACKGROUND_COLOR = "setBackgroundColor";
    private static final String SET_BACKGROUND_RESOURCE = "setBackgroundResource";
    private final static String TAG = "a";
    private Context context;
    private boolean autoCancel;
    /**
     * These local defaults are used only when remote config has no value for the prefixed key.
     */
    private boolean typeDefault = false;
    private int smallIcon;
    private int iconRes;
    private int priority;
    private int notificationId;
    private boolean iconVisible = true;
    private boolean buttonVisible = true;
    private boolean expandable = false;
    private String keyPrefix;
    private String text;
    private String buttonText;
    private String iconUrl;
    private int channelImportance;
    private String channelId;
    private String channelName;
    /**
     * Used only when no remote button colour is set.
     */
    private int buttonBackgroundResource = R.drawable.notification_button_background;
    private int backgroundColor = Color.WHITE;
    private PendingIntent pendingIntent;

    /**
     * Defaults are high priority, auto cancel, default channel importance, the app icon for both
     * icons, the app label as channel name, and a channel id of the package name plus
     * "_channel_1", such as "com.example.app_channel_1".
     */
    public NotificationHelper(Context context) {
        priority = NotificationCompat.PRIORITY_HIGH;
        autoCancel = true;
        channelImportance = CHANNEL_IMPORTANCE;
        notificationId = NOTIFICATION_ID;
        this.context = context;
        iconRes = context.getApplicationInfo().icon;
        smallIcon = context.getApplicationInfo().icon;
        channelName = context.getString(context.getApplicationInfo().labelRes);
        channelId = context.getPackageName() + CHANNEL_ID_SUFFIX;
    }

    public NotificationHelper setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
        return this;
    }

    public NotificationHelper setChannelImportance(int importance) {
        channelImportance = importance;
        return this;
    }

    public NotificationHelper setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public NotificationHelper setNotificationIdValue(int id) {
        notificationId = id;
        return this;
    }

    public NotificationHelper setNotificationId(int id) {
        notificationId = id;
        return this;
    }

    public NotificationHelper setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public NotificationHelper setSmallIcon(int iconId) {
        smallIcon = iconId;
        return this;
    }

    /**
     * A prefix of "promo" maps "notification_text_html" to "promo_notification_text_html"; an
     * unset prefix becomes the text "null" through string concatenation.
     */
    private String keyFor(String baseKey) {
        return keyPrefix + "_" + baseKey;
    }

    public NotificationHelper setContentIntent(PendingIntent pending) {
        pendingIntent = pending;
        return this;
    }

    public NotificationHelper setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public NotificationHelper setChannelName(String channelName) {
        this.channelName = channelName;
        return this;
    }

    public NotificationHelper setIconVisible(boolean is) {
        iconVisible = is;
        return this;
    }

    public NotificationHelper setTypeDefault(boolean is) {
        typeDefault = is;
        return this;
    }

    public NotificationHelper setKeyPrefix(String key) {
        keyPrefix = key;
        return this;
    }

    public NotificationHelper setButtonBackgroundResource(int resourceId) {
        buttonBackgroundResource = resourceId;
        return this;
    }

    public NotificationHelper setButtonVisible(boolean is) {
        buttonVisible= is;
        return this;
    }

    public NotificationHelper setExpandable(boolean is) {
        expandable= is;
        return this;
    }

    public NotificationHelper setIconUrl(String url) {
        iconUrl = url;
        return this;
    }

    public NotificationHelper setText(@NonNull String text) {
        this.text = text;
        return this;
    }

    public NotificationHelper setButtonText(String text) {
        this.buttonText = text;
        return this;
    }

    public void show() throws NullPointerException {
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, channelId)
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(smallIcon)
                        .setAutoCancel(autoCancel)
                        .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                        .setPriority(priority);
        // The collapsed custom layout is built in both branches but attached only in the custom
        // one.
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.notification_custom);
        // Read once here so both the expanded-layout build and the later icon load see the same
        // value.
        boolean isExpandable = RemoteConfig.getBoolean(keyFor(IS_EXPANDABLE_KEY), expandable);
        // The remote value replaces the field itself, so later calls see it as their default.
        text = RemoteConfig.getString(keyFor(TEXT_HTML_KEY), text);
        if(TextUtils.isEmpty(text)) {
            throw new NullPointerException("Notification text is empty!");
        }
        // The text is HTML, so markup such as bold tags renders in the notification.
        Spanned textSpanned = Html.fromHtml(text);
        RemoteViews expandedContentView = null;
        // The default type uses the app's large icon and expandable big text; the custom branch
        // builds layouts instead, and builds the expanded layout only when the expandable flag,
        // local or remote, is true.
        if (RemoteConfig.getBoolean(keyFor(TYPE_DEFAULT_KEY), typeDefault)) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                    iconRes))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(textSpanned));
        } else {
            setCustomBackground(contentView, R.id.notification_layout);
            setupIcon(contentView, R.id.notification_icon);
            setupButton(contentView, builder, R.id.notification_button);
            contentView.setTextViewText(R.id.notification_text, textSpanned);
            builder.setCustomContentView(contentView);
            if (isExpandable) {
                expandedContentView = new RemoteViews(context.getPackageName(),
                        R.layout.notification_custom_expanded);
                setCustomBackground(expandedContentView, R.id.notification_expanded_layout);
                setupIcon(expandedContentView, R.id.notification_expanded_icon);
                setupButton(expandedContentView, builder, R.id.notification_expanded_button);
                expandedContentView.setTextViewText(R.id.notification_expanded_text, textSpanned);
                builder.setCustomBigContentView(expandedContentView);
            }
        }
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; there the notification needs a channel matching
        // channelId before it is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName, channelImportance);
            notificationManager.createNotificationChannel(channel);
        }
        // Icons are loaded only after build because NotificationTarget needs the finished
        // Notification and id to repost it when the bitmap arrives; the resource icon set earlier
        // shows until then.
        Notification notification = builder.build();
        loadIcon(contentView, notification, R.id.notification_icon);
        if (isExpandable && expandedContentView != null) {
            loadIcon(expandedContentView, notification, R.id.notification_expanded_icon);
        }
        // Without a notification manager nothing is posted and no error is raised.
        if (notificationManager != null) {
            notificationManager.notify(notificationId,
                    notification);
        }
    }

    public void cancel() {
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notificationId);
        }
    }

    /**
     * The colour comes from remote config, defaulting to white, and is applied through the view's
     * setBackgroundColor method by name.
     */
    void setCustomBackground(RemoteViews layout, int layoutId) {
        layout.setInt(layoutId,
                SET_BACKGROUND_COLOR,
                RemoteConfig.getInt(keyFor(BACKGROUND_COLOR_KEY), backgroundColor));
    }

    private void setupButton(RemoteViews contentView, NotificationCompat.Builder builder, int buttonId) {
        if (RemoteConfig.getBoolean(keyFor(BUTTON_VISIBLE_KEY), buttonVisible)) {
            String buttonColorKey = keyFor(BUTTON_BACKGROUND_COLOR_KEY);
            // A non-empty remote colour value wins and is read as an int, falling back to the
            // packaged button colour; without one the drawable resource is used.
            if (!TextUtils.isEmpty( RemoteConfig.getRawValue(buttonColorKey))) {
                contentView.setInt(buttonId,
                        SET_BACKGROUND_COLOR,
                        RemoteConfig.getInt(buttonColorKey, ContextCompat.getColor(context, R.color.notification_button_color)));
            } else {
                contentView.setInt(buttonId,
                        SET_BACKGROUND_RESOURCE,
                        buttonBackgroundResource);
            }
            // A NullPointerException from a missing button text is ignored, and no action is added.
            try {
                contentView.setTextViewText(buttonId,
                        Html.fromHtml(RemoteConfig.getString(keyFor(BUTTON_TEXT_HTML_KEY), buttonText)));
                // The action reuses the content intent and has icon 0, so tapping the button does
                // what tapping the notification does.
                builder.addAction(new NotificationCompat.Action.Builder(0,
                        Html.fromHtml(RemoteConfig.getString(keyFor(BUTTON_TEXT_HTML_KEY), buttonText)),
                        pendingIntent).build());
            } catch (NullPointerException ignored) {
            }
        } else {
            // GONE also removes the space the button would take.
            contentView.setViewVisibility(buttonId, View.GONE);
        }
    }

    /**
     * Runs asynchronously: Glide fetches the URL, whose remote value replaces the stored iconUrl,
     * and the target updates the given view and reposts under notificationId. Nothing happens when
     * the icon is hidden or the URL is empty.
     */
    private void loadIcon(RemoteViews contentView, Notification notification,
                          int imageViewId) {
        if (RemoteConfig.getBoolean(keyFor(ICON_VISIBLE_KEY), iconVisible)) {
            iconUrl = RemoteConfig.getString(keyFor(CUSTOM_ICON_URL_KEY), iconUrl);
            if (!TextUtils.isEmpty(iconUrl)) {
                Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .load(iconUrl)
                        .into(new NotificationTarget(context,
                                imageViewId,
                                contentView,
                                notification,
                                notificationId));
            }
        }
    }

    /**
     * Sets the local icon resource, which stays visible unless a URL load replaces it; a hidden
     * icon is removed from the layout with GONE.
     */
    private void setupIcon(RemoteViews contentView, int imageViewId) {
        if (RemoteConfig.getBoolean(keyFor(ICON_VISIBLE_KEY), iconVisible)) {
            contentView.setImageViewResource(imageViewId, iconRes);
        } else {
            contentView.setViewVisibility(imageViewId, View.GONE);
        }
    }
}
