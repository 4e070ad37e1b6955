/*
 * Concatenates currency id and type, e.g. 5 and amt give currencyPrecision_5_amt.
 */
package kd.fi.ict.cache;

public class ThreadCacheKey {

    /**
     * 币别精度的线程缓存key
     */
    public static String getCurrencyPrecisionKey(Long currencyId, String type) {
        return "currencyPrecision_" + currencyId + "_" + type;
    }
}
