/*
 * Static file helpers that report most failures as false instead of throwing. readFile2 is the
 * exception: it returns null for a missing file and throws RuntimeException on a read error. The
 * write helpers create missing parent directories first, and every stream opened here is closed in
 * a finally block.
 */
package com.jalviro.app.utils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件与目录操作
 */
public final class FileUtils {

    public static boolean isFile(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean isDirectory(String path) {
        return path != null && new File(path).isDirectory();
    }

    public static boolean createDirs(String path) {
        File dir = new File(path);
        // Also returns true when the directory already exists; returns false when the path is a
        // plain file.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 创建空文件, 父目录不存在时一并创建
     */
    public static boolean createFile(String path) {
        File file = new File(path);
        // Any existing path counts as success, even a directory.
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 删除文件, 目录连同其内容一起删除
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        // listFiles is null for a plain file or a missing path, so only directories recurse; a
        // path that is already gone counts as deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getPath());
            }
        }
        return !file.exists() || file.delete();
    }

    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /**
     * 扩展名(小写), 没有扩展名时返回""
     */
    public static String getFileType(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // Only the last name part is checked: "a/b.JPG" gives "jpg", "x.tar.gz" gives "gz", and
        // "a.b/c" gives "".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    /**
     * 读取文本文件, 文件不存在时返回null
     */
    public static StringBuilder readFile2(String path, boolean keepLineBreaks) {
        if (!isFile(path)) {
            return null;
        }
        StringBuilder content = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line;
            while ((line = reader.readLine()) != null) {
                // With keepLineBreaks, lines are joined by '\n' with no trailing break, so
                // "a\nb\n" reads as "a\nb"; without it, the result is "ab".
                if (keepLineBreaks && content.length() > 0) {
                    content.append('\n');
                }
                content.append(line);
            }
            return content;
        } catch (IOException e) {
            // Read errors are rethrown unchecked, unlike the write methods, which return false.
            throw new RuntimeException("read file " + path + " failed", e);
        } finally {
            close(reader);
        }
    }

    public static StringBuilder readFile3(String path) {
        return readFile2(path, true);
    }

    public static boolean writeFile2(String path, String text, boolean append) {
        createParent(path);
        FileWriter writer = null;
        try {
            // With append true, text is added to the end of the file; otherwise the file is
            // overwritten.
            writer = new FileWriter(path, append);
            writer.write(text);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(writer);
        }
    }

    public static boolean writeFile3(String path, InputStream in) {
        createParent(path);
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
            // Takes ownership of the input stream and always closes it, even on failure.
            close(in);
        }
    }

    public static boolean copyFile2(String from, String to) {
        try {
            // A missing source throws FileNotFoundException here, and the method returns false.
            return writeFile3(to, new FileInputStream(from));
        } catch (IOException e) {
            return false;
        }
    }

    private static void createParent(String path) {
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
