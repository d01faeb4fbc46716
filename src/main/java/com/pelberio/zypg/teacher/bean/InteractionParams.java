/*
 * Serializable wrapper around a single org.json JSONObject, reachable as a public field or through
 * its getter and setter.
 */
package com.pelberio.zypg.teacher.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class InteractionParams implements Serializable {
    private static final long serialVersionUID = 3988725190026732158L;
    public JSONObject jObject;

    public JSONObject getjObject() {
        return jObject;
    }

    public void setjObject(JSONObject jObject) {
        this.jObject = jObject;
    }

}
