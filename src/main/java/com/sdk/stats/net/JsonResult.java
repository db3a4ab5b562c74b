package com.sdk.stats.net;

import base.net.BaseResult;

import org.json.JSONObject;

public final class JsonResult extends BaseResult {

    /**
     * The Json object
     */
    private JSONObject json;

    /**
     * The task
     */
    final RequestTask task;

    /**
     * Instantiates a new JsonResult
     * @param task The task
     * @param data The JSON data of this result
     */
    public JsonResult(final RequestTask task, final JSONObject data) {
        this.task = task;
        this.json = data;
    }

    @Override
    public final JSONObject getJson() {
        return this.json;
    }

    /**
     * @return The code held by this result
     */
    @Override
    public final String getCode() {
        return this.code;
    }
}
