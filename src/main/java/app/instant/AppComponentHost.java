/*
 * Interface for an object that reports a package name and a ComponentName.
 */
package app.instant;

import android.content.ComponentName;

public interface AppComponentHost {
  String getPackageName();

  ComponentName getComponent();
}
