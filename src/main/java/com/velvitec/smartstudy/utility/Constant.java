/*
 * Holds only string constants and no behaviour; other code reads these values, so changing one
 * changes each comparison or key that uses it, with no compile-time warning.
 */
package com.velvitec.smartstudy.utility;

/**
 * Shared constants: the server's module codes and common keys.
 */
public class Constant {
    public static final String MODULE_CODE_TB_PDF = "TB_PDF";
    public static final String MODULE_CODE_TB = "TB";
    public static final String MODULE_CODE_SOLVED_PAPER = "SOLVED_PAPER";
    public static final String MODULE_CODE_QB = "QB";
    public static final String MODULE_CODE_QUE_SEARCH = "QUE_SEARCH";
    public static final String INDIA = "India";
    public static final String EMAIL = "email";
}
