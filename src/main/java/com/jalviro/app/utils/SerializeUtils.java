/*
 * Reads or writes one object with Java serialization over the caller's stream. Success or the
 * exception is logged under the forum_app tag, and nothing is thrown. Each method closes its
 * object stream, which also closes the caller's stream, both after the call and again in finally.
 */
package com.jalviro.app.utils;

import com.jalviro.qmqzzs.utils.log.LoggerFactory;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class SerializeUtils {

    /**
     * Returns null when reading fails, for example on a stream with no serialization header. A
     * stored null also returns null, so the two cases look the same.
     */
    public static Object deserialize(InputStream inputstream) {
        ObjectInputStream is = null;
        Object obj = null;
        try {
            is = new ObjectInputStream(inputstream);
            obj = is.readObject();
            // The close in finally covers the paths where reading threw before this line.
            is.close();

            LoggerFactory.getInstance().log("forum_app", "SerializeUtils deserialization(...) succeed");
        } catch (Exception e) {
            LoggerFactory.getInstance().log("forum_app", "SerializeUtils deserialization(...) err|" + e.toString(), e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                    LoggerFactory.getInstance().log("forum_app", "SerializeUtils deserialization(...) err|" + ex.toString(), ex);
                }
            }
        }
        return obj;
    }

    /**
     * Failures are only logged, so the caller can't tell from this call whether the write
     * happened.
     */
    public static void serialize(OutputStream ou, Object obj) {
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(ou);
            oos.writeObject(obj);
            // Closing also flushes the buffered object data through to ou.
            oos.close();

            LoggerFactory.getInstance().log("forum_app", "SerializeUtils serialization(...) succeed|");
        } catch (Exception e) {
            LoggerFactory.getInstance().log("forum_app", "SerializeUtils serialization(...) err|" + e.toString(), e);
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception ex) {
                    LoggerFactory.getInstance().log("forum_app", "SerializeUtils serialization(...) err|" + ex.toString(), ex);
                }
            }
        }
    }
}
