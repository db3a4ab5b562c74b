/*
 * Stand-in for the statistics SDK's base result class, which com.sdk.stats.net.JsonResult extends.
 */
package base.net;

import org.json.JSONObject;

public abstract class BaseResult {
    protected String code;

    public abstract JSONObject getJson();

    public abstract String getCode();
}
