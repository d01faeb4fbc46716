package com.pelberio.zypg.teacher.view;

public interface Pullable {
    boolean canPullDown();//判断是否可以下拉，如果不需要下拉功能可以直接return false

    boolean canPullUp();//判断是否可以上拉，如果不需要上拉功能可以直接return false
}
