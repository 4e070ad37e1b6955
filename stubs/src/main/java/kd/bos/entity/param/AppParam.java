/* Stand-in of the platform for building and testing this library; not the platform. */
package kd.bos.entity.param;

/** Names where an app's parameters are kept; equal when all four parts are. */
public record AppParam(String appId, String viewType, Long orgId, Long actBookId) {
}
