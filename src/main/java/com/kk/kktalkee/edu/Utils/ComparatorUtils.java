/*
 * Sorts CombinationCenterEntity items in ascending order of the starttime of the first element in
 * each list. The starttime is parsed as an int, so an empty list or a non-numeric starttime throws
 * at compare time.
 */
package com.kk.kktalkee.edu.Utils;

import com.kk.kktalkee.edu.bean.CombinationCenterEntity;

import java.util.Comparator;

public class ComparatorUtils implements Comparator<CombinationCenterEntity> {

    @Override
    public int compare(CombinationCenterEntity lhs, CombinationCenterEntity rhs) {
        return Integer.valueOf(Integer.parseInt(lhs.list.get(0).starttime))
                .compareTo(Integer.valueOf(Integer.parseInt(rhs.list.get(0).starttime)));
    }

}
