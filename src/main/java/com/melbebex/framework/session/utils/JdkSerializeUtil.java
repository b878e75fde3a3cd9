/*
 * Converts an object to bytes with standard Java serialization and back, passing null through both
 * ways and rethrowing checked failures as RuntimeException.
 */
package com.melbebex.framework.session.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * JDK序列化工具(session存入redis用)
 */
public class JdkSerializeUtil {

    public static byte[] serialize(Object object) {
        if (object == null) {
            return null;
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            // Closing flushes the object stream's buffered data into baos; reading the array
            // before this could return an incomplete stream.
            oos.close();
            return baos.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static Object deserialize(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
            // Returns Object, so the caller casts. A class missing from this classpath raises
            // ClassNotFoundException, which is wrapped like I/O errors.
            return ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
