/* Stand-in of the platform for building and testing this library; not the platform. */
package kd.bos.algo.datatype;

import kd.bos.algo.DataType;

public class StringType extends DataType {
}
