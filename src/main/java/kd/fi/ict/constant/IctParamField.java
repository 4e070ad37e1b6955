/*
 * Shared key strings for three parameter fields, with constants only.
 */
package kd.fi.ict.constant;

public class IctParamField {
    public static final String FILTEROPORG="filteroporg";
    public static final String ACCTBOOKSTYPE = "acctbookstype";
    public static final String CROSSCHECK = "crosscheck";
}
