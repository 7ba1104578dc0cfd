// Stand-in for the Cocos2d-x engine's Java-to-JS bridge (org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
// the engine and its JS VM are not rebuilt here). evalString runs no JS: it logs each script
// (tag "Cocos2dxJsBridge") and keeps the most recent ones, readable with getEvaluated() and
// getLastEvaluated(), so a run can see what the game would have been told.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    private static final String TAG = "Cocos2dxJsBridge";
    /** How many of the latest scripts are kept. */
    public static final int KEPT = 100;
    private static final LinkedList<String> evaluated = new LinkedList<>();

    /**
     * Runs no script; in Cocos2d-x this is native and evaluates the JS.
     */
    public static int evalString(String value) {
        Log.i(TAG, value);
        synchronized (evaluated) {
            evaluated.add(value);
            if (evaluated.size() > KEPT) {
                evaluated.removeFirst();
            }
        }
        return 1;
    }

    /** The latest evaluated scripts, oldest first. */
    public static List<String> getEvaluated() {
        synchronized (evaluated) {
            return new ArrayList<>(evaluated);
        }
    }

    public static String getLastEvaluated() {
        synchronized (evaluated) {
            return evaluated.isEmpty() ? null : evaluated.getLast();
        }
    }
}
