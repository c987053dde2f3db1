/*
 * Builds a share picker dialog from every app that accepts a plain-text ACTION_SEND intent.
 * loadShareIntents sorts the resolved apps into a fixed-order top list, a preferred list and a
 * list of the rest. fixShareIntentsList then fills the top list up to four entries and rebuilds
 * the full list with the top and preferred entries at its front. onCreateDialog shows the top list
 * in a grid and swaps in the full list when the more button is tapped. Tapping an app launches it,
 * sets isShared, shows a progress dialog and logs the share. On dismissal, the host activity is
 * told the outcome if it implements ShareDialogDismissListener.
 */
package com.pelnenix.bataria.utils;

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
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.pelnenix.bataria.R;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends AppCompatDialogFragment {
    /**
     * Set to true as soon as any grid item is tapped, not on a result from the chosen app. Only
     * resetIsUserShared clears it, and onDismiss passes it to the listener.
     */
    public boolean isShared = false;
    /**
     * Implemented by the host activity to learn which unlock target the dialog was opened for and
     * whether an app was tapped.
     */
    public interface ShareDialogDismissListener
    {
        public void onFinishShareDialog(BatariaAppSettings.ShareToUnlock unlockTarget, boolean isShared);
    }
    /**
     * With target None, onCreateDialog uses the plain share title and hides the subtitle, and the
     * tracked share carries a null item.
     */
    public ShareDialog() {
        this.shareToUnlockTarget = BatariaAppSettings.ShareToUnlock.None;
    }
    public ShareDialog(BatariaAppSettings.ShareToUnlock shareToUnlockTarget) {
        this.shareToUnlockTarget = shareToUnlockTarget;
    }
    /**
     * Read in onCreateDialog and on each item tap, so setShareToUnlockTarget must be called before
     * the dialog is created for the title to follow it.
     */
    BatariaAppSettings.ShareToUnlock shareToUnlockTarget;

    public void setShareToUnlockTarget(BatariaAppSettings.ShareToUnlock target) {
        this.shareToUnlockTarget = target;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_share, null);

        //Set proper title for different sharing options
        if(this.shareToUnlockTarget == BatariaAppSettings.ShareToUnlock.None)
        {
            TextView shareMainTitle = view.findViewById(R.id.txtShareDialogMainTitle);
            View shareSubTitle = view.findViewById(R.id.pnlShareDialogSubTitle);
            shareMainTitle.setText(R.string.share_dialog_title);
            shareSubTitle.setVisibility(View.GONE);
        }


        // Define grid view
        final GridView gridView = view.findViewById(R.id.gridView1);

        // List of intents
        loadShareIntents();
        // fixShareIntentsList works on the three lists that loadShareIntents has just rebuilt, so
        // the two calls must stay in this order.
        fixShareIntentsList();

        // Set adapter for our gridview
        shareGridAdapter = new ShareGridAdapter(getActivity(), R.layout.share_grid_item, this.topIntents);
        gridView.setAdapter(shareGridAdapter);
        gridView.setSelector(R.drawable.selector_gridview_item);


        //Set more button
        final View btnShowMore = view.findViewById(R.id.shareDialogMoreButton);
        btnShowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set adapter for our gridview
                shareGridAdapter.setItems(allShareIntents);
                // The same adapter, now holding the full list, is set again so the grid rebuilds
                // from it. The button is hidden afterwards, so this switch happens once.
                gridView.setAdapter(shareGridAdapter);

                //Hide button
                btnShowMore.setVisibility(View.GONE);
            }
        });

        // Handle user clicking on share button
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes whichever list the adapter currently holds: the top list,
                // or the full list after the more button is tapped.
                ShareIntent shareIntent = shareGridAdapter.getItem(position);
                Intent sendIntent = shareIntent.sendIntent;
                // The intent already has its package set, so it opens that app directly instead of
                // showing a chooser.
                startActivity(sendIntent);

                // Show progress dialog
                progressDialog = ProgressDialog.show(getActivity(), "Loading " + shareIntent.label, "loading...", true);
                // The dialog can be cancelled by the user. Otherwise hideProgress closes it when
                // the fragment resumes after the share app returns, or when it stops.
                progressDialog.setIcon(shareIntent.icon);
                progressDialog.setCancelable(true);

                //Set share state true !
                isShared = true;

                //Send analytics
                AnalyticsHelper.TrackingUpgradeItems trackingItem = null;
                // Only the two power-saving targets map to a tracking item. For any other target,
                // trackingItem stays null when it is passed to trackShare.
                switch (shareToUnlockTarget)
                {
                    case AutoPowerSaving:
                        trackingItem = AnalyticsHelper.TrackingUpgradeItems.AutoPowerSaving;
                        break;
                    case SchedulePowerSaving:
                        trackingItem = AnalyticsHelper.TrackingUpgradeItems.SchedulePowerSaving;
                        break;
                }
                AnalyticsHelper.trackShare(getActivity(), trackingItem, shareIntent.label);
            }
        });


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        builder.create();
        return builder.create();
    }

    ShareGridAdapter shareGridAdapter;
    /**
     * Apps whose package is in ShareIntent.importantIntentsPackages, with the whatsApp match put
     * first when the top list had no room.
     */
    List<ShareIntent> importantIntents;
    /**
     * Before fixShareIntentsList this holds only the unmatched apps. Afterwards it is the full
     * list shown by the more button.
     */
    List<ShareIntent> allShareIntents;
    /**
     * At most four entries, shown first in the grid.
     */
    List<ShareIntent> topIntents;
    /**
     * Kept so that hideProgress can close it later from onResume or onStop.
     */
    ProgressDialog progressDialog;

    public void loadShareIntents() {
        Resources res = getResources();
        String textUrl = res.getString(R.string.share_url);
        String emailSubject = res.getString(R.string.share_email_subject);
        String emailBody = res.getString(R.string.share_email_body);
        String shareText = res.getString(R.string.share_other_text);

        //Initialize our sharing intent list
        importantIntents = new ArrayList<ShareIntent>();
        allShareIntents = new ArrayList<ShareIntent>();
        topIntents = new ArrayList<ShareIntent>();

        ArrayList<String> importantIntentsPackages= ShareIntent.importantIntentsPackages;

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Prepare some variables for later use
        ShareIntent tmpFacebook = null;
        ShareIntent tmpTwitter = null;
        ShareIntent tmpGooglePlus = null;
        ShareIntent tmpGMail = null;
        ShareIntent tmpWhatsapp = null;

        PackageManager packageManager = getActivity().getPackageManager();
        // Returns each activity that can handle a plain-text send, and the loop below keeps the
        // order in which they are returned.
        List<ResolveInfo> apps = getActivity().getPackageManager().queryIntentActivities(sendIntent, 0);

        for (int i = 0; i < apps.size(); i++){
            ResolveInfo ri = apps.get(i);
            ShareIntent si = new ShareIntent();

            String packageName = ri.activityInfo.packageName;
            CharSequence appLabel = ri.activityInfo.loadLabel(getActivity().getPackageManager());
            Drawable icon = packageManager.getApplicationIcon(ri.activityInfo.applicationInfo);

            // Each app gets its own copy of the base intent, so setting the package and subject on
            // one copy leaves the others unchanged.
            Intent newSendIntent = new Intent(sendIntent);
            newSendIntent.setPackage(packageName);
            newSendIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);

            si.sendIntent = newSendIntent;
            si.icon = icon;
            si.label = appLabel.toString();
            si.packageName = packageName;

            //Facebook
            if(packageName.toLowerCase().equals(ShareIntent.facebookPackage)){
                // Package names are lowercased before comparison, so the constants must be
                // lowercase to match. If one package exposes several send activities, only the
                // last one stays in its slot.
                tmpFacebook = si;
            }
            //Twitter
            else if(packageName.toLowerCase().equals(ShareIntent.twitterPackage)){
                tmpTwitter = si;
            }
            //GooglePlus
            else if(packageName.toLowerCase().equals(ShareIntent.googlePlusPackage)){
                tmpGooglePlus = si;
            }
            //GMail
            else if(packageName.toLowerCase().equals(ShareIntent.gmailPackage)){
                tmpGMail = si;
            }
            //Whatsapp
            else if(packageName.toLowerCase().equals(ShareIntent.whatsAppPackage)){
                tmpWhatsapp = si;
            }
            //IMPORTANT INTENT
            else if(importantIntentsPackages.contains(packageName.toLowerCase())){
                importantIntents.add(si);
            }
            else{
                newSendIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
                allShareIntents.add(si);
            }
        }

        //Add top intents in fixed order
        if (tmpFacebook != null) topIntents.add(tmpFacebook);
        if (tmpTwitter != null) topIntents.add(tmpTwitter);
        if (tmpGooglePlus != null) topIntents.add(tmpGooglePlus);
        if (tmpGMail != null) topIntents.add(tmpGMail);

        //If we want to add second and start list with whatsapp
        if(tmpWhatsapp != null && topIntents.size() < 4)
        {
            // Here topIntents holds at most four entries, so a size below 4 means one of the fixed
            // packages was missing. Otherwise this app goes to the head of importantIntents.
            topIntents.add(tmpWhatsapp);
        }
        else if(tmpWhatsapp != null)
        {
            importantIntents.add(0, tmpWhatsapp);    // we should start with whatsapp :)
        }
    }

    public void fixShareIntentsList() {
        //Check top intents
        List<ShareIntent> origTopIntents = new ArrayList<ShareIntent>(topIntents);
        // Example: 2 top, 1 important and 5 other apps gives freeTopPlaces 2 and iterateTimes 1.
        // That adds important[0], then rest is 1, which adds all[0].
        int freeTopPlaces = 4 - topIntents.size();
        if (freeTopPlaces > 0)
        {
            int iterateTimes = 0;
            if(importantIntents.size() >= freeTopPlaces)
            {
                iterateTimes = freeTopPlaces;
            }
            else
            {
                iterateTimes = importantIntents.size();
            }

            //Now add intents
            for(int i = 0; i < iterateTimes; i++)
            {
                // The clone is a new holder but shares the same Intent and Drawable as the source
                // entry.
                topIntents.add(importantIntents.get(i).clone());
            }
            //Now check the rest
            if (iterateTimes < freeTopPlaces)
            {
                int rest = freeTopPlaces - iterateTimes;
                for(int i = 0; i < rest; i++)
                {
                    // If there are fewer other apps than free places, the top list simply stays
                    // shorter than four.
                    if (i < this.allShareIntents.size())
                    {
                        topIntents.add(allShareIntents.get(i).clone());
                    }
                }
            }
        }

        // Inserting from the back at index 0 keeps the original order. In the example above, the
        // full list becomes 2 top, then 1 important, then the 5 others: 8 entries.
        for (int i = importantIntents.size() - 1; i >= 0; i--) {
            allShareIntents.add(0, importantIntents.get(i).clone());
        }
        // The copy was taken before the fill, so entries borrowed into the top list are not put at
        // the head again. They stay in their own section further down.
        for (int i = origTopIntents.size() - 1; i >= 0; i--) {
            allShareIntents.add(0, origTopIntents.get(i).clone());
        }

    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // dismiss() removes the progress window, so it does not outlive the host activity.
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only a host activity implementing the interface is notified. For any other host, the
        // dismissal is not reported.
        if (getActivity() instanceof ShareDialogDismissListener) {
            ShareDialogDismissListener listener =  (ShareDialogDismissListener)getActivity();
            if (listener != null){
                listener.onFinishShareDialog(this.shareToUnlockTarget, this.isShared);
            }
        }

        super.onDismiss(dialog);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        // Closes the progress dialog so it is not left showing while the host is stopped.
        hideProgress();
        super.onStop();
    }

    @Override
    public void onResume() {
        // Runs when the user comes back from the share app, closing the progress dialog shown
        // during launch.
        hideProgress();
        super.onResume();
    }

    public void resetIsUserShared() {
        // Lets the host clear the flag before showing the same dialog instance again.
        this.isShared = false;
    }
}
