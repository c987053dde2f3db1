// Stand-in for the cleaner clicker SDK's event reporter callback (outside code, not served).
package core.kit.cleaner.clicker.config;

/** The app's sink for the clicker's analytics events. */
public interface EventReporter {
    void report(String category, String action, String label);
}
