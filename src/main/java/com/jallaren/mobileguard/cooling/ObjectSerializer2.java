/*
 * Implements ObjectSerializer with standard Java serialization through one lazily created shared
 * instance. read wraps a stream in ObjectInputStream and returns the decoded object, and write
 * wraps one in ObjectOutputStream.
 */
package com.jallaren.mobileguard.cooling;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * 读写对象
 */
public class ObjectSerializer2 implements ObjectSerializer {

    private static ObjectSerializer2 instance = null;

    private ObjectSerializer2() {
    }

    public static ObjectSerializer2 getInstance() {
        if (instance == null) {
            instance = new ObjectSerializer2();
        }
        return instance;
    }

    @Override
    public Object read(InputStream inputStream) throws IOException {
        ObjectInputStream ois = new ObjectInputStream(inputStream);
        try {
            return ois.readObject();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ois.close();
        }
        return null;
    }

    @Override
    public void write(OutputStream outputStream, Object obj) throws IOException {
        ObjectOutputStream oos = new ObjectOutputStream(outputStream);
        try {
            oos.writeObject(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closing flushes and closes the given stream too, also after a failed writeObject.
        oos.close();
    }
}
