/*
 * Pair of name and code strings with getters and setters; both start null and take any value,
 * including null.
 */
package com.pelberio.zypg.teacher.bean;

public class PerfectData {
    private  String codeName;
    private  String codeCode;

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }
    public String getCodeName() {
        return codeName;
    }

    public void setCodeCode(String codeCode) {
        this.codeCode = codeCode;
    }
    public String getCodeCode() {
        return codeCode;
    }
}
