/*
 * Reads an InputStream to its end one byte at a time and decodes the collected bytes with the
 * platform default charset.
 */
package com.pellalix.budget.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

    public static String streamToString(InputStream inputStream) throws IOException {
        BufferedInputStream in = new BufferedInputStream(inputStream);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // read returns -1 only at end of stream, which ends the loop.
        int c = in.read();
        while (c != -1) {
            out.write((byte) c);
            c = in.read();
        }
        return out.toString();
    }
}
