/*
 * Shows the per-period attendance rows of one student in one class, titled with the course name
 * taken from the intent.
 */
package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.os.Bundle;

/**
 * One student's periods of one course, from the attend_log_and_week_info that bojik_student_list2
 * stored, each kind worded by the sets that bojik_student_list2 counts with.
 */
public class bojik_student_list3 extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ? placeholders bind by position: first the four labels in CASE order, then the
        // student id, course code and class. Kinds outside the lists appear as the raw code. For
        // example, '12' reads as sub3_string17, '14' as bojik3_string2, and 'NONE' as
        // bojik3_string3.
        sangsenew.show(this, getIntent().getStringExtra("sugang_name"), R.string.bojik3_string1,
                "select sugang_order,sugang_date,sugang_starttime,sugang_endtime,case"
                        + " when sugang_attend_kind in ('2','12','22','92') then ?"
                        + " when sugang_attend_kind in ('0','1','11','21','91') then ?"
                        + " when sugang_attend_kind in ('3','13','23','93','4','14','24','94') then ?"
                        + " when sugang_attend_kind='NONE' then ? else sugang_attend_kind end"
                        + " from attend_log_and_week_info where sugang_student_id=? and sugang_sub_code=? and sugang_class=? order by sun",
                getString(R.string.sub3_string17), getString(R.string.sub3_string22), getString(R.string.bojik3_string2),
                getString(R.string.bojik3_string3), getIntent().getStringExtra("sugang_student_id"),
                getIntent().getStringExtra("sugang_code"), getIntent().getStringExtra("sugang_class"));
    }
}
