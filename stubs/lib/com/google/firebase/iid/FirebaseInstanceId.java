// Stand-in for Firebase's FirebaseInstanceId (the messaging service is not rebuilt): the token is
// made once, when it is first asked for, from a random id and the time it was made.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID() + "," + System.currentTimeMillis();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
