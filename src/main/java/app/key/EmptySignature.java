/*
 * Provides one shared Key whose updateDigest adds nothing, so hashing it leaves a MessageDigest
 * unchanged; the private constructor makes getInstance the only way to obtain it.
 */
package app.key;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import app.load.Key;

public final class EmptySignature implements Key {
    private static final EmptySignature INSTANCE = new EmptySignature();

    @NonNull
    public static EmptySignature getInstance() {
        return INSTANCE;
    }

    private EmptySignature() {
        // Private constructor.
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        // Do nothing.
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
