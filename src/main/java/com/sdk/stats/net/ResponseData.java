/*
 * Carries a server reply's error code, page, message, success flag and JSON data node.
 */
package com.sdk.stats.net;

import base.net.BaseData;

import org.json.JSONObject;

public class ResponseData extends BaseData {
    
    int errorCode;
    
    int page;
    
    String message;
    
    /**
     * The data node
     */
    public JSONObject data;
    
    boolean success;
}
