// Stand-in for the task SDK's action kinds (outside code, not served).
package core.sdk.tasks.stats.actions;

/** What the user started a task run for. */
public enum ActionType {
    ForceClose
}
