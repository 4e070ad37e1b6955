/* Stand-in of the platform for building and testing this library; not the platform. */
package kd.bos.exception;

public class KDBizException extends RuntimeException {
    public KDBizException(String message) {
        super(message);
    }
}
