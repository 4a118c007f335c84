/*
 * Checks that ComparatorUtils orders CombinationCenterEntity items by the starttime of the first
 * lesson in each one's list, earliest first.
 */
package com.kk.kktalkee.edu.Utils;

import static org.junit.Assert.assertEquals;

import com.kk.kktalkee.edu.bean.CombinationCenterEntity;
import com.kk.kktalkee.edu.bean.CombinationEntity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ComparatorUtilsTest {

    /**
     * Builds an entity whose list holds a single lesson with the given starttime string.
     */
    private static CombinationCenterEntity subject(String starttime) {
        CombinationCenterEntity entity = new CombinationCenterEntity();
        entity.list = new ArrayList<>();
        CombinationEntity lesson = new CombinationEntity();
        lesson.starttime = starttime;
        entity.list.add(lesson);
        return entity;
    }

    @Test
    public void ordersSubjectsByTheirFirstLessonStart() {
        // "900000000" has one digit fewer than the others, so a plain string comparison would put
        // it after "1800000000"; its coming first shows starttime is compared as a number.
        CombinationCenterEntity late = subject("1800000000"), early = subject("900000000"), mid = subject("1000000000");
        List<CombinationCenterEntity> subjects = new ArrayList<>(Arrays.asList(late, early, mid));
        Collections.sort(subjects, new ComparatorUtils());
        assertEquals(Arrays.asList(early, mid, late), subjects);
    }
}
