package com.pelnenix.bataria.taskmanager;

import android.content.Context;
import android.os.Bundle;
import androidx.loader.content.Loader;

import java.util.ArrayList;

/**
 * Holds the active-apps list fragment that TasksManagerMainActivity shows beside the processes of
 * FragmentActivityServices.
 */
public class FragmentActivityActiveApps {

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
            taskManager.setContext(getActivity());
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
                taskManager.setContext(getContext());
                return taskManager.getActiveApps();
            }
        }
    }
}
