/*
 * Identifies the task manager screen by its simple class name and lists its actions, including
 * kill, select all, refresh, back navigation and force-stop completion.
 */
package com.pelnenix.bataria.utils.analytics;

/**
 * Event identification of TaskManager screen
 */
public class TaskManagerScreen extends AnalyticsScreenBase {
    @Override
    public String getScreenName() {
        return TaskManagerScreen.class.getSimpleName();
    }

    public enum TaskManagerScreenEvent {
        KillTasks,
        SelectAll,
        Refresh,
        Top_Back,
        Device_Back,
        Safety_Timer_Triggered,
        ForceStop_Finished,


    }
}
