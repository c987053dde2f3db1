/*
 * Lets a handler ask for a global action through one method, given the action id.
 */
package app.common.accessibility.handlers;

/**
 * Performs an AccessibilityService global action (back, home ...) for a handler.
 */
public interface GlobalActionPerformer {
    void performGlobalAction2(int action);
}
