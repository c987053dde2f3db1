// Stand-in for FirebaseApp (firebase-common; its POM asks for version ranges the registry does not answer). Records the call; connects to nothing.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
            Log.i("FirebaseApp", "initializeApp " + context.getPackageName());
        }
        return instance;
    }
}
