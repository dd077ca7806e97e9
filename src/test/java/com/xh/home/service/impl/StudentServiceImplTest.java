/*
 * Robolectric tests of StudentServiceImpl syncs, always for student s1. A baby-list sync is
 * expected to drop students missing from it and to replace, not merge, each student's class list;
 * a sync with no class list must keep the student. Attendance is loaded in full, then refreshed
 * for today. A date-range query is expected to return each class's day once, with today's
 * refreshed result.
 */
package com.xh.home.service.impl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.xh.common.json.JSONUtils;
import com.xh.home.bean.Student;
import com.xh.home.bean.StudentAttendance;
import com.xh.home.model.QueryAtteResultListResult;
import com.xh.home.model.QueryBabyListResult;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StudentServiceImplTest {

    private final StudentServiceImpl service =
            new StudentServiceImpl(Robolectric.buildActivity(Activity.class).get());

    private void babies(String json) throws Exception {
        QueryBabyListResult r = JSONUtils.parseJSONToObject(QueryBabyListResult.class, json);
        service.dealWithGetBabyListResult(r.returnResult);
    }

    private void attendance(boolean isToday, String today, String json) throws Exception {
        QueryAtteResultListResult r = JSONUtils.parseJSONToObject(QueryAtteResultListResult.class, json);
        // When isToday is false the test passes null as today.
        service.dealWithAtteListResult("s1", isToday, today, r.returnResult);
    }

    @Test
    public void babyListSyncDropsUnboundStudentsAndReplacesClasses() throws Exception {
        babies("{returnResult:[{stuId:'s1',classList:[{claId:'c1'}]},{stuId:'s2',classList:[]}]}");
        // s2 is missing from the second list and is expected dropped, and s1's class c1 is
        // expected replaced by c3.
        babies("{returnResult:[{stuId:'s1',classList:[{claId:'c3'}]}]}");

        List<Student> students = service.queryAllStudentList();
        assertEquals(1, students.size());
        service.initStudentClassList(students.get(0));
        assertEquals(1, students.get(0).getClassesList().size());
        assertEquals("c3", students.get(0).getClassesList().get(0).getClaId());

        // A student without a class list must still be stored and counted.
        babies("{returnResult:[{stuId:'s1'}]}"); // no class list
        assertEquals(1, service.queryAllStudentList().size());
    }

    @Test
    public void attendanceTodayRefreshAndDateRange() throws Exception {
        attendance(false, null, "{returnResult:[{claId:'c1',atte:[{atteDate:'2015-03-01'},{atteDate:'2015-03-02'},"
                + "{atteDate:'2015-03-04',atteResult:'old'}]},{claId:'c2',atte:[{atteDate:'2015-03-02'}]}]}");
        // Today's refresh must replace the stored result for class c1 on day 4 ("old" becomes
        // "in"), not add a second row; otherwise the range would return 4 rows.
        attendance(true, "2015-03-04", "{returnResult:[{claId:'c1',atte:[{atteDate:'2015-03-04',atteResult:'in'}]}]}");

        List<StudentAttendance> list = service.queryStudentAtteList("s1", "2015-03-02", "2015-03-04");
        // Both range bounds are inclusive, so day 1 is out. Rows are expected newest day first,
        // with c2 ahead of c1 on day 2.
        assertEquals(3, list.size());
        assertEquals("in", list.get(0).getAtteResult());
        assertEquals("c2", list.get(1).getClaId());
        assertEquals("c1", list.get(2).getClaId());
    }
}
