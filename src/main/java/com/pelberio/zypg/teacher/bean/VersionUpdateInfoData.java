/*
 * Wrapper around a list of VersionUpdateInfo entries, exposed only through getData.
 */
package com.pelberio.zypg.teacher.bean;

import java.util.List;

/**
 * getAppVersionUp 的返回
 */
public class VersionUpdateInfoData {
    private List<VersionUpdateInfo> data;

    public List<VersionUpdateInfo> getData() {
        return data;
    }
}
