/*
 * Holds the string keys for two record entities, their entry entity and the fields on those
 * records, so every place that queries or fills these records shares one spelling. The class has
 * no behaviour, only constants.
 */
package kd.fi.ict.constant;

public class CrossRecord {
    /**
     * These are two entity identifiers, one for each record kind, and the field keys below serve
     * either of them.
     */
    public static final String VERIFY_ACCT_RECORD="ict_check_record";
    public static final String VERIFY_CF_RECORD="ict_check_cash_record";
    public static final String BILLNO="billno";
    public static final String PERIOD="period";
    public static final String CHECK_TYPE="checktype";
    public static final String CHECK_STATUS="checkstatus";
    public static final String VERIFY_SCHEME="verifyscheme";
    public static final String ENTRYENTITY="entryentity";
    public static final String ORG="org";
    /**
     * OPPORG and OPORG differ by one letter and map to different keys, so check which one a query
     * needs.
     */
    public static final String OPPORG="opporg";
    public static final String VOUCHERENTRY="voucherentry";
    public static final String VOUCHERID="voucherid";
    public static final String VOUCHERNO="voucherno";
    public static final String DC="dc";
    public static final String LOC_CURRENCY="loccur";
    public static final String CURRENCY="currency";
    /**
     * Most amount keys come in pairs where the loc suffix marks the counterpart key, while the
     * convert keys have no loc pair and CON_CURRENCY sits among them.
     */
    public static final String AMT="amt";
    public static final String AMTLOC="amtloc";
    public static final String AMTVERIFY="amtverify";
    public static final String AMTVERIFYLOC="amtverifyloc";
    public static final String AMTBAL="amtbal";
    public static final String AMTBALLOC="amtballoc";
    public static final String CONVERT_AMT="convertamt";
    public static final String CONVERT_AMTVERIFY="convertamtverify";
    public static final String CON_CURRENCY="concurrency";
    public static final String CONVERT_AMTBAL="convertamtbal";
    public static final String ACCOUNT="account";
    public static final String ASSGRP="assgrp";
    public static final String DESC="desc";
    public static final String CASHFLOWITEM="cashflowitem";
    public static final String BOOKEDDATE="bookeddate";
    public static final String RELRECODID="relrecordid";
    public static final String REMARK="remark";
    public static final String CURORG="curorg";
    public static final String BOOKTYPE="booktype";
    public static final String OPORG="oporg";
}
