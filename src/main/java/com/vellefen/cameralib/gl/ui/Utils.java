/*
 * Static helpers: random ids for the RelativeLayout placement rules, and reading a whole stream
 * into one string.
 */
package com.vellefen.cameralib.gl.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

public final class Utils {

    private static final Random random = new Random();
    public static String packageName = "com.vellefen.cameralib";


    public static int generateId()
    {
        return random.nextInt();
    }
    public static String readStream(InputStream iStream) throws IOException {
        InputStreamReader iStreamReader = new InputStreamReader(iStream);
        BufferedReader bReader = new BufferedReader(iStreamReader);

        StringBuilder sb = new StringBuilder();
        String line = null;
        while((line = bReader.readLine()) != null)
        {
            // readLine strips line endings and lines are joined with no separator, so "a\nb" reads
            // as "ab".
            sb.append(line);
        }
        // Closes both reader wrappers and the caller's stream before returning.
        bReader.close();
        iStreamReader.close();
        iStream.close();
        return sb.toString();
    }
}
