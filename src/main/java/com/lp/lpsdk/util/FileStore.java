/*
 * Reads and writes whole UTF-8 text files by folder and name, where the folder may be null. exists
 * and isReadWritable answer false for a null folder, write throws an IOException, and read returns
 * null on any IOException. readText is also used for HTTP answers.
 */
package com.lp.lpsdk.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件读写; dir may be null when there is no storage folder.
 */
public class FileStore {

    public static boolean exists(String dir, String fileName) {
        return dir != null && new File(dir, fileName).exists();
    }

    public static boolean isReadWritable(String dir, String fileName) {
        if (dir == null) {
            return false;
        }
        File file = new File(dir, fileName);
        // A missing file answers false to both checks.
        return file.canRead() && file.canWrite();
    }

    /**
     * The file's text, or null when it can't be read.
     */
    public static String read(String dir, String fileName) {
        try (InputStream in = new FileInputStream(new File(dir, fileName))) {
            return readText(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The stream's text, read to its end as UTF-8.
     */
    public static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Copies in chunks of at most 1024 bytes: a 2500-byte stream might take reads of 1024,
        // 1024 and 452, then -1 ends the loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        // Decoding only after the whole copy keeps characters whose bytes are split across chunks
        // intact.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void write(String dir, String fileName, String content) throws IOException {
        if (dir == null) {
            throw new IOException("no storage folder");
        }
        // FileOutputStream truncates an existing file, so write replaces the whole content.
        try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }
}
