/*
 * Drives BatariaMainActivity's options menu under Robolectric by building a MenuBuilder and
 * calling the menu callbacks directly, then inspects the dialogs, started intents and toasts the
 * activity leaves behind. Share targets are registered with the shadow package manager for a
 * plain-text send, so the share grid has entries to list. A second test pages through the tips
 * pager and checks which dot image each page selects, and a third starts the main screen twice to
 * see that the tutorial opens only on the first start.
 */
package com.pelnenix.bataria.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.viewpager.widget.ViewPager;

import com.pelnenix.bataria.R;
import com.pelnenix.bataria.activities.BatariaMainActivity;
import com.pelnenix.bataria.activities.BatterySavingTipsActivity;
import com.pelnenix.bataria.activities.TutorialActivity;
import com.pelnenix.bataria.battery.ShareTarget;

import com.taltatix.onboarding_sdk.activities.ActivityAbout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The main screen's menu: share, rate, the promoted-apps launcher, tips and the tutorial. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void menuSharesRatesOpensLauncherTipsAndTutorial() {
        // The two targets are registered in this order, yet the grid is expected to list the
        // gmailPackage one first.
        addShareTarget("org.example.notes", "Notes");
        addShareTarget(ShareTarget.gmailPackage, "Mail");
        ActivityController<BatariaMainActivity> controller = Robolectric.buildActivity(BatariaMainActivity.class).setup();
        BatariaMainActivity main = controller.get();
        MenuBuilder menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        // Preparing after creating sets item visibility, such as the launcher item's, before any
        // item is checked or selected.
        main.onPrepareOptionsMenu(menu);

        main.onOptionsItemSelected(menu.findItem(R.id.action_share));
        // Idling the main looper runs posted work, so the share dialog exists before it is read.
        ShadowLooper.idleMainLooper();
        GridView targets = ShadowDialog.getLatestDialog().findViewById(R.id.gridView1);
        assertEquals(2, targets.getCount());
        assertEquals("Mail", ((ShareTarget) targets.getItemAtPosition(0)).label);
        // Clicking the first grid entry sends ACTION_SEND aimed at that target's package, with
        // subject and body taken from string resources.
        shadowOf(targets).performItemClick(0);
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(ShareTarget.gmailPackage, sent.getPackage());
        assertEquals(main.getString(R.string.share_email_subject), sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(main.getString(R.string.share_email_body), sent.getStringExtra(Intent.EXTRA_TEXT));
        // Back from the share target: the progress dialog is dismissed, not only hidden.
        Dialog progress = ShadowDialog.getLatestDialog();
        // The activity goes through stop and restart, not just pause and resume, as it would on
        // return from the share target.
        controller.pause().stop().restart().start().resume();
        assertTrue(shadowOf(progress).hasBeenDismissed());

        main.onOptionsItemSelected(menu.findItem(R.id.action_rate));
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.rating_dialog_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        assertTrue(menu.findItem(R.id.menu_mhc_launcher).isVisible());
        // The launcher item is visible after preparing the menu, and selecting it shows an alert
        // whose custom view is a list of two entries.
        main.onOptionsItemSelected(menu.findItem(R.id.menu_mhc_launcher));
        ShadowLooper.idleMainLooper();
        AlertDialog launcher = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.mhc_launcher_more_apps_label), shadowOf(launcher).getTitle().toString());
        assertEquals(2, ((ListView) shadowOf(launcher).getView()).getCount());

        main.onOptionsItemSelected(menu.findItem(R.id.menu_tips));
        assertEquals(BatterySavingTipsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.onOptionsItemSelected(menu.findItem(R.id.menu_tutorial));
        assertEquals(TutorialActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.onOptionsItemSelected(menu.findItem(R.id.menu_about));
        assertEquals(ActivityAbout.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Here the page cannot be opened, so the activity shows the failure toast rather than
        // starting a screen.
        main.onOptionsItemSelected(menu.findItem(R.id.menu_open_mobile_health_club_page));
        assertEquals(main.getString(R.string.activity_main_cant_open_mhc_page), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tipsPageThroughSevenPagesWithTheDots() {
        BatterySavingTipsActivity tips = Robolectric.buildActivity(BatterySavingTipsActivity.class).setup().visible().get();
        ViewPager pager = tips.findViewById(R.id.pagerBatterySavingTips);
        // Seven pages, matched by seven dot images in order.
        assertEquals(7, pager.getAdapter().getCount());
        int[] dots = {R.id.imgPosition0, R.id.imgPosition1, R.id.imgPosition2, R.id.imgPosition3,
                R.id.imgPosition4, R.id.imgPosition5, R.id.imgPosition6};
        // Page 0 is the starting page and is not revisited; each step jumps without smooth
        // scrolling and idles the looper so the page-change handling has updated the dots before
        // they are read.
        for (int page = 1; page < 7; page++) {
            pager.setCurrentItem(page, false);
            ShadowLooper.idleMainLooper();
            for (int dot = 0; dot < 7; dot++) {
                // Exactly one dot, the one at the current page index, must show circle_selected;
                // every other dot shows circle_default.
                int expected = dot == page ? R.drawable.circle_selected : R.drawable.circle_default;
                ImageView view = tips.findViewById(dots[dot]);
                assertEquals(expected, shadowOf(view.getDrawable()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void firstStartOpensTheTutorialOnce() {
        // AsyncTask work runs directly on the calling thread, so the first-start check finishes
        // during setup instead of on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Both activities share the stored state of this one test, so the second start sees that
        // the first already opened the tutorial and opens none.
        assertEquals(1, tutorialsStarted(Robolectric.buildActivity(BatariaMainActivity.class).setup().get()));
        assertEquals(0, tutorialsStarted(Robolectric.buildActivity(BatariaMainActivity.class).setup().get()));
    }

    /**
     * Idles the looper, then drains every activity main has started and counts those aimed at
     * TutorialActivity; other starts are consumed and ignored.
     */
    private static int tutorialsStarted(BatariaMainActivity main) {
        ShadowLooper.idleMainLooper();
        int count = 0;
        // getNextStartedActivity removes the intent it returns, so the loop ends once the queue is
        // empty and later checks start from nothing.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (TutorialActivity.class.getName().equals(started.getComponent().getClassName())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Builds a minimal ResolveInfo with a package, an activity name of package + ".Share", a fixed
     * label and application info, and registers it for a text/plain ACTION_SEND so the share grid
     * can find it.
     */
    private void addShareTarget(String packageName, String label) {
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = packageName;
        target.activityInfo.name = packageName + ".Share";
        target.activityInfo.nonLocalizedLabel = label;
        target.activityInfo.applicationInfo = new ApplicationInfo();
        target.activityInfo.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
    }
}
