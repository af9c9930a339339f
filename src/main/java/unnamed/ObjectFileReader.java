/*
 * Deserializes one Java object from an app-private file and returns it cast to the caller's type,
 * or null when the file is missing, unreadable or corrupt.
 */
package unnamed;

import com.quararex.kids.jalvelin.JalveLinApplication;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;

public final class ObjectFileReader {
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T readObjectFromFile(String file) {
        ObjectInputStream ois = null;
        T t = null;
        try {
            FileInputStream fis = JalveLinApplication.getInstance().openFileInput(file);
            ois = new ObjectInputStream(fis);
            // The cast is unchecked, so a stored object of another type fails with
            // ClassCastException at the caller rather than here.
            t = (T) ois.readObject();
            ois.close();
        } catch (Exception e) {

        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (Exception e) {

                }
            }
        }
        return t;
    }
}
