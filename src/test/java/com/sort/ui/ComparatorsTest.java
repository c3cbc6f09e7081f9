/*
 * Sorts Record lists with the date, rank and pinyin comparators and compares the resulting id
 * order. Records carry their title in the id field so the order can be read back.
 */
package com.sort.ui;

import static org.junit.Assert.assertEquals;

import com.model.Record;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ComparatorsTest {
    /**
     * The comment holds the timestamp text the date order reads; weight feeds the rank order.
     */
    private static Record record(String title, String comment, int weight) {
        Record r = new Record();
        r.setId(title);
        r.setComment(comment);
        r.setWeight(weight);
        return r;
    }

    private static List<String> titles(List<Record> records) {
        List<String> out = new ArrayList<>();
        for (Record r : records) out.add(r.getId());
        return out;
    }

    @Test
    public void dateOrderPutsNewestFirst() {
        List<Record> list = new ArrayList<>(Arrays.asList(
                record("old", "2014-01-02 08:00:00", 0),
                record("new", "2014-03-01 10:30:00", 0),
                record("mid", "2014-01-02 09:00:00", 0)));
        // Newest first; "old" and "mid" share a day and are split by the hour.
        Collections.sort(list, new DateComparator());
        assertEquals(Arrays.asList("new", "mid", "old"), titles(list));
    }

    @Test
    public void rankOrderPutsHeaviestFirst() {
        List<Record> list = new ArrayList<>(Arrays.asList(
                record("a", "", 3), record("b", "", 5), record("c", "", 1)));
        Collections.sort(list, new RankComparator());
        // Weights 5, 3, 1 give b, a, c.
        assertEquals(Arrays.asList("b", "a", "c"), titles(list));
    }

    @Test
    public void pinyinOrderSortsNamesBySoundNotByCodePoint() {
        // code point order would be 仓 大 测; by sound it is cangku, ceshidian, damen
        List<Record> list = new ArrayList<>(Arrays.asList(record("b", "", 0), record("c", "", 0), record("a", "", 0)));
        // Names are set after construction; ids a, b, c follow the expected order by sound.
        list.get(0).setName("测试点");
        list.get(1).setName("大门");
        list.get(2).setName("仓库");
        Collections.sort(list, new PinyinComparator());
        assertEquals(Arrays.asList("a", "b", "c"), titles(list));
    }
}
