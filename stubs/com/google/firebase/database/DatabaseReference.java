// Stand-in for Firebase Realtime Database's DatabaseReference: a path into the local JSON tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONObject;

import java.util.Arrays;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String[] path;
    private final Handler handler = new Handler(Looper.getMainLooper());

    DatabaseReference(FirebaseDatabase database, String[] path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        String[] childPath = Arrays.copyOf(path, path.length + 1);
        childPath[path.length] = name;
        return new DatabaseReference(database, childPath);
    }

    /** Delivers the node's value on the main looper; with no file to read, onCancelled. */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        handler.postAtTime(new Runnable() {
            @Override public void run() {
                JSONObject tree = database.readTree();
                if (tree == null) {
                    listener.onCancelled(new DatabaseError("No database file to read"));
                    return;
                }
                Object value = tree;
                for (String name : path) {
                    value = value instanceof JSONObject ? ((JSONObject) value).opt(name) : null;
                }
                listener.onDataChange(new DataSnapshot(value));
            }
        }, listener, SystemClock.uptimeMillis());
        return listener;
    }

    /** The listener gets no value that is still to be delivered. */
    public void removeEventListener(ValueEventListener listener) {
        handler.removeCallbacksAndMessages(listener);
    }
}
