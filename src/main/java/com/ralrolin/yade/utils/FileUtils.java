/*
 * File helpers that report failure with false or null after printing the exception. deleteFile
 * removes a path, downloadFile copies a URL's body to a local file, readFileBytes loads a whole
 * file, and writeHexToFile turns a hex string into raw bytes. The download and hex writers both
 * call deleteFile to remove a partly written file when they fail.
 */
package com.ralrolin.yade.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

public class FileUtils {

    /**
     * Only '0'-'9', 'A'-'F' and 'a'-'f' are recognised. Every other byte counts as 0.
     */
    private static int hexDigitValue(byte b) {
        if (b >= '0' && b <= '9') {
            return b - '0';
        }
        if (b >= 'A' && b <= 'F') {
            return 10 + (b - 'A');
        }
        if (b >= 'a' && b <= 'f') {
            return 10 + (b - 'a');
        }
        return 0;
    }

	/**
	 * 删除文件
	 *
	 */
	public static void deleteFile(String path) {
        // A null or empty path does nothing; a missing file is ignored, and delete's result is not
        // checked.
        if (TextUtils.isEmpty(path)) {
            return;
        }
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

    /**
     * Returns true at once, with no request, when fileName already exists. Otherwise the body is
     * copied in 2048-byte chunks, writing only the count each read returns; any failure deletes
     * the partial file and returns false.
     */
    public static boolean downloadFile(String remoteFilePath, String fileName) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        File file = null;

        try {
            file = new File(fileName);
            if (file.exists()) {
                return true;
            }

            URL urlObj = new URL(remoteFilePath);
            URLConnection urlConnection = urlObj.openConnection();
            urlConnection.setConnectTimeout(8 * 1000);
            urlConnection.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6");

            inputStream = urlConnection.getInputStream();
            // A gzip Content-Encoding wraps the connection's stream in GZIPInputStream, so the
            // saved file holds the decompressed body.
            if (urlConnection.getContentEncoding() != null && urlConnection.getContentEncoding().equalsIgnoreCase("gzip")) {
                inputStream = new GZIPInputStream(urlConnection.getInputStream());
            }

            byte[] temp = new byte[2048];
            outputStream = new FileOutputStream(file);
            int len;
            while ((len = inputStream.read(temp)) != -1) {
                outputStream.write(temp, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if ((null != file) && (file.exists())) {
                deleteFile(file.getAbsolutePath());
            }
            return false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

	/**
	 * Sizes the array from available() and fills it with a single read; when opening or reading
	 * throws, the stream is closed and null is returned.
	 */
	public static byte[] readFileBytes(String path) {
        FileInputStream inputStream = null;
        try {
            File file = new File(path);
            inputStream = new FileInputStream(file);
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            inputStream.close();
            return bytes;
        } catch (Exception ex) {
            ex.printStackTrace();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception closeEx) {
                    closeEx.printStackTrace();
                }
            }
            return null;
        }
	}

	/**
	 * Reads the string two characters at a time, the first as the high nibble: "1f" becomes (1 <<
	 * 4) + 15 = 31. A null or empty string returns false before the file is opened. An odd length
	 * runs past the array end, lands in the catch, deletes the file and returns false.
	 */
	public static boolean writeHexToFile(String hexString, String file) {

        if ((hexString == null) || (hexString.length() == 0)) {
            return false;
        }

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(new File(file));
            byte[] sourceBytes = hexString.getBytes();
            for (int n = 0; n < sourceBytes.length; n += 2) {
                int val1 = FileUtils.hexDigitValue(sourceBytes[n]) << 4;
                int val2 = FileUtils.hexDigitValue(sourceBytes[n + 1]);
                byte data = (byte) (val1 + val2);
                outputStream.write(data);
            }

            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception closeEx) {
                    closeEx.printStackTrace();
                }
                deleteFile(file);
            }
            return false;
        }
        return true;
    }

}
