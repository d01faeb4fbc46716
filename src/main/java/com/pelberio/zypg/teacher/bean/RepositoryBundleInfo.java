/*
 * Serializable set of public string fields for a goods item: name, content, code number, id, a raw
 * json string, repository id and ver.
 */
package com.pelberio.zypg.teacher.bean;

import java.io.Serializable;

public class RepositoryBundleInfo implements Serializable {

    public String goodsName;

    public String goodsContent;

    public String codeNumber;

    public String goodsId;

    public String json;

    private static final long serialVersionUID = 1L;


    public String repository_id;
    public String ver;

}
