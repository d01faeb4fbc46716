/*
 * Serializable base holding the type and ver strings that subclasses such as AudioInfo inherit.
 */
package com.pelberio.zypg.teacher.bean;

import java.io.Serializable;

public class Element implements Serializable {
    public String type;

    public String ver;

    private static final long serialVersionUID = -4088040641198249165L;

}
