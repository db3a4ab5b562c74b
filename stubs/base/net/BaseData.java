/*
 * Stand-in for the statistics SDK's base data class, which com.sdk.stats.net.ResponseData extends.
 */
package base.net;

public class BaseData {
}
