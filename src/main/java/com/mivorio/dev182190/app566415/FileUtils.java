/*
 * File and path helpers. They read files or streams into memory with an optional byte cap, join
 * relative paths onto a base file's directory, check file URLs and existence, and query external
 * storage state. Read failures leave as the original IOException through sneakyThrow, without
 * being declared.
 */
package com.mivorio.dev182190.app566415;

import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils
{
    /**
     * A null path returns null; otherwise the file is read up to the cap and closed before the
     * in-memory stream is returned.
     */
    static ByteArrayInputStream openFileStream(String path, int maxBytes)
    {
        try
        {
            if (path != null) {
                FileInputStream input = new FileInputStream(path);
                try {
                    return new ByteArrayInputStream(readStream(input, maxBytes));
                } finally {
                    input.close();
                }
            }
            return null;
        }
        catch (IOException e)
        {
            throw sneakyThrow(e);
        }
    }

    /**
     * A file: URL is returned unchanged; otherwise path goes into basePath's directory, so
     * "img.png" with "/data/app/page.html" gives "/data/app/img.png". A null path, a null
     * basePath, or a basePath whose only separator is at index 0 yields "".
     */
    public static String resolvePath(String path, String basePath)
    {
        String str1 = "";
        if (path != null) {
            if (!isFileUrl(path))
            {
                String str2 = str1;
                if (basePath != null)
                {
                    int i = basePath.lastIndexOf(File.separator);
                    str2 = str1;
                    if (i > 0) {
                        str2 = basePath.substring(0, 0 + i);
                    }
                }
                if ((str2 != null) && (str2.length() > 0)) {
                    str1 = str2 + File.separator + path;
                }
            }
            else
            {
                return path;
            }
        }
        return str1;
    }

    public static boolean isExternalStorageReady()
    {
        String str = Environment.getExternalStorageState();
        return ("mounted".equals(str)) || ("mounted_ro".equals(str));
    }

    public static boolean isFileUrl(String path)
    {
        // The length check keeps substring(0, 5) in range; the match ignores case.
        return (path != null) && (path.length() > 4) && ("file:".equalsIgnoreCase(path.substring(0, 5)));
    }

    static byte[] readStream(InputStream input, int maxBytes)
    {
        try
        {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (;;)
            {
                int i = input.read(chunk);
                if (i == -1) {
                    break;
                }
                output.write(chunk, 0, i);
                // The cap is checked only after whole 8192-byte chunks, so with maxBytes 10000 up
                // to 16384 bytes can be kept; zero or less reads to the end. The input is not
                // closed here.
                if ((maxBytes > 0) && (output.size() >= maxBytes)) {
                    break;
                }
            }
            return output.toByteArray();
        }
        catch (IOException e)
        {
            throw sneakyThrow(e);
        }
    }

    public static boolean isExternalStorageMounted()
    {
        return "mounted".equals(Environment.getExternalStorageState());
    }

    public static boolean fileExists(String path)
    {
        if ((path != null) && (path.length() > 0)) {
            return new File(path.replaceFirst("file://", "/")).exists();
        }
        return false;
    }

    public static String ensureTrailingSeparator(String path)
    {
        if (path != null)
        {
            // For "" lastIndexOf gives -1, which equals length - 1, so an empty path comes back
            // without a separator.
            if (path.lastIndexOf(File.separatorChar) != -1 + path.length()) {
                path = path + File.separator;
            }
            String str2 = path;
            return str2;
        }
        String str1 = File.separator;
        return str1;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
