/*
 * Builds a JSON array of two objects, each holding a name and an age stored as strings, and prints
 * its compact text; a JSONException from put is logged at SEVERE instead of propagating.
 */
package com.nortavio.tool.test;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonTest {

    public static void main(String[] args) {
        try {
            JSONArray notifyArray = new JSONArray();
            JSONObject object1 = new JSONObject();
            object1.put("姓名", "张三");
            object1.put("年龄", "20");

            JSONObject object2 = new JSONObject();
            object2.put("姓名", "李四");
            object2.put("年龄", "24");

            notifyArray.put(object1);
            notifyArray.put(object2);

            // Array order is kept, so object1 prints first.
            System.out.println(notifyArray.toString());
        } catch (JSONException ex) {
            Logger.getLogger(JsonTest.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
