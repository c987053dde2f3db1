/*
 * Builds a dialog that lists apps able to receive a plain-text share message, with a few preferred
 * apps first and a "more" button for the rest. onCreateDialog() calls loadShareTargets(), which
 * queries the apps and sorts them into three lists. It then calls fillTopApps(), which tops up the
 * first page and builds the full list. Tapping an app starts its share intent, shows a progress
 * dialog and logs the share. That progress dialog is closed again in onResume() and onStop(). On
 * dismissal, the hosting activity is told the source mode and whether an app was launched, if it
 * implements Listener.
 */
package com.pelnenix.bataria.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;


import com.pelnenix.bataria.R;
import com.pelnenix.bataria.adapter.IconTextAdapter;
import com.pelnenix.bataria.battery.BatteryConstants.PowerSavingMode;
import com.pelnenix.bataria.battery.ShareTarget;
import com.pelnenix.bataria.utils.analytics.AnalyticsLogger;
import com.pelnenix.bataria.utils.analytics.AnalyticsLogger.PremiumFeature;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends AppCompatDialogFragment
{
    private ProgressDialog progressDialog;
    private IconTextAdapter adapter;
    /**
     * First page of the grid: apps from the known-package checks, topped up to four by
     * fillTopApps().
     */
    private List<ShareTarget> shownApps;
    /**
     * Set to true when an app is tapped and passed to Listener.onDismissed; resetLaunching() is
     * the only thing that clears it.
     */
    private boolean launching = false;
    /**
     * Apps whose package is in ShareTarget.otherSocialPackages, plus WhatsApp when the first page
     * was already full.
     */
    private List<ShareTarget> otherApps;
    /**
     * Every app that matched no known package, until fillTopApps() puts the other groups in front
     * of it.
     */
    private List<ShareTarget> moreApps;
    /**
     * None changes the dialog title and hides the subtitle, and any other mode picks the premium
     * feature that gets logged.
     */
    private PowerSavingMode source = PowerSavingMode.None;


    /**
     * Expects loadShareTargets() to have run first. It tops shownApps up to four from otherApps
     * and then from the front of moreApps, and puts every app into moreApps. Example: two shown
     * apps, one other app and five more apps give absent 2 and limit 1, so one other app and the
     * first more app are added. moreApps then holds the two original shown apps, the other app and
     * all five more apps.
     */
    public void fillTopApps()
    {
        // Snapshot taken before the top-up, so only the apps shown at first are copied to the head
        // of moreApps.
        List<ShareTarget> topApps = new ArrayList<ShareTarget>(shownApps);
        int absent = 4 - shownApps.size();

        if (absent > 0)
        {
            int limit = otherApps.size() >= absent ? absent : otherApps.size();

            for (int i = 0; i < limit; i++)
                shownApps.add(otherApps.get(i).clone());

            // Apps taken from moreApps are cloned and also stay in moreApps, so they show up on
            // both pages.
            if (limit < absent)
            {
                for (int i = 0; i < absent - limit; i++)
                {
                    if (i < moreApps.size())
                        shownApps.add(moreApps.get(i).clone());
                }
            }
        }

        // Inserting at index 0 while walking backwards keeps each group's original order at the
        // front of moreApps.
        for (int i = otherApps.size() - 1; i >= 0; i--)
            moreApps.add(0, otherApps.get(i).clone());

        for (int i = topApps.size() - 1; i >= 0; i--)
            moreApps.add(0, topApps.get(i).clone());
    }

    public void dismissProgress()
    {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Lists every activity that accepts an ACTION_SEND text/plain intent and gives each one its
     * own intent copy, pinned to that package and carrying the subject and body strings.
     */
    public void loadShareTargets()
    {
        Resources res = getResources();
        String subject = res.getString(R.string.share_email_subject);
        String body = res.getString(R.string.share_email_body);

        otherApps = new ArrayList<ShareTarget>();
        moreApps = new ArrayList<ShareTarget>();
        shownApps = new ArrayList<ShareTarget>();
        List<String> messagingPackages = ShareTarget.otherSocialPackages;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, body);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PackageManager pm = requireActivity().getPackageManager();
        List<ResolveInfo> resolveInfos = requireActivity().getPackageManager().queryIntentActivities(shareIntent, 0);

        ShareTarget fb = null;
        ShareTarget twitter = null;
        ShareTarget gplus = null;
        ShareTarget gmail = null;
        ShareTarget wa = null;

        for (int i = 0; i < resolveInfos.size(); i++)
        {
            ResolveInfo info = resolveInfos.get(i);
            ShareTarget item = new ShareTarget();

            String packageName = info.activityInfo.packageName;
            CharSequence label = info.activityInfo.loadLabel(requireActivity().getPackageManager());
            Drawable icon = pm.getApplicationIcon(info.activityInfo.applicationInfo);

            Intent intent = new Intent(shareIntent);
            intent.setPackage(packageName);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            item.intent = intent;
            item.icon = icon;
            item.label = label.toString();
            item.packageName = packageName;

            // Package names are lowercased before the comparisons, so the constants in ShareTarget
            // are matched in lower case.
            String packageNameLowercase = packageName.toLowerCase();

            if (packageNameLowercase.equals(ShareTarget.facebookPackage))
                fb = item;
            else if (packageNameLowercase.equals(ShareTarget.twitterPackage))
                twitter = item;
            else if (packageNameLowercase.equals(ShareTarget.googlePlusPackage))
                gplus = item;
            else if (packageNameLowercase.equals(ShareTarget.gmailPackage))
                gmail = item;
            else if (packageNameLowercase.equals(ShareTarget.whatsappPackage))
                wa = item;
            else if (messagingPackages.contains(packageNameLowercase))
                otherApps.add(item);
            else
            {
                item.intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                moreApps.add(item);
            }
        }

        // The first page keeps a fixed order: Facebook, Twitter, Google+, Gmail, then WhatsApp.
        if (fb != null)
            shownApps.add(fb);

        if (twitter != null)
            shownApps.add(twitter);

        if (gplus != null)
            shownApps.add(gplus);

        if (gmail != null)
            shownApps.add(gmail);

        // WhatsApp joins the first page only when the four earlier checks filled fewer than four
        // slots; otherwise it goes to the front of otherApps.
        if (wa != null && shownApps.size() < 4)
            shownApps.add(wa);
        else if (wa != null)
            otherApps.add(0, wa);
    }

    public void resetLaunching()
    {
        launching = false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Coming back from the launched app closes the loading dialog that the item tap opened.
        dismissProgress();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        super.onCreateDialog(savedInstanceState);
        View v = requireActivity().getLayoutInflater().inflate(R.layout.dialog_share, null);

        if (source == PowerSavingMode.None)
        {
            TextView title = (TextView) v.findViewById(R.id.txtShareDialogMainTitle);
            View subtitle = v.findViewById(R.id.pnlShareDialogSubTitle);

            title.setText(R.string.share_dialog_title);
            subtitle.setVisibility(View.GONE);
        }

        final GridView gridView = (GridView) v.findViewById(R.id.gridView1);
        loadShareTargets();
        fillTopApps();

        adapter = new IconTextAdapter(requireActivity(), R.layout.share_grid_item, shownApps);
        gridView.setAdapter(adapter);
        gridView.setSelector(R.drawable.selector_gridview_item);

        final View moreButton = v.findViewById(R.id.shareDialogMoreButton);
        moreButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The same adapter switches to the full list and is reattached so the grid
                // redraws, and the button is hidden because there is nothing more to show.
                adapter.setItems(moreApps);
                gridView.setAdapter(adapter);
                moreButton.setVisibility(View.GONE);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                ShareTarget item = adapter.getItem(position);

                Intent intent = item.intent;
                // The share app is started first, and the loading dialog shown afterwards stays
                // until onResume() or onStop() closes it.
                startActivity(intent);

                progressDialog = ProgressDialog.show(requireActivity(), new StringBuilder("Loading ").append(item.label).toString(), "loading...", true);
                progressDialog.setIcon(item.icon);
                progressDialog.setCancelable(true);
                launching = true;
                PremiumFeature feature;
                switch (source)
                {
                    case AutoPowerSaving:
                        feature = PremiumFeature.AutoPowerSaving;
                        break;
                    case SchedulePowerSaving:
                        feature = PremiumFeature.SchedulePowerSaving;
                        break;
                    default:
                        // With source None, the share is logged with a null feature.
                        feature = null;
                        break;
                }
                AnalyticsLogger.logShared(feature, item.label);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(v);
        return builder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop()
    {
        dismissProgress();
        super.onStop();
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // Only an activity that implements Listener is notified.
        if (requireActivity() instanceof Listener)
        {
            Listener listener = (Listener) requireActivity();

            if (listener != null)
                listener.onDismissed(source, launching);
        }
        super.onDismiss(dialog);
    }

    public void setSource(PowerSavingMode power)
    {
        this.source = power;
    }

    public interface Listener
    {
        public void onDismissed(PowerSavingMode mode, boolean launching);
    }
}
