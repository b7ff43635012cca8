/*
 * Holds one language record and fixes ids 1 to 5 for the five languages the constants name.
 */
package com.pellalix.budget.databaseservices.db.orm.tables;

public class Language {

    public Integer id;
    public String nativeName;
    public String englishName;
    public String isoCode;

    public Long rowVer;

    public static final int ENGLISH = 1;
    public static final int RUSSIAN = 2;
    public static final int UKRAINIAN = 3;
    public static final int GERMAN = 4;
    public static final int POLISH = 5;
}
