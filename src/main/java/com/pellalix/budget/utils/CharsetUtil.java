/*
 * Holds a shared UTF-8 Charset constant.
 */
package com.pellalix.budget.utils;

import java.nio.charset.Charset;

public class CharsetUtil {

    public static final Charset UTF8 = Charset.forName("UTF-8");

}
