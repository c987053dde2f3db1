// Stand-in for the maker's SDK remote-config completion callback (app.core.listeners, outside code, not served).
package app.core.listeners;

import com.google.android.gms.tasks.Task;

public interface CompletionListener {
    void onComplete(Task<Void> task);
}
