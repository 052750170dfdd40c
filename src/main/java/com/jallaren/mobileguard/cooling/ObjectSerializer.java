/*
 * Converts objects to and from byte streams; either direction may throw IOException.
 */
package com.jallaren.mobileguard.cooling;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ObjectSerializer {
    Object read(InputStream inputStream) throws IOException;

    void write(OutputStream outputStream, Object data) throws IOException;
}
