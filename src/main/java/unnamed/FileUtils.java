/*
 * Reads a whole file into a byte array and writes a byte array to a path. Failure is reported as
 * null or false instead of an exception.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils {
    /**
     * 读取文件，失败时返回null
     */
    public static byte[] readFileBytes(String filePath) {
        // A missing file or a read error leaves result null.
        byte[] result = null;
        try {
            InputStream input = new FileInputStream(filePath);
            result = readStreamFully(input);
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return result;
    }

    /**
     * 写入文件，路径可以带有file://前缀
     */
    public static boolean writeFileBytes(String filePath, byte[] data) {
        // Null or empty data is refused, so this method never truncates an existing file to zero
        // bytes.
        if (data == null || data.length == 0) {
            return false;
        }
        String path = filePath;
        if(path.startsWith("file://")){
            path = path.substring("file://".length());
        }
        try {
            FileOutputStream output = new FileOutputStream(path);
            output.write(data);
            output.close();
            return true;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }

        return false;
    }

    /**
     * Reads the stream fully and returns the bytes
     * of data that were read.
     */
    private static byte[] readStreamFully(InputStream input)
            throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Reads in 8 KB chunks until read returns -1, and the output buffer grows as needed.
        byte[] buffer = new byte[8192];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
        byte[] retval = output.toByteArray();
        input.close();
        output.close();
        return retval;
    }

}
