/* Stand-in of the platform for building and testing this library; not the platform. */
package kd.bos.algo;

import java.math.BigDecimal;

import kd.bos.algo.datatype.BigDecimalType;
import kd.bos.algo.datatype.BooleanType;
import kd.bos.algo.datatype.IntegerType;
import kd.bos.algo.datatype.LongType;
import kd.bos.algo.datatype.StringType;

public class DataType {
    /** The type of a column that holds this value; a plain DataType for any other kind of value. */
    public static DataType of(Object value) {
        return value instanceof Long ? new LongType() : value instanceof Integer ? new IntegerType()
                : value instanceof BigDecimal ? new BigDecimalType() : value instanceof String ? new StringType()
                : value instanceof Boolean ? new BooleanType() : new DataType();
    }
}
