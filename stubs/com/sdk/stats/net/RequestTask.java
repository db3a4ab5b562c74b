/*
 * Stand-in for the statistics SDK's request task, which com.sdk.stats.net.JsonResult holds.
 */
package com.sdk.stats.net;

public class RequestTask {
}
