// Stand-in for Firebase Realtime Database (a server, not rebuilt): a JSON tree read from a local
// file. The system property firebase.database.file names it; the default is the
// firebase-database.json resource beside this class, which holds {"ads": "1"}.
package com.google.firebase.database;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    /** The whole tree as it stands in the file now, or null when there is no file to read. */
    JSONObject readTree() {
        String file = System.getProperty("firebase.database.file");
        try (InputStream in = file != null ? new FileInputStream(file)
                : FirebaseDatabase.class.getResourceAsStream("firebase-database.json")) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }
}
