package com.ralrolin.yade.biz.dao;

import com.ralrolin.yade.biz.model.db.Language;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The languages the app seeds on its first start, read as every screen does.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Test
    public void languagesAreSeededAndTheSystemOneIsChecked() {
        Language cur = LanDao.INSTANCE.get_cur_checked();
        assertEquals("en", cur.getLocal());
        assertEquals("English", cur.getName());
        // The second call finds the checked row and seeds nothing more.
        assertEquals(cur.get_id(), LanDao.INSTANCE.get_cur_checked().get_id());
        assertEquals(12, LanDao.INSTANCE.getdatas().size());
    }
}
