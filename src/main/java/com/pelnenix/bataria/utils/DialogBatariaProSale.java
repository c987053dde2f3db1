/*
 * A dialog fragment that promotes the paid app. It inflates a custom layout and switches the
 * banner to pro_img once the current time passes GeneralUtils.getProSaleExpireTime(). The banner
 * and the download button both open the store listing: they try the market URI first, then fall
 * back to the web page, report an upgrade event with their own source name, and dismiss. The close
 * button only dismisses. show is overridden so the fragment is added with a state-loss-tolerant
 * commit.
 */
package com.pelnenix.bataria.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AppCompatDialogFragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.pelnenix.bataria.R;

import java.util.Calendar;

public class DialogBatariaProSale extends AppCompatDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        super.onCreateDialog(savedInstanceState);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_bataria_pro_sale, null);

        ImageView imgBanner = (ImageView) view.findViewById(R.id.proSalePopupBanner);
        final long saleExpireTime = GeneralUtils.getProSaleExpireTime();
        // Until the expiry time passes, the banner keeps the image the layout defines.
        if (System.currentTimeMillis() > saleExpireTime)
            imgBanner.setImageResource(R.drawable.pro_img);
        Log.d("PRO_DIALOG", "currentTimeMillis: " + System.currentTimeMillis() + "\tsaleExpireTime: " + saleExpireTime);

        imgBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is null once the fragment is detached, so a late click does
                // nothing.
                if (getActivity() != null)
                    try {
                        Intent downloadintent = new Intent(Intent.ACTION_VIEW);
                        downloadintent.setData(Uri.parse("market://details?id=com.pelnenix.batariapro"));
                        downloadintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The market scheme fails when no app handles it, and then the https store
                        // page is tried instead.
                        try {
                            startActivity(downloadintent);
                        } catch (Exception exc) {
                            try {
                                // Fall back to the store page in a browser
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.pelnenix.batariapro"));
                                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(browserIntent);
                            } catch (Exception ex) {
                            }
                        }
                        // The event is sent even if both launches failed, because those exceptions
                        // are swallowed above.
                        AnalyticsHelper.trackUpgradeButton(getActivity(), "SalePopupBanner", "");
                        dismiss();
                    } catch (Exception ex) {
                    }
            }
        });

        ImageView proSalePopupClose = (ImageView) view.findViewById(R.id.proSalePopupClose);
        proSalePopupClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dismiss();
                } catch (Exception ex) {
                }
            }
        });

        View proSalePopupDownloadButton = view.findViewById(R.id.proSalePopupDownloadButton);
        proSalePopupDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The logic matches the banner click, except the event source is SalePopupButton.
                if (getActivity() != null)
                    try {
                        Intent downloadintent = new Intent(Intent.ACTION_VIEW);
                        downloadintent.setData(Uri.parse("market://details?id=com.pelnenix.batariapro"));
                        downloadintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(downloadintent);
                        } catch (Exception exc) {
                            try {
                                // Fall back to the store page in a browser
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.pelnenix.batariapro"));
                                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(browserIntent);
                            } catch (Exception ex) {
                            }
                        }
                        AnalyticsHelper.trackUpgradeButton(getActivity(), "SalePopupButton", "");
                        dismiss();
                    } catch (Exception ex) {
                    }
            }
        });

        // The dialog is built on the host Activity and shows only the inflated view, with no
        // builder buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);

        return builder.create();
    }

    /**
     * This builds a fixed local-time instant. Calendar months are zero-based, and set() clears
     * seconds but leaves the millisecond field from getInstance().
     */
    public long getSaleExpireTime() {
        Calendar calendar = Calendar.getInstance();
        int year = 2014;
        int month = 6;
        int day = 22;
        int hour = 1;
        int minute = 45;
        calendar.set(year, month, day, hour, minute, 0);
        long startTime = calendar.getTimeInMillis();
        return startTime;
    }

    /**
     * This adds the fragment with commitAllowingStateLoss, so showing after the host's state is
     * saved does not throw as commit() would. Any other exception is swallowed and the dialog
     * simply does not appear.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (Exception ex) {
        }
    }


}
