package tool;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking download into external storage; run it off the main thread.
 */
public class HTTPDownload {
    /**
     * Saves url to <external storage><dir><fileName>, sending authorization as the Authorization
     * header. Returns 0 when downloaded, 1 when the file is already there, -1 on error.
     */
    public int downFile(String url, String dir, String fileName, String authorization) {
        File file = new File(Environment.getExternalStorageDirectory() + dir + fileName);
        if (file.exists()) return 1;
        File part = new File(file.getPath() + ".part");
        HttpURLConnection conn = null;
        try {
            File folder = file.getParentFile();
            if (folder != null && !folder.isDirectory() && !folder.mkdirs()) return -1;
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (authorization != null) conn.setRequestProperty("Authorization", authorization);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            }
            return part.renameTo(file) ? 0 : -1;
        } catch (Exception e) {
            e.printStackTrace();
            part.delete();
            return -1;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
