/*
 * Base of the JS bridge. initPlugin stores the activity in a static field shared by every Plugin.
 * The static call helpers build a {"result": ...} JSON object, serialize it and pass it to the
 * game's window function on the GL thread. Calls made while the field is null are dropped.
 */
package org.cocos2dx.javascript.bridge;

import com.alibaba.fastjson.JSONObject;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * JS 桥基类：持有游戏页面，把结果回调给 JS（在 GL 线程执行 window.&lt;name&gt;(&lt;arg&gt;)）
 */
public class Plugin {

    protected static PluginActivity mActivity;

    public void initPlugin(PluginActivity activity) {
        mActivity = activity;
    }

    /**
     * 调用 JS 方法 window.name(arg)，arg 作为字符串传入
     */
    public static void callJsFunction(String name, String arg) {
        PluginActivity activity = mActivity;
        if (activity == null) return;
        // toJSONString turns arg into a quoted, escaped JavaScript string, so callSuccess("f")
        // evaluates window.f("{\"result\":\"success\"}");.
        final String js = "window." + name + "(" + JSONObject.toJSONString(arg) + ");";
        activity.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(js));
    }

    public static void callSuccess(String name) {
        callJsFunction(name, result("success").toJSONString());
    }

    public static void callError(String name) {
        callJsFunction(name, result("error").toJSONString());
    }

    public static void callVideoSuccess(String name, int num) {
        JSONObject json = result("success");
        json.put("num", num);
        callJsFunction(name, json.toJSONString());
    }

    private static JSONObject result(String result) {
        // true keeps insertion order, so "result" precedes "num" in the callVideoSuccess output.
        JSONObject json = new JSONObject(true);
        json.put("result", result);
        return json;
    }
}
