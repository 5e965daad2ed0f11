/*
 * Checks the question store on a fresh database. Both the local and online tables start with the
 * entries parsed from the raw truth file (type 1) and dare file (type 2), and random picks come
 * from those entries. Insert replaces a whole table rather than appending to it.
 */
package com.my.true8.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.my.true8.R;
import com.my.true8.model.QuestionData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TruthDaoTest {
    /**
     * Compares questions by text only, so ids and types play no part in the list checks.
     */
    private static List<String> contents(List<QuestionData> list) {
        List<String> result = new ArrayList<>();
        for (QuestionData q : list) {
            result.add(q.getContent());
        }
        return result;
    }

    @Test
    public void freshBankAnswersEachTypeFromTheRawFilesAndInsertReplacesATable() {
        Context context = RuntimeEnvironment.getApplication();
        TruthDao dao = TruthDao.getInstance(context);
        List<String> truths = contents(TruthDao.getRawData(context, "1", R.raw.truth));
        List<String> dares = contents(TruthDao.getRawData(context, "2", R.raw.dare));

        // List equality also checks order, so select must return rows in the raw file's order.
        assertEquals(truths, contents(dao.select("1")));
        assertEquals(dares, contents(dao.selectOnlineDb("2")));
        assertTrue(truths.contains(dao.getRadomQuestion("1").getContent()));
        assertTrue(dares.contains(dao.getRadomQuestion("2").getContent()));
        assertTrue(truths.contains(dao.getRadomQuestionOnline("1").getContent()));

        QuestionData question = new QuestionData();
        question.setId("7");
        question.setContent("新的真心话");
        question.setType("1");
        // Afterwards the local table holds only this question. A random pick must return it, and
        // type 2 has no rows, so its pick is null. The online table keeps its dares.
        dao.insert(Collections.singletonList(question));
        assertEquals("新的真心话", dao.getRadomQuestion("1").getContent());
        assertEquals("7", dao.getRadomQuestion("1").getId());
        assertTrue(dao.select("2").isEmpty());
        assertNull(dao.getRadomQuestion("2"));
        assertEquals(dares, contents(dao.selectOnlineDb("2")));

        // The online table gets the same replacement: only the new truth remains, and type 2 is
        // empty.
        dao.insertOnlineDb(Collections.singletonList(question));
        assertEquals("新的真心话", dao.getRadomQuestionOnline("1").getContent());
        assertTrue(dao.selectOnlineDb("2").isEmpty());
        assertNull(dao.getRadomQuestionOnline("2"));
    }
}
