package com.pelnenix.bataria.taskmanager;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.loader.content.Loader;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Hosts a single list fragment of active apps, as FragmentActivityServices does for processes.
 */
public class FragmentActivityActiveApps extends AppCompatActivity {
    static ListFragmentActiveApps list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();

        // Create the list fragment and add it as our sole content.
        if (fm.findFragmentById(android.R.id.content) == null) {
            list = new ListFragmentActiveApps();
            fm.beginTransaction().add(android.R.id.content, list).commitAllowingStateLoss();
        }
    }

    /**
     * ListFragmentServices over TasksManager.getActiveApps: the same rows, menu ids (1 Exit,
     * 2 Refresh, 3 Select all) and context menu; only the list source differs.
     */
    public static class ListFragmentActiveApps extends FragmentActivityServices.ListFragmentServices {

        @Override
        public Loader<ArrayList<RunningAppInfo>> onCreateLoader(int id, Bundle args) {
            return new ActiveAppListLoader(getActivity());
        }

        @Override
        public void bindList() {
            TasksManager taskManager = new TasksManager();
            taskManager.setCotext(getActivity());
            ArrayList<RunningAppInfo> newrunningApps = taskManager.getActiveApps();
            adapter = new RunningAppsAdapter(getActivity(), newrunningApps);
            setListAdapter(adapter);
        }

        public static class ActiveAppListLoader extends AppListLoader {

            public ActiveAppListLoader(Context context) {
                super(context);
            }

            @Override
            public ArrayList<RunningAppInfo> loadInBackground() {
                TasksManager taskManager = new TasksManager();
                taskManager.setCotext(getContext());
                return taskManager.getActiveApps();
            }
        }
    }
}
