/*
 * Sorts three ForceInsert tasks with Collections.sort and checks that they come out highest
 * priority first. It then sends the sorted list through an Intent extra that is written to a
 * Parcel and read back, and checks that the size, the order and each field set on the head
 * survive.
 */
package com.vallalor.lib.mqtt.entity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Parcel;

import com.vallalor.lib.base.entity.BaseMediaType;
import com.vallalor.lib.base.entity.TaskMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ForceInsertTest {

    /**
     * Gives each task its own taskId and priority; the other fields are fixed, so the round trip
     * can check each one against a known value.
     */
    private static ForceInsert insert(long taskId, int priority) {
        ForceInsert fi = new ForceInsert();
        fi.taskId = taskId;
        fi.priority = priority;
        fi.endTime = 4102444800000L;
        fi.mediaType = BaseMediaType.multiVideo;
        fi.mediaContent = "a.mp4,b.mp4";
        fi.taskMode = TaskMode.normal;
        return fi;
    }

    @Test
    public void sortedListPutsHighestPriorityFirstAndSurvivesTheIntentParcel() {
        ArrayList<ForceInsert> list = new ArrayList<>();
        list.add(insert(1, 2));
        list.add(insert(2, 9));
        list.add(insert(3, 5));
        // Priorities 2, 9 and 5 for ids 1, 2 and 3 sort to ids 2, 3, 1, using ForceInsert's own
        // ordering.
        Collections.sort(list);
        assertEquals(2, list.get(0).taskId);
        assertEquals(1, list.get(2).taskId);

        // the way ForceInsertActivity.start hands the queue on
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("force_insert", list);
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewind, so that reading starts where writing began.
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        // Lets the extras Bundle find ForceInsert when it unparcels the list.
        received.setExtrasClassLoader(ForceInsert.class.getClassLoader());
        ArrayList<ForceInsert> back = received.getParcelableArrayListExtra("force_insert");

        assertEquals(3, back.size());
        ForceInsert head = back.get(0);
        assertEquals(2, head.taskId);
        assertEquals(9, head.priority);
        assertEquals(4102444800000L, head.endTime);
        assertEquals(BaseMediaType.multiVideo, head.mediaType);
        assertEquals(TaskMode.normal, head.taskMode);
        assertEquals("a.mp4,b.mp4", head.mediaContent);
        assertEquals(true, head.isVideo());
        parcel.recycle();
    }
}
