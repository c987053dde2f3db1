/*
 * Shows running apps in a checkable list inside a single activity, and lets the user restart the
 * checked ones or act on one app through a context menu. The activity adds one
 * ListFragmentServices as its whole content. The fragment fills its RunningAppsAdapter from
 * AppListLoader, which builds the list off the main thread through
 * TasksManager.getRunningProcesses. Checked rows are stored as positions in the adapter, so each
 * reload clears them in onLoadFinished before the new data is set. The options-menu restart and
 * refresh reload through loader 0, while the context-menu exit rebuilds the adapter at once
 * through bindList.
 */
package com.pelnenix.bataria.taskmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.appcompat.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.pelnenix.bataria.R;
import com.pelnenix.bataria.activities.taskmanager.TasksManagerMainActivity;
import com.pelnenix.bataria.widgets.Widget1x1TaskManagerProvider;

import java.util.ArrayList;

public class FragmentActivityServices extends AppCompatActivity {
    /**
     * Holds the fragment created in onCreate; it is assigned only when the content container is
     * still empty, and being static it outlives a single activity instance.
     */
    static ListFragmentServices list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();

        // Create the list fragment and add it as our sole content.
        if (fm.findFragmentById(android.R.id.content) == null) {
            list = new ListFragmentServices();
            // commitAllowingStateLoss lets the add go through even when the activity's state has
            // already been saved.
            fm.beginTransaction().add(android.R.id.content, list).commitAllowingStateLoss();
        }
    }

    public static class ListFragmentServices extends ListFragment implements  LoaderManager.LoaderCallbacks<ArrayList<RunningAppInfo>> {
        /**
         * Item id tested in onOptionsItemSelected to restart the checked apps; Menu.FIRST is 1.
         */
        static final int EXIT_ID = Menu.FIRST;
        /**
         * Shared by the loader callbacks, the options menu and the context menu; bindList replaces
         * it with a new instance.
         */
        RunningAppsAdapter adapter;

        /**
         * Styles the list, registers it for the context menu, installs an empty adapter and starts
         * loader 0; setListShown(false) shows the progress view until onLoadFinished shows the
         * list.
         */
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            setEmptyText("No Items");
            getListView().setCacheColorHint(Color.TRANSPARENT);
            getListView().setBackgroundColor(Color.TRANSPARENT);
            setHasOptionsMenu(true);
            getListView().setDivider(getActivity().getResources().getDrawable(R.color.black));
            getListView().setDividerHeight(0);
            // The custom selector is applied only on versions above Honeycomb.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                getListView().setSelector(R.drawable.listviewitem_background_selector);
            }
            registerForContextMenu(getListView());
            Button buttonHeader = new Button(getActivity());
            buttonHeader.setText("Select All");

            // Clears the stored positions, then checks the box of each row now on screen; each
            // change fires the adapter's listener, which records that row's position.
            buttonHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ListView list = getListView();
                    RunningAppsAdapter localAdapter = (RunningAppsAdapter) getListAdapter();
                    localAdapter.clearCheckItems();

                    for (int i = 0; i < list.getChildCount(); i++) {
                        CheckBox chk = (CheckBox) list.getChildAt(i).findViewById(R.id.chkProcessCheckBox);
                        if (chk != null)
                            chk.setChecked(true);
                    }
                }
            });
            // A null list becomes an empty one inside the adapter, so the list works before the
            // first load delivers.
            adapter = new RunningAppsAdapter(getActivity(), null);
            setListAdapter(adapter);
            getLoaderManager().initLoader(0, null, this);
            setListShown(false);
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {

            // Toggling the box fires the adapter's listener, so clicking a row adds or removes its
            // position just like tapping the box.
            CheckBox checkBox = (CheckBox) v.findViewById(R.id.chkProcessCheckBox);
            if (checkBox != null) {
                checkBox.toggle();
            }
        }


        public void refreshData() {

        }


        private void updateUI(Intent intent) {

            refreshData();
        }

        @Override
        public void onStop() {

            super.onStop();
        }

        @Override
        public void onPause() {

            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
        }

        /**
         * The three id checks are independent; every path except the empty-selection toast falls
         * through to the superclass call.
         */
        public boolean onOptionsItemSelected(MenuItem item) {
            Activity activity = getActivity();

            if (activity != null && isAdded()) {

                if (item.getItemId() == EXIT_ID) {
                    RunningAppsAdapter localadapter = (RunningAppsAdapter) getListAdapter();
                    ArrayList<Integer> selectedItemsPositions = localadapter.getSelectedItemsPositions();
                    if (selectedItemsPositions == null || selectedItemsPositions.isEmpty()) {
                        Toast.makeText(activity, R.string.task_manager_select_atleast_one_item, Toast.LENGTH_SHORT).show();

                        return true;
                    }
                    ArrayList<RunningAppInfo> runningApps = new ArrayList<RunningAppInfo>();

                    // A position that can't be turned into an item, for example one past the end
                    // of the current list, is skipped by the empty catch.
                    for (int i = 0; i < selectedItemsPositions.size(); i++) {
                        try {
                            RunningAppInfo appInfo = (RunningAppInfo) adapter.getItem(selectedItemsPositions.get(i));
                            runningApps.add(appInfo);
                        } catch (Exception e) {
                        }
                    }

                    TasksManager taskManager = new TasksManager();
                    taskManager.setContext(getActivity());
                    taskManager.restartRunningApps(runningApps);
                    // Reloads because the process set changed; onLoadFinished then clears the
                    // selection and shows the list again.
                    getLoaderManager().restartLoader(0, null, this);
                    setListShown(false);


                    updateTaskManagerWidget();


                }
                if (item.getItemId() == TasksManagerMainActivity.REFRESH_ID) {

                    getLoaderManager().restartLoader(0, null, this);
                    setListShown(false);
                }
                if (item.getItemId() == TasksManagerMainActivity.SELECT_ALL_ID) {

                    // Only rows on screen get checked, so positions outside the visible range stay
                    // unselected after the clear.
                    ListView list = getListView();
                    RunningAppsAdapter localAdapter = (RunningAppsAdapter) getListAdapter();
                    localAdapter.clearCheckItems();

                    for (int i = 0; i < list.getChildCount(); i++) {
                        CheckBox chk = (CheckBox) list.getChildAt(i).findViewById(R.id.chkProcessCheckBox);
                        if (chk != null) {
                            // Unchecked first, so a row checked before the clear is recorded again.
                            chk.setChecked(false);
                            chk.setChecked(true);
                        }
                    }
                }
            }
            return super.onOptionsItemSelected(item);
        }


        /**
         * Fetches the process list on the calling thread and installs a fresh adapter, which
         * starts with no checked positions.
         */
        public void bindList() {
            TasksManager taskManager = new TasksManager();
            taskManager.setContext(getActivity());
            ArrayList<RunningAppInfo> newrunningApps = taskManager.getRunningProcesses();
            adapter = new RunningAppsAdapter(getActivity(), newrunningApps);
            setListAdapter(adapter);
        }


        /**
         * Starts the 1x1 widget provider's service after apps were restarted.
         */
        public void updateTaskManagerWidget() {
            Intent serviceIntent = new Intent(getActivity(),
                    Widget1x1TaskManagerProvider.Widget1x1TaskManagerService.class);
            getActivity().startService(serviceIntent);
        }

        /**
         * Item ids 10, 11 and 12 must match the ids tested in onContextItemSelected; the app-info
         * item is added only above Gingerbread.
         */
        public void onCreateContextMenu(ContextMenu menu, View v,
                                        ContextMenu.ContextMenuInfo menuInfo) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            RunningAppInfo appInfo = (RunningAppInfo) adapter.getItem(info.position);
            CharSequence appName = appInfo.ApplicationName;
            menu.setHeaderTitle(appName);
            menu.setHeaderIcon(appInfo.ApplicationIcon);
            menu.add(0, 10, 0, getResources().getString(R.string.activity_task_manager_app_context_exit));
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                menu.add(0, 11, 0, getResources().getString(R.string.activity_task_manager_app_context_app_info));
            }
            menu.add(0,12,0,getResources().getString(R.string.activity_task_manager_app_context_go_to_app));

        }

        /**
         * Any failure, such as a position that no longer exists, is swallowed, and the event is
         * always reported as handled.
         */
        @Override
        public boolean onContextItemSelected(MenuItem item) {
            try {
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                RunningAppInfo appInfo = (RunningAppInfo) getListAdapter().getItem(info.position);
                int menuItemIndex = item.getItemId();
                if (menuItemIndex == 10) {
                    TasksManager taskManager = new TasksManager();
                    taskManager.setContext(getActivity());
                    taskManager.restartPackage(appInfo.ApplicationPackageName);
                    // Rebuilds the adapter right away instead of restarting the loader, so no
                    // progress view is shown.
                    bindList();

                }
                else if (menuItemIndex==11) {

                    showAppInfo(appInfo.ApplicationPackageName);

                }else if(menuItemIndex==12)
                {

                    launchApp(appInfo.ApplicationPackageName);
                }


            } catch (Exception ex) {

            }
            return true;
        }



        /**
         * Opens the system app-details settings screen, naming the app by its package name after
         * the "package:" scheme.
         */
        private void showAppInfo(String packageName) {

            try {
                Intent infoIntent = new Intent(
                        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + packageName));
                infoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(infoIntent);
            } catch (Exception e) {

            }
        }
        /**
         * getLaunchIntentForPackage returns null for a package with no launcher activity, which
         * leads to a toast instead of a launch.
         */
        private void launchApp(String packageName) {

            try {
                PackageManager manager = getActivity().getPackageManager();
                Intent intent = manager.getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivity(intent);

                } else {
                    Toast.makeText(getActivity(), "No app found for selected process", Toast.LENGTH_SHORT).show();
                }


            } catch (Exception e) {
            }
        }

        public Loader<ArrayList<RunningAppInfo>> onCreateLoader(int id, Bundle args) {
            return new AppListLoader(getActivity());
        }

        /**
         * Checked positions refer to the old list, so they are cleared before the new data goes
         * in.
         */
        public void onLoadFinished(Loader<ArrayList<RunningAppInfo>> loader,
                                   ArrayList<RunningAppInfo> data) {

            adapter.clearCheckItems();
            adapter.setData(data);


            // The list is animated in only while the fragment is resumed; otherwise it appears
            // without animation.
            if (isResumed()) {
                setListAdapter(adapter);
                setListShown(true);
            } else {
                setListShownNoAnimation(true);
            }
            try {

                Activity activity = getActivity();

                // Casts the host to TasksManagerMainActivity to refresh its memory readout; if the
                // host is another type the cast throws and the Throwable catch ignores it.
                if (activity != null && isAdded()) {
                    TasksManagerMainActivity tM = (TasksManagerMainActivity) activity;
                    tM.setMemoryInfo();
                }
            } catch (Throwable t) {

            }
        }

        /**
         * Drops the adapter's hold on the loader's data; setData turns null into an empty list.
         */
        public void onLoaderReset(Loader<ArrayList<RunningAppInfo>> loader) {

            adapter.setData(null);
        }

        /**
         * Loads the running-process list in the background and caches the last result in mApps, so
         * a restarted loader can hand it back at once.
         */
        public static class AppListLoader extends AsyncTaskLoader<ArrayList<RunningAppInfo>> {
            ArrayList<RunningAppInfo> mApps;

            public AppListLoader(Context context) {
                super(context);
            }

            public ArrayList<RunningAppInfo> loadInBackground() {
                TasksManager taskManager = new TasksManager();
                taskManager.setContext(getContext());
                return taskManager.getRunningProcesses();
            }

            public void deliverResult(ArrayList<RunningAppInfo> apps) {
                if (isReset()) {
                    if (apps != null) {
                        onReleaseResources(apps);
                    }
                }
                ArrayList<RunningAppInfo> oldApps = apps;
                mApps = apps;

                if (isStarted()) {
                    super.deliverResult(apps);
                }

                if (oldApps != null) {
                    onReleaseResources(oldApps);
                }
            }

            /**
             * Delivers any cached list first, then always forces a new load, so each start of
             * loading refreshes the list.
             */
            protected void onStartLoading() {
                if (mApps != null) {
                    deliverResult(mApps);
                }

                forceLoad();
            }


            protected void onStopLoading() {
                cancelLoad();
            }


            public void onCanceled(ArrayList<RunningAppInfo> apps) {
                super.onCanceled(apps);
                onReleaseResources(apps);
            }


            /**
             * Stops any running load and drops the cached list, so the next start has nothing to
             * redeliver.
             */
            protected void onReset() {
                super.onReset();


                onStopLoading();

                if (mApps != null) {
                    onReleaseResources(mApps);
                    mApps = null;
                }
            }


            protected void onReleaseResources(ArrayList<RunningAppInfo> apps) {
            }
        }
    }
}
