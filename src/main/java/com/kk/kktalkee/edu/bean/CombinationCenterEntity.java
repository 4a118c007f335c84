/*
 * Groups a list of CombinationEntity lessons under one title, with an int count.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class CombinationCenterEntity {

    public String singleTitle;
    public int totalPitchNum;
    public List<CombinationEntity> list;

}
