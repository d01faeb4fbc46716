package com.pelberio.zypg.teacher.bean;

import java.io.Serializable;

/**
 * Serializable summary of a teacher's home data: school id and name, province, city and county
 * names, header picture, user name, and class and student counts. Each field has a getter and
 * setter and nothing is derived from the others.
 */
public class HomeData implements Serializable {

    private String areaDescProvince;
    private String areaDescCountyName;
    /**
     * Counts are plain ints with no range check, so the setters accept any value, including
     * negatives; they start at 0.
     */
    private int studentCounts;
    private String schoolId;
    private String areaDescCityName;
    private int classCounts;
    /**
     * String fields start as null, and the getters return null until the matching setter is
     * called.
     */
    private String headerPic;
    private String schoolName;

    /**
     * The user name is stored as given, with no trimming or empty check.
     */
    private String userName;

    public void setAreaDescProvince(String areaDescProvince) {
        this.areaDescProvince = areaDescProvince;
    }
    public String getAreaDescProvince() {
        return areaDescProvince;
    }

    public void setAreaDescCountyName(String areaDescCountyName) {
        this.areaDescCountyName = areaDescCountyName;
    }
    public String getAreaDescCountyName() {
        return areaDescCountyName;
    }

    public void setStudentCounts(int studentCounts) {
        this.studentCounts = studentCounts;
    }
    public int getStudentCounts() {
        return studentCounts;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }
    public String getSchoolId() {
        return schoolId;
    }

    public void setAreaDescCityName(String areaDescCityName) {
        this.areaDescCityName = areaDescCityName;
    }
    public String getAreaDescCityName() {
        return areaDescCityName;
    }

    public void setClassCounts(int classCounts) {
        this.classCounts = classCounts;
    }
    public int getClassCounts() {
        return classCounts;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }
    public String getSchoolName() {
        return schoolName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getUserName() {
        return userName;
    }

    public String getHeaderPic() {
        return headerPic;
    }

    public void setHeaderPic(String headerPic) {
        this.headerPic = headerPic;
    }
}
