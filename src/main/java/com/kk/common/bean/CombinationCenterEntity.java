/*
 * Holds a pitch count, a title and a list of CombinationEntity items.
 */
package com.kk.common.bean;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class CombinationCenterEntity {
    public int totalPitchNum;
    public String singleTitle;
    public List<CombinationEntity> list;
}
