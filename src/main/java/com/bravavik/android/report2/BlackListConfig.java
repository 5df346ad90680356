/*
 * Turns a JSON configuration string into an "en_list" map from each key to a string list and an
 * "act_list" string list. It uses org.json to walk the structure and Gson to convert each array's
 * text into an ArrayList. Parsing never throws: problems are logged, and the affected field keeps
 * its previous value. The fields start as empty collections, so the getters return non-null values
 * unless a setter stores null.
 */
package com.bravavik.android.report2;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.bravavik.android.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlackListConfig {
    public HashMap<String, ArrayList<String>> enListMap;
    public ArrayList<String> actList;
    public Gson jsonParser;

    public static final String EN_LIST_KEY = "en_list";
    public static final String ACT_LIST_KEY = "act_list";

    public BlackListConfig() {
        enListMap = new HashMap<>();
        actList = new ArrayList<>();
        jsonParser = new Gson();
    }

    /**
     * Builds the new map in a local copy and assigns it only after every key has been tried. A key
     * whose value is not an array, or is an empty array, is skipped without dropping the rest, and
     * keys left from an earlier parse are discarded.
     */
    private void parseEnList(JSONObject json) {
        try {
            if (null != json && json.length() > 0) {
                Iterator<String> keys = json.keys();
                HashMap<String, ArrayList<String>> templistMap = new HashMap<>();
                while (keys.hasNext()) {
                    try {
                        String key = keys.next();
                        JSONArray jsonArray = json.getJSONArray(key);
                        if (null != jsonArray && jsonArray.length() > 0) {
                            templistMap.put(key, (ArrayList<String>) jsonParser.fromJson(jsonArray.toString(), ArrayList.class));
                        }
                    } catch (Throwable e) {
                        Logger.error(e);
                    }
                }
                this.enListMap = templistMap;
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * A missing or empty array leaves the current list in place rather than clearing it.
     */
    private void parseActList(JSONArray array) {
        try {
            if (null != array && array.length() > 0) {
                this.actList = jsonParser.fromJson(array.toString(), ArrayList.class);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Each section has its own try, so a bad section does not block the other. Example:
     * {"en_list":{"a":["x"],"b":[]},"act_list":["z"]} yields enListMap {a:[x]} and actList [z].
     */
    public void parseConfig(String content) {
        if(TextUtils.isEmpty(content)) return;
        try {
            JSONObject json = new JSONObject(content);
            try {
                if(json.has(EN_LIST_KEY)){
                    parseEnList(json.getJSONObject(EN_LIST_KEY));
                }
            } catch (Exception e) {
                Logger.error(e);
            }
            try {
                if(json.has(ACT_LIST_KEY)){
                    parseActList(json.getJSONArray(ACT_LIST_KEY));
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.warn("BlackList is not a json, please check again !!!");
        }
    }

    public HashMap<String, ArrayList<String>> getEnListMap() {
        return enListMap;
    }

    public ArrayList<String> getActList() {
        return actList;
    }

    public void setEnListMap(HashMap<String, ArrayList<String>> enListMap) {
        this.enListMap = enListMap;
    }

    public void setActList(ArrayList<String> actList) {
        this.actList = actList;
    }
}
